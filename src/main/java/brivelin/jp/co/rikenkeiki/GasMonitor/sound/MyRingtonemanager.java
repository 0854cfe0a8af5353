/*
 * Lists notification sounds, finds the default sound's display name and plays a chosen sound once
 * on the ring stream. soundTitleNames fills the list returned by getAllSound from the
 * RingtoneManager cursor. The play methods take a position in that same cursor, so a list index
 * picks the matching sound, and selectNumber turns a title back into that index. One MediaPlayer
 * field is shared by both play methods and isPlayingCheck.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.sound;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;

public class MyRingtonemanager {
    private ArrayList<String> allSound = new ArrayList<>();
    private Context context;
    private RingtoneManager manager;
    private MediaPlayer player;

    public MyRingtonemanager(Context context) {
        this.context = context;
        manager = new RingtoneManager(context);
        manager.setType(RingtoneManager.TYPE_NOTIFICATION);
    }

    public ArrayList<String> getAllSound() {
        return allSound;
    }

    /**
     * 利用出来る全ての着信音リストを取得する
     */
    public void soundTitleNames(){
        // Clearing first keeps repeated calls from duplicating titles.
        allSound.clear();
        Cursor cursor = manager.getCursor();
        while (cursor.moveToNext()){
            String NAME = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            allSound.add(NAME);
        }

    }

    /**
     * 着信音初期値を返す
     */
    public String defaultTitleNAME(){
        Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String defaultName = RingtoneManager.getRingtone(context,defaultUri)
                .getTitle(context);
        // Takes the text after the first full-width or ASCII opening parenthesis and drops the
        // last character, so "Default (Chime)" gives start 9 and end 14 and returns "Chime"; a
        // title with neither parenthesis is returned whole.
        int startChar = defaultName.indexOf("（");
        if (startChar == -1){
            startChar = defaultName.indexOf("(");
        }
        int endChar = defaultName.length() - 1;
        if (startChar != -1&&endChar != -1){
            startChar = startChar + 1;
            defaultName = defaultName.substring(startChar,endChar);
        }
        return defaultName;
    }

    /**
     * 指定した着信音種類を選択インデックスを返す
     */
    public int selectNumber(String name,ArrayList<String> list){
        // Returns -1 when the name is not in the list.
        return  list.indexOf(name);
    }

    /**
     * サンプル音再生用
     */
    public void alarmSondPlay(int selectedItemPosition) {
        Uri uri = manager.getRingtoneUri(selectedItemPosition);
        // Any previous player is released and replaced, so a sample that is still sounding is cut
        // off before the new one starts.
        if(player == null) {
            player = new MediaPlayer();
        }else {
            player.reset();
            player.release();
            player = new MediaPlayer();
        }
        try {
            if(!player.isPlaying()) {
                player.setDataSource(context, uri);
                player.setLooping(false);
                player.setAudioStreamType(AudioManager.STREAM_RING);
                player.prepare();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }catch (NullPointerException npe){
            npe.printStackTrace();
        }

        if(!player.isPlaying()) {
            player.start();
        }
    }

    public void notificationAlarmSondPlay(int selectedItemPosition) {
        Uri uri = manager.getRingtoneUri(selectedItemPosition);
        if(player == null) {
            player = new MediaPlayer();
        }else {
            try {
                // Unlike alarmSondPlay, a player that is still playing is kept, so the setup and
                // start below are skipped and the current sound carries on instead of restarting.
                if (!player.isPlaying()) {
                    player.reset();
                    player.release();
                    player = new MediaPlayer();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        try {
            if(!player.isPlaying()) {
                player.setDataSource(context, uri);
                player.setLooping(false);
                player.setAudioStreamType(AudioManager.STREAM_RING);
                player.prepare();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(!player.isPlaying()) {
            player.start();
        }
    }

    /**
     * アラーム音が再生しているかチェックする。再生中であればとめる。
     */
    public void isPlayingCheck() {
        if (player!=null){
            // Only a playing player is released and cleared; one that has already finished stays
            // in the field and is replaced on the next play call.
            if(player.isPlaying()){
                player.pause();
                player.release();
                player = null;
            }
        }
    }
}
