/*
 * Offers three named vibration patterns and plays or stops them through the system Vibrator. The
 * names at list positions 0 to 2 match the rows of pattern, so selectVibretorNumber gives the row
 * that playVubrator uses.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.vibrator;

import android.content.Context;
import android.os.Vibrator;

import java.util.ArrayList;

public class MyVibretorSetting {

    private Context context;
    private Vibrator vib;

    /**
     * Each row is a delay followed by alternating on and off durations in milliseconds.
     */
    private final long[][] pattern
            = {{0, 100, 10, 100, 10}, {0, 100, 100, 100 ,100},{0, 10, 100, 10,100,10}};

    public ArrayList<String> vibretorPatterName = new ArrayList<>();

    public MyVibretorSetting(Context context) {
        this.context = context;
        vibretorPatterName = getVibretorPatterName();
    }

    /**
     * バイブレーションパターンリスト作成
     */
    private ArrayList<String> getVibretorPatterName(){
        vibretorPatterName.add("TypeA");
        vibretorPatterName.add("TypeB");
        vibretorPatterName.add("TypeC");

        return vibretorPatterName;
    }

    /**
     * バイブレーションの初期値
     */
    public String getDefaultName(){
        return vibretorPatterName.get(0);
    }

    /**
     * 選択したバイブレーションを確認する
     */
    public int selectVibretorNumber(String name){
        return vibretorPatterName.indexOf(name);
    }

    /**
     * バイブレータの停止に使う
     */
    public void closeVib(){
        if (vib != null){
            vib.cancel();
            vib = null;
        }
    }

    /**
     * バイブレータの再生に使う
     */
    public void playVubrator(int number){
        if (vib == null){
            vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        }
        // Repeat index -1 plays the pattern once; a number outside 0 to 2, including the -1
        // returned for an unknown name, throws ArrayIndexOutOfBoundsException.
        vib.vibrate(pattern[number],-1);
    }
}
