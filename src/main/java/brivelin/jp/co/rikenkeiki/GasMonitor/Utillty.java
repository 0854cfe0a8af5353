/*
 * Static helpers shared by the app's screens. They convert values between hex, decimal, binary and
 * fixed-width text for writing to the detector, build number picker label lists and look labels up
 * again, turn SharedPreferences values into millisecond timers, build email text from gas data in
 * APPClass, read contacts, and compare incoming binary status and alarm strings with the ones held
 * in APPClass. The flash log parsers share one path: dataReadArea expands hex addresses from
 * EPFlashAddress tables into 256-byte blocks, EPFlashLogSplitData turns each block into text and
 * splits it, and checkData, listDataViews or calBumplistDataViews regroup the rows. Those parsers
 * reset EPFlashLogSplitData's static emptyDataCnt and flags, so overlapping calls would share that
 * state. Many methods cast the given Activity to APPMainTOPActivity to reach its appClass, and any
 * other Activity throws ClassCastException.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import brivelin.jp.co.rikenkeiki.GasMonitor.screen.APPMainTOPActivity;
import brivelin.jp.co.rikenkeiki.GasMonitor.splitdata.EPFlashLogSplitData;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Holds only static methods and no fields. The state these helpers read and write lives in
 * APPClass, in SharedPreferences and in the static fields of EPFlashLogSplitData.
 */
public class Utillty {

    /**
     * 任意の文字列に含まれる任意の文字数をカウントする処理
     * param str:数値を計算する対象の文字列
     * param check:対象の文字列を含んでいるかチェックする値
     *
     **/
    public static int mojiCnt(String str, char check){
        int cnt=0;//文字カウント
        // Scans every character, so an empty string gives 0; for example "1.2.3" with '.' gives 2.
        // A null str throws NullPointerException from toCharArray.
        char[] moji=str.toCharArray();
        for (char current : moji) {
            if (check == current) {
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * Numberpickerの文字値から数値へ戻す処理
     * param num: Numberpickerに設定されている文字列値
     * param value:変換したい文字列
     * return val: Numberpickerに設定されている文字列値に変換したい文字列が含まれる数値
     **/
    public static int checkNumberPicValue(String[] num, String value){
        int val;
        //Numberpickerに表示されている配列をconvertListに上書き
        ArrayList<String> convertList = new ArrayList<String>();
        // Lookup order is an exact match, then value without its last character, then both again
        // after commas in the labels become dots; the first hit wins. Example: labels for 0, 0.5
        // and 1 with value "0.50" miss exactly, then "0.5" is found at index 1.
        convertList.addAll(Arrays.asList(num));
        val = convertList.indexOf(value);

        if(val == -1){
            // Runs only after a miss. value must be non-empty here, because substring(0, -1) on ""
            // throws StringIndexOutOfBoundsException.
            val = convertList.indexOf(value.substring(0, value.length()-1));
        }
        if(val == -1) {
            ArrayList<String> binaryListConvertList = new ArrayList<String>();
            for(int i=0;i<num.length;i++){
                // Writes back into the caller's num array, so after this branch the caller's
                // labels hold dots instead of commas. Labels from numberPicValue can contain
                // commas because DecimalFormat uses the default locale's decimal separator.
                num[i] = num[i].replace(",", ".");
            }
            binaryListConvertList.addAll(Arrays.asList(num));
            val = binaryListConvertList.indexOf(value);
            if(val==-1){
                val=binaryListConvertList.indexOf(value.substring(0,value.length()-1));
            }
        }
        // -1 when none of the four lookups match.
        return val;
    }

    /**
    * Numberpickerの文字列値を作成する値
    * param MIN:Numberpickerの最小値
    * param  MAX:Numberpickerの最大値
    * param  STEP:Numberpickerの間隔
    *
    **/
    public static String[] numberPicValue(String MIN, String MAX, String STEP){
        ArrayList<String> convertList = new ArrayList<>();
        String[] binaryList;
        // The fraction digit count comes from MAX alone: "10.25" gives 2 and "10" gives 0. MIN and
        // STEP are scaled by the same power of ten.
        int decimalPointCnt = MAX.contains(".") ? MAX.length() - MAX.indexOf(".") - 1 : 0;
        if(STEP.equals("********")){
            // On the eight-asterisk marker the step becomes one unit of MAX's last decimal place:
            // 0.1 when MAX has one fraction digit, 1.0 when it has none.
            STEP = String.valueOf(Math.pow(10, -decimalPointCnt));
        }
        // Values become whole counts of the smallest unit so the loop counts in integers.
        // Math.round absorbs binary error, such as 0.3 * 10 landing slightly under 3.
        int Max = (int)Math.round(Double.valueOf(MAX) * Math.pow(10, decimalPointCnt));
        int Min = (int)Math.round(Double.valueOf(MIN) * Math.pow(10, decimalPointCnt));

        // Equal bounds give a single label holding MIN exactly as passed, without reformatting.
        if(Max == Min){
            convertList.add(String.valueOf(MIN));
        }else{
            // STEP must scale to a non-zero integer, because it divides the range below.
            int step = (int)Math.round(Double.valueOf(STEP) * Math.pow(10, decimalPointCnt));
            int decPoint = (int)Math.pow(10, decimalPointCnt);
            // Integer division drops a partial last step. Example: MIN "0.0", MAX "1.0", STEP
            // "0.5" gives Max 10, Min 0, step 5 and cnt 3, so labels for 0, 0.5 and 1. With STEP
            // "0.3" the step is 3 and cnt is 4, ending at 0.9 instead of MAX.
            int cnt = ((Max - Min) / step) + 1;


            BigDecimal bd;
            double dd = Min;
            for (int p = 0; p < cnt; p++) {
                if (decimalPointCnt != 0) {
                    // Minimum and maximum fraction digits are both pinned, so every label has
                    // exactly decimalPointCnt decimals in the default locale's format.
                    DecimalFormat dcformat = new DecimalFormat("#.#");
                    dcformat.setMinimumFractionDigits(decimalPointCnt);
                    dcformat.setMaximumFractionDigits(decimalPointCnt);
                    // dd holds the scaled integer; dividing by decPoint restores the real value
                    // before formatting.
                    bd = new BigDecimal(dd / decPoint);//double to BigDecimal
                    convertList.add(dcformat.format(bd));
                } else {
                    // With no fraction digits decPoint is 1, so labels are plain integers: MIN
                    // "0", MAX "10", STEP "2" gives "0", "2", up to "10".
                    convertList.add(String.valueOf((int) (dd / decPoint)));
                }
                // dd only ever holds sums of whole numbers, so no fractional drift builds up
                // across steps.
                dd += step;
            }
        }
        binaryList = convertList.toArray(new String[0]);
        return  binaryList;
    }

    /**
     *    ｈｅｘ -> １０進数へ変換
     * @param checkType 変換する値
     * @return 変換後の値
     */
    public static int calculationHexToDecimal(String checkType) {
        // The fallback "0000" parses to 0, so an empty string or text that is not valid hex both
        // give 0. For example "01A0" gives 416.
        String getAddrss = "0000";
        int address;
        if(!checkType.equals("")) {
            try {
                // Converts through decimal text that is parsed again below. The
                // NumberFormatException is swallowed so the fallback stays in place.
                getAddrss = String.valueOf(Integer.parseInt(checkType, 16));
            } catch (NumberFormatException ignored) {}
        }
        address = Integer.parseInt(getAddrss);
        return address;
    }



    /**
     * 10進数 -> ｈｅｘへ変換
     * @param address 変換する値
     * @return 変換後のデータ
     */
    @SuppressLint("DefaultLocale")
    public static String calculationDecimalToHex(int address) {
        String getAddress;
        // %4s left-pads to at least four characters and the spaces then become zeros: 416 gives
        // "1a0", then " 1a0", then "01A0". Values above 0xFFFF are not cut to four digits.
        getAddress = String.format("%4s", Integer.toHexString(address));
        getAddress = getAddress.replaceAll(" ","0").toUpperCase();
        return getAddress;

    }

    /**
     *    hex -> 2進数へ変換
     * @param hex 変換する値
     * @return 変換後の値
     */
    public static String hexToBinary(String hex){
        // Leading zeros are not kept: "0A" gives "1010" and "00" gives "0". Text that is not hex,
        // or is beyond int range, throws NumberFormatException.
        return Integer.toBinaryString(Integer.parseInt(hex,16));
    }

    /**
     *      バックライトの設定値を2桁のhex文字列に変換する。
     * @param back 変換する値
     * @return 変換後のデータ
     */
    @SuppressLint("DefaultLocale")
    public static String writeBackLightSet(int back) {
        String getAddress;
        // Two-digit upper-case hex, so 10 gives "0A"; values above 255 produce more than two
        // digits.
        getAddress = String.format("%2s", Integer.toHexString(back));
        getAddress = getAddress.replaceAll(" ","0").toUpperCase();
        return getAddress;
    }

    /**
     *  言語設定の値を書き込むデータに変換する。
     * @param language 変換する値
     * @return 変換後のデータ
     */
    @SuppressLint("DefaultLocale")
    public static String writeLanguageSet(int language) {
        String getAddress;
        // Same two-digit hex encoding as writeBackLightSet, so 3 gives "03".
        getAddress = String.format("%2s", Integer.toHexString(language));
        getAddress = getAddress.replaceAll(" ","0").toUpperCase();
        return getAddress;
    }

    /**
     *  インターバル時間の値を書き込むデータ(3桁)に変換する。
     * @param intervalTime 変換する値
     * @return 変換後のデータ
     */
    public static String writeIntervalTime(String intervalTime) {
        // Pads on the left with spaces, not zeros, so "5" becomes "  5". Input longer than three
        // characters comes back unchanged.
        intervalTime = String.format("%3s", intervalTime);
        return intervalTime;
    }

    /**
     *  IDの値を書き込むデータ(16桁左詰め)に変換する。
     * @param idData 変換する値
     * @return 変換後のデータ
     */
    public static String writeIDdata(String idData) {
        // Pads on the right with spaces to 16 characters; longer IDs are not truncated.
        return String.format("%-16s", idData);
    }



    /**
     * bluetooth切断時または初期化」に移る前　に画面遷移を不可にする処理
     * @param activity
     */
    public static void statusNotransition(Activity activity) {
        // Works only with APPMainTOPActivity; any other Activity throws ClassCastException. The
        // flag stays set until statusTransitionPossible clears it.
        final APPClass appClassd = ((APPMainTOPActivity)activity).appClass;
        appClassd.setTranditionDisableFlag(true);
    }

    /**
     * 画面遷移を解除する処理
     * @param activity
     */
    public static void statusTransitionPossible(Activity activity) {
        // Clears the flag set by statusNotransition, with the same cast requirement.
        final APPClass appClassd = ((APPMainTOPActivity)activity).appClass;
        appClassd.setTranditionDisableFlag(false);
    }

    /**
     * 先頭の要素を除いた配列を返す処理
     * param checkDataList:全ガス詳細情報
     *
     **/
    public static String[] listChange(String[] checkDataList){
        ArrayList<String> convertList = new ArrayList<String>();
        String[] binaryList;
        convertList.addAll(Arrays.asList(checkDataList));
        // Removing index 0 shifts the rest down. An empty input throws IndexOutOfBoundsException.
        convertList.remove(0);
        binaryList = convertList.toArray(new String[0]);
        return binaryList;
    }

    /**
     *  ガスの保証期間の残り日数を計算する
     * @param from ガスの校正保証期間
     * @param months ガスの校正保証期間の期限
     * @return ガスの校正保証期間の残り日数を出す。
     */
    public static long checkFinalProofreading(String from ,String months) {
        Date start = null;
        Date today = null;
        // Today and the start date are parsed with the same day-level pattern, so time of day
        // drops out and the difference counts whole local days.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        String date = simpleDateFormat.format(new Date());
        try {
            // Formatting today and parsing it back truncates it to midnight.
            today = simpleDateFormat.parse(date);

            start = simpleDateFormat.parse(from);
            Calendar cal = Calendar.getInstance();
            cal.setTime(start);
            // months is added as days, not calendar months. Integer.parseInt throws
            // NumberFormatException for non-numeric text, and only ParseException is caught here.
            cal.add(Calendar.DAY_OF_MONTH, Integer.parseInt(months));
            start = cal.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return -1; // 日付不明は期限内とする
        }
        long ds = start.getTime();
        // A positive result means the deadline has passed by that many days, zero is the deadline
        // day, and negative means days remain. Example: a start 40 days ago with months "30" puts
        // the deadline 10 days ago and gives 10; a start 20 days ago gives -10.
        return (today.getTime() - ds)/(1000 * 60 * 60 * 24);
    }

    /**
     * 機器始動時に自動検索時のTime Out時間をSharedPreferenceより読み込み数値変換する。
     * @param activity
     */
    public static long searchTimeOUTData(Activity activity) {
        // The stored value is seconds, multiplied to milliseconds; a missing key gives 1 second,
        // i.e. 1000 ms.
        return PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).getInt(activity.getString(R.string.SEARCH_TIME), 1) * 1000;
    }

    /**
     * 切断までの時間をSharedPreferenceより読み込みミリ秒に変換する。
     * @param activity
     */
    public static long disconnectTime(Activity activity) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        int disconnectTime = sp.getInt(activity.getString(R.string.DISCONNECTED_TIME), 1);
        // pairngClose is a one-shot flag: when set it forces a zero delay and is removed, so the
        // next call reads the stored seconds again. apply() writes to disk later, but the
        // in-memory preferences see the removal at once.
        if(sp.getBoolean("pairngClose", false)){
            sp.edit().remove("pairngClose").apply();
            disconnectTime = 0;
        }
        return disconnectTime * 1000;
    }

    /**
     * 更新周期をSharedPreferenceより読み込みミリ秒に変換する。
     * @param activity
     */
    public static long updateCycleTime(Activity activity) {
        // Same seconds-to-milliseconds conversion as searchTimeOUTData, with a default of 1000 ms.
        return PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).getInt(activity.getString(R.string.UPDATE_INTERVAL), 1) * 1000;
    }

    /**
     * 更新周期の配列を作成する
     * @return
     */
    public static String[] upDateCycleTimePick() {
        // 3600 labels for 1 to 3600 seconds, so index i means i+1 seconds: "00:01" first and
        // "60:00" last. A stored second count s therefore maps to picker index s-1.
        String[] time = new String[3600];
        for(int i = 0;i<time.length;i++) {
            time[i] = minuteSecondLabel(i+1);
        }
        return time;
    }

    /**
     * ”分：秒”表示を秒数に計算する
     * @param setData ”分：秒”データ
     * @return
     */
    public static int secondDataCalculation(String setData) {
        String[] times = setData.split(":");
        // Expects "mm:ss" with both parts numeric, so "02:30" gives 150. Text without a colon
        // throws ArrayIndexOutOfBoundsException.
        return Integer.parseInt(times[0]) * 60 + Integer.parseInt(times[1]);
    }

    /**
     * 秒数を”分：秒”表示に計算する
     * @param second 秒数データ
     * @return
     */
    @SuppressLint("DefaultLocale")
    public static String minuteSecondLabel(int second){
        // Minutes are not wrapped into hours, so 3600 prints "60:00" and 3725 prints "62:05".
        int min = second / 60;
        int sec = second % 60;
        return String.format("%02d",min)+":"+String.format("%02d",sec);
    }

    /**
     * SharedPreferenceから更新周期の値を読み込む
     * @param activity
     * @return
     */
    public static int upDateCycleTimePickTarget(Activity activity) {
        // Returns raw seconds (default 1), unlike updateCycleTime, which returns milliseconds.
        return PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).getInt(activity.getString(R.string.UPDATE_INTERVAL), 1);
    }

    /**
     * 数字かチェックする
     * @param str 読み込むデータ
     * @return
     */
    public static boolean isNumber(String str) {
        Float number = null;
        try {
            // Anything Float.valueOf accepts counts as a number, including surrounding whitespace,
            // exponent forms such as "1e3", and "NaN". A null str throws NullPointerException,
            // which is not caught.
            number = Float.valueOf(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return number != null;
    }

    /**
     *   FAIL/INITFAILのデータの場合"----" にして値をもらうようにする。
     * @param data 変更するデータ
     * @return
     */
    public static String checkFailsDatasLabel(String data) {
        String label = "";
        // Exact, case-sensitive match; every other value, including the empty string, maps to "".
        // A null data throws NullPointerException from the string switch.
        switch(data){
            case "FAIL":
            case "INITFAIL":
                label = "----";
                break;
            default:
                label = "";
                break;
        }
        return label;
    }

    /**
     * Decimalの形式に変換する
     * @param val 変換元の文字列
     * @return
     */
    public static String checkDecimalFormat(String val) {
        // Only the digit count after the point is used; the input's value is discarded and zero is
        // formatted instead. Example: "-12.50" loses its sign, has 2 fraction digits and gives
        // zero with two decimals, while "15" has no point and gives "0".
        val = val.replace("-","");
        int count = val.length();
        int decinum;
        if(!val.contains(".")){
            return "0";
        }else{
            decinum = count - val.indexOf(".") - 1;
            DecimalFormat format = new DecimalFormat("#.#");
            format.setMinimumFractionDigits(decinum);
            format.setMaximumFractionDigits(decinum);
            val = format.format(new BigDecimal(0));
        }
        return val;
    }

    /**
     * BLEのAdvertiseDataからAddressを取り出す処理
     * @param bytes MACアドレス以外のデータが入った値
     * @return
     */
    public static byte[] payloadBLEAddressReverse(byte[] bytes) {
        // Reverses the whole array, then drops its first element, which is the input's last byte:
        // {A,B,C,D} becomes {D,C,B,A}, then {C,B,A}. An empty input throws
        // IllegalArgumentException from copyOfRange(1, 0).
        byte[] bleAddress = new byte[bytes.length];
        int index = 0;
        for(int i = bytes.length - 1; i >= 0;i--){
            bleAddress[index] = bytes[i];
            index++;
        }
        return Arrays.copyOfRange(bleAddress, 1, bytes.length);
    }

    /**
     * Listで表示する値
     * @param value え変換する対象の値
     * @param appClassd
     * @return
     */
    public static String deviceListValue(APPClass appClassd, String value) {
        String sendResult= value;
        String detector;
        String macAdress;
        // The longer model literal is tested first because any string containing it also contains
        // the shorter one. Swapping the branches would cut the prefix at four characters.
        if(value.contains("GX3RPro")) {
            // Takes the first seven characters as the prefix and the rest as the serial, which is
            // also stored in appClassd.serialNumber as a side effect.
            detector = value.substring(0, 7);
            macAdress = value.substring(7,value.length());
            appClassd.serialNumber = value.substring(7,value.length());
            // Keeps at most the last 12 characters of the serial, so a 16-character serial shows
            // only its last 12 after the hyphen. The label is right-padded to at least 20
            // characters, and values matching neither literal come back unchanged.
            detector = detector + "-" + macAdress.substring((macAdress.length() - 12 >= 0) ? macAdress.length() -12 : 0, macAdress.length());
            sendResult = String.format("%-20s",detector);

        }else if(value.contains("GX3R")) {
            detector = value.substring(0, 4);
            macAdress = value.substring(4,value.length());
            appClassd.serialNumber = value.substring(4,value.length());
            detector = detector + "-" +macAdress.substring((macAdress.length() - 12 >= 0) ? macAdress.length() -12 : 0, macAdress.length());
            sendResult = String.format("%-20s",detector);
        }
        return sendResult;
    }

    /**
     * タイムゾーン名を取得する
     * @return
     */
    public static String getTimeZoneName() {
        TimeZone tz = TimeZone.getDefault();
        // Long display name in the default locale for the device's default zone. getDisplayName()
        // without arguments gives the standard-time name even during daylight saving.
        return tz.getDisplayName();
    }

    /**
     * アラーム/トレンドの読み込み位置を256ずつ追加した数値
     * @param start
     * @param end
     * @return
     */
    private static int[] dataReadArea(int start, int end){
        ArrayList<Integer> readAreadTable = new ArrayList<>();
        readAreadTable.add(start);
        // Appends 256-byte steps until the last entry reaches or passes end, so the last offset
        // may overshoot end. Example: start 0 and end 600 give {0, 256, 512, 768}; a start at or
        // past end gives just {start}. Callers pair a start table and an end table by index, so
        // both must yield matching counts.
        while(readAreadTable.get(readAreadTable.size() - 1) <end){
            start += 256;
            readAreadTable.add(start);
        }
        int[] readArea = new int[readAreadTable.size()];
        for(int i = 0; i < readAreadTable.size();i++){
            readArea[i] = readAreadTable.get(i);
        }
        return readArea;
    }

    /**
     * アラームトレンドデータにFFが含まれている数をカウントする
     * @param getValue
     * @return
     */
    public static int checkContainsDataCnt(String[] getValue) {
        int cnt = 0;
        for(String s : getValue){
            // Exact, case-sensitive comparison, so "ff" or " FF" is not counted; a null element
            // throws NullPointerException.
            if(s.equals("FF")){
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * アラームトレンドデータの表示に必要な文字列の切り出し
     * @param bytes
     * @param mainCnt
     */
    public static ArrayList<String[]> getAlarmTrendValus(byte[] bytes, int mainCnt){
        //データ格納
        ArrayList<String[]> storeList = new ArrayList<>();
        //Header領域読み込み開始位置
        int headerCnt = calculationHexToDecimal(EPFlashAddress.ALARMTREND_HEADERTABLE_S[mainCnt]);
        //Header領域読み込み位置終了位置
        int headerEndCnt = calculationHexToDecimal(EPFlashAddress.ALARMTREND_HEADERTABLE_E[mainCnt]);
        //PayloadDataStartTable byte
        int[] startReadArea = dataReadArea(calculationHexToDecimal(EPFlashAddress.ALARMTREND_DATASTARTTABLE_S[mainCnt]), calculationHexToDecimal(EPFlashAddress.ALARMTREND_DATASTARTTABLE_E[mainCnt]));
        // Start and end offsets come from parallel hex tables indexed by mainCnt and are expanded
        // into 256-byte blocks. Block i is read from startReadArea[i] to endReadArea[i], so the
        // start table must yield at least as many entries as the end table.
        int[] endReadArea = dataReadArea(calculationHexToDecimal(EPFlashAddress.ALARMTREND_DATAENDTABLE_S[mainCnt]), calculationHexToDecimal(EPFlashAddress.ALARMTREND_DATAENDTABLE_E[mainCnt]));

        //ヘッダーデータに分割する
        String[] splitHeaderDatas = EPFlashLogSplitData.dataSplitAlarmHeader(EPFlashLogSplitData.byteDatatoString(bytes, headerCnt, headerEndCnt));
        // Only its length is used: the copy below takes indices 0 to 5, i.e. six fields, and the
        // header tail starts at index 6.
        String[] moveHeaderValue = new String[5];

        if(splitHeaderDatas.length>0) {
            moveHeaderValue = Arrays.copyOfRange(splitHeaderDatas, 0, moveHeaderValue.length + 1);
            splitHeaderDatas = Arrays.copyOfRange(splitHeaderDatas, 6, splitHeaderDatas.length);
            storeList.add(moveHeaderValue);
            // Entry 0 becomes the six-field header head and entry 1 the header tail; the merging
            // below relies on these two positions.
            storeList.add(splitHeaderDatas);
        }
        //表示したItemを文字表示にわけるデータの切り出し
        EPFlashLogSplitData.emptyDataCnt = 0;
        // cnt counts only blocks that split into at least one field, and is later written into the
        // header tail at index 6.
        int cnt = 0;
        // The static emptyDataCnt in EPFlashLogSplitData is set to 0 before this loop and again
        // before returning, so each call starts and ends with that shared counter at zero.
        for(int i = 0;i <endReadArea.length;i++){
            String[] alarmtrendDataValue = EPFlashLogSplitData.dataSplitAlarmTrendData(EPFlashLogSplitData.byteDatatoString(bytes, startReadArea[i], endReadArea[i]));
            if(alarmtrendDataValue.length > 0){
                storeList.add(alarmtrendDataValue);
                cnt ++;
            }
        }
        // More than two entries means at least one data row beyond the header pair. Otherwise the
        // whole result is cleared, so a header with no data returns an empty list.
        if(storeList.size() > 2) {
            String[] getAddValue1 = storeList.get(1);
            // The header tail must hold at least seven fields; index 6 is overwritten with the
            // number of data rows.
            getAddValue1[6] = String.valueOf(cnt);
            storeList.set(1, getAddValue1);

            String[] getStoreListTime = storeList.get(1);
            String dateTime = "";

            for (int i = 0; i < storeList.size(); i++) {
                if (1 < i) {
                    // Field 2 of the header tail supplies the first row's time; it overwrites
                    // field 0 of each row before any adjustment.
                    String dateVal = storeList.get(1)[2];
                    String[] getStoreList1 = storeList.get(i);
                    // Each output row is the data row followed by the whole header tail, so every
                    // row carries the header fields after its own.
                    String[] concat_strings = new String[getStoreList1.length + getStoreListTime.length];
                    System.arraycopy(getStoreList1, 0, concat_strings, 0, getStoreList1.length);
                    System.arraycopy(new String[]{dateVal}, 0, concat_strings, 0, 1);
                    System.arraycopy(getStoreListTime, 0, concat_strings, getStoreList1.length, getStoreListTime.length);
                    if (i == 2) {
                        dateTime = concat_strings[0];
                    }

                    if (2 < i) {
                        // Each later row is 5 seconds after the previous one: with a header time
                        // of 12:00:00, rows 2, 3 and 4 get 12:00:00, 12:00:05 and 12:00:10.
                        concat_strings[0] = addTimeData(dateTime);
                        dateTime = concat_strings[0];
                    }
                    // The time is also written two places after the "DETAILEDATAS:" marker. The
                    // combined row must contain that marker, since checkData returns plain -1 when
                    // it is absent and does not add the offset.
                    concat_strings[checkData("DETAILEDATAS:", 2, concat_strings)] = dateTime;

                    storeList.set(i, concat_strings);
                }
            }
            // Drops the header tail once it is merged into every row, leaving the header head at
            // index 0 followed by the rows.
            storeList.remove(1);
        }else{
            storeList.clear();
        }
        // Both static values in EPFlashLogSplitData are left cleared on return.
        EPFlashLogSplitData.alarmTrendDataFlg = false;
        EPFlashLogSplitData.emptyDataCnt = 0;
        return storeList;
    }

    /**
     * 5秒間時間を進める
     * @param dateTime
     * @return
     */
    private static String addTimeData(String dateTime) {
        String addTime;
        // The pattern must match the stored time exactly. Calendar carries overflow into minutes,
        // hours and the date, so 23:59:58 becomes 00:00:03 of the next day. Unparseable input
        // comes back unchanged.
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        try {
            Date date = df.parse(dateTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.SECOND, 5);
            addTime = df.format(calendar.getTime());
        } catch (ParseException e) {
            addTime = dateTime;
            e.printStackTrace();
        }
        return addTime;
    }

    /**
     * Intervalトレンドデータの表示に必要な文字に切り出し
     * @param bytes
     */
    public static ArrayList<String[]> getIntervalTrendValus(byte[] bytes){
        // Interval trend blocks come in pairs: even indexes hold the left half of a record and odd
        // indexes the right half, using the same 256-byte block expansion as the other parsers.
        int[] startReadArea = dataReadArea(calculationHexToDecimal(EPFlashAddress.INTERVALTRENDDATASTART_S), calculationHexToDecimal(EPFlashAddress.INTERVALTRENDDATASTART_E));
        int[] endReadArea = dataReadArea(calculationHexToDecimal(EPFlashAddress.INTERVALTRENDDATAEND_S), calculationHexToDecimal(EPFlashAddress.INTERVALTRENDDATAEND_E));

        // Entry 0 is a seven-field summary taken from the first left block. Each complete pair
        // then appends two rows: first one built from the (E) gas slots, then one from the (D)
        // slots.
        ArrayList<String[]> storeTopValuslist = new ArrayList<>();
        int cnt = 0;
        // Holds the latest left half across iterations; it becomes null when a right half fails to
        // split, so that pair is skipped.
        String[] trenLeftdDAta1 = new String[0];
        EPFlashLogSplitData.emptyDataCnt = 0;
        for(int i = 0;i < endReadArea.length;i++){
            String value = EPFlashLogSplitData.byteDatatoString(bytes, startReadArea[i], endReadArea[i]);
            // Declared anew each iteration, so it is non-null only on odd blocks, and pairs are
            // processed only right after a right half is read.
            String[] trendRightData = null;
            if(i%2==0){
                EPFlashLogSplitData.emptyDataCnt = 0;
                // The flag tells the shared splitter which half it is parsing. It is set, and
                // emptyDataCnt reset, before each split.
                EPFlashLogSplitData.intervalTrendDataFlg=false;
                trenLeftdDAta1 = EPFlashLogSplitData.dataSplitIntervalTrendData(value, true);
                if(storeTopValuslist.size() == 0){
                    // copyOfRange pads with null when the left half has fewer than seven fields.
                    storeTopValuslist.add(Arrays.copyOfRange(trenLeftdDAta1,0,7));
                }
            }else{
                EPFlashLogSplitData.emptyDataCnt = 0;
                EPFlashLogSplitData.intervalTrendDataFlg=true;
                String[] rightData = EPFlashLogSplitData.dataSplitIntervalTrendData(value, false);
                if(rightData==null) {
                    trenLeftdDAta1 = null;
                }else{
                    trendRightData = rightData;
                }
            }

            // Needs both halves and more than six fields between them.
            if (trenLeftdDAta1 != null&&trendRightData != null&&(trenLeftdDAta1.length+trendRightData.length) > 6){
                // indexCnt1 is the position just after "データ:" in the left half; the values after
                // it are gas items. A missing marker gives -1 and the pair is skipped.
                int indexCnt1 = checkData("データ:", 1, trenLeftdDAta1);
                int trendSize2 = checkData("DETAILEDATAS:", 0, trendRightData);
                // Without "DETAILEDATAS:" the whole right half is treated as gas items.
                if(trendSize2 == -1)trendSize2 = trendRightData.length;
                if(indexCnt1 != -1 && trendSize2 != -1){
                    String[] trnedLeftData = Arrays.copyOfRange(trenLeftdDAta1, indexCnt1, trenLeftdDAta1.length);
                    String[] trnedRight = Arrays.copyOfRange(trendRightData, 0, trendSize2);
                    // trenLeftData2 stops before the "データ:" marker itself (indexCnt1-1), while
                    // trenRightData2 starts with the "DETAILEDATAS:" marker. Together they form
                    // the row skeleton.
                    String[] trenLeftData2 = Arrays.copyOfRange(trenLeftdDAta1, 0, indexCnt1-1);
                    String[] trenRightData2 = Arrays.copyOfRange(trendRightData, trendSize2, trendRightData.length);
                    // concat_strings gathers only the gas item strings from both halves, for
                    // listDataViews to sort into slots.
                    String[] concat_strings = new String[trnedLeftData.length + trnedRight.length];
                    System.arraycopy(trnedLeftData, 0, concat_strings, 0, trnedLeftData.length);

                    if (trnedRight.length > 0) {
                        System.arraycopy(trnedRight, 0, concat_strings, trnedLeftData.length, trnedRight.length);
                    }

                    // Adds one row per pass and stops after the (D) row. The row kind follows the
                    // list size: after the summary entry the size is odd each time a pair starts,
                    // so every pair adds (E) and then (D).
                    boolean isContain = true;
                    while(isContain) {
                        String[] concat_strings2 = new String[trenLeftData2.length + trenRightData2.length];
                        System.arraycopy(trenLeftData2, 0, concat_strings2, 0, trenLeftData2.length);
                        System.arraycopy(trenRightData2, 0, concat_strings2, trenLeftData2.length, trenRightData2.length);

                        // The last field of the right half is taken as the row's time.
                        String dateTime = trendRightData[trendRightData.length - 1];
                        int checkDateCnt = checkData("DETAIL:", 2, concat_strings2);
                        // When "DETAIL:" is found, the value two places after it moves to field 0
                        // and the time takes its place.
                        if(checkDateCnt > 0){
                            concat_strings2[0] = concat_strings2[checkDateCnt];
                            concat_strings2[checkDateCnt] = dateTime;
                        }

                        if((storeTopValuslist.size()-1)%2==0) {
                            String[] chagegData = listDataViews(concat_strings)
                                    .get(0);
                            int storeCnt = 1;
                            // cnt is only ever 0 here, so fields 1 to 5 receive the five gas slots
                            // in order and field 12 gets the matched-gas count. The skeleton must
                            // therefore have at least 13 fields.
                            for (int k = cnt; k < 5; k++) {
                                concat_strings2[storeCnt] = chagegData[k];
                                storeCnt++;
                            }
                            concat_strings2[12] = chagegData[5];

                            storeTopValuslist.add(concat_strings2);
                            cnt = 0;
                        }else{
                            String[] chagegData = listDataViews(concat_strings)
                                    .get(1);
                            int storeCnt = 1;
                            for (int k = 0; k < 5; k++) {
                                concat_strings2[storeCnt] = chagegData[k];
                                storeCnt++;
                            }
                            concat_strings2[12] = chagegData[5];
                            storeTopValuslist.add(concat_strings2);
                            // Ends the loop after the (D) row, which completes this pair.
                            isContain = false;
                            cnt = 0;

                        }
                    }
                }
            }
        }
        EPFlashLogSplitData.emptyDataCnt = 0;
        return storeTopValuslist;
    }


    /**
     * Returns the index of the first exact match plus startCnt, or plain -1 when absent, so
     * callers compare with -1. Null elements are skipped. Example: {"A","DETAILEDATAS:","B"} with
     * startCnt 2 gives 3.
     */
    public static int checkData(String target,int startCnt,String[] checkData){
        int targetCnt=-1;
        for(int i=0;i<checkData.length;i++){
            if(checkData[i] != null&&checkData[i].equals(target)){
                targetCnt=i+startCnt;
                // Setting i to the length ends the loop at the first match.
                i=checkData.length;
            }
        }
        return targetCnt;
    }

    /**
     * アラームイベントデータの表示に必要な文字に切り出し
     * @param bytes
     * @param cnt
     */
    public static ArrayList<String[]> getAlarmEventValus(byte[] bytes, int cnt){
        //データ格納
        ArrayList<String[]> storeList = new ArrayList<>();

        //PayloadDataStartTable byte
        int[] startReadArea = dataReadArea(calculationHexToDecimal(EPFlashAddress.ALARMEVENTSTARTTABLE_S[cnt]), calculationHexToDecimal(EPFlashAddress.ALARMEVENTSTARTTABLE_E[cnt]));
        // Same block pairing as the alarm trend parser, indexed by cnt into the event tables.
        // Blocks that split into nothing are left out, so the result can be shorter than the block
        // count.
        int[] endReadArea = dataReadArea(calculationHexToDecimal(EPFlashAddress.ALARMEVENTENDTABLE_S[cnt]), calculationHexToDecimal(EPFlashAddress.ALARMEVENTENDTABLE_E[cnt]));

        for(int i = 0;i <endReadArea.length;i++){
            String[] eventDatasValue = EPFlashLogSplitData.dataSplitAlarmEventData(EPFlashLogSplitData.byteDatatoString(bytes, startReadArea[i], endReadArea[i]));
            if(eventDatasValue.length > 0){
                storeList.add(eventDatasValue);
            }
        }
        // Resets the shared counter once, after all blocks.
        EPFlashLogSplitData.emptyDataCnt = 0;
        return storeList;
    }

    /**
     * 故障履歴データの表示に必要な文字に切り出し
     * @param bytes
     * @param cnt
     */
    public static ArrayList<String[]> getFailureEventValus(byte[] bytes, int cnt){
        //データ格納
        ArrayList<String[]> storeList = new ArrayList<>();
        int[] startReadArea = dataReadArea(calculationHexToDecimal(EPFlashAddress.FAILUREEVENTSTARTTABLE_S[cnt]), calculationHexToDecimal(EPFlashAddress.FAILUREEVENTSTARTTABLE_E[cnt]));
        // Same flow as getAlarmEventValus, using the failure tables and the failure splitter.
        int[] endReadArea = dataReadArea(calculationHexToDecimal(EPFlashAddress.FAILUREEVENTENDTABLE_S[cnt]), calculationHexToDecimal(EPFlashAddress.FAILUREEVENTENDTABLE_E[cnt]));
        for(int i = 0;i <endReadArea.length;i++){
            String[] failureDatasValue = EPFlashLogSplitData.dataSplitFailureEventData(EPFlashLogSplitData.byteDatatoString(bytes, startReadArea[i], endReadArea[i]));
            if(failureDatasValue.length > 0){
                storeList.add(failureDatasValue);
            }
        }

        EPFlashLogSplitData.emptyDataCnt = 0;
        return storeList;
    }

    /**
     * 校正/バンプテストデータの表示に必要な文字に切り出し
     * @param bytes
     * @param cnt
     */
    public static ArrayList<String[]> getCALBUMPValues(byte[] bytes, int cnt){
        //データ格納
        ArrayList<String[]> storeList = new ArrayList<>();
        //PayloadDataStartTable byte
        int[] startReadArea = dataReadArea(calculationHexToDecimal(EPFlashAddress.CALBUMPSTARTTABLE_S[cnt]), calculationHexToDecimal(EPFlashAddress.CALBUMPSTARTTABLE_E[cnt]));
        int[] endReadArea = dataReadArea(calculationHexToDecimal(EPFlashAddress.CALBUMPENDTABLE_S[cnt]), calculationHexToDecimal(EPFlashAddress.CALBUMPENDTABLE_E[cnt]));

        //表示したItemを文字表示にわけるデータの切り出し
        for(int i = 0;i <endReadArea.length;i++){
            String[] calbumpDatasValue = EPFlashLogSplitData.dataCALBUMPEventData(EPFlashLogSplitData.byteDatatoString(bytes, startReadArea[i], endReadArea[i]));
            // Blocks with four or fewer fields are skipped; the first four fields are kept as the
            // row head.
            if(4 < calbumpDatasValue.length){
                int arrayCnt = calbumpDatasValue.length;
                // trendSize points one past "DETAILEDATAS:", so the items after the marker are the
                // test results; a missing marker gives -1 and the block is skipped. At least one
                // item must follow the marker, because calBumplistDataViews reads the first item.
                int trendSize = checkData("DETAILEDATAS:", 1, calbumpDatasValue);
                if(trendSize != -1 && arrayCnt != -1){
                    String[] trnedRight = Arrays.copyOfRange(calbumpDatasValue, trendSize, calbumpDatasValue.length);
                    String[] trenLeftData = new String[trnedRight.length];
                    trenLeftData = Arrays.copyOfRange(trnedRight, 0, trenLeftData.length);
                    System.arraycopy(trnedRight, 0, trenLeftData, 0, trnedRight.length);
                    // Orders the items into five fixed gas slots, taking the (CA) or the (BU) row
                    // according to the first item.
                    String[] getStringArray = calBumplistDataViews(trenLeftData);
                    // The result is the four head fields followed by the gas slots. When the first
                    // item has neither prefix the slot array is empty and only the head remains.
                    String[] result = new String[getStringArray.length + 4];
                    System.arraycopy(calbumpDatasValue, 0, result, 0, 4);
                    System.arraycopy(getStringArray, 0, result, 4, getStringArray.length);
                    storeList.add(result);
                }
            }
            // Reset after every block here, not only at the end.
            EPFlashLogSplitData.emptyDataCnt = 0;
        }
        return storeList;
    }

    public static String zeroPadding(String str, int digit){
        // Pads on the left to digit characters, then turns every space into 0, including spaces
        // inside str: ("7", 3) gives "007" and ("1 2", 4) gives "01 2" then "0102". Longer input
        // is not truncated, and digit must be at least 1 for the format to be valid.
        return String.format("%" + digit + "s", str).replace(" ", "0");
    }

    public static int checkColer(String item) {
        // The label map is rebuilt on every call; the lookup is exact and case-sensitive.
        Map<String, String> data = new HashMap<>();
        String[][] color = {
                //Alarm列の色
                {"Mandown",String.valueOf(R.color.intervalAlarm)},
                {"Panic",String.valueOf(R.color.intervalAlarm)},
                //Status列の色
                {"NORMAL", String.valueOf(R.color.intervalNomal)},
                {"WARNING",String.valueOf(R.color.intervalWarning)},
                {"ALARM",String.valueOf(R.color.intervalAlarm)},
                {"STEL",String.valueOf(R.color.intervalSTEL)},
                {"TWA",String.valueOf(R.color.intervalTWA)},
                {"OVER",String.valueOf(R.color.intervalOver)},
                {"ALARMH",String.valueOf(R.color.intervalOver)},
                {"MINUS",String.valueOf(R.color.intervalOver)},
                //故障列
                {"Fail(ZERO)",String.valueOf(R.color.intervalFall)},
                {"Fail(SPAN)",String.valueOf(R.color.intervalFall)},
                {"Fail(SEN)",String.valueOf(R.color.intervalFall)},
                {"Fail(BUMP)",String.valueOf(R.color.intervalFall)},
                {"Fail(N2C)",String.valueOf(R.color.intervalFall)},
                {"Fail(BTA)",String.valueOf(R.color.intervalFall)},
                {"Fail(BTL)",String.valueOf(R.color.intervalFall)},
                {"Fail(FROW)",String.valueOf(R.color.intervalFall)},
                {"Fail(RAM)",String.valueOf(R.color.intervalFall)},
                {"Fail(ROM)",String.valueOf(R.color.intervalFall)},
                {"Fail(FRM)",String.valueOf(R.color.intervalFall)},
                {"Fail(FLH)",String.valueOf(R.color.intervalFall)},
                {"Fail(CLK)",String.valueOf(R.color.intervalFall)},
                {"Fail(BKB)",String.valueOf(R.color.intervalFall)},
                {"Fail(SUB)",String.valueOf(R.color.intervalFall)},
                {"Fail(ACC)",String.valueOf(R.color.intervalFall)},
                {"Fail(TEP)",String.valueOf(R.color.intervalFall)},
                {"Fail(BLE)",String.valueOf(R.color.intervalFall)},
                //その他列
                {"CALON",String.valueOf(R.color.intervalNomal)},
                {"CALOFF",String.valueOf(R.color.intervalNomal)},
                {"PEAKCLR",String.valueOf(R.color.intervalNomal)},
                {"LELCHG",String.valueOf(R.color.intervalNomal)},
                {"ppmCHG",String.valueOf(R.color.intervalNomal)},
                {"volCHG",String.valueOf(R.color.intervalNomal)},
                {"ELMON",String.valueOf(R.color.intervalNomal)},
                {"ELMOFF",String.valueOf(R.color.intervalNomal)},
                {"CATON",String.valueOf(R.color.intervalNomal)},
                {"CATOFF",String.valueOf(R.color.intervalNomal)},
                {"ZROCAL",String.valueOf(R.color.intervalNomal)},
                {"N2ZCAL",String.valueOf(R.color.intervalNomal)},
                {"STCHG",String.valueOf(R.color.intervalNomal)},
        };

        for(String[] sub : color){
            data.put(sub[0],sub[1]);
        }

        if(data.containsKey(item)){
            // Values are R.color resource ids stored as text and parsed back, and several labels
            // share one color. Unknown labels give -1, which callers must check before using the
            // result as a resource id.
            return Integer.parseInt(data.get(item));
        }else{
            return -1;
        }
    }


    /**
     * アラーム/トレンドの(E)/(D)データをそれぞれまとめる
     * @param listItem アラーム/トレンドの文字データ
     * @return (E)/(D)それぞれをまとめるリスト
     */
    private static ArrayList<String[]> listDataViews(String[] listItem){
        // Slots 0 to 4 hold CH4, O2, H2S, CO and SO2 in that order, with "---" where no item
        // matched; slot 5 is the count of matched items as text.
        String[] dEGasData = {"---","---","---","---","---","0"};
        String[] dDGasData = {"---","---","---","---","---","0"};
        ArrayList<String[]> dataViews = new ArrayList<>();
        int dCnt = 0;
        int eCnt = 0;
        for(String values : listItem){
            // Only the text before the first "/" picks the slot, with all spaces removed, so "(E)
            // CO / 25" maps to "(E)CO"; the slot stores the whole original item.
            String item = values.split("/")[0].trim().replaceAll(" ","");
            //偶数は(D)、奇数は(E)のガス位置
            int gasIndex;
            switch(item){
                case "(D)CH4":
                    gasIndex = 0;
                    break;
                case "(E)CH4":
                    gasIndex = 1;
                    break;
                case "(D)O2":
                    gasIndex = 2;
                    break;
                case "(E)O2":
                    gasIndex = 3;
                    break;
                case "(D)H2S":
                    gasIndex = 4;
                    break;
                case "(E)H2S":
                    gasIndex = 5;
                    break;
                case "(D)CO":
                    gasIndex = 6;
                    break;
                case "(E)CO":
                    gasIndex = 7;
                    break;
                case "(D)SO2":
                    gasIndex = 8;
                    break;
                case "(E)SO2":
                    gasIndex = 9;
                    break;
                default:
                    gasIndex = -1;
                    break;
            }
            // A repeated gas overwrites its slot but still raises the count, so slot 5 counts
            // matches rather than distinct gases. Unrecognized items change nothing.
            switch(gasIndex){
                case 0:
                    dDGasData[0] = values;
                    dCnt++;
                    break;
                case 1:
                    dEGasData[0] = values;
                    eCnt++;
                    break;
                case 2:
                    dDGasData[1] = values;
                    dCnt++;
                    break;
                case 3:
                    dEGasData[1] = values;
                    eCnt++;
                    break;
                case 4:
                    dDGasData[2] = values;
                    dCnt++;
                    break;
                case 5:
                    dEGasData[2] = values;
                    eCnt++;
                    break;
                case 6:
                    dDGasData[3] = values;
                    dCnt++;
                    break;
                case 7:
                    dEGasData[3] = values;
                    eCnt++;
                    break;
                case 8:
                    dDGasData[4] = values;
                    dCnt++;
                    break;
                case 9:
                    dEGasData[4] = values;
                    eCnt++;
                    break;
                default:
                    break;
            }
        }
        dDGasData[5] = String.valueOf(dCnt);
        dEGasData[5] = String.valueOf(eCnt);
        // Callers rely on this order: index 0 is the (E) row and index 1 the (D) row.
        dataViews.add(dEGasData);
        dataViews.add(dDGasData);
        return dataViews;
    }

    /**
     * バンプ/校正テストデータの文字データをそれぞれ切り分けてつくる
     * @param listItem ソート対象データ
     * @return バンプ/校正それぞれにソートしたデータの返り値
     * */
    private static String[] calBumplistDataViews(String[] listItem){
        // The default strings stay in the slot of any gas with no result; slot order is CH4, O2,
        // H2S, CO, SO2.
        String[] caGasData = {"(CA)/CH4/---/---/---","(CA)/O2/---/---/---","(CA)/H2S/---/---/---","(CA)/CO/---/---/---","(CA)/SO2/---/---/---"};
        String[] buGasData = {"(BU)/CH4/---/---/---","(BU)/O2/---/---/---","(BU)/H2S/---/---/---","(BU)/CO/---/---/---","(BU)/SO2/---/---/---"};
        int dCnt = -1;
        String[] listItems = new String[0];
        // Which row is returned depends only on the first item's prefix; items of the other kind
        // are sorted but then discarded. An empty listItem throws ArrayIndexOutOfBoundsException.
        String caBu = listItem[0].split("/")[0].trim().replaceAll(" ","");
        for (String values : listItem) {
            String[] datas = values.split("/");
            // The key is the prefix without spaces, "/", then the trimmed gas name, so "(CA) / CO
            // / ..." gives "(CA)/CO". Every item needs a second "/"-separated field, or datas[1]
            // throws.
            String item = datas[0].trim().replaceAll(" ", "") + "/" + datas[1].trim();

            switch (item) {
                case "(CA)/CH4":
                    dCnt = 0;
                    break;
                case "(CA)/O2":
                    dCnt = 2;
                    break;
                case "(CA)/H2S":
                    dCnt = 4;
                    break;
                case "(CA)/CO":
                    dCnt = 6;
                    break;
                case "(CA)/SO2":
                    dCnt = 8;
                    break;
                case "(BU)/CH4":
                    dCnt = 1;
                    break;
                case "(BU)/O2":
                    dCnt = 3;
                    break;
                case "(BU)/H2S":
                    dCnt = 5;
                    break;
                case "(BU)/CO":
                    dCnt = 7;
                    break;
                case "(BU)/SO2":
                    dCnt = 9;
                    break;
                default:
                    dCnt = -1;
                    break;
            }

            // Even codes fill the calibration row and odd codes the bump row; -1 has no case, so
            // unrecognized items are ignored.
            switch (dCnt) {
                case 0:
                    caGasData[0] = values;
                    break;
                case 2:
                    caGasData[1] = values;
                    break;
                case 4:
                    caGasData[2] = values;
                    break;
                case 6:
                    caGasData[3] = values;
                    break;
                case 8:
                    caGasData[4] = values;
                    break;
                case 1:
                    buGasData[0] = values;
                    break;
                case 3:
                    buGasData[1] = values;
                    break;
                case 5:
                    buGasData[2] = values;
                    break;
                case 7:
                    buGasData[3] = values;
                    break;
                case 9:
                    buGasData[4] = values;
                    break;
            }
        }

        //caBuのチェック項目
        switch (caBu) {
            case "(CA)":
                listItems = caGasData;
                break;
            case "(BU)":
                listItems = buGasData;
                break;
            default:
                break;
        }
        // An unknown first prefix leaves the empty array, so the caller gets no gas slots.
        return listItems;
    }

    public static String nowTimesSendMail(Activity activity){
        // The date part follows the user's system date format; the time part is always 24-hour
        // HH:mm.
        DateFormat dateFa = android.text.format.DateFormat.getDateFormat(activity.getApplicationContext());
        Calendar calendar = Calendar.getInstance();
        DateFormat timeTa = new SimpleDateFormat("HH:mm");
        Date dateses = new Date(System.currentTimeMillis());
        return dateFa.format(calendar.getTime()) + " " + timeTa.format(dateses);
    }

    public static String[] gasInfoDatas(Activity activity){
        // Reaches APPClass through getApplication instead of the APPMainTOPActivity field, so any
        // Activity whose Application is APPClass can be passed.
        final APPClass appClassd = (brivelin.jp.co.rikenkeiki.GasMonitor.APPClass)activity.getApplication();

        // Eight text rows: gas names, then full scale, A1, A2, A3, AS, AW and the DHGas values,
        // with units on numeric values. Every comma-separated field is padded to 16 characters so
        // the columns line up in plain text.
        String[] data ={
                appendDatas(resDatasGasName(appClassd.gasNameEmail)),
                appendDatas(resDatas(appClassd.gasFullScal, appClassd.gasUnit)),
                appendDatas(resDatas(appClassd.gasA1Data, appClassd.gasUnit)),
                appendDatas(resDatas(appClassd.gasA2Data, appClassd.gasUnit)),
                appendDatas(resDatas(appClassd.gasA3Data, appClassd.gasUnit)),
                appendDatas(resDatas(appClassd.gasASData, appClassd.gasUnit)),
                appendDatas(resDatas(appClassd.gasAWData, appClassd.gasUnit)),
                appendDatas(resDatas(appClassd.gasDHGasData, appClassd.gasUnit))};
        Log.d("resDatas","resDatas:"+Arrays.toString(data));
        return data;
    }

    public static String[] concentrationInfoDatas(Activity activity){
        final APPClass appClassd = (brivelin.jp.co.rikenkeiki.GasMonitor.APPClass)activity.getApplication();
        // Same content as the last row of gasInfoDatas, split back into one string per gas without
        // the 16-character padding.
        return resDatas(appClassd.gasDHGasData, appClassd.gasUnit).split(",");
    }

    private static String resDatasGasName(String[] data){
        StringBuilder gasName = new StringBuilder();
        int dataCnt = 0;
        // Joins with commas and no trailing comma; an empty array gives "".
        for(String dataGasName : data){
            if(!(dataCnt == 0)){
                gasName.append(",");
            }
            gasName.append(dataGasName);
            dataCnt++;
        }
        return gasName.toString();
    }

    private static String resDatas(String[] data, String[] unit){
        StringBuilder gasName = new StringBuilder();
        int dataCnt = 0;
        int valueCnt = 0;
        int unitCnt = 0;
        for(String dataGasName : data){
            if(!(dataCnt == 0)){
                gasName.append(",");
            }
            // The marker is replaced inside the caller's array, so the APPClass field itself holds
            // "----" afterwards and later calls see the replaced value.
            if(data[valueCnt].equals("********") ){
                data[valueCnt] = "----";
            }
            gasName.append(data[valueCnt]);
            if(!data[valueCnt].equals("----")) {
                // A unit is appended only to non-empty numeric values, and unit must be at least
                // as long as data. Example: {"50","********","abc"} with units {"%","ppm","ppm"}
                // gives "50%,----,abc".
                if (!data[valueCnt].isEmpty() && isNumber(data[valueCnt])) {
                    gasName.append(unit[unitCnt]);
                }
            }
            // All three counters always equal the loop position, so value i pairs with unit i.
            dataCnt++;
            valueCnt++;
            unitCnt++;
        }
        return gasName.toString();
    }

    private static String appendDatas(String srcDatas){
        StringBuilder builder = new StringBuilder();
        // String.split drops trailing empty fields, so "a,," yields one padded field, not three.
        String[] datas = srcDatas.split(",");
        for(String item : datas){
            // Left-aligned in 16 characters; longer fields are kept whole and push later columns
            // to the right.
            builder.append(String.format("%-16s", item));
        }
        return builder.toString();
    }

    //バッテリー値(0～5)かチェックする
    public static boolean isBattaryNumber(String str) {
        int number = -1;
        try {
            number = Integer.parseInt(str);
        } catch (NumberFormatException e) {
        }
        // Accepts integers 0 to 5 inclusive; other text, including "1.0", gives false.
        return (number != -1 && number >= 0 && number <= 5);
    }

    //連絡先のメールアドレス/電話番号を取得する。
    public static ArrayList<String> showContacts(Activity activity) {
        ArrayList<String> emails = new ArrayList<>();
        // 権限があれば取得し、なければ権限を要求する
        if (activity.checkSelfPermission(android.Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED &&
                activity.checkSelfPermission(android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            emails = getContactEmail(activity);
            Log.d("contacts","contacts:"+Arrays.toString(emails.toArray()));

        } else {
            activity.requestPermissions(new String[]{
                    android.Manifest.permission.GET_ACCOUNTS,
                    android.Manifest.permission.READ_CONTACTS}, 123);
        }

        return emails;
    }

    private static ArrayList<String> getContactEmail(Activity activity){
        ArrayList<String> emails = new ArrayList<>();
        // Email.DATA is the generic data column shared by every row kind of the Data table, and no
        // selection is given, so rows of all kinds come back. A value is kept only if it looks
        // like an email address or a phone number.
        String[] projection = new String[] { ContactsContract.CommonDataKinds.Email.DATA };
        Cursor cursor = activity.getContentResolver().query(
                ContactsContract.Data.CONTENT_URI,
                projection, null, null, null);

        String contactEmail;

        while (cursor.moveToNext()) {
            contactEmail = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));

            if (contactEmail != null) {
                if(isEmailAddress(contactEmail)) {
                    // Duplicates are not removed, so an address stored in several contacts appears
                    // several times.
                    emails.add(contactEmail);
                }else if (isPhoneNumber(contactEmail)){
                    emails.add(contactEmail);
                }
            }
        }
        cursor.close();
        return emails;
    }

    public static String[] clearListIterater(ArrayList<String> convertList,ArrayList<String> changedList){
        // Removes from changedList one occurrence for each element of convertList, changing
        // changedList in place. Example: convertList {a, b} and changedList {a, a, c} leave {a,
        // c}.
        for(String pickList : convertList) {
            if(changedList.indexOf(pickList) != -1){
                changedList.remove(changedList.indexOf(pickList));
            }
        }
        return changedList.toArray(new String[changedList.size()]);
    }

    public static boolean isEmailAddress(String text) {
        return  text.contains("@") && text.contains(".") && !text.contains("+");
    }
    public static boolean isPhoneNumber(String tel){
        // Needs at least three characters: a digit or "+" first, then digits or hyphens, ending in
        // a digit. "+1-23-45" passes, "03 1234" fails because of the space, and "+" is allowed
        // only in the first position.
        return tel.matches("(^[0-9+])([0-9-]+)([0-9]$)");
    }

    private static boolean CheckData(String checkBinary){
        boolean checkStatus = false;

        // Only "1" gives true; "0", any other text and the empty string give false. A null value
        // throws NullPointerException from the switch.
        switch (checkBinary) {
            case "1":
                checkStatus = true;
                break;
            case "0":
            default:
                checkStatus = false;
                break;
        }
        return checkStatus;
    }

    public static boolean sendPopUPStatus(String send, Activity activity){
        final APPClass appClassd = ((APPMainTOPActivity)activity).appClass;

        // Both strings are split into one-character fields and compared position by position, for
        // positions below statusNotifiONOFF.length; both must be at least that long.
        String[] getStatusData = splitData(send);
        String[] currentStatusData = splitData(appClassd.getBinaryStatus());

        boolean sendPermission = false;
        ArrayList<Boolean> checkCnt = new ArrayList<>();
        for(int i=0;i<appClassd.statusNotifiONOFF.length;i++) {
            // True as soon as any position is 1 in the stored status and 0 in the incoming one.
            // Example: send "0101" against stored "1101" matches at position 0, so the result is
            // true; a change from 0 to 1 alone gives false.
            if(isStatusChecked(getStatusData[i], currentStatusData[i])){
                checkCnt.add(true);
            }
        }
        if(checkCnt.size()>0){
            sendPermission =true;
        }
        return sendPermission;
    }

    public static void beforeStatusNotification(Activity activity){
        final APPClass appClassd = ((APPMainTOPActivity)activity).appClass;

        // Copies each character of the stored binary status into the boolean flags, with "1"
        // giving true. The loop walks from the last index down, and both branches use the same
        // index formula, so flag k always takes character k.
        String[] getStatusData = splitData(appClassd.getBinaryStatus());
        int lengthCnt = appClassd.statusNotifiONOFF.length;
        for(int i = 0;i < lengthCnt;i++){
            if(i==0){
                appClassd.statusNotifiONOFF[(lengthCnt-1)] = CheckData(getStatusData[(lengthCnt-1)]);
            }else {
                appClassd.statusNotifiONOFF[lengthCnt-1-i] = CheckData(getStatusData[(lengthCnt-1-i)]);
            }
        }
    }

    public static void beforeAlarmNotification(Activity activity) {
        final APPClass appClassd = ((APPMainTOPActivity)activity).appClass;
        String[] binaryDatas = appClassd.getBinaryAlarm();
        // Sized for at most five rows; more than five binary rows throw
        // ArrayIndexOutOfBoundsException.
        String beforeDatasAlarm[][] = new String[5][8];
        for(int i=0;i<binaryDatas.length;i++){
            beforeDatasAlarm[i] = splitData(binaryDatas[i]);
        }
        int lengArry = appClassd.alarmNotifiONOFF.length;
        // Each flag row reads the first eight characters of the matching binary row, so rows need
        // at least eight characters. Rows not filled from binaryDatas hold nulls, so
        // alarmNotifiONOFF must not have more rows than binaryDatas.
        for(int i = 0;i < lengArry;i++){
            appClassd.alarmNotifiONOFF[i][0] = CheckData(beforeDatasAlarm[i][0]);
            appClassd.alarmNotifiONOFF[i][1] = CheckData(beforeDatasAlarm[i][1]);
            appClassd.alarmNotifiONOFF[i][2] = CheckData(beforeDatasAlarm[i][2]);
            appClassd.alarmNotifiONOFF[i][3] = CheckData(beforeDatasAlarm[i][3]);
            appClassd.alarmNotifiONOFF[i][4] = CheckData(beforeDatasAlarm[i][4]);
            appClassd.alarmNotifiONOFF[i][5] = CheckData(beforeDatasAlarm[i][5]);
            appClassd.alarmNotifiONOFF[i][6] = CheckData(beforeDatasAlarm[i][6]);
            appClassd.alarmNotifiONOFF[i][7] = CheckData(beforeDatasAlarm[i][7]);
        }


    }
    //送信ステータスが0で現在ステータスが1の場合にtrueを返す。
    private static boolean isStatusChecked(String getStatusData,String currentStatusData){
        boolean statusCheck = false;
        // Any other pair, including equal values, gives false.
        if(getStatusData.equals("0")&&currentStatusData.equals("1")){
            statusCheck = true;
        }
        return statusCheck;
    }

    private static int checkedNotification(String[] getStatusData,String[] currentStatusData){
        ArrayList<Boolean> checkAlarmDataCnt = new ArrayList<>();
        checkAlarmDataCnt.clear();
        // Counts positions where the incoming bit is 0 and the stored bit is 1; currentStatusData
        // must be at least as long as getStatusData.
        for(int i=0;i<getStatusData.length;i++) {
            if(isStatusChecked(getStatusData[i],currentStatusData[i])){
                checkAlarmDataCnt.add(true);
            }
        }

        return checkAlarmDataCnt.size();
    }

    public static boolean sendPopUPAlarm(String[] getAlarmDatas, Activity activity){
        final APPClass appClassd = ((APPMainTOPActivity)activity).appClass;
        String[] binaryDatas = appClassd.getBinaryAlarm();
        String getAfterDatasAlarm[][] = new String[5][8];
        String currentDatasAlarm[][] = new String[5][8];
        // Incoming and stored rows are split with the same index, so getAlarmDatas needs at least
        // as many rows as the stored alarm data, and at most five rows fit.
        for(int i=0;i<binaryDatas.length;i++){
            getAfterDatasAlarm[i] = splitData(getAlarmDatas[i]);
            currentDatasAlarm[i] = splitData(binaryDatas[i]);
        }
        boolean sendPermission = false;
        ArrayList<Boolean> checkAlarmDataCnt = new ArrayList<>();
        for(int i = 0;i < appClassd.alarmNotifiONOFF.length;i++){
            // True when any row below alarmNotifiONOFF.length has a stored 1 that is 0 in the
            // incoming row.
            int checkedCnt = checkedNotification(getAfterDatasAlarm[i], currentDatasAlarm[i]);
            if(checkedCnt > 0){
                checkAlarmDataCnt.add(true);
            }
        }
        if(checkAlarmDataCnt.size()>0){
            sendPermission = true;
        }

        return sendPermission;
    }

    public static String[] splitData(String data){
        // One single-character string per char, so "101" gives {"1","0","1"}; an empty string
        // gives an empty array.
        String splitData[] = new String[data.length()];
        for(int i = 0;i < data.length();i++){
            splitData[i] = String.valueOf(data.charAt(i));
        }
        return splitData;
    }

    public static boolean sendPopUPStatusFAIL(String[] sendStatusData, String[]currentStatusData, Activity activity){
        final APPClass appClassd = ((APPMainTOPActivity)activity).appClass;

        boolean checkFailStatusData = false;
        List<String> convertCurrentstatusList = Arrays.asList(currentStatusData);
        StringBuilder sendStatusCheckdata= new StringBuilder();
        StringBuilder currentStatusCheckdata = new StringBuilder();

        // FAIL positions are recorded as their indexes joined without separators, so FAIL at 1 and
        // 3 gives "13".
        for (int index=0; index < sendStatusData.length; index++) {
            if (sendStatusData[index].equals("FAIL")) {
                sendStatusCheckdata.append(index);
            }
        }
        for (int index=0; index < currentStatusData.length; index++) {
            if (currentStatusData[index].equals("FAIL")) {
                currentStatusCheckdata.append(index);
            }
        }
        // True only when the current list has a FAIL, the two lists differ, and their FAIL
        // positions differ. Example: send {X, FAIL} and current {FAIL, FAIL} give "1" against
        // "01", so the result is true; if only non-FAIL entries differ, it is false.
        if(convertCurrentstatusList.indexOf("FAIL") != -1) {
            if (!(Arrays.equals(sendStatusData, currentStatusData)) && !(sendStatusCheckdata.toString().equals(currentStatusCheckdata.toString()))) {
                checkFailStatusData = true;
            }
        }
        return checkFailStatusData;
    }

    // 2桁にする処理
    @SuppressLint("DefaultLocale")
    private static String resultData(int value){
        return String.format("%02d", value);
    }

    public static String sendDetectorTime() {
        Calendar calendar = Calendar.getInstance();
        String timeSet;
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        // Builds yyMMddHHmmss from one Calendar reading, with each field two digits. It uses the
        // year's last two digits, the month plus one because Calendar months start at 0, then the
        // day, the 24-hour hour, the minute and the second. A reading of 09:05:03 ends in
        // "090503".
        timeSet = resultData(Integer.parseInt(year.substring(year.length() -2))) + resultData(calendar.get(Calendar.MONTH) + 1) +
                resultData(calendar.get(Calendar.DAY_OF_MONTH)) + resultData(calendar.get(Calendar.HOUR_OF_DAY)) +
                resultData(calendar.get(Calendar.MINUTE)) + resultData(calendar.get(Calendar.SECOND));

        return timeSet;
    }

    public static String[]  dateUpdate(String data){
        String[] dateSet = new String[]{"", ""};
        // Only a 12-character value is split: its first six characters are read as yy, MM and dd,
        // giving {"20"+yy, "MM/dd"}. Any other length returns two empty strings, which
        // calBUMPNotification joins into "/", an unparseable date.
        if(data.length()==12 ){
            String year = data.substring(0, 2);
            String month = data.substring(2,4);
            String date = data.substring(4,6);
            dateSet[0] = "20"+ year;
            dateSet[1] = month+"/"+date;
        }
        return dateSet;
    }

    public static boolean listDataCheck(String[] data1, String[] data2) {
        boolean checkMatch = false;
        ArrayList<Boolean> check = new ArrayList<>();
        for(int data1Cnt=0; data1Cnt <data1.length; data1Cnt++){
            // Compares position by position over data1's length only. data2 must be at least as
            // long, and its extra elements are ignored; the result is true if any position
            // differs.
            if(!data1[data1Cnt].equals(data2[data1Cnt])){
                check.add(true);
            }
        }
        if(check.size() > 0){
            checkMatch = true;
        }
        return checkMatch;
    }

    public static void playSoundData(Activity activity,long interval){
        final APPClass appClassData = ((APPMainTOPActivity)activity).appClass;
        //選択されているTypeNameを設定するSharedPreferenceの変数を参照する。
        String setAlarmSound = PreferenceData.getSelectNameData(activity.getString(R.string.SOUND_SELECTNAME), activity);
        // A stored value equal to the seven-x marker is replaced by the ringtone manager's default
        // title.
        String alarmSound = setAlarmSound.equals("xxxxxxx")?appClassData.myRingtonemanager.defaultTitleNAME():setAlarmSound;
        // The title list is refreshed before selectNumber looks the chosen title up in
        // getAllSound.
        appClassData.myRingtonemanager.soundTitleNames();//サウンドリスト
        int selectSoundData = appClassData.myRingtonemanager.selectNumber(alarmSound, appClassData.myRingtonemanager.getAllSound());
        appClassData.myRingtonemanager.notificationAlarmSondPlay(selectSoundData);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // runOnUiThread makes the Handler bind to the main thread's Looper, so
                // isPlayingCheck runs on the UI thread interval milliseconds after playback
                // starts.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        appClassData.myRingtonemanager.isPlayingCheck();
                    }
                }, interval);
            }
        });

    }

    public static void playVibrationData(Activity activity){
        final APPClass appClassData = ((APPMainTOPActivity)activity).appClass;
        String setAlarmPattern = PreferenceData.getSelectNameData(activity.getString(R.string.VIBRATION_SELECTTYPE), activity);
        // Same marker substitution as playSoundData, using the vibration setting's default name
        // before the pattern number is looked up.
        String alarmPattern = setAlarmPattern.equals("xxxxxxx")?appClassData.myVibretorSetting.getDefaultName():setAlarmPattern;
        int selectPatternNumber = appClassData.myVibretorSetting.selectVibretorNumber(alarmPattern);
        appClassData.myVibretorSetting.playVubrator(selectPatternNumber);
    }

    public static String[] bubbleSortToData(String[] alarmCheckData) {
        // Sorts in place by integer value and returns the same array; after pass i the smallest
        // remaining value sits at index i. Example: {"10","9","2"} becomes {"2","9","10"}, which a
        // text sort would not give. Non-integer entries throw NumberFormatException.
        for(int i=0; i<alarmCheckData.length-1; i++) {
            for(int j=alarmCheckData.length-1; i<j; j--) {
                if(Integer.parseInt(alarmCheckData[j-1]) > Integer.parseInt(alarmCheckData[j])) {
                    String temp = alarmCheckData[j-1];
                    alarmCheckData[j-1] = alarmCheckData[j];
                    alarmCheckData[j] = temp;
                }
            }
        }
        return alarmCheckData;
    }

    public static String toBinary(String hex){
        // Same conversion as hexToBinary, keeping no leading zeros.
        return Integer.toBinaryString(Integer.parseInt(hex,16));
    }

    public static void numberPickerKeyTypeSet(ViewGroup numberPicker ) {
        // Switches the picker's text field to the numeric keyboard with a decimal point. The
        // picker must contain an EditText, since findInput returns null when none is found.
        findInput(numberPicker).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    private static EditText findInput(ViewGroup np) {
        // Depth-first in child order: a nested group is searched fully before later siblings, and
        // the first EditText found wins.
        int count = np.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = np.getChildAt(i);
            if (child instanceof ViewGroup) {
                EditText found = findInput((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            } else if (child instanceof EditText) {
                return (EditText) child;
            }
        }
        return null;
    }

    public static void calBUMPNotification(boolean remEnabled,APPClass appClassData, String title,boolean remEnabledFlg,  String upDateTime, String[] finalProfTime){
        //remEnabled :通知はONか？
        //最終校正日からupDateTime日経過したガスを通知対象とする。
        if(!remEnabled){ return; }

        //--APPの情報取得
        int nowTime = 0;
        StringBuilder gasNameCheck = new StringBuilder();
        String[] gasData = appClassData.getGasName();
        // finalProfTime is indexed in step with the gas names, so it must be at least as long.
        // Each entry goes through dateUpdate to "20yy/MM/dd".
        for(int i = 0;i<gasData.length;i++){
            String[] convertTime = Utillty.dateUpdate(finalProfTime[i]);
            String getFinalProfeTime =convertTime[0]+"/"+convertTime[1];
            int getUpdate =(int) Utillty.checkFinalProofreading(getFinalProfeTime, upDateTime);
            // A gas is listed when its deadline (last date plus upDateTime days) is today or past,
            // or always when upDateTime is "0". Example: with upDateTime "30", a last date 40 days
            // ago gives 10 and is listed; 20 days ago gives -10 and is not. An unparseable date
            // gives -1 and is left out, and non-numeric upDateTime throws NumberFormatException.
            if(!(getUpdate < nowTime)||upDateTime.equals("0")){
                if(gasNameCheck.toString().length()>0){
                    // Names are joined with "/", for example "CH4/CO".
                    gasNameCheck.append("/");
                }
                gasNameCheck.append(gasData[i]);
            }
        }

        if(!gasNameCheck.toString().equals("")) {

            ArrayList<String> alarmMessage = new ArrayList<>();
            ArrayList<String> alarmTitle = new ArrayList<>();

            // setRemindlabel is called before getRemindlabel reads the message, and a single title
            // and message are then posted with the current time.
            appClassData.concentrationDataExtra.setRemindlabel(remEnabledFlg,gasNameCheck.toString());
            alarmTitle.add(title);
            alarmMessage.add(appClassData.concentrationDataExtra.getRemindlabel());

            appClassData.concentrationDataExtra.setRemaindGasName(gasNameCheck.toString());

            long alrmTime = Calendar.getInstance().getTimeInMillis();
            appClassData.concentrationDataExtra.notificationTopAccess(alarmTitle,alarmMessage,alrmTime);
            return;
        }
    }

    public static String valueNotationChange(String value) {
        //末尾の空白を除いた最後の文字位置を探す
        int targetCnt = -1;
        // Scans from the end for the last character that is not a plain space; tabs and other
        // whitespace count as content.
        for(int cnt = value.length()-1;0 <= cnt;cnt--){
            if(!String.valueOf(value.charAt(cnt)).equals(" ")){
                targetCnt = cnt;
                break;
            }
        }
        Log.d("Cycle","valueNotationChange"+"(before):"+value+"/");
        // Empty or all-space input leaves targetCnt at -1, so substring(0, 0) gives an empty
        // string; "12.5  " becomes "12.5".
        value = value.substring(0,targetCnt+1);
        Log.d("Cycle","valueNotationChange"+"(After ):"+value+"/");
        return  value;
    }
}
