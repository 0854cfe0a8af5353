/*
 * Wraps the Bluetooth adapter for one Activity. It checks for Bluetooth and requests that it be
 * enabled, runs a filtered low-latency scan that a main-thread timer stops, and opens or closes
 * one GATT client. Scan results go to a BLEScan callback, and GATT events and chunked writes go to
 * a BLEGattConnectServer created anew on each connect. sendCommandToGattServer does nothing until
 * gattconnect has created that callback.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.bleconnection;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import brivelin.jp.co.rikenkeiki.GasMonitor.APPClass;

import java.util.ArrayList;
import java.util.Collections;

/**
 * BLE接続管理（スキャン・GATT接続・コマンド送信）
 */
public class BLEConnection {

    /* GATT Callback */
    public BLEGattConnectServer mGattServerCall;
    /* スキャン取得情報 */
    public ArrayList<String> scanDeviceAddress = new ArrayList<>();
    /**
     * The three scan lists are cleared together by multipleDataClear; getBluetoothDeviceList
     * returns this live list, not a copy.
     */
    public ArrayList<BluetoothDevice> bluetoothDeviceList = new ArrayList<>();
    public ArrayList<String> serviceUUID = new ArrayList<>();

    private Activity activity;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt bluetoothGatt;
    private BLEScan bleScan;
    /* スキャン停止Timer */
    private Handler scanHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted on the main looper by centralStatusJoin and removed by stopScanner, so it runs at
     * most once per scan start; the activity is notified only when no device was found.
     */
    private Runnable scanTimeOUT = new Runnable() {
        @Override
        public void run() {
            stopScan();
            /* 見つからなければ一覧画面へ(空の一覧) */
            if (bluetoothDeviceList.isEmpty()) {
                ((APPClass) activity.getApplication()).displayReDrawNotify.informToActivityBLEConnectedStatus();
            }
        }
    };

    public BLEConnection(Activity activity) {
        activityDataSet(activity);
    }

    public void activityDataSet(Activity activity) {
        this.activity = activity;
        // getAdapter returns null on devices without Bluetooth; blePoweredByStatus reports this
        // and should be checked first, because the other methods call the adapter directly.
        bluetoothAdapter = ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public ArrayList<BluetoothDevice> getBluetoothDeviceList() {
        return bluetoothDeviceList;
    }

    /**
     * Bluetooth有無確認 有:true 無:false
     */
    public boolean blePoweredByStatus() {
        return bluetoothAdapter != null;
    }

    /**
     * Bluetooth ON判定
     */
    public boolean bleSettingisEnabled() {
        return bluetoothAdapter.isEnabled();
    }

    /**
     * Bluetooth OFF判定
     */
    public boolean checkBLEONOFF() {
        return !bluetoothAdapter.isEnabled();
    }

    /**
     * Bluetooth有効化要求
     */
    public void bleSettingIntent(Activity activity) {
        // The user's answer arrives in the activity's onActivityResult with request code 456.
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 456);
    }

    /**
     * スキャン開始（timeout後に停止）
     */
    public void centralStatusJoin(Activity activity, long timeout) {
        // Cancels any pending timeout and stops the previous scan first, so an earlier timer
        // cannot cut this new scan short.
        stopScanner();
        bleScan = new BLEScan(activity);
        // Only advertisements that list this one service UUID reach bleScan.
        ScanFilter scanFilter = new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString("5699d362-0c53-11e7-93ae-92361f002671")).build();
        ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        bluetoothAdapter.getBluetoothLeScanner().startScan(Collections.singletonList(scanFilter), scanSettings, bleScan);
        // The timeout is in milliseconds.
        scanHandler.postDelayed(scanTimeOUT, timeout);
    }

    /**
     * スキャン停止
     */
    public void stopScan() {
        BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
        // getBluetoothLeScanner returns null while Bluetooth is off, and bleScan is null before
        // any scan or after scanClassClear; in either case there is nothing to stop.
        if (scanner != null && bleScan != null) {
            scanner.stopScan(bleScan);
        }
    }

    /**
     * スキャン停止Timer解除・スキャン停止
     */
    public void stopScanner() {
        scanHandler.removeCallbacks(scanTimeOUT);
        stopScan();
    }

    public void scanClassClear() {
        stopScanner();
        bleScan = null;
    }

    /**
     * スキャン取得情報削除
     */
    public void multipleDataClear() {
        scanDeviceAddress.clear();
        bluetoothDeviceList.clear();
        serviceUUID.clear();
    }

    public BluetoothDevice nfcParing(String address) {
        return bluetoothAdapter.getRemoteDevice(address);
    }

    public BluetoothDevice reConnectDevice(String address) {
        return bluetoothAdapter.getRemoteDevice(address);
    }

    /**
     * GATT接続
     */
    public void gattconnect(BluetoothDevice device) {
        mGattServerCall = new BLEGattConnectServer(activity);
        // With autoConnect false this is a direct connection attempt; all GATT events go to the
        // new mGattServerCall.
        bluetoothGatt = device.connectGatt(activity, false, mGattServerCall);
    }

    /**
     * 前回のGATTを閉じてから接続
     */
    public void gattConnectionCheck(BluetoothDevice device) {
        if (bluetoothGatt != null) {
            // Closing releases the previous client before a new one replaces it.
            bluetoothGatt.close();
        }
        gattconnect(device);
    }

    /**
     * GATT切断（切断通知はBLEGattConnectServerで処理）
     */
    public void cloceGattConnect() {
        if (bluetoothGatt != null) {
            // disconnect keeps the client object; gattConnectionCheck closes it later.
            bluetoothGatt.disconnect();
        }
    }

    public void bleSettingClear() {
        bluetoothGatt = null;
    }

    /**
     * 20byte分割済みコマンドを送信（残りはonCharacteristicWriteで順次送信）
     */
    public void sendCommandToGattServer(ArrayList<byte[]> splitData) {
        if (mGattServerCall != null) {
            // The chunk list is stored before writeGattData starts sending.
            mGattServerCall.setSendValueList(splitData);
            mGattServerCall.writeGattData();
        }
    }
}
