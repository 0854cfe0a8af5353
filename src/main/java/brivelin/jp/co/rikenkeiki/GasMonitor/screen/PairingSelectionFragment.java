/*
 * Detector selection screen with one manual pairing button. checkStatus reads BLE support and
 * on/off state from the app's BLE connection and the location setting into three flags.
 * buttonUISettingBLE then enables the button only when BLE is supported and location is on.
 * onCreateView also shows the location dialog when location is off, while onResume refreshes the
 * state without it. A click first requires Bluetooth to be on (otherwise it opens the Bluetooth
 * settings), then opens the manual pairing screen.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import brivelin.jp.co.rikenkeiki.GasMonitor.APPClass;
import brivelin.jp.co.rikenkeiki.GasMonitor.PreferenceData;
import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.ScreenTAG;
import brivelin.jp.co.rikenkeiki.GasMonitor.gps.GPSInfomartion;

/****************************************************************************************
 * <P>Description : 検出器を選択画面
 *
*/
public class PairingSelectionFragment extends Fragment implements View.OnClickListener{

    private ImageButton mManualPairingButton;
    /**
     * Set in onCreateView; checkStatus and onClick use it and expect its bleConnection to be
     * non-null.
     */
    APPClass appClass;

    //変数
    private boolean bleSupported = false;
    /**
     * Refreshed only while BLE is supported, so otherwise it keeps its last value, initially
     * false.
     */
    private boolean onoffBLESetting = false;
    private boolean onoffInfoGPSSetting = false;

    public static PairingSelectionFragment newInstance(){
        Bundle args = new Bundle();
        PairingSelectionFragment mPairingSelectFragment = new PairingSelectionFragment();
        mPairingSelectFragment.setArguments(args);

        return mPairingSelectFragment;
    }
    @Override
    public void onAttach(Context context){
        super.onAttach(context);
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        /** ビューの読み込み */
        View contenerView = inflater.inflate(R.layout.fragment_pairingselection,container,false);

        //アプリクラス
        appClass = ((APPMainTOPActivity)getActivity()).appClass;


        //ボタンの有効と画像設定
        mManualPairingButton = (ImageButton)contenerView.findViewById(R.id.manualpairingButton);
        mManualPairingButton.setOnClickListener(this);

        //測定器のCOMモードを取得
        String COMMode = PreferenceData.detecterSelectCOMModeGet(getString(R.string.connectTypeKey), getActivity());
        // The COM mode and key presence are only logged here.
        Log.i("Cycle","COMMode:"+COMMode + "/(" + PreferenceData.containsDatas(getString(R.string.connectTypeKey), getActivity()) + ")");

        //ボタン状態の更新
        updateButtonInfo();


        return contenerView;
    }
    @Override
    public void onResume() {
        super.onResume();
        //設定画面から戻った時のBLEと位置情報の状態を反映
        checkStatus();
        buttonUISettingBLE();
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    //BLEと位置情報の状態をチェック
    private void checkStatus(){
        //BLE機能をチェック
        bleSupported = appClass.bleConnection.blePoweredByStatus();
        // The on/off state is queried only on devices that report BLE support.
        if(bleSupported){
            //BLEの ON/OFF
            onoffBLESetting = appClass.bleConnection.bleSettingisEnabled();
        }
        //位置情報の ON/OFF
        onoffInfoGPSSetting = GPSInfomartion.isLocationEnabled(getActivity().getApplicationContext());
    }

    //ＢＬＥの設定状態を画面に反映させる
    private void buttonUISettingBLE(){
        // Starts disabled and is re-enabled only when both conditions hold; e.g. BLE supported but
        // location off leaves it disabled with its normal image, while the grey image appears only
        // when BLE is unsupported.
        mManualPairingButton.setEnabled(false);
        if(!bleSupported) {
            mManualPairingButton.setImageResource(R.drawable.buttonlarge_e);
        }
        if(bleSupported && onoffInfoGPSSetting){
            mManualPairingButton.setEnabled(true);
        }
    }

    //アラートダイアログを表示する
    private void settingPopupInfoGPS(){
        // The location dialog is shown only when location is off.
        if(!onoffInfoGPSSetting) {
            appClass.gpsInfomartion.showGPSCheckDialog();
        }
    }

    //ボタン状態更新
    public void updateButtonInfo(){
        // Order matters: flags are refreshed before the popup and button state read them.
        checkStatus();
        settingPopupInfoGPS();
        buttonUISettingBLE();
    }


    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onStop() {
        super.onStop();

        //前のフラグメントの名前を親クラスに通知
        APPClass mAppClass =((APPMainTOPActivity)getActivity()).appClass;
        mAppClass.setBeforeFragmentName(ScreenTAG.TAGPARENT.PAIRINGCHOOSE.getTagName());

    }

    @Override
    public void onClick(View view) {

        /*Bluetoothの設定をチェック*/
        if(!appClass.bleConnection.bleSettingisEnabled()){
            // Opens the system Bluetooth settings and stops; returning to the screen calls
            // onResume, which rechecks the state.
            appClass.bleConnection.bleSettingIntent(getActivity());
            return;
        }

        //フラグメントマネージャー
        FragmentManager mFragmentManager = getFragmentManager();
        //フラグメントトランザクション
        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        // Only the manual pairing button id leads anywhere.
        switch (view.getId()){
            //手動接続ボタン
            case R.id.manualpairingButton:
                // Uses the flags cached by the last checkStatus; location is not rechecked at
                // click time.
                if(bleSupported && onoffBLESetting) {
                    //Bledeviceインスタンスを初期化
                    appClass.bleConnection.multipleDataClear();

                    // The manual pairing fragment replaces the container and is put on the back
                    // stack, and the transaction runs at once.
                    transaction.replace(R.id.contener, ManualPairingFragment.newInstance(), ScreenTAG.TAGCHILD.MANUALPAIRING.getTagChildName());
                    transaction.addToBackStack(ScreenTAG.TAGCHILD.MANUALPAIRING.getTagChildName());
                    transaction.commit();
                    mFragmentManager.executePendingTransactions();
                }
                break;
        }
    }
}
