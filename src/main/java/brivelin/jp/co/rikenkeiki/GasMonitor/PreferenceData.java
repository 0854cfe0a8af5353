/*
 * Reads and writes app settings in the default SharedPreferences, with the caller always supplying
 * the key. Scalars map straight to typed entries, while string arrays go through saveArray and
 * loadArray, which store one JSON array string per key. Every write is a single-key edit committed
 * with apply, except setAlarmONOFFStatu, which batches all its keys in one editor. Readers return
 * a fixed default when the key is absent: false, 0, "", "xxxxxxx", or null or an empty array for
 * arrays.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Arrays;

/**
 * SharedPreferenceへの保存・読み出し
 * 文字列配列はJSON配列の文字列として保存する
 */
public class PreferenceData {

    /**
     * Every accessor goes through the default preferences of the application context, so all keys
     * share one file whatever Context the caller passes.
     */
    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    private static void saveArray(String[] values, String key, Context context) {
        // {"a","b"} is stored as the text ["a","b"]; apply writes to disk asynchronously, though
        // later reads in the same process see the new value at once.
        getPreferences(context).edit().putString(key, new JSONArray(Arrays.asList(values)).toString()).apply();
    }

    //未保存の場合はnull
    private static String[] loadArray(String key, Context context) {
        String saveData = getPreferences(context).getString(key, null);
        if (saveData == null) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray(saveData);
            // The array length follows the stored JSON, so a saved empty array comes back as a
            // zero-length array rather than null.
            String[] values = new String[jsonArray.length()];
            for (int i = 0; i < values.length; i++) {
                values[i] = jsonArray.getString(i);
            }
            return values;
        } catch (JSONException e) {
            // Stored text that is not a valid JSON array is treated like a missing key and yields
            // null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Removes only this one key; a later read then returns that reader's default.
     */
    public static void removeDatas(String key, Context context) {
        getPreferences(context).edit().remove(key).apply();
    }

    //キーの有無（値は問わない）
    public static boolean containsDatas(String key, Context context) {
        return getPreferences(context).contains(key);
    }

    //接続タイプ（自動/手動）の保存
    public static void detecterSelectCOMMode(String key, String value, Context context) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static String detecterSelectCOMModeGet(String key, Context context) {
        return getPreferences(context).getString(key, "");
    }

    //接続中検知器のシリアルNo
    public static String connectDetecterSerialNo(String key, Context context) {
        return getPreferences(context).getString(key, "");
    }

    public static boolean connectNowStatus(String key, Context context) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void connectNowStatusSet(String key, Context context, boolean status) {
        getPreferences(context).edit().putBoolean(key, status).apply();
    }

    //ウィジェット更新中かどうか
    public static boolean widgetReplaceStatus(String key, Context context) {
        return getPreferences(context).getBoolean(key, false);
    }

    //校正・バンプ期限通知のON/OFF
    public static boolean getRemindNotifiONOFFStatus(String key, Context context) {
        return getPreferences(context).getBoolean(key, false);
    }

    //サウンド・バイブレーションの有効/無効
    public static boolean getAlarmVibretorONOFFStatus(String key, Context context) {
        return getPreferences(context).getBoolean(key, false);
    }

    //選択サウンド名・バイブレーションパターン名（未設定は"xxxxxxx"）
    public static String getSelectNameData(String key, Context context) {
        return getPreferences(context).getString(key, "xxxxxxx");
    }

    //ガス別アラーム通知のON/OFF
    public static boolean[] getAlarmONOFFStatus(String[] keys, Context context) {
        SharedPreferences preferences = getPreferences(context);
        boolean[] status = new boolean[keys.length];
        // One read per key; result[i] pairs with keys[i] and is false when that key was never
        // saved.
        for (int i = 0; i < keys.length; i++) {
            status[i] = preferences.getBoolean(keys[i], false);
        }
        return status;
    }

    public static void setAlarmONOFFStatu(boolean[] status, String[] keys, Context context) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // Loops over keys, so status must have at least keys.length entries; all values take
        // effect together through the single apply below.
        for (int i = 0; i < keys.length; i++) {
            editor.putBoolean(keys[i], status[i]);
        }
        editor.apply();
    }

    //グループ数
    public static int getGroupSetCnt(String key, Context context) {
        return getPreferences(context).getInt(key, 0);
    }

    public static void saveGroupSetCnt(int cnt, String key, Context context) {
        getPreferences(context).edit().putInt(key, cnt).apply();
    }

    public static String getGroupName(String key, Context context) {
        return getPreferences(context).getString(key, "");
    }

    public static void saveGroupName(String name, String key, Context context) {
        getPreferences(context).edit().putString(key, name).apply();
    }

    //グループの通知先アドレス（未保存の場合は空配列）
    public static String[] getGroupAddressList(String key, Context context) {
        String[] list = loadArray(key, context);
        // Turns the null from loadArray into an empty array, so callers can iterate without a null
        // check.
        return list != null ? list : new String[0];
    }

    public static void saveGroupAddressList(String[] list, String key, Context context) {
        saveArray(list, key, context);
    }

    //グループ通知種別のON/OFF
    public static void saveONOFFStatus(boolean status, String key, Context context) {
        getPreferences(context).edit().putBoolean(key, status).apply();
    }

    public static boolean getONOFFStatus(String key, Context context) {
        return getPreferences(context).getBoolean(key, false);
    }

    //登録アドレス一覧
    public static void saveAddressArray(String[] addresses, String key, Context context) {
        saveArray(addresses, key, context);
    }

    public static String[] getAddressArray(String key, Context context) {
        // Unlike getGroupAddressList, this returns null when nothing has been saved or the stored
        // text is not a JSON array.
        return loadArray(key, context);
    }

    //読み出したアラーム設定値
    public static void readCommandDataSet(String key, String[] values, Context context) {
        saveArray(values, key, context);
    }

    public static String[] readCommandData(String key, Context context) {
        // Same null rule as getAddressArray; the values come back in the order they were saved.
        return loadArray(key, context);
    }
}
