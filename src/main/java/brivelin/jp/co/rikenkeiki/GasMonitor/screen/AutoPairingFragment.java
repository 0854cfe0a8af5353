/*
 * Drives the automatic Bluetooth LE connection screen and the permission steps it needs before
 * connecting. Building the view switches the stored "AutoScanStatus" flag off. On start, while no
 * device is selected, it either asks for location permission and Bluetooth enablement or clears
 * the connection's accumulated data. gattConnectCall resolves an address to a BluetoothDevice,
 * saves its address and opens a GATT connection, keeping the address so a later permission grant
 * can retry. disDiscoveredEndCall then shows the connected dialog once the shared state reports
 * STATE_CONNECTED.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import brivelin.jp.co.rikenkeiki.GasMonitor.APPClass;
import brivelin.jp.co.rikenkeiki.GasMonitor.PreferenceData;
import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.ScreenTAG;
import brivelin.jp.co.rikenkeiki.GasMonitor.Utillty;
import brivelin.jp.co.rikenkeiki.GasMonitor.notify.DisplayReDrawListener;
import brivelin.jp.co.rikenkeiki.GasMonitor.notify.DisplayReDrawNotify;

/**
 * 自動接続クラス
 */
public class AutoPairingFragment extends Fragment {
    /**
     * Request code used by both location permission requests; onRequestPermissionsResult acts only
     * on results carrying it.
     */
    private static final int MYREQUEST_CODE = 123;

    /**
     * Address from the last gattConnectCall; empty means nothing to retry, and onStop resets it to
     * empty.
     */
    private String gattConnectAddress= "";
    /**
     * Shared application state taken from the host activity in onCreateView; onStart and the
     * connection methods read it, so they run only after the view exists.
     */
    private APPClass mAppClass;

    /**
     * Activity cached in onCreateView so the popup methods can post work with runOnUiThread.
     */
    private Activity mActivity;

    /**
     * デフォルトコンストラクタ
     */
    public AutoPairingFragment() {}

    /**
     * インスタンス生成
     * @param key
     * @param value
     */
    public static AutoPairingFragment newInstance(String key, String value){
        // Stores the one key/value pair as fragment arguments so it survives re-creation by the
        // framework.
        Bundle bundle = new Bundle();
        final AutoPairingFragment fragment = new AutoPairingFragment();
        bundle.putString(key, value);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_autopairing,container,false);

        // The host must be APPMainTOPActivity; any other activity makes this cast throw
        // ClassCastException.
        mAppClass = ((APPMainTOPActivity)getActivity()).appClass;
        mActivity = getActivity();

        // Logs the saved connection type and whether any value is stored for it; the next write
        // turns automatic scanning off each time the view is built.
        Log.i("Cycle", "COMMode:"+PreferenceData.detecterSelectCOMModeGet(getString(R.string.connectTypeKey), getActivity())+"/("+PreferenceData.containsDatas(getString(R.string.connectTypeKey), getActivity())+")");
        //自動スキャンしない
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("AutoScanStatus", false).apply();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.i("Cycle", "AutoPairingFragment onStart");
        // Acts only when no device is selected and a connection object exists: a disabled
        // Bluetooth setting starts the permission chain, otherwise multipleDataClear empties the
        // connection's stored data.
        if (mAppClass.connectionDevice.equals("") && mAppClass.bleConnection != null) {
            if (!mAppClass.bleConnection.bleSettingisEnabled()) {
                requestBlePermission();
            }else{
                mAppClass.bleConnection.multipleDataClear();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("Cycle", "AutoPairingFragment onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("Cycle", "AutoPairingFragment onStop");

        // Dropping the pending address keeps a later permission grant from reconnecting to an old
        // device; this screen is then recorded as the previous fragment.
        gattConnectAddress = "";
        ((APPMainTOPActivity)getActivity()).appClass.setBeforeFragmentName(ScreenTAG.TAGCHILD.AUTOPAIRING.getTagChildName());
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("Cycle", "AutoPairingFragment onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("Cycle", "AutoPairingFragment onDestroy");
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String permissions[], @NonNull final int[] grantResults) {
        switch (requestCode) {
            case MYREQUEST_CODE:
                // An empty grantResults (a cancelled request) counts as a denial. On a grant, a
                // connection is retried only when Bluetooth is on, the state is not yet connected,
                // and both the device name and pending address are non-empty; if Bluetooth is
                // still off, requestBlePermission moves to the next missing permission or the
                // enable request.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(), "Succeed", Toast.LENGTH_SHORT).show();
                    if(mAppClass.bleConnection != null) {
                        if (mAppClass.bleConnection.bleSettingisEnabled()) {
                            if (mAppClass.connectStatusNumber != BluetoothGatt.STATE_CONNECTED ) {
                                if (!mAppClass.connectionDevice.equals("") && !gattConnectAddress.equals("")) {
                                    gattConnectCall(gattConnectAddress, mAppClass.connectionDevice);
                                }
                            }
                        } else {
                            //次の許可またはBluetooth有効化の要求へ
                            requestBlePermission();
                        }
                    }
                } else {
                    // A denial ends the chain after the toast; nothing is retried until onStart
                    // runs again.
                    Toast.makeText(getActivity(), "Failed", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;

        }

    }

    /**
     * GATT接続popUpメッセージ表示
     */
    public void connectDevicePopup(){
        // Only a connected state has any effect: transitions are blocked on the UI thread, and any
        // other state is ignored.
        Log.d("Cycle", "gattConnectCall connectStatusNumber:"+mAppClass.connectStatusNumber);
            if (mAppClass.connectStatusNumber == BluetoothGatt.STATE_CONNECTED) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utillty.statusNotransition(getActivity());
                    }
                });
            }
    }

    /**
     * 接続ダイアログ表示
     */
    private void pairingPopDialogShow(){
        Log.i("Cycle", "gattConnectCall connectStatusNumber:"+mAppClass.connectStatusNumber);
        Log.i("connectDevicePopup", "成功");
        // Nothing is shown unless the shared state is STATE_CONNECTED when this runs.
        if (mAppClass.connectStatusNumber == BluetoothGatt.STATE_CONNECTED) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The connection or its GATT callback object may be gone by the time the
                    // runnable runs, so it returns quietly.
                    if(mAppClass.bleConnection == null){
                        return;
                    }
                    if(mAppClass.bleConnection.mGattServerCall == null) {
                        return;
                    }
                    //接続成功
                    if(!mAppClass.bleConnection.mGattServerCall.statusGatt) {
                        // statusGatt works as a once-only guard: it is set before the dialog is
                        // added, so repeated calls after the first success do not add a second
                        // dialog.
                        mAppClass.bleConnection.mGattServerCall.statusGatt = true;
                        ((APPMainTOPActivity) getActivity()).setActionBar();
                        Bundle bundle = new Bundle();
                        // Marks the pairing type as automatic in the bundle passed to
                        // PairingResultDialog.newInstance.
                        bundle.putString(getActivity().getString(R.string.PairingType), getString(R.string.autoType));
                        Utillty.statusTransitionPossible(getActivity());

                        // Prepares the connected dialog held in the shared state; the check below
                        // adds it only if that left it non-null.
                        mAppClass.connectedPOPUPFragmentInit();
                        PairingResultDialog.newInstance(bundle, getActivity().getString(R.string.PairingType));

                        try {
                            // commitAllowingStateLoss lets the dialog appear even after the
                            // activity has saved its state; a thrown IllegalStateException is only
                            // printed, so the connect flow is not interrupted.
                            if(mAppClass.connectedPOPUPfragment != null) {
                                //状態保存後でも表示する(接続済フラグは既に立っているため)
                                getFragmentManager().beginTransaction().add(mAppClass.connectedPOPUPfragment, "connectedDialog").commitAllowingStateLoss();
                            }
                        } catch(IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * 自動接続サーチ終了後処理
     */
    public void disDiscoveredEndCall(){
        Log.i("CheckSearch155", "connectStatusNumber:" +  mAppClass.connectStatusNumber);
        Log.i("bleConnectionGatt", "gattConnectCall connectStatusNumber:"+mAppClass.connectStatusNumber);
        // Called when the automatic search ends; the dialog appears only if a connection is
        // already in place.
        pairingPopDialogShow();
    }

    /**
     * 位置情報の許可
     */
    private void requestBlePermission() {
        // The chain asks for one item per call: coarse location first, then fine location, then
        // the Bluetooth enable intent. Each grant comes back through onRequestPermissionsResult,
        // which calls here again. Both callers have already checked that bleConnection is
        // non-null.
        if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, MYREQUEST_CODE);
        } else if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MYREQUEST_CODE);
        } else {
            if (!mAppClass.bleConnection.bleSettingisEnabled()) {
                mAppClass.bleConnection.bleSettingIntent(getActivity());
            }
        }
    }

    /**
     * GATT接続コールメソッド
     * @param gattConnectAddress
     * @param connectionDevice
     */
    public void gattConnectCall(String gattConnectAddress,String connectionDevice){
        Log.i("CheckSearch155", "getDeviceName:" + connectionDevice);
        // The address is stored before any check so onRequestPermissionsResult can retry with it
        // even if this attempt does not connect.
        this.gattConnectAddress = gattConnectAddress;
        // A null device means no connection attempt is made, but connectionDevice is still updated
        // below.
        BluetoothDevice bluetoothDevice = mAppClass.bleConnection.nfcParing(gattConnectAddress);
        Log.i("bluetoothGatt", "BluetoothDeviceName:"+ (bluetoothDevice != null ? bluetoothDevice.getName() : null));
        //bluetooth接続用
        mAppClass.connectionDevice =  Utillty.deviceListValue(mAppClass, connectionDevice);
        if(mAppClass.bleConnection == null) {
            return;
        }
        if(mAppClass.bleConnection.bleSettingisEnabled()) {
            Log.i("CheckSearch155", "connectionDevice:" + mAppClass.connectionDevice);
            // A connection starts only when Bluetooth is on and the address resolved to a device.
            if (bluetoothDevice != null) {
                //処理中を表示するリスナ設定
                if (mAppClass.displayReDrawNotify == null) {
                    mAppClass.displayReDrawNotify = new DisplayReDrawNotify();
                    mAppClass.displayReDrawNotify.setLisner((DisplayReDrawListener) getActivity());
                }

                //接続したBluetoothDeviceのアドレス保持
                PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit().putString("BEFOREGATTSETDeviceAddressKey", bluetoothDevice.getAddress()).apply();
                // The address is saved under BEFOREGATTSETDeviceAddressKey before connecting.
                // gattconnect runs before setDetecterType, which reads mGattServerCall from the
                // connection.
                mAppClass.bleConnection.gattconnect(bluetoothDevice);
                //検知外装タイプ保持
                mAppClass.bleConnection.mGattServerCall.setDetecterType(getString(R.string.autoType));
            }
        }
    }
}
