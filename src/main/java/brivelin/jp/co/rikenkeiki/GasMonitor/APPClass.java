/*
 * Holds process-wide state that the screens and communication classes share. The state covers
 * helper objects, per-connection gas information, the previous status and alarm strings, and
 * private flags reached through plain setters and getters. Fragments reach it through their
 * activity's appClass field and read or overwrite its public fields directly. Each helper stays
 * null until its init method runs, and each later init call replaces it with a new instance.
 * clearInfoData and clearBeforeDatas reset the per-connection data at different granularity,
 * createSharedPreferencesKey writes first-launch preference defaults, and the permission methods
 * check or request the five runtime permissions listed at the top.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import brivelin.jp.co.rikenkeiki.GasMonitor.bleconnection.BLEConnection;
import brivelin.jp.co.rikenkeiki.GasMonitor.bleconnection.DataCommand;
import brivelin.jp.co.rikenkeiki.GasMonitor.chart.ChartView;
import brivelin.jp.co.rikenkeiki.GasMonitor.communication.FileDownload;
import brivelin.jp.co.rikenkeiki.GasMonitor.concentration.ConcentrationDataExtra;
import brivelin.jp.co.rikenkeiki.GasMonitor.gps.GPSInfomartion;
import brivelin.jp.co.rikenkeiki.GasMonitor.mail.OAuthHelper;
import brivelin.jp.co.rikenkeiki.GasMonitor.nfc.NFCConnection;
import brivelin.jp.co.rikenkeiki.GasMonitor.notify.CommunicationProgressDialog;
import brivelin.jp.co.rikenkeiki.GasMonitor.notify.DisplayReDrawListener;
import brivelin.jp.co.rikenkeiki.GasMonitor.notify.DisplayReDrawNotify;
import brivelin.jp.co.rikenkeiki.GasMonitor.notify.RegisterLocalPush;
import brivelin.jp.co.rikenkeiki.GasMonitor.notify.SmartPhoneForgetWarningDialog;
import brivelin.jp.co.rikenkeiki.GasMonitor.screen.PairingResultDialog;
import brivelin.jp.co.rikenkeiki.GasMonitor.serialize.InputSamplingDatas;
import brivelin.jp.co.rikenkeiki.GasMonitor.sound.MyRingtonemanager;
import brivelin.jp.co.rikenkeiki.GasMonitor.splitdata.SplitReceptionResponseData;
import brivelin.jp.co.rikenkeiki.GasMonitor.vibrator.MyVibretorSetting;
import brivelin.jp.co.rikenkeiki.GasMonitor.widget.WidgetView;

import java.util.ArrayList;

/**
 * アプリケーションクラス
 * 各画面・通信クラスで共有する接続情報、ガス情報、状態フラグを保持する
 */
public class APPClass extends Application {

    //実行時に要求するパーミッション
    private static final String[] REQUEST_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.SEND_SMS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.GET_ACCOUNTS};
    /**
     * Request code handed to ActivityCompat.requestPermissions; the activity's
     * onRequestPermissionsResult receives this same number, so that is where the answer to
     * requestPermission is matched.
     */
    private static final int REQUEST_PERMISSION_CODE = 123;

    //各種クラス
    public BLEConnection bleConnection;
    /**
     * These helper fields start null and are only assigned by their init methods below; calling an
     * init method again builds a fresh object and drops the reference to the old one.
     */
    public NFCConnection nfcConnection;
    public DataCommand dataCommand;
    public SplitReceptionResponseData splitReceptionResponseData;
    public ConcentrationDataExtra concentrationDataExtra;
    public ChartView chartView;
    public WidgetView widgetView;
    public GPSInfomartion gpsInfomartion;
    public CommunicationProgressDialog communicationProgressDialog;
    public InputSamplingDatas inputSamplingDatas;
    public MyRingtonemanager myRingtonemanager;
    public MyVibretorSetting myVibretorSetting;
    public FileDownload mFileDownload;
    public SmartPhoneForgetWarningDialog smartPhoneForgetWarningDialog;
    public PairingResultDialog connectedPOPUPfragment;
    public DisplayReDrawNotify displayReDrawNotify;
    public OAuthHelper mHelper;

    //接続情報
    public String connectionDevice = "";
    /**
     * Starts at -1 and is never assigned inside this class, so any other value comes from code
     * that writes this public field directly.
     */
    public int connectStatusNumber = -1;
    public String serialNumber;

    //直前のステータス・アラーム情報
    public String beforeStatusInfo = "0000";
    /**
     * Together with beforeStatusInfo above, these start as strings of four and ten '0' characters,
     * and clearBeforeDatas restores exactly those literals.
     */
    public String beforeAlarmInfo = "0000000000";
    /**
     * Five entries, the same count as the alarmNotifiONOFF rows and the five gas alarm key arrays
     * written in createSharedPreferencesKey.
     */
    public String[] beforeStatus = {"", "", "", "", ""};
    /**
     * Both switch arrays start all false (16 status switches, a 5 by 8 alarm grid); clearInfoData
     * swaps in new all-false arrays rather than clearing in place, so a caller still holding the
     * old array keeps its old contents.
     */
    public boolean[] statusNotifiONOFF = new boolean[16];
    public boolean[][] alarmNotifiONOFF = new boolean[5][8];

    //ガス情報
    public String[] gasA1Data;
    /**
     * The gas arrays from gasA1Data down are null until a caller assigns them and are set back to
     * null by clearInfoData, so readers must handle null between connections.
     */
    public String[] gasA2Data;
    public String[] gasA3Data;
    public String[] gasASData;
    public String[] gasAWData;
    public String[] gasDHGasData;
    public String[] gasNOWDATA;
    public boolean gasFAILDataStatus;
    /**
     * Unlike the other gas arrays, clearInfoData resets this one to five empty strings instead of
     * null.
     */
    public String[] gasWigetdata;
    public String[] gasNameEmail;
    public String[] gasUnit;
    public String[] gasFullScal;
    /**
     * gasName and gasDegit are private and only reachable through their set and get methods, which
     * store and return the caller's array reference rather than a copy.
     */
    private String[] gasName;
    private String[] gasDegit;

    //位置情報
    public double userLatitudeData;
    /**
     * Both coordinates stay 0.0 until code outside this class writes these public fields.
     */
    public double userLongtitudeData;
    public boolean loadingGPSInfoStaus = false;

    public boolean readEPDataStatus;

    //状態フラグ
    private boolean autoPairingStatus = false;
    /**
     * The private flags below each have a setter and getter; this class never reads them itself,
     * so their meaning is set entirely by the callers.
     */
    private boolean disconnectSelect = false;
    private String errorDeiceAddress = "";
    private boolean tranditionDisableFlag = false;
    private boolean detecterSeachStatus = false;
    /**
     * Stays -1 until setSearchWriteData is called.
     */
    private int searchWriteData = -1;
    private boolean readCOMRealTimeStatu = false;
    private boolean whiteDatasStatus = false;
    private boolean concentrationINVISBLEStatu = false;
    private boolean detecterCOMType = false;
    private boolean emailStatus = false;
    /**
     * Starts as an empty list; the setter replaces the list reference and the getter returns the
     * live list, so a caller that modifies the returned list changes the shared state.
     */
    private ArrayList<String[]> detecterTimerWrite = new ArrayList<>();
    private String binaryStatus;
    private String[] binaryAlarm;
    /**
     * Starts empty; the settings fragments write their own tag here in onStop, so the value names
     * the screen that most recently stopped.
     */
    private String beforeFragmentName = "";

    /*
        各種クラスの生成
     */
    public void bleInit(Activity activity) {
        // Fragments test this field and its mGattServerCall for null before sending any command,
        // so until this runs they send nothing.
        bleConnection = new BLEConnection(activity);
    }

    public void NFCInitcheckSetting(Activity activity) {
        nfcConnection = new NFCConnection(activity);
    }

    public void dataCommandClassInit(Activity activity) {
        dataCommand = new DataCommand(activity);
    }

    public void splitReceptionResponseDataInit(Activity activity) {
        splitReceptionResponseData = new SplitReceptionResponseData(activity);
    }

    public void concentrationDataExtraInit(Activity activity) {
        concentrationDataExtra = new ConcentrationDataExtra(activity);
    }

    public void chartViewInit(Activity activity, int[] chartIds, int[] peakChartIds) {
        // The two id arrays are passed straight to the ChartView constructor.
        chartView = new ChartView(activity, chartIds, peakChartIds);
    }

    //ウィジェットの生成と更新開始
    public void widgetViewInit(Activity activity) {
        // Unlike the other init methods, this one also starts the widget right after constructing
        // it.
        widgetView = new WidgetView();
        widgetView.startWiget(activity);
    }

    //ウィジェットへ更新を通知
    public void widgetViewRePlace(Activity activity) {
        // Sends an explicit broadcast to the WidgetView class with type "widgetUpdate"; it never
        // touches the widgetView field, so it does not depend on widgetViewInit having run.
        Intent intent = new Intent(activity, WidgetView.class);
        intent.setType("widgetUpdate");
        activity.sendBroadcast(intent);
    }

    public void gpsInfomartionInit(Activity activity) {
        gpsInfomartion = new GPSInfomartion(activity);
    }

    public void communicationDialogInit(AppCompatActivity activity) {
        communicationProgressDialog = new CommunicationProgressDialog(activity);
    }

    public void inputSamplingDatasInit() {
        // Creates an empty sampling object; inputSamplingDatasSetData below replaces it with a
        // populated one.
        inputSamplingDatas = new InputSamplingDatas();
    }

    public void inputSamplingDatasSetData(String samplingPlace, String samplingTestName, String samplingDistanceData, String samplingTime, String samplingMemo) {
        // Replaces the whole sampling object with a new one built from the five strings instead of
        // updating the existing instance.
        inputSamplingDatas = new InputSamplingDatas(samplingPlace, samplingTestName, samplingDistanceData, samplingTime, samplingMemo);
    }

    public void myRingtonemanagerInit(Context context) {
        myRingtonemanager = new MyRingtonemanager(context);
    }

    public void myVibretorSettingInit(Context context) {
        myVibretorSetting = new MyVibretorSetting(context);
    }

    public void fileDownloadInit(String url) {
        mFileDownload = new FileDownload(url);
    }

    public void smartPhoneForgetWarningPOPUPInit() {
        smartPhoneForgetWarningDialog = new SmartPhoneForgetWarningDialog();
    }

    public void connectedPOPUPFragmentInit() {
        connectedPOPUPfragment = new PairingResultDialog();
    }

    public void setDisplayReDrawNotify(Activity activity) {
        displayReDrawNotify = new DisplayReDrawNotify();
        // The activity must implement DisplayReDrawListener; any other activity makes this cast
        // throw ClassCastException, leaving displayReDrawNotify assigned but with no listener.
        displayReDrawNotify.setLisner((DisplayReDrawListener) activity);
    }

    //ローカル通知の登録
    public void registerLocalPushInit(Activity activity, String notificationType, String text, long when) {
        // The created object is not stored, so any effect comes from its constructor; the current
        // gas names are passed along and are null after clearInfoData.
        new RegisterLocalPush(activity, notificationType, text, getGasName(), when);
    }

    //SMS・メール送信失敗の通知登録
    public void registerLocalPushInit(Activity activity, String text, long when) {
        // Overload with no notification type or gas names; the object is likewise discarded after
        // construction.
        new RegisterLocalPush(activity, text, when);
    }

    /*
        SharedPreferenceの初期値（アプリ初回起動時）
     */
    public void createSharedPreferencesKey(Context context) {
        // Every put overwrites any stored value for the same key, so calling this again resets the
        // user's settings to these defaults.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        editor.putInt(context.getString(R.string.UPDATE_INTERVAL), 1);
        editor.putInt(context.getString(R.string.SEARCH_TIME), 1);
        editor.putInt(context.getString(R.string.DISCONNECTED_TIME), 1);
        editor.putBoolean(context.getString(R.string.SOUND_ENABLE), true);
        editor.putBoolean(context.getString(R.string.VIBRATION_ENABLE), true);
        // "xxxxxxx" is the not-selected marker; ApplicationSettingFragment turns it into an empty
        // button label.
        editor.putString(context.getString(R.string.SOUND_SELECTNAME), "xxxxxxx");
        editor.putString(context.getString(R.string.VIBRATION_SELECTTYPE), "xxxxxxx");
        editor.putBoolean(context.getString(R.string.LOCAL_NOTIFICATION), true);
        // Group notification is the only notification switch that defaults to false.
        editor.putBoolean(context.getString(R.string.GROUP_NOTIFICATION), false);
        editor.putBoolean(context.getString(R.string.CALIBRATE_NOTIFICATION), true);
        editor.putBoolean(context.getString(R.string.BUMP_NOTIFICATION), true);
        // Each of these five string-array resources lists preference keys, and every key in every
        // array is set to true, so all per-gas alarm switches start enabled.
        int[] alarmKeys = {R.array.gas1AlarmONOFF, R.array.gas2AlarmONOFF, R.array.gas3AlarmONOFF, R.array.gas4AlarmONOFF, R.array.gas5AlarmONOFF};
        for (int alarmKey : alarmKeys) {
            for (String key : context.getResources().getStringArray(alarmKey)) {
                editor.putBoolean(key, true);
            }
        }
        // apply commits asynchronously to disk, but reads of the same default preferences in this
        // process see the new values at once.
        editor.apply();
    }

    //接続ごとの情報を初期化
    public void clearInfoData() {
        // Resets only the gas arrays and notification switches; connection fields, the previous
        // status strings and the flags are untouched, and clearBeforeDatas handles the previous
        // status strings separately.
        gasName = null;
        gasNameEmail = null;
        gasUnit = null;
        gasFullScal = null;
        gasDegit = null;
        gasA1Data = null;
        gasA2Data = null;
        gasA3Data = null;
        gasASData = null;
        gasAWData = null;
        gasDHGasData = null;
        gasNOWDATA = null;
        // Five empty strings here, not null, so code reading the widget data after a reset finds
        // five empty entries.
        gasWigetdata = new String[]{"", "", "", "", ""};
        // Fresh arrays rather than Arrays.fill, so earlier references are not affected.
        statusNotifiONOFF = new boolean[16];
        alarmNotifiONOFF = new boolean[5][8];
    }

    //直前のステータス・アラーム情報を初期化
    public void clearBeforeDatas() {
        // Restores the same values the field declarations start with.
        beforeStatusInfo = "0000";
        beforeAlarmInfo = "0000000000";
        beforeStatus = new String[]{"", "", "", "", ""};
    }

    /*
        パーミッション
     */
    public void requestPermission(Activity activity) {
        // Collects only the permissions not yet granted, so the system prompt asks for just those;
        // checkSelfPermission here is the Context method called on this Application.
        ArrayList<String> requests = new ArrayList<>();
        for (String permission : REQUEST_PERMISSIONS) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                requests.add(permission);
            }
        }
        // When all five are already granted no request is made, and so no permission result
        // callback will arrive.
        if (requests.size() > 0) {
            ActivityCompat.requestPermissions(activity, requests.toArray(new String[0]), REQUEST_PERMISSION_CODE);
        }
    }

    //全てのパーミッションが許可されているか
    public boolean requestPermissionStatus() {
        // Returns false at the first permission not granted; true only when all five are granted,
        // including SMS, contacts and accounts, not just location.
        for (String permission : REQUEST_PERMISSIONS) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    //位置情報のパーミッションが許可されているか
    public boolean requestPermissionLocationStatus() {
        // Needs both coarse and fine location; missing either one gives false.
        return checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /*
        ガス情報（GJ）
     */
    public void gasNameDataSet(String[] gasName) {
        // Stores the caller's array itself, so later changes to that array show up through
        // getGasName as well.
        this.gasName = gasName;
    }

    public String[] getGasName() {
        return gasName;
    }

    public void gasNameEmailSet(String[] gasNameEmail) {
        this.gasNameEmail = gasNameEmail;
    }

    public String[] getGasNameEmail() {
        // gasNameEmail is also a public field, so callers may skip this setter; both paths reach
        // the same array.
        return gasNameEmail;
    }

    public void gasUnitDataSet(String[] gasUnit) {
        this.gasUnit = gasUnit;
    }

    public String[] getGasUnit() {
        return gasUnit;
    }

    public void gasFullScalDataSet(String[] gasFullScal) {
        this.gasFullScal = gasFullScal;
    }

    public String[] getGasFullScal() {
        return gasFullScal;
    }

    public void gasDegitSet(String[] gasDegit) {
        this.gasDegit = gasDegit;
    }

    public String[] getGasDegit() {
        return gasDegit;
    }

    /*
        状態フラグ
     */
    public void setAutoPaitingStatu(boolean autoPairingStatus) {
        this.autoPairingStatus = autoPairingStatus;
    }

    public boolean isAutoPairingStatus() {
        return autoPairingStatus;
    }

    public void setDisconectSelect(boolean disconnectSelect) {
        this.disconnectSelect = disconnectSelect;
    }

    public boolean isDisconnectSelect() {
        return disconnectSelect;
    }

    public void setErrorDeiceAddress(String errorDeiceAddress) {
        this.errorDeiceAddress = errorDeiceAddress;
    }

    public String getErrorDeiceAddress() {
        return errorDeiceAddress;
    }

    public void setTranditionDisableFlag(boolean tranditionDisableFlag) {
        this.tranditionDisableFlag = tranditionDisableFlag;
    }

    public boolean isTranditionDisableFlag() {
        return tranditionDisableFlag;
    }

    public void setDetecterSeachStatus(boolean detecterSeachStatus) {
        this.detecterSeachStatus = detecterSeachStatus;
    }

    public boolean isDetecterSeachStatus() {
        return detecterSeachStatus;
    }

    public void setSearchWriteData(int searchWriteData) {
        this.searchWriteData = searchWriteData;
    }

    public int getSearchWriteData() {
        return searchWriteData;
    }

    public void setReadCOMRealTimeStatu(boolean readCOMRealTimeStatu) {
        this.readCOMRealTimeStatu = readCOMRealTimeStatu;
    }

    public boolean isReadCOMRealTimeStatu() {
        return readCOMRealTimeStatu;
    }

    public void setWhiteDatasStatus(boolean whiteDatasStatus) {
        this.whiteDatasStatus = whiteDatasStatus;
    }

    public boolean isWhiteDatasStatus() {
        return whiteDatasStatus;
    }

    public void setConcentrationINVISBLEStatu(boolean concentrationINVISBLEStatu) {
        this.concentrationINVISBLEStatu = concentrationINVISBLEStatu;
    }

    public boolean isConcentrationINVISBLEStatu() {
        return concentrationINVISBLEStatu;
    }

    public void setDetecterCOMType(boolean detecterCOMType) {
        this.detecterCOMType = detecterCOMType;
    }

    public boolean isDetecterCOMType() {
        return detecterCOMType;
    }

    public void setEmailStatus(boolean emailStatus) {
        this.emailStatus = emailStatus;
    }

    public boolean isEmailStatus() {
        return emailStatus;
    }

    public void setDetecterTimerWrite(ArrayList<String[]> detecterTimerWrite) {
        // The argument replaces the list as given, including null, which then replaces the initial
        // empty list.
        this.detecterTimerWrite = detecterTimerWrite;
    }

    public ArrayList<String[]> getDetecterTimerWrite() {
        return detecterTimerWrite;
    }

    public void setBinaryStatus(String binaryStatus) {
        this.binaryStatus = binaryStatus;
    }

    public String getBinaryStatus() {
        return binaryStatus;
    }

    public void setBinaryAlarm(String[] binaryAlarm) {
        this.binaryAlarm = binaryAlarm;
    }

    public String[] getBinaryAlarm() {
        return binaryAlarm;
    }

    public void setBeforeFragmentName(String beforeFragmentName) {
        // Called from fragment onStop methods with their screen tag; the last call wins.
        this.beforeFragmentName = beforeFragmentName;
    }

    public String getBeforeFragmentName() {
        return beforeFragmentName;
    }
}
