/*
 * Turns gas-detector status and alarm codes into display labels, and drives local notifications,
 * alarm sound and vibration, and group SMS and Gmail messages for five gas slots. Received codes
 * are cut into two-character fields or parsed as hex and matched bit by bit against fixed alarm
 * and status tables, with per-gas notification settings filtering the results.
 * statusinfoAlarmCreateLabel must run before notificationTopAccess handles an Alarm entry, because
 * it stores the per-slot label list that alarmNotification reads; Fault and ManDown entries read
 * the list given to setNotificationDatas. groupNotification stores the notification type in a
 * field that statusNotification, sendMail and sendSMS read, and each send sets the shared
 * description that mailBody and smsBody format with stored device, owner and location values.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.concentration;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ImageView;

import brivelin.jp.co.rikenkeiki.GasMonitor.APPClass;
import brivelin.jp.co.rikenkeiki.GasMonitor.PreferenceData;
import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.Utillty;
import brivelin.jp.co.rikenkeiki.GasMonitor.mail.GmailSendHelper;
import brivelin.jp.co.rikenkeiki.GasMonitor.screen.APPMainTOPActivity;
import brivelin.jp.co.rikenkeiki.GasMonitor.sms.ProvideSMSSentBroadcastReceiver;
import brivelin.jp.co.rikenkeiki.GasMonitor.sms.SMSSend;
import brivelin.jp.co.rikenkeiki.GasMonitor.sms.SMSSentBroadcastReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Several fields carry state from one call to the next (alarm label list, notification list, type
 * name, description), so the order of calls on one instance matters, as the field comments below
 * describe.
 */
public class ConcentrationDataExtra {

    /**
     * Used for resources, preferences, view lookup, UI-thread posting and the SMS permission
     * check; groupNotification also casts it to APPMainTOPActivity, so group sending needs that
     * Activity.
     */
    private Activity mActivity;
    private APPClass mAppclass;
    /**
     * Written by sendMail and sendSMS just before mailBody or smsBody reads it back through
     * getDeiscription.
     */
    private String deiscription = "";
    /**
     * Set by groupNotification before any send, then read by statusNotification through
     * getTypeName and compared with Remind and Remind2 in sendMail and sendSMS.
     */
    private String typeName = "";
    private String remaindGasName = "";
    private ProvideSMSSentBroadcastReceiver mSMSSentBroadcastReceiver = new ProvideSMSSentBroadcastReceiver();
    private SMSSentBroadcastReceiver.Callback mSMSSentCallback;//受信側は弱参照のため保持する

    /**
     * Source list for the Fault and ManDown branches of notificationTopAccess; those branches
     * ignore the content text passed in and walk this list instead.
     */
    private List<String> notificationDatas = new ArrayList<>();

    /**
     * Each of these four labels is rebuilt only by its setter and returned unchanged by its
     * getter.
     */
    private String faultslabel = "";
    private String alarmlabel = "";
    private String mandownlabel = "";
    private String remindlabel = "";

    /**
     * Filled by statusinfoAlarmCreateLabel with one "/"-joined label string per gas slot;
     * alarmNotification reads indexes 0 to 4 of it.
     */
    private ArrayList<String> notificationAlarmDatas = new ArrayList<>();
    private boolean statusData = false;


    public ConcentrationDataExtra(Activity activity) {
        this.mActivity = activity;
        // The application object is cast to APPClass, so a different Application class makes
        // construction throw ClassCastException.
        this.mAppclass = (APPClass)this.mActivity.getApplication();
    }

    /** 通達の為に使用するリスト要素を削除する */
    public void clearNotificationDatas() {
        // Clears the list in place; after setNotificationDatas this empties the caller's own list
        // object as well.
        this.notificationDatas.clear();
    }

    public void setNotificationDatas(List<String> datas){
        // Stores the reference rather than a copy, so later changes made by the caller show up in
        // getNotificationDatas and in notificationTopAccess.
        this.notificationDatas = datas;
    }

    public List<String> getNotificationDatas(){
        return this.notificationDatas;
    }

    /** ガス名をセットする */
    public void setRemaindGasName(String gasName){
        this.remaindGasName = gasName;
    }

    private String getRemaindGasName(){
        return this.remaindGasName;
    }

    /** FAILしたガスが存在するか確認する */
    public boolean checktoFAILDatas(String[] checkDatas){
        ArrayList<String> listDatas = new ArrayList<>();
        // Matches whole elements only: an element such as "FAIL " or "xFAIL" does not count,
        // whereas failGasNames tests with contains.
        listDatas.addAll(Arrays.asList(checkDatas));
        if (listDatas.indexOf("FAIL") != -1){
            return true;
        }else {
            return false;
        }
    }

    /**
     * 電池レベル画像表示処理
     *　番号（0〜5）に対応する画像を表示する
     * （0の場合は画像非表示にする）
     */
    public void batteryIconView(final String data){

        Log.d("RealTime","batteryIconView:");

        // Index 0 holds -1, which the UI code below treats as "clear the image"; indexes 1 to 5
        // pick the matching battery drawable.
        final int[] imageID = {-1, R.drawable.battery_level_1, R.drawable.battery_level_2, R.drawable.battery_level_3, R.drawable.battery_level_4, R.drawable.battery_level_5};
        final String[] label = {"シャットダウン","警報", "警告", "充電してください","少なくなってます","十分残っています"};

        // Both arrays have six entries and are indexed with Integer.parseInt(data), so a value
        // accepted by Utillty.isBattaryNumber has to lie in 0 to 5.
        if (Utillty.isBattaryNumber(data)){//数値の場合

            Log.d("Cycle","batteryIconView:"+label[Integer.parseInt(data)]+"("+data+")");

            // View changes are posted with runOnUiThread because this method may be called from a
            // non-UI thread; data is final so the Runnable can capture it.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //画像を配置
                    final ImageView imageView = (ImageView)mActivity.findViewById(R.id.batteryIconId);
                    try {
                        // Example: data "3" sets battery_level_3, while data "0" hits the -1 entry
                        // and setImageBitmap(null) blanks the icon.
                        if (imageID[Integer.parseInt(data)] != -1){
                            imageView.setImageResource(imageID[Integer.parseInt(data)]);
                        }else{
                            imageView.setImageBitmap(null);
                        }
                    }catch ( NullPointerException e){
                        Log.d("Cycle","NullPointerException:"+e.toString());
                    }

                }
            });
        }
    }

    /** 受信文字列を５つに分解する */
    public String[] splitString(String warningStatus){
        // The input needs at least ten characters, or substring throws
        // StringIndexOutOfBoundsException; characters past the tenth are ignored. Example:
        // "0100000400" gives {"01","00","00","04","00"}.
        String[] splitStatus = {"","","","",""};
        splitStatus[0] = warningStatus.substring(0,2);
        splitStatus[1] = warningStatus.substring(2,4);
        splitStatus[2] = warningStatus.substring(4,6);
        splitStatus[3] = warningStatus.substring(6,8);
        splitStatus[4] = warningStatus.substring(8,10);

        return splitStatus;
    }

    /** 受信文字列を２進数変換し５つの文字列配列で返す */
    @SuppressLint("DefaultLocale")
    public String[] toAlarmBinary(String warningStatus){
        String[] binaryDatas = splitString(warningStatus);

        for (int index = 0;index<binaryDatas.length;index++){
            // The digit string from Utillty.toBinary is read as a decimal int only so %08d can
            // left-pad it with zeros, for example "101" becomes 101 and then "00000101"; eight
            // digits still fit in an int.
            int num = Integer.parseInt(Utillty.toBinary(binaryDatas[index]));
            binaryDatas[index] = String.format("%08d",num);
        }

        return binaryDatas;
    }

    /** 画面に表示するのステータス情報ラベルの種類を判別しリストデータで返す */
    public String[] infoCheckLabel(boolean detailEnable,int arrayPlus){
        // Entry i of each array is the mask 1 << i, and these values are the keys of alarmList and
        // statusList.
        int[] alarmList = {0x01,0x02,0x04,0x08,0x10,0x20,0x40,0x80};
        int[] statusList = {0x01,0x02,0x04,0x08,0x10,0x20,0x40,0x80,0x100,0x200,0x400,0x800,0x1000,0x2000,0x4000,0x8000};
        int listNumber = arrayPlus;
        ArrayList<String> labels = new ArrayList<>();
        if (detailEnable){//ステータス詳細の場合
            // Detail mode reads the device status string; the notification flags and the split
            // characters are addressed by the same position.
            String[] statusDatas = Utillty.splitData(mAppclass.getBinaryStatus());
            Log.d("CycleDemo","statusNotifiONOFF"+Arrays.toString(mAppclass.statusNotifiONOFF));
            Log.d("CycleDemo","afterCheckStatus:"+Arrays.toString(statusDatas));
            HashMap<Integer,String> statusMap = statusList();
            for (int index = 0;index<mAppclass.statusNotifiONOFF.length;index++){
                // For every index, including 0, linesIndex ends up as length-1-index, so the loop
                // walks positions from the last one backward while the label comes from
                // statusList[index]: the last position pairs with 0x0001, the one before it with
                // 0x0002, and so on.
                int linesIndex = (mAppclass.statusNotifiONOFF.length - 1);//-1があるのは要素数が0から始まるため
                if (index != 0){//最初の場合
                    linesIndex = linesIndex - index;
                }
                boolean notificationONOFF = mAppclass.statusNotifiONOFF[linesIndex];
                boolean dataONOFF = statusDatas[linesIndex].equals("1");
                // A label is added only when its bit is "1" and the per-item flag at the same
                // position is false. Example: last character "1" with statusNotifiONOFF at that
                // position false adds the 0x0001 label.
                if (!notificationONOFF && dataONOFF){
                    // Duplicate labels are skipped, and the 予備 entry is never shown.
                    if (labels.indexOf(statusMap.get(statusList[index])) == -1){
                        String statusinfoLabel = statusMap.get(statusList[index]);
                        if (!statusinfoLabel.equals("予備")){
                            labels.add(statusinfoLabel);
                        }

                    }
                }
            }
        }else{
            // Alarm mode uses the binary alarm string of slot listNumber and that slot's flags
            // over eight positions: the last character pairs with Warning (0x01) and the first
            // with OVER (0x80).
            String[] statusDatas = Utillty.splitData(mAppclass.getBinaryAlarm()[listNumber]);
            Log.d("CycleDemo","statusNotifiONOFF"+Arrays.toString(mAppclass.alarmNotifiONOFF[listNumber]));
            Log.d("CycleDemo","afterCheckStatus:"+Arrays.toString(statusDatas));
            HashMap<Integer,String> alarmMap = alarmList();
            for (int index = 0;index<alarmMap.size();index++){
                int linesIndex = (alarmMap.size() - 1);
                if (index != 0){
                    linesIndex = linesIndex - index;
                }
                boolean notifiONOFF = mAppclass.alarmNotifiONOFF[listNumber][linesIndex];
                boolean dataONOFF = statusDatas[linesIndex].equals("1");
                if (!notifiONOFF && dataONOFF){
                    if (labels.indexOf(alarmMap.get(alarmList[index])) == -1){
                        labels.add(alarmMap.get(alarmList[index]));
                    }
                }
            }
        }

        // Detail labels are reversed so the highest bit comes first; alarm labels keep the
        // Warning-first order in which they were found.
        String[] labelDatas = new String[labels.size()];
        if (labels.size() > 0){//有効データが存在する場合
            if (detailEnable){
                Collections.reverse(labels);
            }
            for (int index = 0;index<labels.size();index++){
                labelDatas[index] = labels.get(index);
            }
        }else if (!detailEnable){
            labelDatas = new String[]{"正常"};
        }
        return labelDatas;
    }

    /** 受信された16進データから該当するアラーム種類を判別し文字列配列で返す */
    public String[] infoCheckColor(String binaryHex16No){
        // Parsed as base 16, so "05" is 5; text that is not hex makes Integer.parseInt throw
        // NumberFormatException.
        int hex16DecNo = Integer.parseInt(binaryHex16No, 16);
        ArrayList<String> labels = new ArrayList<>();
        int[] listAlarm = {0x01,0x02,0x04,0x08,0x10,0x20,0x40,0x80};
        HashMap<Integer,String> alarmMap = alarmList();

        // Walks the masks from 0x80 down to 0x01 and takes a mask when it still fits under the
        // value together with the masks already taken (mathNo). Example: 5 skips 0x80 to 0x08,
        // takes 0x04 (mathNo 4), skips 0x02 because 2+4 > 5, then takes 0x01 (1+4 = 5), giving
        // {"AlarmH","Warning"}.
        int number = alarmMap.size()-1;
        int mathNo = 0;
        if (hex16DecNo != 0){
            // hex16DecNo is never changed inside the loop, so it ends only when number drops below
            // zero after all eight masks.
            while (hex16DecNo != 0 && number >= 0){
                if (hex16DecNo - listAlarm[number] >= 0 && listAlarm[number]+mathNo <= hex16DecNo){
                    if(alarmMap.containsKey(listAlarm[number])){
                        if (labels.indexOf(alarmMap.get(listAlarm[number])) == -1){
                            String labelInfo = alarmMap.get(listAlarm[number]);
                            if (!labelInfo.equals("予備")){
                                labels.add(labelInfo);
                            }

                        }
                        mathNo = mathNo + listAlarm[number];
                    }
                }
                number = number-1;
            }
        }

        String[] displayData = new String[labels.size()];
        if (labels.size() > 0){
            for (int index = 0;index<labels.size();index++){
                displayData[index] = labels.get(index);
            }
        }else{
            displayData = new String[]{"正常"};
        }
        return displayData;
    }

    /** ステータス情報コンテンツリストハッシュデータ */
    private HashMap<Integer,String> statusList(){
        // Keys are the same bit values as the statusList masks in infoCheckLabel; 0x2000 holds the
        // literal 予備 text that infoCheckLabel filters out.
        HashMap<Integer,String> statusHash = new HashMap<>();
        //1：電池電圧低下アルカリ
        statusHash.put(0x0001,mActivity.getString(R.string.電池電圧低下アルカリ));
        //2：電池電圧低下リチウム
        statusHash.put(0x0002,mActivity.getString(R.string.電池電圧低下リチウム));
        //4：流量低下
        statusHash.put(0x0004,mActivity.getString(R.string.流量低下));
        //8：RAM異常
        statusHash.put(0x0008,mActivity.getString(R.string.RAM異常));
        //16：ROM異常
        statusHash.put(0x0010,mActivity.getString(R.string.ROM異常));
        //32：FRAM異常
        statusHash.put(0x0020,mActivity.getString(R.string.FRAM異常));
        //64：FLASH異常
        statusHash.put(0x0040,mActivity.getString(R.string.FLASH異常));
        //128：CLOCK異常
        statusHash.put(0x0080,mActivity.getString(R.string.CLOCK異常));
        //256：バックアップ電池異常
        statusHash.put(0x0100,mActivity.getString(R.string.バックアップ電池異常));
        //512：センサ基板異常
        statusHash.put(0x0200,mActivity.getString(R.string.センサ基板異常));
        //1024：加速度センサ異常
        statusHash.put(0x0400,mActivity.getString(R.string.加速度センサ異常));
        //2048：サーミスタ異常
        statusHash.put(0x0800,mActivity.getString(R.string.サーミスタ異常));
        //4096：BluetoothLE異常
        statusHash.put(0x1000,mActivity.getString(R.string.BluetoothLE異常));
        //8192：予備
        statusHash.put(0x2000,"予備");
        //16384：マンダウン
        statusHash.put(0x4000,mActivity.getString(R.string.マンダウン));
        //32768：パニック
        statusHash.put(0x8000,mActivity.getString(R.string.パニック));

        return statusHash;
    }

    /** ステータス情報の種類をリスト判別する */
    private boolean checkStatus(String[] checkDatas,String fromDatas){
        // Exact equality against each candidate; a partial or differently spaced label does not
        // count.
        ArrayList<String> listDatas = new ArrayList<>();
        listDatas.addAll(Arrays.asList(checkDatas));
        if (listDatas.indexOf(fromDatas) != -1){
            return true;
        }else{
            return false;
        }
    }

    /** 指定タイプに該当するステータス情報のみを抽出する */
    public List<String> statusAddList(List<String> notificationDatas,String type){
        // A type other than FAULT or MANDOWN leaves this array empty, so the result is an empty
        // list.
        String[] datas = new String[]{};
        switch (type){
            case "FAULT":
                datas =  new String[]{
                        mActivity.getString(R.string.電池電圧低下アルカリ),
                        mActivity.getString(R.string.電池電圧低下リチウム),
                        mActivity.getString(R.string.流量低下),
                        mActivity.getString(R.string.RAM異常),
                        mActivity.getString(R.string.ROM異常),
                        mActivity.getString(R.string.FRAM異常),
                        mActivity.getString(R.string.FLASH異常),
                        mActivity.getString(R.string.CLOCK異常),
                        mActivity.getString(R.string.バックアップ電池異常),
                        mActivity.getString(R.string.センサ基板異常),
                        mActivity.getString(R.string.加速度センサ異常),
                        mActivity.getString(R.string.サーミスタ異常),
                        mActivity.getString(R.string.BluetoothLE異常)
                };
                break;
            case "MANDOWN":
                datas = new String[]{
                        mActivity.getString(R.string.マンダウン),
                        mActivity.getString(R.string.パニック)
                };
                break;
                default:
                    break;
        }

        // Keeps the input order and any duplicates of matching entries.
        ArrayList<String> dataList = new ArrayList<>();
        for (int index = 0;index<notificationDatas.size();index++){
            if (checkStatus(datas,notificationDatas.get(index))){
                dataList.add(notificationDatas.get(index));
            }
        }
        return dataList;
    }

    /** アラーム情報コンテンツリストハッシュデータ */
    private HashMap<Integer,String> alarmList(){
        // Bit-to-name table shared by infoCheckLabel and infoCheckColor; the names are also the
        // keys used by serchIndex, the ranking maps and statusinfoAlarmCreateLabel's tag list.
        HashMap<Integer,String> stateHash = new HashMap<>();
        stateHash.put(0x01,"Warning");
        stateHash.put(0x02,"Alarm");
        stateHash.put(0x04,"AlarmH");
        stateHash.put(0x08,"STEL");
        stateHash.put(0x10,"TWA");
        stateHash.put(0x20,"Minus");
        stateHash.put(0x40,"AL-1H");
        stateHash.put(0x80,"OVER");
        return stateHash;
    }

    public String getAlarmlabel() {
        return alarmlabel;
    }

    public String getMandownlabel() {
        return mandownlabel;
    }

    public String getFaultslabel() {
        return faultslabel;
    }

    public String getRemindlabel() {
        return remindlabel;
    }

    private void setAlarmlabel(String alarmlabel) {
        this.alarmlabel = alarmlabel;
    }

    public void setFaultslabel(List<String> notificationDatas) {
        // Joins with commas after a fixed prefix: {"A","B"} gives "Fault:A,B", and an empty list
        // gives "Fault:".
        StringBuilder sb = new StringBuilder();
        for (int index = 0;index<notificationDatas.size();index++){
            if (index != 0){
                sb.append(",");
            }
            sb.append(notificationDatas.get(index));
        }
        this.faultslabel = "Fault:"+sb.toString();
    }

    public void setMandownlabel(List<String> notificationDatas) {
        // Same joining as setFaultslabel with the ManDown: prefix.
        StringBuilder sb = new StringBuilder();
        for (int index = 0;index<notificationDatas.size();index++){
            if (index != 0){
                sb.append(",");
            }
            sb.append(notificationDatas.get(index));
        }
        this.mandownlabel = "ManDown:"+sb.toString();
    }

    public void setRemindlabel(boolean calibrationBool,String datas) {
        // true selects the calibration text, false the BUMP test text; datas always follows a
        // newline.
        if (calibrationBool){
            this.remindlabel = "Remind:Calibration deadline \n"+datas;
        }else {
            this.remindlabel = "Remind:BUMP test deadline \n"+datas;
        }
    }

    /** 指定アラームに該当するガス名を連結して返す */
    private String addAlarmlabel(ArrayList<String> infoDatas,String[] datas, String alarmKey){
        StringBuilder sb = new StringBuilder();//文字列連結用クラス
        boolean[] emptyData = new boolean[datas.length];//選択チェック用要素
        // Runs once per gas name, so infoDatas must hold at least datas.length entries, each one a
        // "/"-joined label string for that gas.
        for (int index = 0;index<datas.length;index++){//gasName数分
            String[] dataLines = infoDatas.get(index).split("/");

            for (String data:dataLines){
                if (data.equals(alarmKey)){//該当ガスと一致するアラーム情報が含まれていた場合
                    boolean addFlg = true;
                    // Only the five names ranked by serchIndex consult the per-gas setting; Minus,
                    // AL-1H and OVER are always added. Example: key "Alarm" with infoDatas
                    // {"Warning/Alarm","正常"} adds the first gas name only if its Alarm setting is
                    // on.
                    int indexNo = serchIndex(data);//インデックス番号（リスト数値-1）
                    if (indexNo != -1){//選択されたアラーム判定の場合
                        emptyData[index] = checkAlarmONOFFStatus(data,index);
                        if (!emptyData[index]){
                            addFlg = false;
                        }
                    }
                    if (addFlg){
                        // Gas names are joined with "/", such as "A/C"; an empty result means no
                        // gas carries the key.
                        if (sb.length() != 0){
                            sb.append("/");
                        }
                        sb.append(datas[index]);
                    }
                }
            }
            // emptyData is only scratch space for the current gas and is reset each pass.
            emptyData = new boolean[datas.length];
        }
        return sb.toString();
    }

    /** 配列を/区切りで連結して返す */
    private String bindingDatas(String[] infoList){

        // Joins with "/"; an empty array gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (int index = 0;index<infoList.length;index++){
            if (index != 0){
                sb.append("/");
            }
            sb.append(infoList[index]);
        }
        return sb.toString();

    }

    /** 通達のために、重要度の高い項目を返す。 */
    private String checkAlarmInfo(ArrayList<String> infoList){
        // Priority order is STEL, TWA, AL-1H, OVER, Minus, AlarmH, Alarm, Warning; a list with
        // none of these, such as {"正常"}, returns 正常.
        String alarmInfo = "正常";

        if (infoList.indexOf("STEL") != -1){
            alarmInfo = "STEL";
        }else if (infoList.indexOf("TWA") != -1){
            alarmInfo = "TWA";
        }else if (infoList.indexOf("AL-1H") != -1){
            alarmInfo = "AL-1H";
        }else if (infoList.indexOf("OVER") != -1){
            alarmInfo = "OVER";
        }else if (infoList.indexOf("Minus") != -1){
            alarmInfo = "Minus";
        }else if (infoList.indexOf("AlarmH") != -1){
            alarmInfo = "AlarmH";
        }else if (infoList.indexOf("Alarm") != -1){
            alarmInfo = "Alarm";
        }else if (infoList.indexOf("Warning") != -1){
            alarmInfo = "Warning";
        }
        return alarmInfo;
    }

    /** 通達Alarmのために、重要度の順にリストに格納し返す。 */
    private ArrayList<String> checkAlarmNotificationData(String infoList){

        // Each name becomes its rank from setAlamDataIndex, Utillty.bubbleSortToData orders the
        // rank strings, and the ranks are turned back into names. Example: "Warning/STEL" gives
        // ranks "0" and "7" before sorting.
        String[] infoDatas = infoList.split("/");
        String[] bubbleSortData = new String[infoDatas.length];

        for (int index = 0;index<infoDatas.length;index++){
            bubbleSortData[index] = String.valueOf(setAlamDataIndex(infoDatas[index]));
        }

        bubbleSortData = Utillty.bubbleSortToData(bubbleSortData);

        for (int index = 0;index<bubbleSortData.length;index++){
            bubbleSortData[index] = setAlamIndexToData(Integer.parseInt(bubbleSortData[index]));
        }
        return new ArrayList<>(Arrays.asList(bubbleSortData));
    }

    private String setAlamIndexToData(int alarmInfo){
        // Reverse of setAlamDataIndex; a rank outside 0 to 7 returns an empty string.
        HashMap<Integer,String> alarmInfoMap = new HashMap<>();
        alarmInfoMap.put(0,"Warning");
        alarmInfoMap.put(1,"Alarm");
        alarmInfoMap.put(2,"AlarmH");
        alarmInfoMap.put(3,"Minus");
        alarmInfoMap.put(4,"OVER");
        alarmInfoMap.put(5,"AL-1H");
        alarmInfoMap.put(6,"TWA");
        alarmInfoMap.put(7,"STEL");

        if (alarmInfoMap.containsKey(alarmInfo)){
            return alarmInfoMap.get(alarmInfo);
        }else{
            return "";
        }
    }

    private int setAlamDataIndex(String alarmInfo){
        // Ranks run in the same order as checkAlarmInfo's priority, Warning 0 up to STEL 7; these
        // are not the indexes serchIndex returns.
        HashMap<String,Integer> alarmIndexInfo = new HashMap<>();
        alarmIndexInfo.put("Warning",0);
        alarmIndexInfo.put("Alarm",1);
        alarmIndexInfo.put("AlarmH",2);
        alarmIndexInfo.put("Minus",3);
        alarmIndexInfo.put("OVER",4);
        alarmIndexInfo.put("AL-1H",5);
        alarmIndexInfo.put("TWA",6);
        alarmIndexInfo.put("STEL",7);

        // get returns null for any other name, such as 正常, and unboxing that null to int throws
        // NullPointerException; alarmNotification skips 正常 entries before ranking.
        return alarmIndexInfo.get(alarmInfo);
    }

    /** アラーム種類に判別し、各ガスアラーム状況をリストにして返す。 */
    public String[] gasAlarmInfo(String[] gasDatas){

        ArrayList<String> gasAlarmDatas = new ArrayList<>();
        // Reads exactly the first five codes, so gasDatas needs at least five entries.
        for (int alarmOffsetNo = 0;alarmOffsetNo < 5;alarmOffsetNo++){

            String[] infoDatas = infoCheckColor(gasDatas[alarmOffsetNo]);
            ArrayList<String> infoListStrings;
            // infoCheckColor never returns an empty array, so each slot adds one entry and the
            // result always has five. Example: code "05" decodes to {"AlarmH","Warning"} and the
            // slot reports AlarmH.
            if (infoDatas.length > 0){//アラーム情報が存在する場合
                String binalyData = bindingDatas(infoDatas);
                infoListStrings = new ArrayList<>();
                // The join and split round trip hands checkAlarmInfo the same labels as a list.
                infoListStrings.addAll(Arrays.asList(binalyData.split("/")));
                gasAlarmDatas.add(checkAlarmInfo(infoListStrings));
            }
        }
        Log.d("Cycle","gasAlarmDatas:"+Arrays.toString(gasAlarmDatas.toArray()));

        return gasAlarmDatas.toArray(new String[gasAlarmDatas.size()]);
    }

    /** 通達通知の為に使用する文字列変数 */
    private void setNotificationAlarmDatas(ArrayList<String> datas){
        // Stores the reference; alarmNotification later reads it through
        // getNotificationAlarmDatas.
        this.notificationAlarmDatas = datas;
    }

    private ArrayList<String> getNotificationAlarmDatas(){
        return this.notificationAlarmDatas;
    }

    /** 各ガスごとのステータス情報を判別しラベルを生成し、アラームで使用するタイプに分けて判断する */
    public void statusinfoAlarmCreateLabel(String[] gasName){


        ArrayList<String> infoDatas = new ArrayList<>();
        // infoCheckLabel in alarm mode never returns an empty array, so infoDatas always ends up
        // with five entries whose index equals the gas slot number, the alignment that
        // addAlarmlabel and alarmNotification rely on.
        for (int index = 0;index<5;index++){
            String[] datas = infoCheckLabel(false,index);//アラーム分表示テキスト変換処理
            int dataCount = datas.length;
            if (dataCount > 0){
                String datasText = bindingDatas(datas);
                // Adding an empty string and then replacing it has the same effect as adding
                // datasText directly.
                infoDatas.add("");
                infoDatas.set(infoDatas.size()-1, datasText);//配列に一個でも項目があるのを最後尾にセット
            }
        }

        // Stored before the label is built so a later notificationTopAccess Alarm entry sees this
        // same per-slot list.
        setNotificationAlarmDatas(infoDatas);

        // Tags are emitted in this order. Example: Warning on the first gas "CH4" only gives
        // "Alarm:Warning CH4 ", with a trailing space after each group.
        String[] alarmTag = {"Warning", "Alarm", "AlarmH", "STEL", "TWA", "Minus", "AL-1H", "OVER"};
        StringBuilder sb = new StringBuilder();
        for (String tag:alarmTag){
            String createText = addAlarmlabel(infoDatas,gasName,tag);
            if (!createText.equals("")){
                if (sb.length() == 0){
                    sb.append("Alarm:");
                }
                sb.append(tag);
                sb.append(" ");
                sb.append(createText);
                sb.append(" ");
            }
        }
        // Stays an empty string when no tag matched any gas.
        setAlarmlabel(sb.toString());

    }

    /** 通知ONOFF設定で有効になっているアラーム情報があるか判断する。 */
    public boolean statusinfoAlarmDatacheck(String[] datas){

        // Rebuilds the same five-entry list as statusinfoAlarmCreateLabel from current state,
        // without storing it.
        ArrayList<String> infoDatas = new ArrayList<>();
        for (int index = 0;index<5;index++){
            String[] datasInfo = infoCheckLabel(false,index);//アラーム分表示テキスト変換処理
            if (datasInfo.length > 0){
                String datasText = bindingDatas(datasInfo);
                infoDatas.add("");
                infoDatas.set(infoDatas.size()-1, datasText);//配列に一個でも項目があるのを最後尾にセット
            }
        }

        Log.d("Cycle","datas:"+Arrays.toString(infoDatas.toArray()));

        ArrayList<Boolean> emptyData = new ArrayList<>();

        // Only the length of datas is read; it sets how many of the five entries are checked, so
        // it must not exceed five.
        for (int i = 0;i<datas.length;i++){
            if (infoDatas.get(i).equals("正常")){
                emptyData.add(false);
            }else {

                // A gas counts when any of its labels is unranked (Minus, AL-1H, OVER) or enabled
                // in its per-gas setting. Example: an entry "Minus" alone gives true.
                ArrayList<String> infoData = new ArrayList<>();
                ArrayList<Boolean> setBooleans = new ArrayList<>();

                infoData.addAll(Arrays.asList(infoDatas.get(i).split("/")));
                for (String s : infoData) {
                    int indexNo = serchIndex(s);
                    if (indexNo != -1){
                        setBooleans.add(checkAlarmONOFFStatus(s,i));
                    }else{
                        setBooleans.add(true);
                    }
                }
                emptyData.add(setBooleans.indexOf(true) != -1);
            }
        }

        Log.d("CycleDemo","popStatus:"+Arrays.toString(emptyData.toArray()));
        // True when at least one checked gas counts; all 正常 gives false.
        return emptyData.indexOf(true) != -1;

    }

    /** FAILしたガス名を連結したFaultメッセージを生成する */
    public String failGasNames(String[] gasName, List<String> notificationDatas){

        StringBuilder sb = new StringBuilder();
        // The text starts with "Fault:Fault " even when nothing matches.
        sb.append("Fault:");
        sb.append("Fault ");
        int flg = 0;
        for (int index = 0;index<notificationDatas.size();index++){
            // Substring test, so any entry containing FAIL counts; its position selects the gas
            // name at the same index, so gasName must cover those positions. Example:
            // {"12.0","FAIL","0.5"} with names {A,B,C} gives "Fault:Fault B".
            if (notificationDatas.get(index).contains("FAIL")){//FAILがデータに含まれているか検索する。
                if (flg != 0){
                    sb.append("/ ");
                }
                sb.append(gasName[index]);
                flg = flg+1;
            }
        }
        return sb.toString();
    }

    /** 該当する要素に+記号があった場合削除する */
    public String[] replaceValueString(String[] datas){
        String[] dataList = new String[5];
        // Uses the last five elements, so datas needs at least five. Example:
        // {"x","+1.2","0","+3","4","5"} gives {"1.2","0","3","4","5"}.
        int dataTail = datas.length-1;
        dataList[0] = datas[dataTail-4].replace("+","");
        dataList[1] = datas[dataTail-3].replace("+","");
        dataList[2] = datas[dataTail-2].replace("+","");
        dataList[3] = datas[dataTail-1].replace("+","");
        dataList[4] = datas[dataTail-0].replace("+","");
        return dataList;
    }

    /** 通知タイプを判別し、ローカル通知とグループ通知（メール・SMS）を行う */
    public void notificationTopAccess(ArrayList<String> typeList,ArrayList<String> contentList,long mTempCalendar){
        // Entries are paired by index, so typeList must be at least as long as contentList.
        Log.i("Cycle", "notificationTopAccess type:" + Arrays.toString(typeList.toArray()));
        Log.i("Cycle", "notificationTopAccess message:" + Arrays.toString(contentList.toArray()));
        for (int index = 0; index < contentList.size(); index++) {
            // Sound and vibration run for every entry; only the last entry schedules the playback
            // check.
            alarmSoundVibretor(index,contentList.size());
            switch (typeList.get(index)) {
                case "Fault":
                    // Fault and ManDown walk notificationDatas and Alarm walks the list stored by
                    // statusinfoAlarmCreateLabel; all three ignore contentList's text for local
                    // notices.
                    faultNotification(mTempCalendar,notificationDatas);
                    break;
                case "ManDown":
                    mandownNotification(mTempCalendar,notificationDatas);
                    break;
                case "Alarm":
                    alarmNotification(mTempCalendar);
                    break;
                default:
                    // Other types, such as Remind, are shown as a single local notice with the
                    // given text.
                    localNotification(typeList.get(index), contentList.get(index), mTempCalendar);
                    break;
            }
            // Every entry, including those handled above, also goes to the group senders using its
            // type and content text.
            groupNotification(typeList.get(index), contentList.get(index));
        }
    }

    /**
     * faultの通達処理をする
     *
     */
    private void faultNotification(long calendar,List<String> editAlarmOffsetList){

        for (int alarmOffsetNo = 0;alarmOffsetNo<editAlarmOffsetList.size();alarmOffsetNo++){
            // Empty entries are skipped. The code from faultNotifiType is passed as the first
            // argument and "Fault:" plus the label as the second, so the 流量低下 label yields Fault3.
            if (!editAlarmOffsetList.get(alarmOffsetNo).equals("")){
                String typename = "Fault:"+editAlarmOffsetList.get(alarmOffsetNo);
                String body = faultNotifiType(editAlarmOffsetList.get(alarmOffsetNo));
                localNotification(body,typename,calendar);
            }
        }

    }

    /**
     * Notification通達の種類を判別し処理に使用する文字列を返す
     *
     */
    private String faultNotifiType(String name){
        // The map is rebuilt on each call; a name outside these thirteen labels, such as a ManDown
        // label, returns null.
        HashMap<String,String> faultList = new HashMap<>();
        faultList.put(mActivity.getString(R.string.電池電圧低下アルカリ),"Fault");
        faultList.put(mActivity.getString(R.string.電池電圧低下リチウム),"Fault2");
        faultList.put(mActivity.getString(R.string.流量低下),"Fault3");
        faultList.put(mActivity.getString(R.string.RAM異常),"Fault4");
        faultList.put(mActivity.getString(R.string.ROM異常),"Fault5");
        faultList.put(mActivity.getString(R.string.FRAM異常),"Fault6");
        faultList.put(mActivity.getString(R.string.FLASH異常),"Fault7");
        faultList.put(mActivity.getString(R.string.CLOCK異常),"Fault8");
        faultList.put(mActivity.getString(R.string.バックアップ電池異常),"Fault9");
        faultList.put(mActivity.getString(R.string.センサ基板異常),"Fault10");
        faultList.put(mActivity.getString(R.string.加速度センサ異常),"Fault11");
        faultList.put(mActivity.getString(R.string.サーミスタ異常),"Fault12");
        faultList.put(mActivity.getString(R.string.BluetoothLE異常),"Fault13");

        return faultList.get(name);
    }



    /**
     * mandownの通達処理をする
     *
     */
    private void mandownNotification(long calendar,List<String> editAlarmOffsetList){

        for (int alarmOffsetNo = 0;alarmOffsetNo<editAlarmOffsetList.size();alarmOffsetNo++){
            if (!editAlarmOffsetList.get(alarmOffsetNo).equals("")){
                String typename = "ManDown:"+editAlarmOffsetList.get(alarmOffsetNo);
                // Only the マンダウン and パニック resource strings produce a notice, as ManDown and
                // ManDown2; any other non-empty entry is ignored.
                if (editAlarmOffsetList.get(alarmOffsetNo).equals(mActivity.getString(R.string.マンダウン))){
                    localNotification("ManDown",typename,calendar);
                }else if (editAlarmOffsetList.get(alarmOffsetNo).equals(mActivity.getString(R.string.パニック))){
                    localNotification("ManDown2",typename,calendar);
                }
            }
        }

    }

    /**
     * alarm通達処理をする
     *
     */
    private void alarmNotification(long calendar){

        // Needs at least five entries, which statusinfoAlarmCreateLabel always stores; the field's
        // initial empty list has no index 0.
        ArrayList<String> infoDatas = getNotificationAlarmDatas();
        Log.d("Cycle","alarmDatas:"+Arrays.toString(infoDatas.toArray()));

        for (int alarmOffsetNo = 0;alarmOffsetNo < 5;alarmOffsetNo++){
            // 正常 slots are skipped before ranking because 正常 has no rank in setAlamDataIndex.
            if (!infoDatas.get(alarmOffsetNo).equals("正常")){
                ArrayList<String> alarmDatas = checkAlarmNotificationData(infoDatas.get(alarmOffsetNo));
                for (int dataIndex = 0;dataIndex < alarmDatas.size();dataIndex++){
                    //選択されたアラーム判定の場合
                    if (checkAlarmONOFFStatus(alarmDatas.get(dataIndex),alarmOffsetNo)){
                        // Example: STEL on slot 2 sends typeName "Alarm:STEL(2)" and body
                        // "Alarm:STEL" followed by slot 2's gas name.
                        String typeName = "Alarm:"+alarmDatas.get(dataIndex)+"("+alarmOffsetNo+")";//アラームタイプ（頭）送る情報
                        String bodyText = "Alarm:"+alarmDatas.get(dataIndex)+" "+mAppclass.getGasName()[alarmOffsetNo];//送信されるメッセージ

                        Log.d("Cycle","(Alarm: target)"+typeName);
                        Log.d("Cycle","(Alarm: message)"+bodyText);
                        Log.d("Cycle","(Alarm: time)"+calendar);
                        Log.d("Cycle","(Alarm: END)");
                        localNotification(typeName,bodyText,calendar);
                    }
                }
            }
        }

    }

    private void alarmSoundVibretor(int dataIndex,int dataSize){
        // Sound and vibration are checked separately; either one, both or neither may run.
        if (PreferenceData.getAlarmVibretorONOFFStatus(mActivity.getString(R.string.SOUND_ENABLE),mActivity)){//サウンドの有効判定
            String saveDatas = PreferenceData.getSelectNameData(mActivity.getString(R.string.SOUND_SELECTNAME),mActivity);
            // A stored value equal to this literal means no sound was chosen, so the ringtone
            // manager's default title is used.
            if (saveDatas.equals("xxxxxxx")){//未設定の場合は既定値を使う
                saveDatas = mAppclass.myRingtonemanager.defaultTitleNAME();
            }
            // soundTitleNames is called before selectNumber looks up the saved title in
            // getAllSound on every call.
            mAppclass.myRingtonemanager.soundTitleNames();
            int selectNo = mAppclass.myRingtonemanager.selectNumber(saveDatas,mAppclass.myRingtonemanager.getAllSound());
            mAppclass.myRingtonemanager.notificationAlarmSondPlay(selectNo);
            final int indexNo = dataIndex;
            final int datasCount = dataSize;

            // Only the last entry of a batch schedules the check, so a batch of any size schedules
            // one check.
            if (indexNo == datasCount-1){//最後の通知の場合のみ再生状況を確認する
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The Handler is created inside runOnUiThread, so it is bound to the main
                        // thread's Looper; the check runs 3000 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mAppclass.myRingtonemanager.isPlayingCheck();
                            }
                        }, 3000);//3秒待ってから確認する
                    }
                });

            }


        }

        if (PreferenceData.getAlarmVibretorONOFFStatus(mActivity.getString(R.string.VIBRATION_ENABLE),mActivity)){//バイブレータの有効判定
            String saveDatasVibretor = PreferenceData.getSelectNameData(mActivity.getString(R.string.VIBRATION_SELECTTYPE),mActivity);
            // Same unset-marker rule as the sound setting, falling back to the vibration default
            // name.
            if (saveDatasVibretor.equals("xxxxxxx")){//未設定の場合は既定値を使う
                saveDatasVibretor = mAppclass.myVibretorSetting.getDefaultName();
            }
            int selectNo = mAppclass.myVibretorSetting.selectVibretorNumber(saveDatasVibretor);
            mAppclass.myVibretorSetting.playVubrator(selectNo);
        }
    }

    /**
     * アラームONOFF設定状況を確認する
     *
     * METHOD_DATA
     * alarmName         -> アラーム名
     * dataNumber        -> ガス（5台分）の配列番号
     */
    private boolean checkAlarmONOFFStatus(String alarmName,int dataNumber){

        // All five per-gas setting arrays are loaded on each call, though only one is read.
        String[] keyList = mActivity.getResources().getStringArray(R.array.gas1AlarmONOFF);
        String[] keyList2 = mActivity.getResources().getStringArray(R.array.gas2AlarmONOFF);
        String[] keyList3 = mActivity.getResources().getStringArray(R.array.gas3AlarmONOFF);
        String[] keyList4 = mActivity.getResources().getStringArray(R.array.gas4AlarmONOFF);
        String[] keyList5 = mActivity.getResources().getStringArray(R.array.gas5AlarmONOFF);

        boolean[] gas1 = PreferenceData.getAlarmONOFFStatus(keyList,mActivity);
        boolean[] gas2 = PreferenceData.getAlarmONOFFStatus(keyList2,mActivity);
        boolean[] gas3 = PreferenceData.getAlarmONOFFStatus(keyList3,mActivity);
        boolean[] gas4 = PreferenceData.getAlarmONOFFStatus(keyList4,mActivity);
        boolean[] gas5 = PreferenceData.getAlarmONOFFStatus(keyList5,mActivity);

        boolean notifiONOFFData;
        // Example: "TWA" for slot 2 reads gas3[4]. Names without a rank return true, and a slot
        // outside 0 to 4 returns false.
        int indexNo = serchIndex(alarmName);
        if (indexNo != -1){//選択されたアラーム判定の場合
            switch (dataNumber){
                case 0:
                    notifiONOFFData = gas1[indexNo];
                    break;
                case 1:
                    notifiONOFFData = gas2[indexNo];
                    break;
                case 2:
                    notifiONOFFData = gas3[indexNo];
                    break;
                case 3:
                    notifiONOFFData = gas4[indexNo];
                    break;
                case 4:
                    notifiONOFFData = gas5[indexNo];
                    break;
                default:
                    notifiONOFFData = false;
                    break;
            }
        }else{
            notifiONOFFData = true;
        }
        return notifiONOFFData;
    }

    /** アラーム種類番号を判別する */
    private int serchIndex(String alarmName){

        // These indexes address the per-gas setting arrays (Warning 0 to TWA 4); Minus, AL-1H and
        // OVER give -1, which callers treat as always enabled.
        int temp = -1;
        switch (alarmName){
            case "Warning":
                temp = 0;
                break;
            case "Alarm":
                temp = 1;
                break;
            case "AlarmH":
                temp = 2;
                break;
            case "STEL":
                temp = 3;
                break;
            case "TWA":
                temp = 4;
                break;
            default:
                temp = -1;
                break;
        }
        return temp;
    }


    /**
     * Notification通達処理をする
     *
     */
    private void localNotification(String typeName,String contentName,long calendar){
        // A setting that was never saved reads as false, so local notices are off by default.
        boolean localNotificationFlg = PreferenceManager.getDefaultSharedPreferences(mActivity.getApplicationContext()).getBoolean(mActivity.getString(R.string.LOCAL_NOTIFICATION),false);
        if (localNotificationFlg){
            mAppclass.registerLocalPushInit(mActivity,typeName, contentName, calendar);
        }
    }


    /**
     * グループ通知が有効な場合、各グループの送信先へSMS・メールを送信する。
     *
     */
    private void groupNotification(String typeName,String contentName){
        // Group sending is likewise off until the setting is saved as true.
        boolean groupNotificationFlg = PreferenceManager.getDefaultSharedPreferences(mActivity.getApplicationContext()).getBoolean(mActivity.getString(R.string.GROUP_NOTIFICATION),false);
        if (groupNotificationFlg){

            // Stored first so getTypeName below and sendMail or sendSMS see the same type.
            setTypeName(typeName);

            // Requires mActivity to be an APPMainTOPActivity, or the cast throws
            // ClassCastException.
            APPClass appClass = ((APPMainTOPActivity)mActivity).appClass;

            Log.d("Cycle","typeName:"+typeName);
            Log.d("Cycle","emailStatusCheck(S):"+appClass.isEmailStatus());

            // authEx is called before isSendEmailStatus is read; a null helper turns email sending
            // off.
            if (appClass.mHelper != null) appClass.mHelper.authEx();

            boolean sendEmailStatus = appClass.mHelper != null && appClass.mHelper.isSendEmailStatus();


            boolean groupONOFF;
            String infoLabel;
            String[] sendAddress;

            boolean emailStatus = appClass.isEmailStatus();//メール送信可能か判定

            int totalCnt = PreferenceData.getGroupSetCnt("TOTALGROUPCNYKEY",mActivity);
            infoLabel = getTypeName();

            // A receiver is registered on each call; its error handler shows the SMS failure text,
            // with the detail after a newline when one is given, timed at the moment of failure.
            mSMSSentBroadcastReceiver.registerReceiver(mActivity.getApplicationContext(),mSMSSentCallback = new SMSSentBroadcastReceiver.Callback(){
                @Override
                public void onError(@Nullable String detailMessage) {
                    long calendar = Calendar.getInstance().getTimeInMillis();//notificationのセットされた時間の設定値をいれる
                    String temp = getString(mActivity,R.string.SMS送信失敗);
                    String typeName = temp;
                    if (detailMessage != null){
                        typeName = temp+"\n"+detailMessage;
                    }
                    mAppclass.registerLocalPushInit(mActivity,typeName,calendar);
                }
            });//SMS送信失敗時の通知を登録

            // Groups are numbered 0 to totalCnt-1; each yields {email list, phone list}.
            for (int indexNo = 0;indexNo < totalCnt;indexNo++){
                sendAddress = sendAddresData(indexNo,mActivity);
                // A group with neither list is skipped before its setting is read.
                if (sendAddress[0].equals("") && sendAddress[1].equals("")){//アドレス未設定の場合
                    continue;
                }
                // The per-group setting for this type decides whether the group receives anything.
                groupONOFF = statusNotification(infoLabel,indexNo,mActivity);
                if (groupONOFF){//送信よう処理通達ONOFFがONの場合
                    // SMS needs a phone list and a SEND_SMS permission granted at the moment of
                    // sending; otherwise the group gets mail only.
                    if (!sendAddress[1].equals("") && mActivity.checkSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {//SMS
                        sendSMS(contentName, mActivity.getApplicationContext(), sendAddress[1]);
                    }
                    // Mail needs an address, the helper's send status and the app's email status;
                    // sendEmailStatus is true only with a non-null helper, which sendMail reads.
                    if (!sendAddress[0].equals("") && sendEmailStatus && emailStatus){//Email
                        sendMail(contentName, appClass, sendAddress[0]);
                    }
                }
            }


        }
    }

    /**
     * Gmailへメールを送信する
     *
     */
    private void sendMail(String contentName,APPClass appClass,String toAddress){

        // Newlines are removed so the subject and description are single-line; both branches set
        // the same description.
        String fixMessage = contentName.replace("\n", "");
        String title = getString(mActivity,R.string.件名注意)+"["+fixMessage+"]";
        if (typeName.equals("Remind") || typeName.equals("Remind2")){
            setDeiscription(fixMessage);
        } else{
            setDeiscription(fixMessage);
        }

        /*GMail送信処理*/
        String body = mailBody(getDeiscription());

        // A new helper is built from the shared account name and token and sends asynchronously; a
        // failure adds a local notice naming the recipient list.
        GmailSendHelper mHelper = new GmailSendHelper(appClass.mHelper.getmAccountName(),appClass.mHelper.getmAuthToken());
        mHelper.sendHtmlMailAsync(title,body,toAddress,new GmailSendHelper.Callback(){
            @Override
            public void onError(String detailMessage) {
                //メール送信失敗の通知を登録
                mAppclass.registerLocalPushInit(mActivity,getString(mActivity,R.string.メール送信失敗)+"\n"+toAddress,Calendar.getInstance().getTimeInMillis());
            }
        });
    }

    /**
     * SMSを送信する
     *
     */
    private void sendSMS(String contentName,Context context,String sendAddress){
        //SMS送信処理
        String fixMessage = contentName.replace("\n", "");

        // Same single-line description as sendMail, so smsBody sees no newlines in it.
        if (typeName.equals("Remind") || typeName.equals("Remind2")){
            setDeiscription(fixMessage);
        } else{
            setDeiscription(fixMessage);
        }

        SMSSend senderSMS = new SMSSend();

        String body = smsBody(getDeiscription());
        Log.d("Cycle","smsBody:"+body);

        // The comma list from sendAddresData is split, and each number gets its own SMS with the
        // same body.
        String[] sendsArray = sendAddress.split(",");
        for (String sendSMSAddress : sendsArray) {
            senderSMS.execute(context, sendSMSAddress, body);
        }
    }

    /**
     * 送信処理に使用するキーデータを全て削除する
     *
     */
    public static void removeEmailSetDataKeys(Activity activity){
        // Removes the five keys that readPrefDatasForMail and readPrefDatasForSms read, after
        // which they fall back to asterisk defaults; each apply is a separate asynchronous write.
        SharedPreferences prefEmail = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        prefEmail.edit().remove("readSerialNo").apply();
        prefEmail.edit().remove("readManufacturingNo").apply();
        prefEmail.edit().remove("readUserID").apply();
        prefEmail.edit().remove("readStationID").apply();
        prefEmail.edit().remove("deviceTypeName").apply();
    }

    /**
     * メール送信処理に使用する設定データを読み込む
     *
     */
    private String[] readPrefDatasForMail(){

        // Ten slots: 0 coordinates, 1 map link, 2 to 6 device values, 7 to 9 owner name, company
        // and department.
        String[] readDatas = {"******************************","******************************","********************","********************","*****************","*****************","******","*****************","*****************","*****************"};

        APPClass appClass = ((APPClass)mActivity.getApplication());
        SharedPreferences prefEmail = PreferenceManager.getDefaultSharedPreferences(mActivity.getApplicationContext());

        String address = mActivity.getString(R.string.googlemaplink);
        String place_lat_lng_datas="";//位置情報の地図リンク
        // Slot 0 is "latitude,longitude", and slot 1 is the googlemaplink resource followed by the
        // same pair, in parentheses.
        String encordData1 = appClass.userLatitudeData+","+appClass.userLongtitudeData;
        place_lat_lng_datas = address+appClass.userLatitudeData+","+appClass.userLongtitudeData;

        readDatas[0] = encordData1;
        readDatas[1] = "("+place_lat_lng_datas+")";

        // A missing key returns the asterisk default in place of an empty slot.
        readDatas[2] = prefEmail.getString("readSerialNo","********************");
        readDatas[3] = prefEmail.getString("readManufacturingNo","********************");
        readDatas[4] = prefEmail.getString("readUserID","*****************");
        readDatas[5] = prefEmail.getString("readStationID","*****************");
        readDatas[6] = prefEmail.getString("deviceTypeName","******");

        String ownerNickName = prefEmail.getString(mActivity.getString(R.string.OWNER_NAME),"***************");
        String ownerCompanyName = prefEmail.getString(mActivity.getString(R.string.OWNER_COMPANY),"***************");
        String ownerDepartmentName = prefEmail.getString(mActivity.getString(R.string.OWNER_DEPARTMENT),"***************");

        // An owner value replaces the array default only when non-empty; a stored empty string
        // keeps the default.
        if (!ownerNickName.equals("")){
            readDatas[7] = ownerNickName;
        }

        if (!ownerCompanyName.equals("")){
            readDatas[8] = ownerCompanyName;
        }

        if (!ownerDepartmentName.equals("")){
            readDatas[9] = ownerDepartmentName;
        }

        Log.d("Cycle", "readPrfData" + Arrays.toString(readDatas));

        return readDatas;
    }

    /** SMS送信処理に使用する設定データを読み込む */
    private String[] readPrefDatasForSms(){

        // Three slots: device type, serial number and map link, used in that order by smsBody.
        String[] readDatas = {"******", "********************", "******************************"};

        APPClass appClass = ((APPClass)mActivity.getApplication());
        SharedPreferences prefEmail = PreferenceManager.getDefaultSharedPreferences(mActivity.getApplicationContext());

        String address = mActivity.getString(R.string.googlemaplink);
        String place_lat_lng_datas="";//位置情報の地図リンク
        place_lat_lng_datas = address+appClass.userLatitudeData+","+appClass.userLongtitudeData;

        readDatas[0] = prefEmail.getString("deviceTypeName","******");
        readDatas[1] = prefEmail.getString("readSerialNo","********************");
        readDatas[2] = place_lat_lng_datas;

        Log.d("Cycle","readPrfData"+ Arrays.toString(readDatas));

        return readDatas;
    }

    private void sendStatus(boolean status){
        this.statusData = status;
    }

    private boolean isStatusData(){
        return this.statusData;
    }

    /**
     * Thin wrapper so the callbacks above can read resource strings through mActivity.
     */
    private String getString(Activity activity,int resourceID){
        return activity.getString(resourceID);
    }

    /**GMailと送信するメール本文の編集を行う*/
    private String mailBody(String descriptions){

        // Each line of the otherAlarmBody array is followed by values at the same index, so the
        // array may hold at most the twenty values listed here.
        String[] mailDatas = mActivity.getResources().getStringArray(R.array.otherAlarmBody);
        String[] datas = readPrefDatasForMail();

        // gasInfoDatas must return at least eight entries for the values array below.
        String[] gasDatas = Utillty.gasInfoDatas(mActivity);
        String temp = Utillty.nowTimesSendMail(mActivity);

        // Order is time, coordinates, map link, serial, manufacturing number, description, user
        // ID, station ID, device type, eight gas entries, then owner name, company and department.
        String[] values = {temp,datas[0],datas[1],datas[2],datas[3],descriptions,datas[4],datas[5],datas[6],gasDatas[0],gasDatas[1],gasDatas[2],gasDatas[3],gasDatas[4],gasDatas[5],gasDatas[6],gasDatas[7],datas[7],datas[8],datas[9]};
        StringBuilder sb = new StringBuilder();
        for (int index = 0;index<mailDatas.length;index++){
            Log.d("write(value)", mailDatas[index] + "(" + mailDatas[index].length() + ")");
            Log.d("write(datas)", values[index] + "(" + values[index].length() + ")");
            sb.append(mailDatas[index]);
            sb.append(values[index]);
            sb.append("\n");
        }


        return sb.toString();
    }

    /**SMSと送信するメール本文の編集を行う*/
    private String smsBody(String descriptions){

        String[] datas = readPrefDatasForSms();

        Map<Integer,String> listData = new TreeMap<>();

        // Concentrations are appended only to texts that mention Alarm or Warning.
        if (descriptions.contains("Alarm") || descriptions.contains("Warning")){

            String[] gasName = mAppclass.getGasNameEmail();
            String[] gasData = Utillty.concentrationInfoDatas(mActivity);

            // Names and concentrations are paired by index, so nothing is added when the two
            // arrays differ in length.
            if (gasName.length == gasData.length){
                int index = 0;
                for (String gas:gasName){
                    if (descriptions.contains(gas)){
                        // The TreeMap is keyed by each name's first position in the text, so
                        // values follow the order names appear. Example: "Alarm:Alarm CH4/O2" puts
                        // CH4 (position 12) before O2 (position 16); two names starting at the
                        // same position keep only the later one.
                        listData.put(descriptions.indexOf(gas), gasData[index]);
                    }
                    index++;
                }
            }

        }

        StringBuilder sb = new StringBuilder();
        // Result shape is "type serial", newline, "[description]", an optional "[c1/c2]", newline,
        // then the map link.
        sb.append(datas[0]);
        sb.append(" ");
        sb.append(datas[1]);
        sb.append("\n");
        sb.append("[");
        sb.append(descriptions);
        sb.append("]");
        if (listData.size() > 0){
            sb.append("[");
            int count = 0;
            for (String el: listData.values()) {
                if (count > 0){
                    sb.append("/");
                }
                sb.append(el);
                count++;
            }
            sb.append("]");
        }

        sb.append("\n");
        sb.append(datas[2]);

        return sb.toString();
    }

    /** 通知タイプとグループ番号から通知ONOFF設定を取得する */
    private boolean statusNotification(String type,int index,Activity activity){

        String presenceOfNotification = "";
        // Remind and Remind2 share one key, and FAIL uses the Fault key; any other type leaves the
        // prefix empty, so the key is just the group number.
        switch (type){
            case "Fault":
                presenceOfNotification = "KEYGroupFAULTONOFF";
                break;
            case "Remind":
            case "Remind2":
                presenceOfNotification = "KEYGroupREMINDONOFF";
                break;
            case "ManDown":
                presenceOfNotification = "KEYGroupMANDOWNONOFF";
                break;
            case "Alarm":
                presenceOfNotification = "KEYGroupALARMONOFF";
                break;
            case "FAIL":
                presenceOfNotification = "KEYGroupFAULTONOFF";
                break;
        }

        // Example: type "Alarm" for group 2 reads KEYGroupALARMONOFF2.
        return PreferenceData.getONOFFStatus(presenceOfNotification+index,activity);
    }

    private void setTypeName(String name){
        this.typeName = name;
    }

    private String getTypeName(){
        return this.typeName;
    }

    /** Emailの引数から送信先のメアドを受け取りチェックし、メアドを結合し判断しやすい形にして返す */
    private String[] sendAddresData(int id,Activity activity){
        // Entries accepted by Utillty.isPhoneNumber go to index 1 and all others to index 0, each
        // comma-joined; a side with no entries is an empty string, which groupNotification checks.
        String[] mAddressArray = PreferenceData.getGroupAddressList("KEYGroupsetAddress"+id,activity);

        StringBuilder sb1 = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();

        for (String temp:mAddressArray) {
            if (Utillty.isPhoneNumber(temp)) {
                if (sb2.length()>0) {
                    sb2.append(",");
                }
                sb2.append(temp);
            }else{
                if (sb1.length()>0) {
                    sb1.append(",");
                }
                sb1.append(temp);
            }
        }

        return new String[]{sb1.toString(), sb2.toString()};

    }

    private void setDeiscription(String data){
        this.deiscription = data;
    }

    private String getDeiscription(){
        return this.deiscription;
    }

    /**非表示対象のFault項目が含まれているか判定する*/
    public boolean hiddenFaultCheckList(List<String> faultData){

        // Seven of the thirteen labels in statusAddList's FAULT set.
        ArrayList<String> failList = new ArrayList<>();
        failList.add(mActivity.getString(R.string.電池電圧低下アルカリ));
        failList.add(mActivity.getString(R.string.電池電圧低下リチウム));
        failList.add(mActivity.getString(R.string.RAM異常));
        failList.add(mActivity.getString(R.string.ROM異常));
        failList.add(mActivity.getString(R.string.FRAM異常));
        failList.add(mActivity.getString(R.string.センサ基板異常));
        failList.add(mActivity.getString(R.string.サーミスタ異常));

        boolean hideen = false;
        // The loop stops at the first match; an empty list returns false.
        for (int i = 0;(hideen != true) && (i<faultData.size());i++){
            if (failList.indexOf(faultData.get(i)) != -1){
                hideen = true;
            }
        }

        return hideen;
    }
}
