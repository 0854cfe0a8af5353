/*
 * Runs a timed gas sampling session. newInstance stores the place, ID, distance, time and memo in
 * static fields. When the BLE link is connected, onResume fills the labels, requests data and
 * starts a one-second Timer that advances the progress bar and the remaining-time text. Each tick
 * before the end sends another DH:R read request; replies come in through
 * communicationGasConcentrationDataSuccess, which clamps the five readings to full scale, converts
 * them to percentages, tracks peaks and fills the static result arrays. When the count reaches the
 * maximum, the timer stops and those arrays go to SamplingResultFragment, which replaces this
 * screen; the button instead cancels the timer and goes back.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import brivelin.jp.co.rikenkeiki.GasMonitor.APPClass;
import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.ScreenTAG;
import brivelin.jp.co.rikenkeiki.GasMonitor.Utillty;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * サンプリング実行中chartDataを取得する画面
 */

public class SamplelingGetFragment extends Fragment implements View.OnClickListener{
    //Data Extra
    public static String placeData;
    /**
     * Like placeData, these are static and set by newInstance, so every instance sees the last
     * values passed; samplingTimeData is read by checkTime, and place, name and memo by
     * initViewLayoutSet.
     */
    public static String samplingNameData;
    public static String distanceSettingData;
    public static String samplingTimeData;
    public static  String samplingMemoData;

    /*** Progress */
    private int count =0;
    /** 設定時間予定 */
    private int maxTimeData;
    /*** ProgressBar */
    private ProgressBar progressBar;
    /*** TextView*/
    private TextView timeText;
/*** TimerTask roop Data*/
    static  float otherData[]={0,0,0,0,0};
    /**
     * Latest reading of each gas after clamping to 0..full scale; passed to the result screen as
     * the concentration values.
     */
    static  float setValueData[] ={0,0,0,0,0};
    /**
     * Per instance, so a new fragment starts with no peaks, while the static arrays keep the
     * previous values until the next reply overwrites them.
     */
    private float peakData[]={Float.NaN,Float.NaN,Float.NaN,Float.NaN,Float.NaN};//NaN:未設定
    /**
     * Needle angle for each gas's peak, computed by pearkRotation from the peak's percentage of
     * full scale.
     */
    static float peakDataRotation[]={0,0,0,0,0};
    /**
     * Current reading as a percentage of full scale, capped at 100; the remainder is kept in
     * otherData.
     */
    static float nowValue[]={0,0,0,0,0};

    /**
     * Display text for the five readings, replaced on every reply.
     */
    static String valueDataString[]=new String[5];
    static String chartColerTargetString[] = {"", "", "", "", ""};//グラフ色変更情報
    /**
     * True for a gas whose reading was not numeric and whose failure label came back empty; set
     * again on every reply.
     */
    static boolean[] nonGasData = {false,false,false,false,false};

    private View contenerView;//サンプリング画面レイアウト
    private APPClass mAppclass;

   /**
    * Static so stopSamplingTimer can run without an instance; samplingStartInit cancels any old
    * timer before making a new one, so at most one is kept.
    */
   static public Timer samplingTimer ;

    /**サンプリング・ガス濃度取得フラグメント画面初期化
     *@param  place 測定場所
     * @param  samplingName 検体ID
     * @param  distanceSetting 測定距離（m）
     * @param samplingTime サンプリング時間（秒）
     * @param samplingMemo サンプリングメモ*/
    public static SamplelingGetFragment newInstance( final String place,   final String samplingName, final String distanceSetting,
                                                     final String samplingTime,final String samplingMemo){
        // The values go into static fields, not the arguments Bundle, which stays empty; a
        // fragment recreated by the system therefore sees whatever the last newInstance call
        // stored.
        SamplelingGetFragment.placeData= place;
        SamplelingGetFragment.samplingNameData = samplingName;
        SamplelingGetFragment.distanceSettingData = distanceSetting;
        SamplelingGetFragment.samplingTimeData = samplingTime;
        SamplelingGetFragment.samplingMemoData = samplingMemo;
        Bundle args = new Bundle();
        SamplelingGetFragment fragment = new SamplelingGetFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contenerView =inflater.inflate(R.layout.fragment_sampllingget,container,false);
        // The hosting activity must be APPMainTOPActivity, or this cast throws.
        mAppclass =((APPMainTOPActivity)this.getActivity()).appClass;

        // count is reset only here, so a resume after a pause continues from the ticks already
        // counted instead of starting over.
        count = 0;
        /**サンプリング設定時間取得*/
         maxTimeData = this.checkTime();
        return contenerView;
    }


    /**サンプリング・ガス濃度取得　タイマー処理*/
   private void samplingStartInit(){
        if(progressBar ==null){
            // These views are looked up through the activity, so the layout that holds these IDs
            // must be attached by the time onResume calls this.
            progressBar =(ProgressBar)this.getActivity().findViewById(R.id.progressID);
        }
        timeText =(TextView)this.getActivity().findViewById(R.id.timerCoundtext);

       /***TimerTask が存在する場合は停止 */
       if(samplingTimer !=null){
           // The previous timer is cancelled so that two tasks never advance count at once.
           samplingTimer.cancel();
           samplingTimer =null;
       }
       /**TimerTask 生成*/
       samplingTimer = new Timer();

       /** サンプリング時間設定 */
       progressBar.setMax(this.checkTime()) ;
       // Puts the bar back at the ticks already counted when resuming.
       progressBar.setProgress(count);
       try {
           TimerTask task = new TimerTask() {
               @Override
               public void run() {
                   // Timer runs the task on its own thread; the work is posted to the UI thread
                   // because it touches views and the fragment manager.
                   getActivity().runOnUiThread(new Runnable() {
                       public void run() {
                           // Stops at maxTimeData so a late tick cannot push count past the bar's
                           // maximum.
                           if (count <maxTimeData) {
                               count++;
                               progressBar.setProgress(count);
                           }
                           /*** サンプリング中のカウントタイム
                            * プログレスバーの"残り時間"テキスト表示変更*/
                           int remainTime =progressBar.getMax()-count;
                           // Example: a maximum of 60 and a count of 15 leave 45 seconds, shown
                           // through Utillty.minuteSecondLabel.
                           timeText.setText(Utillty.minuteSecondLabel(remainTime));
                           Log.d("MyTimerTask", "StringTimeData"+Utillty.minuteSecondLabel(remainTime));

                           /**サンプリング（センサーチャートデータパケットのカウント数）カウントのプログレスバーの最大値に達したら処理*/
                           if (count >= progressBar.getMax()) {
                               /**サンプリング・ガス濃度取得画面のタイマー→　＞停止*/
                               SamplelingGetFragment.stopSamplingTimer();

                                FragmentManager fManager = getFragmentManager();

                               /**サンプリング→　次の画面サンプリング結果画面の呼び出し*/
                               float sampliyngResultCheck[] ={nowValue[0], otherData[0],0,0};
                               // Each array pairs the gas's current percentage with its remainder,
                               // e.g. {20, 80, 0, 0} for a reading at 20% of full scale; the last
                               // two slots stay zero.
                               float sampliyngResultCheck1[] ={nowValue[1], otherData[1],0,0};
                               float sampliyngResultCheck2[] ={nowValue[2], otherData[2],0,0};
                               float sampliyngResultCheck3[] ={nowValue[3], otherData[3],0,0};
                               float sampliyngResultCheck4[] ={nowValue[4], otherData[4],0,0};

                               FragmentTransaction ft = fManager.beginTransaction();
                               try{
                                   // The result screen gets the static arrays themselves, as the
                                   // latest reply left them.
                                   ft.replace(R.id.contener, SamplingResultFragment.newInstance(
                                           peakDataRotation,
                                           sampliyngResultCheck,
                                           sampliyngResultCheck1,
                                           sampliyngResultCheck2,
                                           sampliyngResultCheck3,
                                           sampliyngResultCheck4,
                                           valueDataString,
                                           setValueData,//ガス濃度数値
                                           mAppclass.getGasName(),//ガス名称
                                           mAppclass.getGasUnit(),//単位名
                                           mAppclass.getGasFullScal(),//フルスケール
                                           chartColerTargetString,
                                           nonGasData
                                   ), ScreenTAG.TAGCHILD.SAMPLINGRESULT.getTagChildName());

                                   ft.addToBackStack(ScreenTAG.TAGCHILD.SAMPLINGRESULT.getTagChildName());
                                   ft.commit();
                                   // Runs the replacement at once instead of waiting for the next
                                   // pass of the UI loop.
                                   fManager.executePendingTransactions();
                               }catch(Exception e){
                                   e.printStackTrace();
                               }

                           } else {
                               /**BLE Command「DH:R:****」シリアルデータ受信リクエスト送信*/
                               sendCommandAccesstoRead(new String[0]);
                           }
                       }//finish run
                   });//finish runOnUiThread
               }
           };
           /**サンプリング残り時間で処理を切替0 or other.
            *残り時間が0のみ処理*/
           int timeWithoutPassedTime = progressBar.getMax() - count;
           // Remaining time is zero when resuming after the count has already reached the maximum;
           // the 10 ms schedule then fires at once, and the task goes straight to the result
           // screen.
           if (timeWithoutPassedTime == 0) {
               timeText.setText(Utillty.minuteSecondLabel(0));
               samplingTimer.schedule(task, 10, 10);
           } else {

               if (timeWithoutPassedTime == 0) {
                   timeText.setText(Utillty.minuteSecondLabel(maxTimeData));
                   Log.d("MyTimerTask", "StringTimeData"+Utillty.minuteSecondLabel(maxTimeData));

               } else {
                   timeText.setText(Utillty.minuteSecondLabel(timeWithoutPassedTime));
                   Log.d("MyTimerTask", "StringTimeData"+Utillty.minuteSecondLabel(timeWithoutPassedTime));

               }

               // The normal case: the first tick after one second, then one per second, so each
               // second adds one count and sends one DH:R request.
               samplingTimer.schedule(task, 1000, 1000);
           }
       }catch(NullPointerException e){
           e.printStackTrace();
       }
    }

    /**サンプリング・ガス濃度取得フラグメント画面View初期化*/
    private void initViewLayoutSet(){

        Button actionButton = (Button)contenerView.findViewById(R.id.samplingGetButton);
        actionButton.setOnClickListener(this);

        // These labels are looked up through the activity, not through contenerView.
        TextView placeText =(TextView)this.getActivity().findViewById(R.id.samplingLable);
        TextView samplingNameText =(TextView)this.getActivity().findViewById(R.id.samplingName);

        TextView samplingMemoText =(TextView)this.getActivity().findViewById(R.id.samplingMemodata);

        placeText.setText(placeData);
        samplingNameText.setText(samplingNameData);
        samplingMemoText.setText(samplingMemoData);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing starts unless the BLE connection is up; the timer stays stopped until a later
        // resume finds it connected.
        if(mAppclass.connectStatusNumber==BluetoothGatt.STATE_CONNECTED) {
            // Only a fresh start (count 0) fills the labels and sends the first read; a resume in
            // the middle of a session just restarts the timer.
            if(count==0) {
                /**サンプリング・ガス濃度取得フラグメント画面*/
                this.initViewLayoutSet();
                /**BLE Command「DH:R:****」シリアルデータ受信リクエスト送信*/
                sendCommandAccesstoRead(new String[0]);
            }
            this.samplingStartInit();
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        ((APPMainTOPActivity)this.getActivity()).setActionBarInvisible();
    }

    static public void stopSamplingTimer(){

        // Safe to call when no timer exists; the field is cleared so the click handler sees the
        // session as ended.
        if(samplingTimer !=null){
            samplingTimer.cancel();
            samplingTimer =null;
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        ((APPMainTOPActivity)this.getActivity()).appClass.setBeforeFragmentName(ScreenTAG.TAGCHILD.SAMPLINGGET.getTagChildName());
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("Cycle","SamplelingGetFragment onDestroy");
        // Cancelling here stops the timer from ticking after the fragment is gone.
        errorDisconnectToSamplingGet();
    }

    public void errorDisconnectToSamplingGet(){
        if(samplingTimer !=null){
            samplingTimer.cancel();
            samplingTimer =null;
        }
    }

    @Override
    public void onClick(View view) {

        /**タイマー処理中止して前画面に戻る*/
        if(samplingTimer !=null){
            // Acts only while a timer is running, so a press before the session starts or after it
            // ends does nothing.
            this.samplingTimer.cancel();
            this.samplingTimer =null;
            ((APPMainTOPActivity)this.getActivity()).setActionBarVisible();
            FragmentManager manager = this.getFragmentManager();
            // Goes back to the previous screen by popping this fragment's back-stack entry.
            manager.popBackStack();
            manager.executePendingTransactions();

        }
    }
    /**サンプリング時間（秒）を取得*/
    public int checkTime(){
        // Falls back to 3600 seconds when samplingTimeData is not an integer; Integer.parseInt
        // also throws NumberFormatException for null, so an unset value gives an hour as well.
        int time =3600;//1時間
        try{
            time = Integer.parseInt(samplingTimeData);
        }catch (NumberFormatException e ){

        }
        return time;
    }

    /**ガス濃度数値確認
     * フルスケール設定値と数値を比較して表示数値を決める*/
    private float[] checkvalueToFullscale(float concenValue[]) {
        float resultNo[] = new float[5];
        for (int n = 0; n <5; n++) {
            float data = 0f;
            // Example with a full scale of "100": 120 becomes 100, -5 becomes 0 and 40 stays 40; a
            // non-numeric full scale gives 0.
            if (Utillty.isNumber(mAppclass.getGasFullScal()[n])) {
                data= Float.valueOf(mAppclass.getGasFullScal()[n]);
                if (concenValue[n]>data) {
                    resultNo[n] = data;
                } else if (0>concenValue[n]) {
                    resultNo[n] = 0;
                } else {
                    resultNo[n] = concenValue[n];
                }
            } else {
                resultNo[n] = 0;
            }
        }
        return resultNo;
    }
    //フルスケールに応じた濃度の%値を割り出す
    private float selectData(float concentevar,int n ) {
        float persent = 0;
        float data = 0;
        // Example: a full scale of 50 and a concentration of 10 give 20; any value above full
        // scale gives 100, and a non-numeric full scale gives 0.
        if (Utillty.isNumber(mAppclass.getGasFullScal()[n])) {
            data=Float.valueOf((mAppclass.getGasFullScal()[n]));
            /**ガス濃度(%)　計算方法　100×濃度数値(concentevar)÷フルスケール( data)*/
            if (data < concentevar) {
                persent = 100;
            } else {
                persent =100*(concentevar / data);
            }
        } else {
            persent = 0;
        }
        return persent;

    }
    /**ガス濃度(%)の残り　100−ガス濃度(%)(value)
     　ワンタッチレポート　チャートの　ガス濃度(%)はーー　の値を表す*/
    private float otherData(float value) {
        // Example: 20% gives 80, the part of the chart ring not filled.
        return 100f-value;
    }
    /**ワンタッチレポート　チャートの　ガス濃度(pearkValue)%値を針の角度に  (%値/100)×360度*/
    private float pearkRotation(float pearkValue){
        float rotationAngle =pearkValue;
         // Maps 0..100% onto an angle that starts at 88.2 degrees: 0% gives 88.2, 50% gives 268.2
         // and 100% gives 448.2.
         rotationAngle=(rotationAngle*3.6f)+88.2f;
        return rotationAngle;
    }

    /**サンプリング中　BLE Commandリクエスト
     * センサーデータの取得*/
    private void sendCommandAccesstoRead(String parames[]){
        /**BLE Command　DH:R:****」　データ受信リクエスト*/
        if(mAppclass.bleConnection!=null) {
            // The request is sent only when the connection, its GATT callback and the command
            // helper all exist; otherwise this tick sends nothing.
            if (mAppclass.bleConnection.mGattServerCall != null) {
                /**DH:****　接続機器確認*/
                if (mAppclass.dataCommand != null) {
                    mAppclass.dataCommand.createDataCheck("DH", "R", parames,true);
                }
            }
        }
    }
    /**
     * The last five fields are the five gas readings, field 0 the status and field 2 the alarm
     * info, so the array needs at least five elements. Example: with eight fields dataCount is 7,
     * and the readings come from indices 3 to 7.
     */
    public void communicationGasConcentrationDataSuccess(String[] communicationData ){

        final int dataCount =communicationData.length-1;
        float concentrationDataNumber[]={0,0,0,0,0};
        String receivedValues[]=new String[5];
        // The plus sign is removed so that positive values parse as numbers.
        receivedValues[0]=communicationData[dataCount-4].replace("+", "");
        receivedValues[1]=communicationData[dataCount-3].replace("+", "");
        receivedValues[2]=communicationData[dataCount-2].replace("+", "");
        receivedValues[3]=communicationData[dataCount-1].replace("+", "");
        receivedValues[4]=communicationData[dataCount].replace("+", "");
        valueDataString=receivedValues;
        // status is only logged here.
        String[] status = mAppclass.concentrationDataExtra.infoCheckColor(communicationData[0]);
        Log.d("Cycle", "Status:" + Arrays.toString(status));/**ステータスエラーの判断*/
        String allGASAlarm[] = mAppclass.concentrationDataExtra.splitString(communicationData[2]);
        Log.d("Cycle", "allGASAlarm:" + Arrays.toString(allGASAlarm));

        // Colour targets for the chart come from the alarm field and replace the static array
        // shared with the result screen.
        chartColerTargetString = mAppclass.concentrationDataExtra.gasAlarmInfo(allGASAlarm);

        /**ガス濃度数値↓*/
        for(int no=0;no<valueDataString.length;no++){
            nonGasData[no] =false;//受信のたびに判定し直す
            if(Utillty.isNumber(valueDataString[no])){
                // A reading that is not numeric leaves its slot at 0, so it clamps and computes as
                // zero below.
                concentrationDataNumber[no]=Float.valueOf(valueDataString[no]);
                 /*** マイナスの時　*/
                float check =Float.valueOf(valueDataString[no]);
                if(0>check){
                    // A negative reading keeps its number, but its text is reformatted by
                    // checkDecimalFormat.
                    valueDataString[no] =Utillty.checkDecimalFormat(valueDataString[no]);
                }
            }else{
                /**サンプリング画面エラーチャックランプ点灯  ------ エラー"！"が表示される
                 *  マイナスの時の---を除外するため
                 */
                valueDataString[no]= Utillty.checkFailsDatasLabel(valueDataString[no]);
                // An empty failure label means there is no gas value at all: it is shown as ----
                // and flagged in nonGasData.
                if(valueDataString[no].equals("")){
                    valueDataString[no] ="----";
                    nonGasData[no] =true;
                }
            }
        }
        //フルスケールに応じた濃度の数値を割り出す
        float concentration[]=this.checkvalueToFullscale(concentrationDataNumber);//マイナスオーバーの値を格納する

        for(int n=0;n<concentration.length;n++) {
            //ガス濃度数値（ガス０〜５まで）↓
            setValueData[n] = concentration[n];

            //ガス濃度(%)　計算方法　100×濃度数値(value)÷フルスケール( data)
            //フルスケールに応じた濃度の%値を割り出す
            nowValue[n]= this.selectData(setValueData[n],n);

            //残りの%値　100−ガス濃度(%)
            otherData[n]=this.otherData(nowValue[n]);

            //ガス濃度(%)　計算方法　100×濃度数値(value)÷フルスケール( data)　ｐｅａｒｋ濃度算出
            if(Float.isNaN(peakData[n])){
                // The first reply sets the peak, so later comparisons never meet the NaN marker.
                peakData[n]=concentration[n];
            }

            // For O2 the peak is the lowest reading, for every other gas the highest. Example: O2
            // readings of 20.9 then 19.5 keep 19.5; CO readings of 5 then 3 keep 5.
            if(mAppclass.getGasName()[n].equals("O2")){
               if(peakData[n]>concentration[n]) {
                   peakData[n]=concentration[n];
               }

            }else{
                if(peakData[n]<concentration[n]) {
                    peakData[n] = concentration[n];
                }
            }
            // The angle comes from the peak's percentage of full scale, not from the raw peak
            // value.
            peakDataRotation[n]= this.pearkRotation(this.selectData(peakData[n],n));
            Log.d("Cycle","GasConcentrationData ガス情報チャート :"+mAppclass.getGasName()[n]+",peakData:"+peakData[n]+"setValueData 数値: "+setValueData[n]);
            Log.d("Cycle2","GASNAME: "+mAppclass.getGasName()[n]+",setValueData 数値: "+setValueData[n]+",nowVale(%):"+nowValue[n]+",peakData:"+peakData[n]+",peakDataRotation:"+peakDataRotation[n]+",otherData(%):"+otherData[n] );
        }/*for*/
        Log.d("Cycle","GasConcentrationData :");
    }

}
