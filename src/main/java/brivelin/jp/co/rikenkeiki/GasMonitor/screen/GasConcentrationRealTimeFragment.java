/*
 * Drives the real-time gas measurement screen by sending two-letter read and write commands to a
 * gas detector. Each public reply handler stores its reply and sends the next command, so the
 * handlers form a chain that onStart begins with GJ. The setup part of the chain collects gas
 * names, units and full scales, device IDs, gas list data, and calibration and bump dates. G0 and
 * HC replies then lead to responsStartCycle, which starts the measurement loop. In the loop each
 * DH reply becomes full-scale percentages, pie and peak charts, text labels, widget strings and
 * FAIL, ManDown, Fault or Alarm notifications, and a one-shot Timer schedules the next DH after
 * defaultPeriod milliseconds. State is shared through the activity's APPClass instance, through
 * five-entry arrays indexed by gas slot, and through repetitionTimer.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import brivelin.jp.co.rikenkeiki.GasMonitor.APPClass;
import brivelin.jp.co.rikenkeiki.GasMonitor.PreferenceData;
import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.ScreenTAG;
import brivelin.jp.co.rikenkeiki.GasMonitor.Utillty;
import brivelin.jp.co.rikenkeiki.GasMonitor.recepotionResponse.GasinfoDataSeriarize;
import brivelin.jp.co.rikenkeiki.GasMonitor.serialize.PiechartRealtimeData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 測定画面（リアルタイム）
 */
public class GasConcentrationRealTimeFragment extends Fragment {
    // グラフエリア
    private int gasChartImageArea[] = {R.id.piechartCH4,R.id.piechartO2,R.id.piechartCO,R.id.piechartH2S,R.id.piechartCO2};
    /**
     * Peak-marker chart view IDs, index-aligned with gasChartImageArea; onStart passes both arrays
     * to chartViewInit.
     */
    private int gasPeakViewId[] = {R.id.piechartPeakCH4,R.id.piechartPeakO2,R.id.piechartPeakCO,R.id.piechartPeakH2S,R.id.piechartPeakCO2};
    /**
     * Slot i in the name, unit and value ID arrays is the same gas slot, 0 to 4, as index i of the
     * GJ full-scale list and of the DH value arrays.
     */
    private int gasNameId[] = {R.id.realtimeCH4GasName,R.id.realtimeO2GasName,R.id.realtimeCOGasName,R.id.realtimeH2SGasName,R.id.realtimeCO2GasName};

    private int gasUnitId[] = {R.id.realtimeCH4GasUnit,R.id.realtimeO2GasUnit,R.id.realtimeCOGasUnit,R.id.realtimeH2SGasUnit,R.id.realtimeCO2GasUnit};
    private int gasRealTimeValueId[] = {R.id.realtimeCH4value,R.id.realtimeO2value,R.id.realtimeCOvalue,R.id.realtimeH2Svalue,R.id.realtimeCO2value};
    /**
     * These TextView arrays stay null until onStart looks the views up, so realTimeGasLabel and
     * pieChatSet depend on onStart having run its initialisation branch first.
     */
    private TextView gasName[] = new TextView[gasNameId.length];
    private TextView gasValue[] = new TextView[gasRealTimeValueId.length];
    private TextView gasUnit[] = new TextView[gasUnitId.length];
    /**
     * Start rotation for the peak-marker slices: 88.2 is 90 minus 1.8, which is half of the 3.6
     * degrees that a 1-in-100 slice spans; pearkRotation adds the peak angle to it.
     */
    private final float defaultChartStartRotation = 88.2f;
    /**
     * Start rotation for every gas concentration pie, used by initChartView and pieChatSet.
     */
    private final float defaultChartStartRotation2 = 90.0f;
    /**
     * Last DP peak value per gas slot, written by communicationPeakData, where non-numeric or
     * negative entries become 0, and read by the next DH handling to place the peak markers.
     */
    private float[] peakData = {0,0,0,0,0};
    //繰り返し処理インターバル
    Timer repetitionTimer;
    /**
     * Task of the pending one-shot DH tick; repetitionTimerClose sets it to null together with the
     * timer.
     */
    TimerTask repetitionTimerTask;

    /**
     * GJ gas info kept by communicationGasInfoDataSuccess; selectData, checkvalueToFullscale and
     * pieChatSet read getGasFullscal from its first five entries, so DH handling needs the GJ
     * reply to have arrived first.
     */
    private ArrayList<GasinfoDataSeriarize> gasinfoDataSeriarizesList;
    /** ガス名称リスト番号0*/
    private String[] a1CommandData = new String[5];
    /** ガス名称リスト番号1*/
    private String[] a2CommandData = new String[5];
    /** ガス名称リスト番号2*/
    private String[] a3CommandData = new String[5];

    /** 測定画面リフレッシュ間隔*/
    private long defaultPeriod = 1000;
    /** 校正日+値*/
    private String[] calDateValueTable = new String[5];
    /** 最終BUMP日時+期限日*/
    private String[] bumpHistoryDateValueTable = new String[5];

    private final String tagName = "RealTime";
    /**
     * App-wide state shared with the activity, taken in onCreateView; every send and every reply
     * handler goes through it, and onStart relies on it already being set.
     */
    private APPClass mAppclass;
    /**
     * Inflated root view; onStart looks up the label views through it.
     */
    public View contenerView;

    public GasConcentrationRealTimeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * インスタンスの取得
     * @return
     */
    public static GasConcentrationRealTimeFragment newInstance() {
        // Arguments bundle is empty, and no code in this class reads arguments back.
        Bundle bundle = new Bundle();
        GasConcentrationRealTimeFragment fragment = new GasConcentrationRealTimeFragment();
        fragment.setArguments(bundle);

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(tagName,"GasConcentrationRealTimeFragment onCreateView");
        // Inflate the layout for this fragment
        contenerView =  inflater.inflate(R.layout.fragment_gasconcentrationrealtime, container, false);
        // Sets menuChangeKey to true in the default shared preferences each time the view is
        // created; apply() writes the value asynchronously.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(getActivity().getString(R.string.menuChangeKey),true);
        editor.apply();
        ((APPMainTOPActivity)getActivity()).setMenuDataRealtime();
        // The cast requires the host activity to be APPMainTOPActivity, otherwise a
        // ClassCastException is thrown here.
        mAppclass = ((APPMainTOPActivity)getActivity()).appClass;

        return contenerView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(tagName,"GasConcentrationRealTimeFragment onStart");
            //リアルタイムリフレッシュ間隔の更新
            defaultPeriod = Utillty.updateCycleTime(getActivity());
            //初回起動時には存在しない
            Log.i(tagName,"GasConcentrationRealTimeFragment onStart(repetitionTimer)"+repetitionTimer);
            // Initialisation runs only when the previous screen name recorded by an onStop differs
            // from "gasrealTime"; otherwise the labels, charts and any scheduled DH tick are left
            // as they are.
            String beforeFragmentTag = mAppclass.getBeforeFragmentName();
            Log.w("Cycle","beforeFragmentTag: "+ beforeFragmentTag);
            if(!beforeFragmentTag.equals("gasrealTime")) {
                // Any pending DH tick is cancelled before the charts and labels are reset and the
                // setup chain is started again.
                repetitionTimerClose();
                Utillty.statusNotransition(getActivity());
                // Binds the chart and peak views to the chart helper before initChartView fills
                // them.
                mAppclass.chartViewInit(getActivity(), gasChartImageArea, gasPeakViewId);
                //グラフ初期化
                initChartView();

                //ガス濃度監視用初期化
                for (int i = 0; i < gasRealTimeValueId.length; i++) {
                    // Views are looked up and blanked with a space here; the GJ and DH replies
                    // fill them later.
                    gasValue[i] = (TextView) contenerView.findViewById(gasRealTimeValueId[i]);
                    gasName[i] = (TextView) contenerView.findViewById(gasNameId[i]);
                    gasUnit[i] = (TextView) contenerView.findViewById(gasUnitId[i]);
                    gasValue[i].setText(" ");
                    gasName[i].setText(" ");
                    gasUnit[i].setText(" ");
                }
                Log.i(tagName, "COMTypelog:" + mAppclass.isDetecterCOMType());
                // communicationGasInfoDataSuccess()まで飛ぶ
                sendCommandAccesstoRead("GJ", new String[0]);
            }
    }

    @Override
    public void onResume() {
        // Menu state is refreshed on every resume, not only after onCreateView.
        super.onResume();
        ((APPMainTOPActivity)getActivity()).setMenuDataRealtime();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // onStop records this screen's tag as the previous screen, which the next onStart compares
        // against.
        super.onStop();
        ((APPMainTOPActivity)getActivity()).appClass.setBeforeFragmentName(ScreenTAG.TAGPARENT.GASREALTIME.getTagName());
        ((APPMainTOPActivity)getActivity()).setMenuData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(tagName,"GasConcentrationRealTimeFragment onDestroyView");
        Log.i("Cycle","beforeFragmentTag: "+ mAppclass.getBeforeFragmentName());

    }

    /**
     * 繰り返し処理を停止
     */
    public void repetitionTimerClose(){
        // The null guard makes repeated calls harmless; nulling the timer makes the next schedule
        // create a new Timer, because a cancelled Timer rejects new tasks with
        // IllegalStateException.
        if (repetitionTimer != null) {
            repetitionTimer.cancel();
            repetitionTimer = null;
            repetitionTimerTask = null;
        }
    }


    /**
     * 測定画面初期化
     * Chartエリアの初期化
     */
    private void initChartView(){
        // Placeholder charts drawn before data arrives: each gas pie gets {80,20,0,0} and each
        // peak marker {1,99,0,0}, a 1-unit slice out of 100; five entries each, one per chart
        // slot.
        float[] chartGasGrape = {80,20,0,0};
        float[] peakDataList = {1.0f,99.0f,0,0};
        ArrayList<PiechartRealtimeData> piechartRealtimeGasDatas = new ArrayList<>();
        piechartRealtimeGasDatas.add(new PiechartRealtimeData(iteratortoFloat(chartGasGrape),defaultChartStartRotation2));
        piechartRealtimeGasDatas.add(new PiechartRealtimeData(iteratortoFloat(chartGasGrape),defaultChartStartRotation2));
        piechartRealtimeGasDatas.add(new PiechartRealtimeData(iteratortoFloat(chartGasGrape),defaultChartStartRotation2));
        piechartRealtimeGasDatas.add(new PiechartRealtimeData(iteratortoFloat(chartGasGrape),defaultChartStartRotation2));
        piechartRealtimeGasDatas.add(new PiechartRealtimeData(iteratortoFloat(chartGasGrape),defaultChartStartRotation2));
        // Gas pies are initialised first, then the peak markers, each through mAppclass.chartView.
        mAppclass.chartView.pieInitChartView(piechartRealtimeGasDatas);

        ArrayList<PiechartRealtimeData> piechartRealtimePeakDatas = new ArrayList<>();
        piechartRealtimePeakDatas.add(new PiechartRealtimeData(iteratortoFloat(peakDataList),defaultChartStartRotation));
        piechartRealtimePeakDatas.add(new PiechartRealtimeData(iteratortoFloat(peakDataList),defaultChartStartRotation));
        piechartRealtimePeakDatas.add(new PiechartRealtimeData(iteratortoFloat(peakDataList),defaultChartStartRotation));
        piechartRealtimePeakDatas.add(new PiechartRealtimeData(iteratortoFloat(peakDataList),defaultChartStartRotation));
        piechartRealtimePeakDatas.add(new PiechartRealtimeData(iteratortoFloat(peakDataList),defaultChartStartRotation));
        mAppclass.chartView.pieInitPeakChatView(piechartRealtimePeakDatas);
    }

    /**
     * ガス情報設定後にガス種別を設定
     */
    private void realTimeGasLabel(){
        // Posted to the UI thread because TextViews may only be changed there; a name equal to
        // "***" or a unit equal to "****" leaves the blank text set in onStart.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] gasNameList = mAppclass.getGasName();
                String[] gasUnitList = mAppclass.getGasUnit();
                // The loop runs over the five slots, so getGasName and getGasUnit must return at
                // least five entries.
                for(int i=0;i<gasNameId.length;i++){
                    if(!gasNameList[i].equals("***")){
                        gasName[i].setText(gasNameList[i]);
                    }
                    if(!gasUnitList[i].equals("****")){
                        gasUnit[i].setText(gasUnitList[i]);
                    }
                }
            }
        });
    }

    /**
     * DHにおけるチャートエリアの変動
     * @param gasData(表示用）
     * @param gasNowVale(現在の値/FullScale対応）
     * @param gasOtherVale(現在値以外の値 FullScale対応）
     * @param peakRotation(ピーク値の回転）
     * @param getdatasString(”FAIL”判定用）
     */
    private void pieChatSet(String[] gasData,float[] gasNowVale,float[] gasOtherVale,float[] peakRotation,String[] getdatasString){
        Log.i(tagName,"pieChatSet:");
        // Each gas pie takes four values: current percent, remaining percent and two zeros; for
        // example 25 becomes {25, 75, 0, 0}.
        float[] chartGasData1 = new float[4];
        chartGasData1[0] = gasNowVale[0];
        chartGasData1[1] = gasOtherVale[0];
        chartGasData1[2] = 0;
        chartGasData1[3] = 0;
        float[] chartGasData2 = {gasNowVale[1],gasOtherVale[1],0,0};
        float[] chartGasData3 = {gasNowVale[2],gasOtherVale[2],0,0};
        float[] chartGasData4 = {gasNowVale[3],gasOtherVale[3],0,0};
        float[] chartGasData5 = {gasNowVale[4],gasOtherVale[4],0,0};
        //GAS
        final ArrayList<PiechartRealtimeData> piechartRealtimeGasDatas = new ArrayList<>();
        piechartRealtimeGasDatas.add(new PiechartRealtimeData(iteratortoFloat(chartGasData1), defaultChartStartRotation2));
        piechartRealtimeGasDatas.add(new PiechartRealtimeData(iteratortoFloat(chartGasData2), defaultChartStartRotation2));
        piechartRealtimeGasDatas.add(new PiechartRealtimeData(iteratortoFloat(chartGasData3), defaultChartStartRotation2));
        piechartRealtimeGasDatas.add(new PiechartRealtimeData(iteratortoFloat(chartGasData4), defaultChartStartRotation2));
        piechartRealtimeGasDatas.add(new PiechartRealtimeData(iteratortoFloat(chartGasData5), defaultChartStartRotation2));
        //PEAK
        float[] peakDataList = {1.0f,99.0f,0,0};
        final ArrayList<PiechartRealtimeData> piechartRealtimePeakDatas = new ArrayList<>();
        // One marker is added per peakRotation entry, and the UI loop below reads five, so the
        // caller passes five rotations.
        for(float rotation:peakRotation){
            piechartRealtimePeakDatas.add(new PiechartRealtimeData(iteratortoFloat(peakDataList),rotation));
        }
        //ガス濃度値DISPLAY
        /* データが切り替わるたびにsetVisibilityを実行している。*/
        tmpDatas = gasData;
        // Chart and label updates are posted to the UI thread; the lists are final so the Runnable
        // can read them.
        getActivity().runOnUiThread(new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                for(int i=0;i<gasRealTimeValueId.length;i++){
                    mAppclass.chartView.pieChartView(piechartRealtimeGasDatas.get(i), i);
                    mAppclass.chartView.piePeakChatView(piechartRealtimePeakDatas.get(i), i);
                    gasValue[i].setVisibility(View.VISIBLE);
                    gasUnit[i].setVisibility(View.VISIBLE);
                    gasName[i].setVisibility(View.VISIBLE);
                    // While the concentration-hidden status is set, every label and chart is
                    // hidden whatever the value.
                    if (mAppclass.isConcentrationINVISBLEStatu()) {
                        gasValue[i].setVisibility(View.INVISIBLE);
                        gasUnit[i].setVisibility(View.INVISIBLE);
                        gasName[i].setVisibility(View.INVISIBLE);
                        //表示なし（同期）
                        mAppclass.chartView.isVisibilityChart(false,i);
                    } else {
                        gasValue[i].setVisibility(View.VISIBLE);
                        gasUnit[i].setVisibility(View.VISIBLE);
                        gasName[i].setVisibility(View.VISIBLE);
                        //数値判定
                        if (Utillty.isNumber(gasData[i])) {
                            // A numeric value above a numeric full scale is shown as "OVER"; for
                            // example 120 with full scale 100 shows OVER, while its pie was
                            // already capped at 100% before this call.
                            if(Utillty.isNumber(gasinfoDataSeriarizesList.get(i).getGasFullscal()) && Float.valueOf(gasData[i])>Float.valueOf(gasinfoDataSeriarizesList.get(i).getGasFullscal())){
                                gasValue[i].setText("OVER");
                                tmpDatas[i] = "OVER";
                            }else{
                                gasValue[i].setText(gasData[i]);
                                tmpDatas[i] = gasData[i];
                            }
                            mAppclass.chartView.isVisibilityChart(true,i);
                        } else {
                            // Non-numeric values, such as labels from checkFailsDatasLabel or
                            // "----", are shown as text with the chart hidden, and the text is
                            // hidden too when the raw DH entry is "FAIL".
                            gasValue[i].setText(gasData[i]);
                            tmpDatas[i] = gasData[i];
                            if(getdatasString[i].equals("FAIL")){
                                gasValue[i].setVisibility(View.INVISIBLE);
                                gasUnit[i].setVisibility(View.INVISIBLE);
                                gasName[i].setVisibility(View.INVISIBLE);
                            }
                            //表示なし（同期）
                            mAppclass.chartView.isVisibilityChart(false,i);
                        }
                    }
                }
                //widget用単位データ
                String[] tmpGasUnit = mAppclass.getGasUnit();
                // Each widget string is the shown value followed by its unit, e.g. "12.5" and "%"
                // give "12.5%"; a unit equal to "****" gives "----".
                String[] widgetValueDatas = {"","","","",""};
                for(int i=0;i<widgetValueDatas.length;i++){
                    if(!tmpGasUnit[i].equals("****")) {
                        widgetValueDatas[i] = tmpDatas[i]+tmpGasUnit[i];
                    }else{
                        widgetValueDatas[i] = "----";
                    }
                }
                // The widget strings are published to APPClass.
                mAppclass.gasWigetdata = widgetValueDatas;
            }
        });

    }

    /**
     * グラフ表示用のArrayListdataにコンバート
     * @param chartDataArray
     */
    private ArrayList<Float> iteratortoFloat(float[] chartDataArray){
        // Boxes each float into a Float list in the same order, which is the form
        // PiechartRealtimeData takes.
        ArrayList<Float> returnDatas = new ArrayList<>();
        for (float i: chartDataArray){
            returnDatas.add(i);
        }
        return returnDatas;
    }

    /**
     * コマンド送信(R)
     * 値の読み出し用のコマンド送信処理
     * @param command
     * @param data
     */
    private void sendCommandAccesstoRead(String command,String[] data){
        // Sending needs the connection, its GATT callback and dataCommand; if any of them is null
        // the command is dropped without error, and the reply chain stops at that point.
        try {
            if (mAppclass.bleConnection != null
                    && mAppclass.bleConnection.mGattServerCall != null
                    && mAppclass.dataCommand != null) {
                Log.i(tagName, "communicationGasInfoDataSuccess(createDataCheck):" + command + "/R/" + Arrays.toString(data));
                // createDataCheck builds and sends the "R" command; when isSendStatus then returns
                // false, statusTransitionPossible is called on the activity.
                mAppclass.dataCommand.createDataCheck(command, "R", data, true);
                if (!(mAppclass.dataCommand.isSendStatus())) {
                    Utillty.statusTransitionPossible(getActivity());
                }
            }
        }catch (NullPointerException e){
            // A NullPointerException raised while sending is only printed, so a failed send ends
            // the chain quietly.
            e.printStackTrace();
        }
    }
    /**
     * "GJ" ガス拡張情報設定値"ガス濃度１〜 n"
     * @param gasInfodatas
     */
    public void communicationGasInfoDataSuccess(final ArrayList<GasinfoDataSeriarize> gasInfodatas){
        Log.i(tagName,"communicationGasInfoDataSuccess:正常...");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        Log.i(tagName,"communicationGasInfoDataSuccess: SerialNo/"+sharedPreferences.getString("readSerialNo",""));
        Log.i(tagName,"communicationGasInfoDataSuccess: Mnufactur ing No./"+sharedPreferences.getString("readManufacturingNo",""));
        Log.i(tagName,"communicationGasInfoDataSuccess: UserID/"+sharedPreferences.getString("readUserID",""));
        Log.i(tagName,"communicationGasInfoDataSuccess: StationID/"+sharedPreferences.getString("readStationID",""));
        //単位/ガス名称/最大値
        //（ガス名称メール添付用）
        String[] gasName = new String[gasInfodatas.size()];
        // Arrays are sized by the reply count; entry i of the reply fills slot i of the name, mail
        // name, unit, full scale and digit arrays handed to APPClass.
        String[] gasNameEmail = new String[gasInfodatas.size()];
        String[] gasUnit = new String[gasInfodatas.size()];
        String[] gasFullscal = new String[gasInfodatas.size()];
        String[] gasDegit = new String[gasInfodatas.size()];
        for(int i =0;i<gasInfodatas.size();i++) {
            gasName[i] = gasInfodatas.get(i).getGasName();
            gasNameEmail[i] = gasInfodatas.get(i).getGasNameView();
            gasUnit[i] = gasInfodatas.get(i).getGasUnit();
            gasFullscal[i] = gasInfodatas.get(i).getGasFullscal();
            gasDegit[i] = gasInfodatas.get(i).getGas1Digit();
        }
        mAppclass.gasNameDataSet(gasName);
        mAppclass.gasNameEmailSet(gasNameEmail);
        mAppclass.gasUnitDataSet(gasUnit);
        mAppclass.gasFullScalDataSet(gasFullscal);
        mAppclass.gasDegitSet(gasDegit);
        Log.i(tagName, "communicationGasInfoDataSuccess:gasName:" + Arrays.toString(mAppclass.getGasName()));
        Log.i(tagName, "communicationGasInfoDataSuccess:gasNameMail:" + Arrays.toString(mAppclass.getGasNameEmail()));
        Log.i(tagName,"communicationGasInfoDataSuccess:gasUnit:"+ Arrays.toString(mAppclass.getGasUnit()));
        Log.i(tagName,"communicationGasInfoDataSuccess:gasFullscalDataSet:"+ Arrays.toString(mAppclass.getGasFullScal()));
        Log.i(tagName,"communicationGasInfoDataSuccess:gasDegitSet:"+ Arrays.toString(mAppclass.getGasDegit()));

        // The list is stored before realTimeGasLabel runs and before IN is sent, so the DH
        // handling further down the chain can read full scales from it.
        gasinfoDataSeriarizesList = gasInfodatas;
        //ガス名の反映
        realTimeGasLabel();
        // Continues the setup chain with the device serial read that communicationINRead stores.
        sendCommandAccesstoRead("IN", new String[0]);
        //widget用
        if (!(PreferenceData.widgetReplaceStatus("widgetStatus", getActivity()))) {
            if (mAppclass.widgetView == null) {
                mAppclass.widgetViewInit(getActivity());
            } else {
                mAppclass.widgetView.startWiget(getActivity());
            }
        }
        mAppclass.widgetViewRePlace(getActivity());
    }

    //************************************************************************************************
    /*Peak Command Execution*/

    /**
     * "DP ピーク値情報のデータ"
     * @param peakdatas
     */
    public void communicationPeakData(String[] peakdatas){
        Log.i(tagName,"communicationPeakData:"+Arrays.toString(peakdatas));
        APPMainTOPActivity mainTOPActivity = (APPMainTOPActivity)getActivity();
        APPClass mainApp = mainTOPActivity.appClass;
        // Each numeric entry becomes the slot's peak, and a negative peak is stored as 0 for the
        // chart, e.g. "-0.5" gives 0; a non-numeric entry also gives 0.
        String[] gasPeakDataValue = mainApp.concentrationDataExtra.replaceValueString(peakdatas);
        for(int i=0;i<gasPeakDataValue.length;i++){
            String tmpstring = gasPeakDataValue[i];
            //数値判定
            if(Utillty.isNumber(tmpstring)){
                peakData[i] = Float.valueOf(tmpstring);
                //マイナス値の場合は0にする
                if (0.0f > Float.valueOf(gasPeakDataValue[i])) {
                    gasPeakDataValue[i] = Utillty.checkDecimalFormat(gasPeakDataValue[i]);
                    peakData[i] = 0.0f;
                }
            }else{
                peakData[i] = 0.0f;
            }

        }
        //再びDH送信
        try {
            // A follow-up command is sent only while the real-time read flag is set. With a
            // detector search running, the search command is sent with the current search write
            // data. Otherwise DH is sent, unless the GATT menu select equals 1, in which case the
            // first queued time-write pair, command then value, is written instead.
            if (mainApp.isReadCOMRealTimeStatu()) {
                if (mainApp.isDetecterSeachStatus()) {
                    mainTOPActivity.detecterSearchCommand(new String[]{String.valueOf(mAppclass.getSearchWriteData())});
                    if (!mAppclass.isReadCOMRealTimeStatu()) {
                        mAppclass.setReadCOMRealTimeStatu(true);
                    }
                } else {
                    int timerSetMenuSelect = -1;
                    if (mAppclass.bleConnection != null && mAppclass.bleConnection.mGattServerCall != null) {
                        // The value stays -1 without a GATT callback, so DH is then chosen.
                        timerSetMenuSelect = mAppclass.bleConnection.mGattServerCall.isTimerSetMenuSelect();
                    }
                    if (timerSetMenuSelect != 1) {
                        sendCommandAccesstoRead("DH", new String[0]);
                    } else {
                        //時刻あわせが必要なコマンド送信
                        ArrayList<String[]> sendCommand = mAppclass.getDetecterTimerWrite();
                        if (sendCommand.size() > 0) {
                            Log.d("bleConnectionGatt(rep)", "ガス検知器時刻合わせ中");
                            sendCommandAccesstoWrite(sendCommand.get(0)[0], new String[]{sendCommand.get(0)[1]});
                        }
                        if (!mAppclass.isReadCOMRealTimeStatu()) {
                            mAppclass.setReadCOMRealTimeStatu(true);
                        }
                    }
                }
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }
    /*Peak Command Execution*/
    /*DH Command Execution*/
    //************************************************************************************************
    /**
     *"IN・自機器のデータ"
     * @param indata
     */
    public void communicationINRead(String indata){
        Log.i(tagName,"communicationINRead:"+indata);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // Stored under readSerialNo, which the GJ handler logs, defaulting to an empty string.
        pref.edit().putString("readSerialNo",indata).apply();
        sendCommandAccesstoRead("HN", new String[0]);
    }

    /**
     *"HN 製造番号"
     * @param hndata
     */
    public void communicationHNRead(String hndata){
        Log.i(tagName,"communicationHNRead:"+hndata);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        pref.edit().putString("readManufacturingNo",hndata).apply();
        // XZ is requested with "**" as its data.
        sendCommandAccesstoRead("XZ", new String[]{"**"});
    }

    /**
     * "XZ ユーザーＩＤ"
     * @param xzdata
     */
    public void communicationXZRead(String[] xzdata){
        Log.i(tagName,"communicationXZRead:"+ Arrays.toString(xzdata));
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // Index 1 of the reply is stored, so the XZ reply must have at least two entries.
        pref.edit().putString("readUserID",xzdata[1]).apply();
        sendCommandAccesstoRead("XS", new String[]{"**"});
    }
    /**
     * "XS ステーションＩＤ"
     * @param xsdata
     */

    public void communicationXSRead(String[] xsdata){
        Log.i(tagName,"communicationXSRead:"+Arrays.toString(xsdata));
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // Index 1 of the XS reply is stored as the station ID, then RC is requested.
        pref.edit().putString("readStationID",xsdata[1]).apply();
        sendCommandAccesstoRead("RC", new String[0]);
    }
    /**
     * "RC 機種名"
     * @param rcdata
     */
    public void communicationRCRead(String rcdata){
        Log.i(tagName,"communicationRCRead:"+rcdata);
        //機種名
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // The RC reply is stored as deviceTypeName before the gas list reads A1 to A3 begin.
        pref.edit().putString("deviceTypeName",rcdata).apply();

        sendCommandAccesstoRead("A1", new String[0]);
    }
    /**
     *"A1  ガス名称リスト番号 0"
     * @param a1data
     */
    public void communicationGasA1Read(String[] a1data){
        Log.i(tagName,"communicationGasA1Read:"+ Arrays.toString(a1data));
        // A null A1 reply stops the chain here; otherwise the list is held in the fragment until
        // AS arrives.
        if(a1data != null){
            a1CommandData = a1data;
            sendCommandAccesstoRead("A2", new String[0]);
        }
    }
    /**
     *"A2  ガス名称リスト番号 1"
     * @param a2data
     */
    public void communicationGasA2Read(String[] a2data){
        Log.i(tagName,"communicationGasA2Read:"+Arrays.toString(a2data));
        // A null A2 reply stops the chain; otherwise the list is held and A3 requested.
        if(a2data != null){
            a2CommandData = a2data;
            sendCommandAccesstoRead("A3", new String[0]);
        }
    }
    /**
     * "A3  ガス名称リスト番号 2"
     * @param a3data
     */
    public void communicationGasA3Read(String[] a3data){
        Log.i(tagName,"communicationGasA3Read:"+Arrays.toString(a3data));
        // A null A3 reply stops the chain; otherwise the list is held and AS requested.
        if(a3data != null){
            a3CommandData = a3data;
            sendCommandAccesstoRead("AS", new String[0]);
        }
    }

    /**
     * "AS" 受信
     * @param asdata
     */
    public void communicationGasASRead(String[] asdata){
        Log.i(tagName,"communicationGasA3Read:"+Arrays.toString(asdata));
        if(asdata != null){
            // A1 to A3 are published to APPClass only once AS arrives non-null, together with the
            // AS data.
            mAppclass.gasA1Data = a1CommandData;
            mAppclass.gasA2Data = a2CommandData;
            mAppclass.gasA3Data = a3CommandData;
            mAppclass.gasASData = asdata;
            sendCommandAccesstoRead("AW", new String[0]);
        }
    }

    /**
     * "AW" 受信
     * @param awdata
     */
    public void communicationGasAWRead(String[] awdata){
        Log.i(tagName,"communicationGasAWRead:"+Arrays.toString(awdata));
        if(awdata != null){
            mAppclass.gasAWData = awdata;
            // AW is published, then DH is sent; statusTransitionPossible is called only when the
            // "connectNow" preference is absent.
            sendCommandAccesstoRead("DH", new String[0]);
            //ログイン画面から流れで来る場合は必要ない
            if(!PreferenceData.containsDatas("connectNow",getActivity())) {
                Utillty.statusTransitionPossible(getActivity());
            }
        }
    }



/*DH Command Execution*/
    //************************************************************************************************
    //ガス濃度とガスのフルスケールを参照して％を計算
    private float selectData(float dhData,int i){
        // Returns the value as a percentage of the slot's full scale: full scale 50 with value 10
        // gives 20, a value above full scale gives 100, and a non-numeric full scale gives 0.
        float nowData;
        //グラフのチェックフラグ
        if(Utillty.isNumber(gasinfoDataSeriarizesList.get(i).getGasFullscal())) {
            float fullscaleData = Float.valueOf(gasinfoDataSeriarizesList.get(i).getGasFullscal());
            //フルスケールが超えていないか
            if(fullscaleData<dhData){
                nowData = 100f;
            }else{
                nowData = (dhData/fullscaleData)*100;
            }
        }else{
            nowData = 0f;
        }
        return nowData;
    }

    private float[] checkvalueToFullscale(float[] chartValueData){
        // Clamps each of the five values to the range 0 to full scale: with full scale 25, a value
        // of 30 gives 25, -1 gives 0, and 10 stays 10; a non-numeric full scale gives 0.
        float[] fulleData = {0,0,0,0,0};
        for(int i = 0;i<5;i++) {
            //グラフのチェックフラグ
            if(Utillty.isNumber(gasinfoDataSeriarizesList.get(i).getGasFullscal())) {
                float fullscaleData = Float.valueOf(gasinfoDataSeriarizesList.get(i).getGasFullscal());
                //フルスケールが超えていないか
                if (fullscaleData < chartValueData[i]) {
                    fulleData[i] = fullscaleData;
                    //マイナス値についての判定
                } else if(0f>chartValueData[i]){
                    fulleData[i] = 0f;
                } else {
                    fulleData[i] = chartValueData[i];
                }
            }else{
                fulleData[i] = 0f;
            }
        }
        return fulleData;
    }

    /*ガス濃度値の測定*/
    //************************************************************************************************
    /**"DH ガス濃度/ステータス情報"
     * @param returnNowGasDataSet(区切りされたガス濃度のStringデータ）
     */
    @SuppressLint("DefaultLocale")
    public void communicationGasConcentrationDataSuccess(String[] returnNowGasDataSet){
        Log.i(tagName,"DH ガス濃度/ステータス情報(Start)");
        Log.i(tagName,"communicationGasConcentrationDataSuccess:"+Arrays.toString(returnNowGasDataSet));
        APPMainTOPActivity mainTOPActivity = (APPMainTOPActivity)getActivity();
        APPClass mainApp = mainTOPActivity.appClass;
        //タイマープロセス状態
        int timerSetMenuSelect = -1;
        // The select stays -1 without a GATT callback, which counts as not setting the time.
        if(mAppclass.bleConnection != null && mAppclass.bleConnection.mGattServerCall != null){
            timerSetMenuSelect = mAppclass.bleConnection.mGattServerCall.isTimerSetMenuSelect();
        }
        // DP is requested unless the GATT menu select equals 1, and then only when no detector
        // search is running or the search write data equals 1.
        if(timerSetMenuSelect != 1) {
            //検知器の検索中でない、もしくは検索の書き込みデータが1の場合
            if (!(mainApp.isDetecterSeachStatus()) || (mainApp.getSearchWriteData() == 1)) {
                //"DP" ピーク値情報のデータ
                sendCommandAccesstoRead("DP", new String[0]);
            }
        }
        //グローバル変数にセット
        mAppclass.gasNOWDATA = mainApp.concentrationDataExtra.replaceValueString(returnNowGasDataSet);
        // Separate results of replaceValueString feed the shared current values, the status array
        // used for FAIL checks, and the display strings.
        String[] gasDHstatus = mainApp.concentrationDataExtra.replaceValueString(returnNowGasDataSet);
        //表示用のコピー
        String[] realTimeData = mainApp.concentrationDataExtra.replaceValueString(returnNowGasDataSet);
        //グローバル変数にセット
        mAppclass.gasFAILDataStatus = mainApp.concentrationDataExtra.checktoFAILDatas(gasDHstatus);
        //バッテリーアイコンの設定
        mainApp.concentrationDataExtra.batteryIconView(returnNowGasDataSet[4]);
        String[] allGASAlarm = mainApp.concentrationDataExtra.splitString(returnNowGasDataSet[2]);
        Log.i(tagName,"allGASAlarm:"+Arrays.toString(allGASAlarm));
        //アラームのカラーリストを取得（アラーム判定）
        String[] chartColerList = mainApp.concentrationDataExtra.gasAlarmInfo(allGASAlarm);
        Log.i(tagName,"chartColerList:"+Arrays.toString(chartColerList));
        mainApp.chartView.setChartColerTarget(chartColerList);
        float[] gasNowDataValue = {0.0f,0.0f,0.0f,0.0f,0.0f};
        boolean[] angleCompare = {false, false, false, false, false};
        //文字列から数値データに変換
        for(int i=0;i<realTimeData.length;i++){
            String tmpstring = realTimeData[i];
            //数値判定
            if(Utillty.isNumber(tmpstring)){
                gasNowDataValue[i] = Float.valueOf(tmpstring);
                //マイナス値の判定
                if (0.0f > Float.valueOf(realTimeData[i])) {
                    realTimeData[i] = Utillty.checkDecimalFormat(realTimeData[i]);
                }
            }else{
                realTimeData[i] = Utillty.checkFailsDatasLabel(tmpstring);
                //エラー未定義の場合、配列の中で再代入
                if(realTimeData[i].equals("")){
                    realTimeData[i] = "----";
                    angleCompare[i] = true;
                }
            }
        }
        //フルスケール範囲に収める
        float[] gasNowSetValue = checkvalueToFullscale(gasNowDataValue);
        Log.i(tagName,"valueReplace");
        //現在の値以外の濃度（全体を１００％にするため）
        float[] gasOtherData = new float[5];
        float[] gasNow = new float[5];
        float[] gasPeakDate = {0,0,0,0,0};
        float[] gasNowdata = {0,0,0,0,0};
        // Worked example: full scale 50 and value 10 give 20% with 80% left over; a peak of 25
        // gives 50%, so the marker rotation is 50 × 3.6 + 88.2 = 268.2.
        for(int i=0;i<5;i++) {
            gasNow[i] = gasNowSetValue[i];
            gasNowdata[i] = selectData(gasNow[i],i);
            gasOtherData[i] = otherData(gasNowdata[i]);

            gasPeakDate[i] = pearkRotation(selectData(peakData[i],i));
            Log.i(tagName,"GasConcentrationData ガス情報チャート :");
            Log.i(tagName,"GASNAME: " + gasinfoDataSeriarizesList.get(i).getGasName()+",setValueData 数値: "+realTimeData[i]+",nowVale(%):"+gasNowdata[i]+",peakData:"+peakData[i]+",peakDataRotation:"+gasPeakDate[i]+",otherData(%):"+gasOtherData[i]);
        }
        Log.i(tagName,"chartViewValueEnd");
        //widget用　
        mainApp.gasDHGasData = realTimeData;
        //通知の二重表示を抑えるために配列を作成し初期化
        ArrayList<String> titleList = new ArrayList<>();
        ArrayList<String> message = new ArrayList<>();
        //◆最初にステータスを2進数に変換する
        Log.i(tagName,"valueBinary:S");
        // The hex status is turned into binary and padded to 16 digits; the alarm data gets its
        // own binary form.
        mAppclass.setBinaryStatus(Utillty.zeroPadding(Utillty.toBinary(returnNowGasDataSet[0]), 16));
        mAppclass.setBinaryAlarm(mAppclass.concentrationDataExtra.toAlarmBinary(returnNowGasDataSet[2]));
        //2進数に変換
        String befBinaryStatusInfo = Utillty.zeroPadding(Utillty.toBinary(mAppclass.beforeStatusInfo), 16);
        //単独アラーム状態
        String[] befBinaryAlarmInfo = mAppclass.concentrationDataExtra.toAlarmBinary(mAppclass.beforeAlarmInfo);
        Log.i(tagName,"valueBinary:E");

        Log.i(tagName,"(直前警報/ステータス:16進)"+mAppclass.beforeStatusInfo);
        Log.i(tagName,"(ステータス:16進)"+returnNowGasDataSet[0]);
        Log.i(tagName,"(直前警報/警報設定:16進)"+ Arrays.toString(mainApp.concentrationDataExtra.splitString(mAppclass.beforeAlarmInfo)));
        Log.i(tagName,"(警報設定:16進)"+ Arrays.toString(mainApp.concentrationDataExtra.splitString(returnNowGasDataSet[2])));

        //◆FAILチェック
        //直前アラーム状態と現在のステータスデータを参照（FAIL）
        Log.i(tagName,"notification(FAIL):S");
        // The FAIL notification is posted when sendPopUPStatusFAIL returns true, and beforeStatus
        // is updated only in that case.
        if(Utillty.sendPopUPStatusFAIL(mainApp.beforeStatus,gasDHstatus,getActivity())){
            List<String> tmp = Arrays.asList(gasDHstatus);
            String tmpFail = mainApp.concentrationDataExtra.failGasNames(mainApp.gasNameEmail,tmp);
            mainApp.concentrationDataExtra.clearNotificationDatas();
            titleList.clear();
            message.clear();
            titleList.add("FAIL");
            message.add(tmpFail);
            long tmpTimeStemp = Calendar.getInstance().getTimeInMillis();
            mainApp.concentrationDataExtra.notificationTopAccess(titleList,message,tmpTimeStemp);
            mainApp.beforeStatus =  gasDHstatus;
        }
        Log.i(tagName,"notification(FAIL):E");

        //◆ステータス状態チェック
        Log.i(tagName,"notification(Status):S");
        // Status labels are read once and filtered into MANDOWN and FAULT lists for the checks
        // below.
        String[] statusNo = mainApp.concentrationDataExtra.infoCheckLabel(true,-1);
        Log.i(tagName,"Status:"+ Arrays.toString(statusNo));
        List<String> tmpStatusNo = Arrays.asList(statusNo);
        List<String> mandownLabel = mainApp.concentrationDataExtra.statusAddList(tmpStatusNo,"MANDOWN");
        List<String> fautledLabel = mainApp.concentrationDataExtra.statusAddList(tmpStatusNo,"FAULT");
        // The hidden status is only set while it is false, so this method does not clear it once
        // set.
        if(!(mainApp.isConcentrationINVISBLEStatu())) {
            mainApp.setConcentrationINVISBLEStatu(mainApp.concentrationDataExtra.hiddenFaultCheckList(fautledLabel));
        }

        ///---- ステータスアラーム・ポップアップ通知発動----
        if(Utillty.sendPopUPStatus(befBinaryStatusInfo,getActivity())){
            if (mandownLabel.size() > 0) {
                mainApp.concentrationDataExtra.setMandownlabel(mandownLabel);
                mainApp.concentrationDataExtra.clearNotificationDatas();
                titleList.clear();
                message.clear();
                titleList.add("ManDown");
                message.add(mainApp.concentrationDataExtra.getMandownlabel());
                mainApp.concentrationDataExtra.setNotificationDatas(mandownLabel);
                long tmpTimeStemp = Calendar.getInstance().getTimeInMillis();
                mainApp.concentrationDataExtra.notificationTopAccess(titleList,message,tmpTimeStemp);
            }

            if (fautledLabel.size() > 0) {
                mainApp.concentrationDataExtra.setFaultslabel(fautledLabel);
                mainApp.concentrationDataExtra.clearNotificationDatas();
                titleList.clear();
                message.clear();
                titleList.add("Fault");
                mainApp.concentrationDataExtra.setNotificationDatas(fautledLabel);
                message.add(mainApp.concentrationDataExtra.getFaultslabel());
                long tmpTimeStemp = Calendar.getInstance().getTimeInMillis();
                mainApp.concentrationDataExtra.notificationTopAccess(titleList,message,tmpTimeStemp);
            }
        }
        //直前ステータス
        mainApp.beforeStatusInfo = returnNowGasDataSet[0];
        Utillty.beforeStatusNotification(getActivity());
        Log.i(tagName,"notification(Status):E");

            //◆アラームチェック
            //直前アラーム状態と現在のステータスデータを参照
            Log.i(tagName,"notification(Alarm):S");
            // The Alarm notification needs both the alarm popup check against the previous alarm
            // and statusinfoAlarmDatacheck to return true.
            if (Utillty.sendPopUPAlarm(befBinaryAlarmInfo,getActivity()) &&
                    (mainApp.concentrationDataExtra.statusinfoAlarmDatacheck(mainApp.gasNameEmail))){
                mainApp.concentrationDataExtra.statusinfoAlarmCreateLabel(mainApp.gasNameEmail);
                mainApp.concentrationDataExtra.clearNotificationDatas();
                titleList.clear();
                message.clear();
                titleList.add("Alarm");
                message.add(mainApp.concentrationDataExtra.getAlarmlabel());
                long tmpTimeStemp = Calendar.getInstance().getTimeInMillis();
                mainApp.concentrationDataExtra.notificationTopAccess(titleList,message,tmpTimeStemp);
                Log.i(tagName,"Status:"+ Arrays.toString(new String[]{mainApp.concentrationDataExtra.getAlarmlabel()}));

            }
            //直前アラーム
            mainApp.beforeAlarmInfo = returnNowGasDataSet[2];
            Utillty.beforeAlarmNotification(getActivity());
            Log.i(tagName,"notification(Alarm):E");

        Log.i(tagName,"ChartView:S");
        //gasNowdata：  各ガスに対しての濃度の現在の値（濃度割合の値 0 - 100.0）
        //gasOtherData：現在の濃度割合以外の値（残りの白部分 0 - 100.0）
        //gasPeakDate：ピーク表示に必要な角度
        //realTimeData：「****」「FAIL」などの文字列
        pieChatSet(realTimeData,gasNowdata,gasOtherData,gasPeakDate,gasDHstatus);
        Log.i(tagName,"ChartView:E");

        //繰り返し開始
        Log.i(tagName,"next(DH)Send:S");
        // Copied to a final local so the anonymous TimerTask can read it.
        final int timerMenuSelect = timerSetMenuSelect;
        // When the menu select equals 1, the first queued time-write pair is written instead of
        // scheduling DH, and the real-time read flag is set.
        if(timerMenuSelect == 1){
            ArrayList<String[]> sendCommand = mAppclass.getDetecterTimerWrite();
            if (sendCommand.size() > 0) {
                Log.d("bleConnectionGatt(rep)", "ガス検知器時刻合わせ中");
                sendCommandAccesstoWrite(sendCommand.get(0)[0], new String[]{sendCommand.get(0)[1]});
            }
            if (!mAppclass.isReadCOMRealTimeStatu()) {
                mAppclass.setReadCOMRealTimeStatu(true);
            }
        }else{
            // Otherwise a new one-shot task is built and scheduled on the UI thread, while the
            // task itself runs on the Timer's own thread.
            mainTOPActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    repetitionTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            try {
                                // With the read flag set, a tick sends nothing and only keeps the
                                // flag set. With search write data equal to -1 it sends DH. Any
                                // other value sends the search command only if both the read flag
                                // and the search status are set.
                                if (timerMenuSelect == 1 || mAppclass.isReadCOMRealTimeStatu()) {
                                    //時刻あわせ中はsetReadCOMRealTimeStatu（アクセス可能設定）
                                    if (!mAppclass.isReadCOMRealTimeStatu()) {
                                        mAppclass.setReadCOMRealTimeStatu(true);
                                    }
                                } else if (mAppclass.getSearchWriteData() == -1) {
                                    Log.d("bleConnectionGatt(rep)", "正常時");
                                    sendCommandAccesstoRead("DH", new String[0]);
                                } else {
                                    if (mAppclass.isReadCOMRealTimeStatu() && mAppclass.isDetecterSeachStatus()) {
                                        ((APPMainTOPActivity) getActivity()).detecterSearchCommand(new String[]{String.valueOf(mAppclass.getSearchWriteData())});
                                    }
                                }
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    // The existing timer is reused; a new one is created only after
                    // repetitionTimerClose has nulled it.
                    if (repetitionTimer == null) {
                        repetitionTimer = new Timer();
                    }
                    try {
                        // schedule(task, delay) runs the task once after defaultPeriod ms, e.g.
                        // 1000 gives one second, so the loop continues only because each DH reply
                        // schedules the next tick; a cancelled timer's IllegalStateException is
                        // printed.
                        repetitionTimer.schedule(repetitionTimerTask, defaultPeriod);
                    }catch (IllegalStateException e){
                        e.printStackTrace();
                    }
                }
            });
        }
        Log.i(tagName,"next(DH)Send:E");
        Log.i(tagName,"DH ガス濃度/ステータス情報(END)");
    }

    /**
     * コマンド送信（W）
     * 機器に対して、受信できるコマンド
     * @param command
     * @param data
     */
    private void sendCommandAccesstoWrite(String command,String[] data){
        // Same three null checks as the read path, with no NullPointerException catch here.
        if(mAppclass.bleConnection != null && mAppclass.bleConnection.mGattServerCall != null && mAppclass.dataCommand != null) {
            Log.i(tagName, "communicationGasInfoDataSuccess(createDataCheck):" + command+"/W/"+Arrays.toString(data));
            mAppclass.dataCommand.createDataCheck(command, "W", data, true);
            if (!(mAppclass.dataCommand.isSendStatus())) {
                Utillty.statusTransitionPossible(getActivity());
                // When send status is false and COM type is set, any command other than G0 or RA
                // is followed by a G0 "1" write; because G0 is excluded, this nests at most one
                // level deep.
                if(!command.equals("G0") && !command.equals("RA") && mAppclass.isDetecterCOMType()){
                    sendCommandAccesstoWrite("G0", new String[]{"1"});
                }
            }
        }
    }
    /**
     * 受信データの2番目が"0"の場合に通信タイプを設定し、"SO"を読み出す
     * @param datas
     */
    public void communicationDHData(String[] datas){
        Log.i(tagName,"communicationDHData:"+Arrays.toString(datas));
        // Reply index 1 equal to "0" sets COM type to true, and any other value sets it to false;
        // the reply needs at least two entries.
        boolean smartData = datas[1].equals("0");
        mAppclass.setDetecterCOMType(smartData);
        sendCommandAccesstoRead("SO", new String[0]);
        //メニューインデックス選択を消去
        if(mAppclass.bleConnection != null && mAppclass.bleConnection.mGattServerCall != null){
            // Resets the GATT menu select to 0 before the calibration and bump reads continue with
            // SO.
            mAppclass.bleConnection.mGattServerCall.setTimeSetMenuSelect(0);
        }

    }




    /**
     * "G0データ"
     * @param datas
     */
    public void communicationG0Data(String datas){
        Log.i(tagName,"communicationG0Data:"+datas);
        // A reply of "0" leads to writing the detector time with HC, "1" starts the cycle, and any
        // other value ends the chain.
        switch (datas){
            case "0":
                sendCommandAccesstoWrite("HC",new String[]{Utillty.sendDetectorTime()});
                break;
            case "1":
                responsStartCycle();
                break;
            default:
                break;
        }
    }

    /**
     * "HC時刻データ"
     * @param datas
     */
    public void communicationTimeData(String datas){
        Log.i(tagName,"communicationTimeData:"+datas);
        // After HC, COM type goes through a G0 "1" write first; otherwise the cycle starts at
        // once.
        if(mAppclass.isDetecterCOMType()){
            sendCommandAccesstoWrite("G0",new String[]{"1"});
        }else {
            responsStartCycle();
        }
    }

    /**
     * Strings last shown per slot, the same array object pieChatSet received; the widget strings
     * are built from it.
     */
    String[] tmpDatas = new String[5];

    private float otherData(float setData){
        // Remaining share of the pie, e.g. 30 gives 70, so the two slices add up to 100.
        return 100f - setData;
    }
    private float pearkRotation(float getRatation){
        // Converts a percentage to a marker angle: 0 gives 88.2 and 100 gives 448.2, one full turn
        // past the start.
        return getRatation * 3.6f + defaultChartStartRotation;
    }
    //*********************************************************************************
    /**
     *コマンド"SO"受信
     * @param datas
     */
    public void commandSORead(String[] datas){
        Log.i(tagName,"commandSORead:(校正日)"+Arrays.toString(datas));
        // The SO table is kept for the calibration reminder built in commandSCRead.
        calDateValueTable = datas;
        sendCommandAccesstoRead("SC", new String[0]);
    }


    /**
     *コマンド"SC"受信
     * @param datas
     */
    public void commandSCRead(String datas){
        //機器の校正期限日の取得
        String limitData = String.valueOf(Utillty.calculationHexToDecimal(datas));
        Log.i(tagName,"commandSCRead:(校正期限日)"+limitData);
        Utillty.calBUMPNotification(
                PreferenceData.getRemindNotifiONOFFStatus(getActivity().getString(R.string.CALIBRATE_NOTIFICATION),getActivity()),
                mAppclass,"Remind",true,limitData,calDateValueTable);
        // BO is requested next, then BK, for the bump reminder.
        sendCommandAccesstoRead("BO", new String[0]);
    }


    /**
     *コマンド"BO"受信
     * @param datas
     */
    public void commandBORead(String[] datas){
        Log.i(tagName,"commandBORead:(最終BUMP日時)"+Arrays.toString(datas));
        // The BO table is kept for the bump reminder built in commandBKRead.
        bumpHistoryDateValueTable = datas;
        sendCommandAccesstoRead("BK", new String[0]);
    }


    /**
     *コマンド"BK"受信
     * @param datas
     */
    public void commandBKRead(String datas){
        //機器のBUMP期限日の取得
        String limitData = String.valueOf(Utillty.calculationHexToDecimal(datas));
        Log.i(tagName,"commandBKRead:(BUMP期限日)"+limitData);
        // The bump reminder mirrors the calibration one but uses the BUMP setting, "Remind2" and
        // false.
        Utillty.calBUMPNotification(
                PreferenceData.getRemindNotifiONOFFStatus(getActivity().getString(R.string.BUMP_NOTIFICATION),getActivity()),
                mAppclass,"Remind2",false,limitData,bumpHistoryDateValueTable);
        //送信プロセス
        if(mAppclass.isDetecterCOMType()){
            sendCommandAccesstoWrite("G0",new String[]{"0"});
        }else {
            sendCommandAccesstoWrite("HC",new String[]{Utillty.sendDetectorTime()});
        }
    }

    /*
    * 繰り返し処理を回すためにここにおく
    * */
    //************************************************************************************************
    public void responsStartCycle(){
        Log.d("bleConnectionGatt(rep)","responsStartCycle()");
        // Starting the cycle marks the screen transition possible, resets the menu select to -1 so
        // DH handling no longer takes the time-setting path, and clears the read flag so timer
        // ticks send DH.
        Utillty.statusTransitionPossible(getActivity());
        //繰り返しサイクルの受信後にフラグをoff
        if(mAppclass.bleConnection != null && mAppclass.bleConnection.mGattServerCall != null) {
            mAppclass.bleConnection.mGattServerCall.setTimeSetMenuSelect(-1);
        }
        if (mAppclass.isReadCOMRealTimeStatu()) {
            mAppclass.setReadCOMRealTimeStatu(false);
        }
        // Any earlier tick is cancelled before the next DH is sent or scheduled.
        repetitionTimerClose();
        // With "connectNow" present, DH is sent at once and the key is removed just below, so
        // later calls use the timer instead.
        if(PreferenceData.containsDatas("connectNow",getActivity())){
            Log.d("bleConnectionGatt(rep)","正常時");
            sendCommandAccesstoRead("DH", new String[0]);
        }else{
            repetitionStar();
        }
        if(PreferenceData.containsDatas("connectNow",getActivity())) {
            PreferenceData.removeDatas("connectNow", getActivity());
            if (mAppclass.bleConnection != null && mAppclass.bleConnection.mGattServerCall != null) {
                mAppclass.bleConnection.mGattServerCall.setTimeSetMenuSelect(-1);
            }
            Log.i("Cycle", "COMTypelog:" + mAppclass.isDetecterCOMType());
        }
    }

    /**
     * Schedules a one-shot tick that only sends DH, on a reused or new timer, after defaultPeriod
     * ms.
     */
    private void repetitionStar(){
        //繰り返し処理をタイマーで始める（UIスレッドで実行する）
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This task sends DH without checking the read flag or search state, unlike the
                // tick built in the DH handler.
                repetitionTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        try{
                            Log.d("bleConnectionGatt(rep)","正常時");
                            sendCommandAccesstoRead("DH", new String[0]);
                        }catch (NullPointerException e){
                            e.printStackTrace();
                        }
                    }
                };
                if (repetitionTimer == null) {
                    repetitionTimer = new Timer();
                }
                try {
                    // A cancelled timer throws IllegalStateException here, which is printed, and
                    // no DH is sent.
                    repetitionTimer.schedule(repetitionTimerTask, defaultPeriod);
                }catch (IllegalStateException e){
                    e.printStackTrace();
                }
            }
        });
    }

}
