/*
 * Runs the app's top screen: it reads Bluetooth LE and location status, starts GPS acquisition,
 * and reconnects to the last detector used. onResume builds any missing connection objects in the
 * shared app object, records the status flags and resets a menu flag in preferences.
 * autoParingStart re-reads the flags and, with Bluetooth and location on, looks up the saved
 * detector address. With no saved address it may switch to NFC auto pairing. Otherwise it shows a
 * progress dialog, asks for location permission, starts the scan and schedules a timer task that
 * ends the scan after the configured timeout. The public callbacks detecterDiscovery,
 * connectDevicePopup and disDiscoveredEndCall then connect over GATT and show the result, and they
 * share the app object and the timer fields with the scan path.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import brivelin.jp.co.rikenkeiki.GasMonitor.APPClass;
import brivelin.jp.co.rikenkeiki.GasMonitor.PreferenceData;
import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.ScreenTAG;
import brivelin.jp.co.rikenkeiki.GasMonitor.Utillty;
import brivelin.jp.co.rikenkeiki.GasMonitor.gps.GPSInfomartion;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 画面名：アプリのTOP画面
 * 概要: 設定されたBLE及び位置情報のステータスをチェックし
 * 前回接続したデバイスと接続してデバイスの情報を
 * 取得する。
 * 画面遷移条件：画像ボタンを選択
 */
public class APPMainTOPFragment extends Fragment implements View.OnClickListener{
    // BLE検索のタイムアウト時間(何も検索されなかった場合)
    private long timeout = 0;
    // Bleのステータス判定
    private boolean bleSupported = false;
    // Ble設定状態を格納
    private boolean onoffBLESetting = false;
    // 位置情報設定状態を格納
    private boolean onoffInfoGPSSetting = false;

    /**
     * Shared app object taken from the host activity in onCreateView; every method below reads
     * connection objects and status from it, so it must be set before onResume or onClick runs.
     */
    private APPClass mAppclass;
    // 手動ペアリングボタン
    private ImageButton mPairingButton;
    // タイマー
    private Timer mStopAutoScan;
    // タイマータスク
    private TimerTask mStopAutoScanTask;

    /**
     * Android recreates fragments through this no-argument constructor, so it must stay public and
     * empty.
     */
    public APPMainTOPFragment(){}

    /**
     * フラグメントのライフサイクル（アタッチ）
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * フラグメントのライフサイクル（デタッチ）
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // 画面破棄後にスキャンタイマーが動かないよう停止
        stopAutoScanTimer();
    }

    /**
     * フラグメントのライフサイクル（onCreateView）
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_appmaintop, container, false);
        // The cast requires the host to be APPMainTOPActivity; any other host throws
        // ClassCastException here.
        mAppclass = ((APPMainTOPActivity)getActivity()).appClass;
        mPairingButton = (ImageButton) view.findViewById(R.id.pairingButton);
        mPairingButton.setOnClickListener(this);

        return view;
    }



    /**
     * フラグメントのライフサイクル（onStart）
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d("Cycle","APPMainTOPFragment onStart");
        Log.i("Cycle","COMMode:"+
                PreferenceData.detecterSelectCOMModeGet(getString(R.string.connectTypeKey),getActivity()) + "/(" +
             PreferenceData.containsDatas(getString(R.string.connectTypeKey),getActivity())+")");
    }

    /**
     * フラグメントのライフサイクル（onResume）
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("Cycle","APPMainTOPFragment onResume");

        Log.i("Cycle","detecterConnecTypeKEYS:" + PreferenceData.containsDatas(getActivity().getString(R.string.connectTypeKey),getActivity()) );

        // The BLE, NFC and command objects are built only while null, so a later resume reuses
        // them, while the three init calls after them run on every resume.
        if(mAppclass.bleConnection == null) mAppclass.bleInit(getActivity());
        if(mAppclass.nfcConnection == null) mAppclass.NFCInitcheckSetting(getActivity());
        if(mAppclass.dataCommand == null) mAppclass.dataCommandClassInit(getActivity());
        mAppclass.splitReceptionResponseDataInit(getActivity());
        mAppclass.concentrationDataExtraInit(getActivity());
        mAppclass.widgetViewInit(getActivity());
        // 設定画面から戻った時のBle及び位置情報のステータスを反映
        checkStatus();

        // GPS acquisition starts at most once, because loadingGPSInfoStaus is set true before
        // locationGPSGet; when location is off only the dialog is shown and the flag stays false,
        // so the next resume checks again.
        if(!mAppclass.loadingGPSInfoStaus && mAppclass.requestPermissionLocationStatus()){
            // GPSオン/オフチェック
            if (GPSInfomartion.isLocationEnabled(getActivity().getApplicationContext())){
                mAppclass.loadingGPSInfoStaus = true;
                ((APPMainTOPActivity)getActivity()).locationGPSGet();
            }else {
                mAppclass.gpsInfomartion.showGPSCheckDialog();
            }
        }

        // The menu-change flag in the default preferences is reset to false on every resume of
        // this screen.
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(getActivity().getString(R.string.menuChangeKey),false);
        editor.apply();


        setHasOptionsMenu(true);
        // Re-enables tab and menu transitions, the same call the scan timer makes when it ends.
        Utillty.statusTransitionPossible(getActivity());
    }
    /**
     * フラグメントのライフサイクル（onStop）
     */
    @Override
    public void onStop() {
        // Stores this screen's tag in the app object as the name of the previous fragment.
        super.onStop();
        ((APPMainTOPActivity) getActivity()).appClass.setBeforeFragmentName(ScreenTAG.TAGPARENT.APPTOP.getTagName());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 手動ペアリング押下イベント
     */
    @Override
    public void onClick(View view) {
        // bluetoothの設定をチェック
        if(!mAppclass.bleConnection.bleSettingisEnabled()){
            // With Bluetooth off the click only opens the Bluetooth settings screen, and the user
            // must press again after turning it on.
            mAppclass.bleConnection.bleSettingIntent(getActivity());
        }else{
            // Manual pairing opens only when no connect-type key is stored and only if the flags
            // from the last checkStatus show Bluetooth supported and enabled; in every other case
            // the click does nothing.
            if(!PreferenceData.containsDatas(getActivity().getString(R.string.connectTypeKey),getActivity())) {
                // 通常動作処理
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                if (bleSupported && onoffBLESetting) {
                    // 複数の検知器削除
                    mAppclass.bleConnection.multipleDataClear();
                    // ペアリングフラグメント実行
                    fragmentTransaction.replace(R.id.contener, ManualPairingFragment.newInstance(), ScreenTAG.TAGCHILD.MANUALPAIRING.getTagChildName());
                    fragmentTransaction.addToBackStack(ScreenTAG.TAGCHILD.MANUALPAIRING.getTagChildName());
                    fragmentTransaction.commit();
                    // Runs the replace at once instead of on a later pass of the main loop.
                    fragmentManager.executePendingTransactions();
                }
            }
        }
    }

    /**
     * 自動ペアリング ステータス判定
     */
    public void autoParingStart(){
        // ステータスチェック
        checkStatus();
        // Auto pairing also needs location enabled, while manual pairing in onClick checks only
        // the two Bluetooth flags.
        if(bleSupported && onoffBLESetting && onoffInfoGPSSetting) {
            lastConnectedDetecterCheck();
        }
    }

    /**
     * Ble及び位置情報のステータスを取得
     */
    private void checkStatus() {
        // onoffBLESetting is updated only when Bluetooth is supported, so it may keep an older
        // value; both callers also test bleSupported, so that value is never acted on alone.
        bleSupported = mAppclass.bleConnection.blePoweredByStatus();
        if(bleSupported) {
            onoffBLESetting = mAppclass.bleConnection.bleSettingisEnabled();
        }
        onoffInfoGPSSetting = GPSInfomartion.isLocationEnabled(getActivity().getApplicationContext());
    }
    /**
     * 前回接続した検知器のデバイス情報チェック
     */
    private void lastConnectedDetecterCheck(){
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // 前回接続した検知器情報のアドレス
        String beforeDevice = mSharedPreferences.getString("BEFOREGATTSETDeviceAddressKey","");
        Log.i("bleConnectionGatt","beforeDevice:" + beforeDevice);
        // 前回接続した検知器のデバイス情報が無い場合
        if(beforeDevice.equals("")){
            // The empty default from getString means no detector was saved, so transitions are
            // enabled and the scan is skipped.
            Utillty.statusTransitionPossible(getActivity());
            // NFCが有効な場合はNFCペアリング(自動接続)画面へ
            if(mAppclass.nfcConnection != null && mAppclass.nfcConnection.isInstalledCheck() && mAppclass.nfcConnection.nfcisEnable()) {
                // Posted through runOnUiThread so the fragment transaction runs on the main thread
                // whichever thread called autoParingStart.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        getFragmentManager().beginTransaction().replace(R.id.contener, AutoPairingFragment.newInstance(getString(R.string.PairingType), getString(R.string.autoType)), ScreenTAG.TAGCHILD.AUTOPAIRING.getTagChildName())
                                .addToBackStack(ScreenTAG.TAGCHILD.AUTOPAIRING.getTagChildName()).commit();
                    }
                });
            }
            return;
        }
        Log.i("Cycle","前回接続済検知器情報あり");

        // Dialog, timeout, scan start and timer scheduling run together on the main thread.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // 画面遷移ボタン解除
                Utillty.statusNotransition(getActivity());

                mAppclass.communicationProgressDialog.dialogShow();
                // The timeout is read before requestBlePermission because the scan call receives
                // it; onRequestPermissionsResult later reuses this same field.
                timeout = Utillty.searchTimeOUTData(getActivity());
                // パーミッション確認とデバイス検知
                requestBlePermission();
                // タイマータスク作成
                mStopAutoScanTask = new TimerTask() {
                    // The task fires once, timeout milliseconds after scheduling; the Timer is
                    // created only if absent, so a second call schedules another task on the same
                    // Timer.
                    @Override
                    public void run() {
                        // Timer tasks run on the Timer's own background thread, so the dialog is
                        // dismissed through runOnUiThread.
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                // 通信中ダイアログ非表示
                                mAppclass.communicationProgressDialog.dismissDialog();
                            }
                        });
                        // A NullPointerException from stopScanner is caught and printed so that
                        // the transition re-enable below still runs.
                        try {
                            // 検知器ペアリングスキャンストップ
                            mAppclass.bleConnection.stopScanner();
                        }catch (NullPointerException e){
                            e.printStackTrace();
                        }
                        // タブ、メニュー有効
                        Utillty.statusTransitionPossible(getActivity());

                        // 接続検知器が無い場合
                        if(mAppclass.bleConnection.getBluetoothDeviceList().size() < 1) Log.i("Cycle","APPMainTOPActivity 検知できませんでした。");
                    }
                };
                // タイマーオブジェクト生成
                if(mStopAutoScan == null) mStopAutoScan = new Timer();
                // スケジュール
                mStopAutoScan.schedule(mStopAutoScanTask, timeout);
            }
        });
    }

    /**
     * スキャンタイマーストップ
     */
    private void stopAutoScanTimer() {
        // Cancelling the Timer drops its scheduled task; both fields are nulled because a
        // cancelled Timer cannot schedule again, so the next scan builds a new one.
        if(mStopAutoScan != null){
            mStopAutoScan.cancel();
            mStopAutoScanTask = null;
            mStopAutoScan = null;
        }
    }

    /**
     *  検知器が検出した場合
     */
    public void detecterDiscovery(){
        ArrayList<BluetoothDevice> scanDevices = mAppclass.bleConnection.getBluetoothDeviceList();
        if(scanDevices.size() > 0) {
            SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            // 前回接続した検知器情報のアドレス
            String beforeDevice = mSharedPreferences.getString("BEFOREGATTSETDeviceAddressKey","");
            // Only the last device in the scan list is compared with the saved address; with three
            // devices found, max is 2, entries 0 and 1 are ignored, and no connection is made
            // unless entry 2 matches.
            int max = scanDevices.size() -1;
            // 対象のアドレス
            String scanDeviceAddres = scanDevices.get(max).getAddress();
            // スキャンデバイスと前回接続した検知器が同じ場合のみ接続する。
            if(scanDeviceAddres.equals(beforeDevice)) {
                Log.i("bleConnectionGatt", "beforeDevice:" + beforeDevice);
                Log.i("bleConnectionGatt", "scanDeviceAddres:" + scanDeviceAddres);
                // スキャンした検知器のアドレス情報を置き換え
                mSharedPreferences.edit().putString("BEFOREGATTSETDeviceAddressKey", scanDeviceAddres).apply();

                Log.i("CheckSearch155","scanDeviceName:" + scanDevices.get(max).getName());
                // The detector entry for the connection is looked up by the scanned device's name.
                mAppclass.connectionDevice = Utillty.deviceListValue(mAppclass, scanDevices.get(max).getName());
                Log.i("CheckSearch155","connectionDevice:" + mAppclass.connectionDevice);

                // Gatt接続
                mAppclass.bleConnection.gattconnect(scanDevices.get(max));
                // 検知器タイプ設定
                mAppclass.bleConnection.mGattServerCall.setDetecterType(getString(R.string.manualType));
            }
        }
    }
    /**
     * 検知器と接続完了通知時にポップアップを表示する。
     */
    public void connectDevicePopup(){

        Log.i("Cycle","connectDevicePopup");

        Log.i("Cycle","gattConnectCall connectStatusNumber:"+mAppclass.connectStatusNumber);
        // On the connect notice the dialog closes, the scan stops and the timer is cancelled so
        // its task cannot fire later; a null mGattServerCall is then treated as a failed
        // connection.
        mAppclass.communicationProgressDialog.dismissDialog();
        // 検知器ペアリングスキャンストップ
        mAppclass.bleConnection.stopScanner();
        // タイマースケジュールベースのストップ
        stopAutoScanTimer();
        if(mAppclass.bleConnection.mGattServerCall == null){
            failedConnectionMessage();
        }else{
            if(!mAppclass.bleConnection.mGattServerCall.statusGatt) mAppclass.bleConnection.mGattServerCall.statusGatt = true;
        }


    }

    /**
     * Re-enables the pairing button, the menu and the action bar on the main thread.
     */
    public void selectParingButton(){
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                 mPairingButton.setEnabled(true);
                ((APPMainTOPActivity)getActivity()).menuEnableStasu();
                ((APPMainTOPActivity)getActivity()).setActionBar();
            }
        });
    }

    /**
     * 検知器との接続停止通知
     */

    public void disDiscoveredEndCall(){
        // Delegates to pairingPopDialogShow, which acts only when connectStatusNumber is
        // STATE_CONNECTED.
        Log.i("bleConnectionGatt","gattConnectCall connectStatusNumber:"+mAppclass.connectStatusNumber);
        pairingPopDialogShow();
    }

    /**
     * 接続が失敗した場合
     */
    private void failedConnectionMessage() {
        Log.i("connectDevicePopup","失敗");
        // The toast is posted to the main thread, and mGattServerCall is tested again inside the
        // runnable, so menu and transitions are re-enabled only if it is still null when the
        // runnable runs.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getActivity(),getActivity().getString(R.string.接続失敗),Toast.LENGTH_SHORT).show();
                if(mAppclass.bleConnection.mGattServerCall == null) {
                    ((APPMainTOPActivity) getActivity()).menuEnableStasu();
                    Utillty.statusTransitionPossible(getActivity());
                }
            }
        });

    }



    /**
     * 接続成功した場合にポップアップを表示
     */
    private void pairingPopDialogShow(){
        Log.i("Cycle","gattConnectCall connectStatusNumber:"+mAppclass.connectStatusNumber);
        Log.i("connectDevicePopup","成功");
        // Any state other than STATE_CONNECTED shows nothing and leaves the button and menu as
        // they are.
        if(mAppclass.connectStatusNumber == BluetoothGatt.STATE_CONNECTED) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    mPairingButton.setEnabled(true);
                    ((APPMainTOPActivity)getActivity()).menuEnableStasu();
                    ((APPMainTOPActivity)getActivity()).setActionBar();

                    Bundle bundle = new Bundle();
                    bundle.putString(getActivity().getString(R.string.PairingType), getString(R.string.manualType));
                    Utillty.statusTransitionPossible(getActivity());
                    // The app object builds the result dialog, which is shown below only when
                    // connectedPOPUPfragment is not null.
                    mAppclass.connectedPOPUPFragmentInit();
                    PairingResultDialog.newInstance(bundle, getActivity().getString(R.string.PairingType));
                    try {
                        // 状態保存後の表示では例外となる場合がある
                        if (mAppclass.connectedPOPUPfragment != null)
                            mAppclass.connectedPOPUPfragment.show(getFragmentManager(), "connectedDialog");
                    }catch (IllegalStateException e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 位置情報の許可後にスキャン開始
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 123 is the one used in requestBlePermission; a grant re-runs that check, which asks
        // next for fine location and starts the scan once both are granted, while a denial leaves
        // the scan unstarted.
        if (requestCode == 123 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestBlePermission();
        }
    }

    /**
     * ブルートゥース スキャン開始
     */
        private void requestBlePermission() {
            // Coarse then fine location are requested one at a time, each branch returning after
            // its request, so centralStatusJoin runs only when both are already granted;
            // Activity.checkSelfPermission needs API 23 or later.
            if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 123);
                return;
            }
            if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 123);
                return;
            }
            // スキャン開始
            mAppclass.bleConnection.centralStatusJoin(getActivity(),timeout);
        }
}
