/*
 * Turns broadcasts with action "gasDetecterLocal" or "smsSendError" into status-bar notifications.
 * The "notifictationTEXT" extra is split on newlines: the first line is the title and any second
 * line is the body. A notification ID is chosen from the text and "type" extras, and posting with
 * an ID already in use replaces that notification. On Android O and later it is built through
 * NotificationCompat on a channel; earlier versions use Notification.Builder.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import brivelin.jp.co.rikenkeiki.GasMonitor.R;

import java.util.Calendar;
import java.util.HashMap;

public class LocalNotificationService extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with any other action are ignored.
        if (intent.getAction().equals("gasDetecterLocal")||(intent.getAction().equals("smsSendError"))) {
            Calendar getCalendar = Calendar.getInstance();
            // Without a "setWhenData" extra, the notification time is the moment of receipt.
            long timeSgin = intent.getLongExtra("setWhenData", getCalendar.getTimeInMillis());
            String text = intent.getStringExtra("notifictationTEXT");
            String type = intent.getStringExtra("type");
            // The result is -1 when the extras match no known kind.
            int notificationID = checkNotificationType(text,type);
            Log.d("Cycle","notificationID:" + notificationID);
            // text解析:
            String texts[] = text.split("\n");
                // This branch does not check the ID, so it also posts when the ID is -1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String markString = "";
                    // "Title\nBody" gives title "Title" and body "Body"; "Title" alone gives an
                    // empty body, which showNotification leaves out.
                    if (1 < texts.length){
                        markString = texts[1];
                    }
                    showNotification(context, texts[0], markString, NotificationChannelManager.CHANNEL_ID_1, notificationID,timeSgin);
                }else{
                    // Before O, an unmatched kind (-1) posts nothing.
                    if (notificationID != -1) {
                        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.appicon);
                        Notification.Builder builder = new Notification.Builder(context);
                        builder.setContentTitle(texts[0]);   //通知のタイトル
                        builder.setSmallIcon(R.mipmap.appicon);   //通知ステータスバーに表示されるスモールアイコン
                        builder.setLargeIcon(largeIcon); //通知の本体画像
                        builder.setWhen(timeSgin);         //通知の発行時刻設定
                        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);   // デフォルトのサウンドやバイブレータでの通知
                        builder.setAutoCancel(true);             //タップしたときに消えるようにする
                        //次のステータスバーに表示される内容を設定する

                        if (1 < texts.length) {
                            builder.setContentText(texts[1]);
                        }
                        Notification notification = builder.build();
                        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // Each kind has a fixed ID, so a repeat of the same kind replaces its
                        // earlier notification instead of adding one.
                        manager.notify(notificationID, notification);
                    }
                }
        }
    }

    /**
     * Builds on the given channel with default sound and vibration, maximum priority and the alarm
     * category, then posts under requestId.
     */
    private void showNotification(Context context, String title, String text, String channelId, int requestId,long timeSgin) {
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.appicon);
        builder
                .setSmallIcon(R.mipmap.appicon)
                .setLargeIcon(largeIcon)
                .setWhen(timeSgin)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setContentTitle(title)
                .setPriority(Notification.PRIORITY_MAX)
                .setCategory(Notification.CATEGORY_ALARM)
                .setChannelId(channelId);
        // An empty string means there was no second line, and no body text is set.
        if (!"".equals(text)) {
            builder.setContentText(text);
        }
        manager.notify(requestId, builder.build());
    }

    /**
     * Notidicationの通知種別を返す。
     * @param text
     * @return　種別の番号(int型)
     */
    private int checkNotificationType(String text,String type){
        int typeValue = -1;
        // The text is tested for "Alarm" but the type is what is looked up, so any text containing
        // "Alarm" takes the alarm table, even when its type matches none of the kinds below.
        if (text.contains("Alarm"))  {
            typeValue = checkALARMTypeToIndex(type);
        }else if (type.contains("Fault")){
            typeValue = checkFAULETypeToIndex(type);
        }else if(type.equals("FAIL")){
            typeValue = 2;
        }else if(type.equals("ManDown")){
            typeValue = 301;
        }else if(type.equals("ManDown2")){
            typeValue = 302;
        }else if(type.equals("Remind")) {
            typeValue = 4;
        }else if(type.equals("Remind2")) {
            typeValue = 5;
        }else if(type.equals("errorDisconect")) {
            typeValue = 1234;
        }else if (type.equals("smsSendError")) {
            typeValue = 999;
        }
        return typeValue;
    }


    /**
     * アラーム種別文字から通知番号を返す。
     * @param - Type文字
     * @return 通知番号  -1: 該当なし
     */
    private int checkALARMTypeToIndex(String typeStr) {
        // Rebuilt on every call. Keys are "Alarm:<kind>(<n>)" for n 0–4 with eight kinds each, and
        // the value is 601 + 8·n + the kind's position. For example, "Alarm:TWA(3)" gives 601 + 24
        // + 4 = 629.
        HashMap<String, Object> convertMap = new HashMap<String, Object>();

        convertMap.put("Alarm:Warning(0)",601);
        convertMap.put("Alarm:Alarm(0)",602);
        convertMap.put("Alarm:AlarmH(0)",603);
        convertMap.put("Alarm:STEL(0)",604);
        convertMap.put("Alarm:TWA(0)",605);
        convertMap.put("Alarm:AL-1H(0)",606);
        convertMap.put("Alarm:OVER(0)",607);
        convertMap.put("Alarm:Minus(0)",608);

        convertMap.put("Alarm:Warning(1)",609);
        convertMap.put("Alarm:Alarm(1)",610);
        convertMap.put("Alarm:AlarmH(1)",611);
        convertMap.put("Alarm:STEL(1)",612);
        convertMap.put("Alarm:TWA(1)",613);
        convertMap.put("Alarm:AL-1H(1)",614);
        convertMap.put("Alarm:OVER(1)",615);
        convertMap.put("Alarm:Minus(1)",616);

        convertMap.put("Alarm:Warning(2)",617);
        convertMap.put("Alarm:Alarm(2)",618);
        convertMap.put("Alarm:AlarmH(2)",619);
        convertMap.put("Alarm:STEL(2)",620);
        convertMap.put("Alarm:TWA(2)",621);
        convertMap.put("Alarm:AL-1H(2)",622);
        convertMap.put("Alarm:OVER(2)",623);
        convertMap.put("Alarm:Minus(2)",624);

        convertMap.put("Alarm:Warning(3)",625);
        convertMap.put("Alarm:Alarm(3)",626);
        convertMap.put("Alarm:AlarmH(3)",627);
        convertMap.put("Alarm:STEL(3)",628);
        convertMap.put("Alarm:TWA(3)",629);
        convertMap.put("Alarm:AL-1H(3)",630);
        convertMap.put("Alarm:OVER(3)",631);
        convertMap.put("Alarm:Minus(3)",632);

        convertMap.put("Alarm:Warning(4)",633);
        convertMap.put("Alarm:Alarm(4)",634);
        convertMap.put("Alarm:AlarmH(4)",635);
        convertMap.put("Alarm:STEL(4)",636);
        convertMap.put("Alarm:TWA(4)",637);
        convertMap.put("Alarm:AL-1H(4)",638);
        convertMap.put("Alarm:OVER(4)",639);
        convertMap.put("Alarm:Minus(4)",640);

        if(convertMap.containsKey(typeStr)){
            // The values were stored as boxed Integers, so the cast unboxes them; matching is
            // exact and case-sensitive.
            return (int)convertMap.get(typeStr);
        }else {
            return -1;
        }
    }




    /**
     * フォールト種別文字から通知番号を返す。
     * @param - Type文字
     * @return 通知番号  -1: 該当なし
     */
    private int checkFAULETypeToIndex(String typeStr) {
        // "Fault" gives 101 and "FaultK" gives 100 + K for K from 2 to 13.
        HashMap<String, Object> convertMap = new HashMap<String, Object>();

        convertMap.put("Fault",101);
        convertMap.put("Fault2",102);
        convertMap.put("Fault3",103);
        convertMap.put("Fault4",104);
        convertMap.put("Fault5",105);
        convertMap.put("Fault6",106);
        convertMap.put("Fault7",107);

        convertMap.put("Fault8",108);
        convertMap.put("Fault9",109);
        convertMap.put("Fault10",110);
        convertMap.put("Fault11",111);
        convertMap.put("Fault12",112);
        convertMap.put("Fault13",113);
        if(convertMap.containsKey(typeStr)){
            return (int)convertMap.get(typeStr);
        }else {

            return -1;
        }
    }


}
