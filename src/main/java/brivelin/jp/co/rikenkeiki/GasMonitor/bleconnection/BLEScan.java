/*
 * Filters BLE scan results to one detector family and passes the first new match to the shared
 * connection object. A result passes only when appClass.bleConnection exists, the advertised
 * service UUIDs include the fixed detector service, the address is not yet listed and the name
 * starts with "GX3R". A match then stops the scan, appends the device, its address and its service
 * UUIDs to the bleConnection lists, and notifies the screen.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.bleconnection;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.ParcelUuid;
import android.util.Log;

import brivelin.jp.co.rikenkeiki.GasMonitor.APPClass;

import java.util.List;

/**
 * BLEScanCallback clas
 */
public class BLEScan extends ScanCallback {


    /**
     * APPCLASS
     */
    private APPClass appClass;

    /**
     * 初期化
     */
    BLEScan(Activity activity) {
        // The activity is registered as redraw target only when none is set, so an existing target
        // is kept.
        appClass = (APPClass) activity.getApplication();
        if (appClass.displayReDrawNotify == null) {
            /* REDraw INFO */
            appClass.setDisplayReDrawNotify(activity);
        }
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        super.onScanResult(callbackType, result);

        BluetoothDevice scanDevice = result.getDevice();
        // Service UUIDs from the advertisement; this can be null, which scanGetServiceUUID treats
        // as no match.
        List<ParcelUuid> scanGetData = result.getScanRecord().getServiceUuids();

        /* BLE ClassからServiceUUID情報を取り出し、GX3Rのみ許可とする
                受信事ServiceUUID取り出し */
        if (appClass.bleConnection == null) {
            return;
        }
        if (!scanGetServiceUUID(scanGetData)) {
            return;
        }

        Log.i("CheckSearch155", "(BLEScan)ScanDeviceName(取得値):" + scanDevice.getName());

        /* 既に登録済のデバイスは加えない */
        if (appClass.bleConnection.scanDeviceAddress.indexOf(scanDevice.getAddress()) == -1) {
            /* GX3R以外の検知器関係無し */
            if (scanDevice.getName() == null || !scanDevice.getName().startsWith("GX3R")) {
                // Unnamed devices are rejected, as well as names that do not start with GX3R.
                return;
            }

            Log.i("CheckSearch155", "(BLEScan)ScanDeviceName(result):" + result.getDevice().getName());
            Log.i("CheckSearch155", "(BLEScan)ScanDeviceName:" + scanDevice.getName());
            Log.i("CheckSearch155", "(BLEScan)ScanDeviceAddress:" + scanDevice.getAddress());

            /* 検索終了 */
            if (appClass.bleConnection != null) {
                // Scanning stops at the first accepted device.
                appClass.bleConnection.stopScan();
            }
            /* 取得情報 保持 */
            resultScanDeviceAddtoList(scanDevice, scanGetData);
            /* デバイス一覧 画面変更 */
            appClass.displayReDrawNotify.informToActivityBLEConnectedStatus();


        }
    }

    /**
     * ServiceUUIDリスト取り出し
     * 指定ServiceUUID含まれていなければFalse
     */
    private boolean scanGetServiceUUID(List<ParcelUuid> scanGetData) {
        // Returns true when any entry equals the detector service UUID; a null or empty list gives
        // false.
        boolean status = false;
        if (scanGetData != null) {
            for (int i = 0; i < scanGetData.size(); i++) {
                if (scanGetData.get(i).toString().equals("5699d362-0c53-11e7-93ae-92361f002671")) {
                    status = true;
                }
            }
        }
        return status;
    }

    /**
     * 取得情報保持
     */
    private void resultScanDeviceAddtoList(BluetoothDevice mBluetoothDevice, List<ParcelUuid> scanGetData) {
        // bluetoothDeviceList and scanDeviceAddress grow together, one entry per device, while
        // serviceUUID gets one entry per advertised UUID, so its indexes need not line up with the
        // other two.
        appClass.bleConnection.bluetoothDeviceList.add(mBluetoothDevice);
        appClass.bleConnection.scanDeviceAddress.add(mBluetoothDevice.getAddress());
        if (scanGetData != null) {
            for (int i = 0; i < scanGetData.size(); i++) {
                appClass.bleConnection.serviceUUID.add(scanGetData.get(i).toString());
            }
        }
    }

    @Override
    public void onScanFailed(int errorCode) {
        super.onScanFailed(errorCode);
    }

}
