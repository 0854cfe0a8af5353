/*
 * Runs the GATT side of one detector connection. Connecting starts service discovery, and
 * discovery picks four characteristics from one fixed service. Notifications are then enabled one
 * pair at a time, each successful descriptor write starting the next pair, and the write for the
 * UUID2 transmit characteristic allows sending. Commands from setSendValueList are written head
 * first to characteristicUUID2_Rx, and each completed write moves the head into beforeSendData and
 * sends the next. Every write arms a 3-second timer; missing replies or counted NAKs make
 * writeGattData resend the sent items, up to three times before an error is reported.
 * Disconnection tears this state down.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.bleconnection;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import brivelin.jp.co.rikenkeiki.GasMonitor.APPClass;
import brivelin.jp.co.rikenkeiki.GasMonitor.PreferenceData;
import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.Utillty;
import brivelin.jp.co.rikenkeiki.GasMonitor.serialize.ReceiveCommandTableList;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * BLE GATT CallbackServers設定
 * */
public class BLEGattConnectServer extends BluetoothGattCallback {
    /* BLE接続状態管理Flag */
    public boolean statusGatt = false;
    /**
     * Live connection handle, set on connect and again when services are found, then closed and
     * cleared in clearDatasGatt; rssiCall and writeGattData need it non-null.
     */
    BluetoothGatt mGatt;
    /* UUIDの最大数 */
    private int getSetCharacteristicMaxCnt;
    /* UUID選択番号 */
    private int setCharacteristicNum = 0;
    /* 送信用Characteristic */
    private BluetoothGattCharacteristic characteristicUUID1_Tx;
    /**
     * Characteristics are grouped for notification setup, with set 0 the UUID1 pair and set 1 the
     * UUID2 pair; writeGattData writes commands only to characteristicUUID2_Rx.
     */
    private BluetoothGattCharacteristic characteristicUUID1_Rx;
    private BluetoothGattCharacteristic characteristicUUID2_Tx;
    private BluetoothGattCharacteristic characteristicUUID2_Rx;
    /* 送信データリスト */
    private ArrayList<byte[]> sendValueList = new ArrayList<>();
    /* 検知器レスポンスList */
    private ArrayList<ReceiveCommandTableList> responsDataList;
    /* BLE送信データNAK応答回数 */
    private int responseNAKCnt = 0;
    /* BLE送信データ応答無し回数 */
    private int noResponseCnt = 0;
    /* BLE送信データ応答無し最大回数 */
    private final int NoResponseMaxCnt = 3;
    /* データ整合性エラー状態 */
    private boolean responseDataMismatchStatu = false;
    /* 送信済みデータ再送信用Array */
    private ArrayList<byte[]> beforeSendData = new ArrayList<>();
    /* データ送信可否Flag */
    private boolean sendExecutable = false;
    /* 設定時間編集中選択肢Menu */
    private int timeSetMenuSelect = -1;
    /* 受信無し状態判定Timer */
    private Timer responseTimeOUTTimer = new Timer();
    /**
     * Pending timeout task; it is replaced on every write and dropped together with the Timer when
     * stopped.
     */
    private TimerTask responseTimeOUTTimerTask;
    /* 検知器受信無し時間(msec) */
    private final long communicationTimeOUT = 3000;
    /* 接続検知器種類データ */
    private String detecterType = "";

    /**
     * Application-wide state holding the redraw listener, the received-data store (dataCommand)
     * and the connection status fields this class reads and resets.
     */
    private APPClass appClass;
    /* メイン画面Activity */
    private Activity activity;

    BLEGattConnectServer(Activity activity) {
        // The activity is passed to setDisplayReDrawNotify; the callbacks below report through
        // appClass.displayReDrawNotify and mostly skip reporting while it is null.
        appClass = (APPClass) activity.getApplication();
        this.activity = activity;
        appClass.setDisplayReDrawNotify(activity);
    }

    /**
     * Set from outside when a reply does not match its command; the next notification reports it
     * once and clears it.
     */
    void setResponseDataMismatchStatu(boolean responseDataMismatchStatu) {
        this.responseDataMismatchStatu = responseDataMismatchStatu;
    }

    private boolean isResponseDataMismatchStatu() {
        return responseDataMismatchStatu;
    }

    public void setSendExecutable(boolean sendExecutable) {
        this.sendExecutable = sendExecutable;
    }

    public boolean isSendExecutable() {
        return sendExecutable;
    }

    public void setTimeSetMenuSelect(int timeSetMenuSelect) {
        this.timeSetMenuSelect = timeSetMenuSelect;
    }

    public int isTimerSetMenuSelect() {
        return timeSetMenuSelect;
    }

    /**
     * Replacing the queue first resets the retry counters and the retained sent items, so a new
     * command never inherits the retries of a previous one.
     */
    void setSendValueList(ArrayList<byte[]> sendValueList) {
        /* 送信済みリセット(新しいコマンド) */
        initializationCntValue();
        this.sendValueList = sendValueList;
    }

    ArrayList<byte[]> getSendValueList() {
        return sendValueList;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Each sent item is kept in beforeSendData instead of being discarded, so a resend can put the
     * whole sent sequence back in order; an empty queue is left untouched.
     */
    private void sendValueListRemove() {
        if (sendValueList.size() > 0) {
            beforeSendData.add(sendValueList.get(0));
            sendValueList.remove(0);
        }
    }

    /**
     * Reuses the response list when it exists; clearDatasGatt sets it to null, so the next call
     * after a disconnect recreates it.
     */
    void responsDataListInit() {
        if (responsDataList == null) {
            responsDataList = new ArrayList<>();
        } else {
            responsDataList.clear();
        }
    }

    /**
     * BLE送信データNAK回数加算
     */
    void checkNAKCntUP(boolean select) {
        // Only a true argument counts a NAK; onCharacteristicChanged reads this count to decide
        // whether to resend.
        if (select) {
            responseNAKCnt++;
        }
    }

    /**
     * BLE送信データ応答無し回数加算
     */
    private void noResponseCntUP() {
        noResponseCnt++;
    }

    /**
     * 再送データNAK回数・応答無し回数/sendData初期化
     */
    void initializationCntValue() {
        responseNAKCnt = 0;
        noResponseCnt = 0;
        // The null check is needed because clearDatasGatt sets beforeSendData to null on
        // disconnect.
        if (beforeSendData != null) {
            beforeSendData.clear();
        }
    }

    /**
     * 受信無し判定時間TimerSET
     * 3秒
     */
    private void responseTimeOUTSet() {
        // Cancels the pending timeout before a new one is armed for this write.
        noResponseTimeOUTTimerStop();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    responseTimeOUTTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer thread 3000 ms after the write. Example: with
                            // NoResponseMaxCnt 3, timeouts one to three each resend through
                            // writeGattData, which re-arms this timer; the fourth timeout makes
                            // noResponseCnt 4 and only reports the non-response error, which ends
                            // the chain.
                            noResponseCntUP();
                            if (noResponseCnt > 0) {
                                if (noResponseCnt <= NoResponseMaxCnt) {
                                    /* 送信済みデータ再送設定 */
                                    writeGattData();
                                } else {
                                    if (appClass.displayReDrawNotify != null) {
                                        appClass.displayReDrawNotify.informToNonResponsError();
                                    }
                                }
                            }
                        }
                    };

                    // A cancelled java.util.Timer cannot schedule again, so
                    // noResponseTimeOUTTimerStop discards it and a new Timer is built here.
                    if (responseTimeOUTTimer == null) {
                        responseTimeOUTTimer = new Timer();
                    }

                    responseTimeOUTTimer.schedule(responseTimeOUTTimerTask, communicationTimeOUT);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 受信無し判定時間TimerSTOP
     */
    private void noResponseTimeOUTTimerStop() {
        if (responseTimeOUTTimer != null) {
            // Cancelling ends the Timer's thread for good, so the field is cleared for
            // responseTimeOUTSet to rebuild.
            responseTimeOUTTimer.cancel();
            responseTimeOUTTimer = null;
            responseTimeOUTTimerTask = null;
        }
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        super.onReliableWriteCompleted(gatt, status);
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
    }

    /**
     * 検知器種類データ
     * SET
     */
    public void setDetecterType(String type) {
        detecterType = type;
    }

    /**
     * 検知器種類データ
     * GET
     */
    private String getDetecterType() {
        return detecterType;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newStatus) {
        super.onConnectionStateChange(gatt, status, newStatus);

        Log.i("bleConnectionGatt", "onConnectionStateChange(newStatus): " + newStatus);
        Log.i("bleConnectionGatt", "onConnectionStateChange(status): " + status);
        Log.i("bleConnectionGatt", "onConnectionStateChange(deviceAddress): " + gatt.getDevice().getAddress());

        // Recorded before the switch; clearDatasGatt closes the gatt only while this value is not
        // -1.
        appClass.connectStatusNumber = newStatus;

        switch (newStatus) {
            case BluetoothProfile.STATE_CONNECTED:
                // A connect event is handled only while statusGatt is false; with no redraw
                // listener the link is left without starting discovery.
                if (!statusGatt) {
                    if (appClass.displayReDrawNotify == null) {
                        return;
                    }
                    appClass.displayReDrawNotify.informToConnectedService();
                    mGatt = gatt;
                    // The discovery result arrives in onServicesDiscovered.
                    seachService();
                    appClass.setErrorDeiceAddress("");
                    // Stores the detector type under the connect-type preference key;
                    // clearDatasGatt removes it again.
                    PreferenceData.detecterSelectCOMMode(activity.getString(R.string.connectTypeKey), getDetecterType(), getActivity());
                    Log.i("Cycle", "COMMode:" + PreferenceData.detecterSelectCOMModeGet(activity.getString(R.string.connectTypeKey), getActivity()) + "/(" + PreferenceData.containsDatas(activity.getString(R.string.connectTypeKey), getActivity()) + ")");
                }
                break;
            case BluetoothProfile.STATE_DISCONNECTED:
                Log.i("bleConnectionGatt", "onConnectionStateChange(disconnected): " + appClass.isDisconnectSelect());
                // A disconnect the app asked for clears state only when a gatt is held and is
                // reported as a normal disconnect; any other disconnect always clears state and is
                // reported as a connection error carrying its status.
                if (appClass.isDisconnectSelect()) {
                    if (mGatt != null) {
                        clearDatasGatt();
                    }
                    appClass.setErrorDeiceAddress("");
                    if (appClass.displayReDrawNotify != null) {
                        appClass.displayReDrawNotify.informToDisConnectedService();
                    }
                } else {
                    clearDatasGatt();
                    // For status 133 the device address is kept as the error address; other
                    // statuses leave the error address unchanged.
                    if (status == 133) {
                        appClass.setErrorDeiceAddress(gatt.getDevice().getAddress());
                    }
                    if (appClass.displayReDrawNotify != null) {
                        appClass.displayReDrawNotify.infoToErrorNotConnect(status);
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Resets everything tied to the connection: the timer, counters, characteristics and queues.
     * With the characteristics nulled, writeGattData does nothing until a new discovery finds
     * them.
     */
    private void clearDatasGatt() {

        noResponseTimeOUTTimerStop();

        initializationCntValue();

        characteristicUUID1_Tx = null;
        characteristicUUID1_Rx = null;
        characteristicUUID2_Tx = null;
        characteristicUUID2_Rx = null;

        try {
            appClass.dataCommand.clearReceivedData();
        }catch (NullPointerException e) {
            e.printStackTrace();
        }

        appClass.setDisconectSelect(false);

        appClass.setSearchWriteData(-1);

        setTimeSetMenuSelect(-1);

        Utillty.statusTransitionPossible(activity);

        setSendExecutable(true);

        appClass.setWhiteDatasStatus(false);


        // connectStatusNumber still holds the state set in onConnectionStateChange, so the first
        // call resets the cached status strings, closes the gatt and sets -1; a repeated call
        // skips this block.
        if (appClass.connectStatusNumber != -1) {
            appClass.beforeStatusInfo = "0000";
            appClass.beforeAlarmInfo = "0000000000";
            appClass.beforeStatus = new String[]{"", "", "", "", ""};
            appClass.connectStatusNumber = -1;
            if (appClass.isTranditionDisableFlag()) {
                appClass.setTranditionDisableFlag(false);
            }
            appClass.setDetecterTimerWrite(new ArrayList<>());
            try {
                // mGatt may already be null here; the NullPointerException is caught and logged.
                mGatt.close();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            mGatt = null;
        }
        appClass.connectionDevice = "";

        statusGatt = false;

        responsDataList = null;

        sendValueList = null;

        beforeSendData = null;

        // Removes the detector type stored when the connection was made.
        PreferenceData.removeDatas(activity.getString(R.string.connectTypeKey),activity);
        Log.i("Cycle", "COMMode:" + PreferenceData.detecterSelectCOMModeGet(activity.getString(R.string.connectTypeKey),activity) + "/(" + PreferenceData.containsDatas(activity.getString(R.string.connectTypeKey),activity) + ")");

        setDetecterType("");

        appClass.inputSamplingDatas.clearSamplingData();
    }

    /**
     * 接続信号強度GETCall
     */
    public void rssiCall() {
        // Requires a held connection; the value arrives asynchronously in onReadRemoteRssi.
        mGatt.readRemoteRssi();
    }

    /**
     * 接続信号強度GET
     */
    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        super.onReadRemoteRssi(gatt, rssi, status);

        // Only successful reads are forwarded to the screen.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (appClass.displayReDrawNotify != null)
                appClass.displayReDrawNotify.informToActivityBLEConnectRSSI(rssi, status);
        }

    }


    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        // A failed discovery is ignored, while a device lacking the expected service is reported
        // through informToActivityBLEDesconectStatus.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            return;
        }
        BluetoothGattService gattServices = gatt.getService(UUID.fromString("5699d362-0c53-11e7-93ae-92361f002671"));
        if (gattServices == null) {
            if (appClass.displayReDrawNotify != null)
                appClass.displayReDrawNotify.informToActivityBLEDesconectStatus();
            return;
        }

        mGatt = gatt;

        List<BluetoothGattCharacteristic> gattCharacteristics = gattServices.getCharacteristics();

        // Upper bound for setCharacteristicNum. Example: a service with the four listed
        // characteristics gives 2, so onDescriptorWrite advances the number 0, 1, 2, and
        // notifySetting(2) enables nothing.
        getSetCharacteristicMaxCnt = gattCharacteristics.size() - 2;

        for (int i = 0; i < gattCharacteristics.size(); i++) {
            if (gattCharacteristics.get(i).getUuid().equals(UUID.fromString("5699d646-0c53-11e7-93ae-92361f002671"))) {
                characteristicUUID1_Tx = gattCharacteristics.get(i);
            } else if (gattCharacteristics.get(i).getUuid().equals(UUID.fromString("5699d772-0c53-11e7-93ae-92361f002671"))) {
                characteristicUUID1_Rx = gattCharacteristics.get(i);
            } else if (gattCharacteristics.get(i).getUuid().equals(UUID.fromString("5699d647-0c53-11e7-93ae-92361f002671"))) {
                characteristicUUID2_Tx = gattCharacteristics.get(i);
            } else if (gattCharacteristics.get(i).getUuid().equals(UUID.fromString("5699d773-0c53-11e7-93ae-92361f002671"))) {
                characteristicUUID2_Rx = gattCharacteristics.get(i);
            }
        }
        // seachService reset setCharacteristicNum to 0, so setup starts with the UUID1 pair.
        notifySetting(setCharacteristicNum);
    }

    private void notifySetting(int setCharacteristicNum) {
        // Case 0 is the UUID1 pair and case 1 the UUID2 pair; any other number enables nothing,
        // which ends the setup chain. Characteristics that were not found are skipped.
        switch (setCharacteristicNum) {
            case 0:
                if (characteristicUUID1_Tx != null) {
                    characteristicInit(characteristicUUID1_Tx);
                }
                if (characteristicUUID1_Rx != null) {
                    characteristicInit(characteristicUUID1_Rx);
                }

                break;
            case 1:
                if (characteristicUUID2_Tx != null) {
                    characteristicInit(characteristicUUID2_Tx);
                }
                if (characteristicUUID2_Rx != null) {
                    characteristicInit(characteristicUUID2_Rx);
                }
                break;
            default:
                break;
        }
    }

    private void characteristicInit(BluetoothGattCharacteristic characteristic) {
        // Enables local delivery to onCharacteristicChanged, then writes the standard client
        // characteristic configuration descriptor (0x2902) so the peripheral starts notifying;
        // completion arrives in onDescriptorWrite.
        mGatt.setCharacteristicNotification(characteristic, true);

        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            mGatt.writeDescriptor(descriptor);
        }
    }


    private void seachService() {
        if (mGatt != null) {
            setCharacteristicNum = 0;
            // The log shows the negated result, so true means discovery did not start.
            Log.i("Cycle bleConnectionGatt", "seachService: " + !mGatt.discoverServices());
        }
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorRead(gatt, descriptor, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);

        // Each successful descriptor write copies the descriptor value into its characteristic and
        // writes it, then advances setCharacteristicNum and enables the next pair, so setup moves
        // forward one completion at a time.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            BluetoothGattCharacteristic charactertistic = descriptor.getCharacteristic();
            charactertistic.setValue(descriptor.getValue());
            gatt.writeCharacteristic(charactertistic);

            if (setCharacteristicNum < getSetCharacteristicMaxCnt) {
                setCharacteristicNum++;
                notifySetting(setCharacteristicNum);
            }

            // The UUID2 transmit characteristic ends setup: its completion permits sending and
            // tells the screen that discovery has finished.
            if (charactertistic.getUuid().toString().equals("5699d647-0c53-11e7-93ae-92361f002671")) {
                if (appClass.displayReDrawNotify == null) {
                    return;
                }
                setSendExecutable(true);
                appClass.displayReDrawNotify.informToDiscoveredEnd();

            }
        }
    }


    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
    }

    /**
     * 送信完了時、送信済みDataを削除し残りがあれば次を送信する。
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);

        byte[] value = characteristic.getValue();
        Log.i("bleConnectionGatt", "onCharacteristicWrite value:" + characteristic.getStringValue(0));
        Log.i("bleConnectionGatt", "onCharacteristicWrite value(byte length):" + value.length);
        // Only successful writes advance the queue; after a failed write the head stays in place
        // for the armed timeout to resend.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            /* データ送信可否Flag false変更 */
            if (isSendExecutable()) {
                setSendExecutable(false);
            }
            /* 送信Data削除 */
            sendValueListRemove();

            // Each completion sends the next item, so the queue is written one item per completed
            // write.
            if (sendValueList.size() > 0) {
                /* 接続検知器へGattデータ送信 */
                writeGattData();
            }
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        // Any notification counts as a reply, so the timeout is stopped before the data is stored
        // and checked.
        byte[] value = characteristic.getValue();
        Log.i("bleConnectionGatt", "onCharacteristicChanged value:" + characteristic.getStringValue(0));
        Log.i("bleConnectionGatt", "onCharacteristicChanged value(byte length):" + value.length);

        /* 受信無し時間Timer 停止 */
        noResponseTimeOUTTimerStop();

        /* 受信DataをList追加 */
        appClass.dataCommand.addReceiveCommandToList(value);

        /* NAK返信時 Data再送設定 */
        if (responseNAKCnt > 0) {
            // NAK counts 1 to 3 resend the sent items and drop the reply just stored; above
            // NoResponseMaxCnt the error is reported instead, so a fourth counted NAK only
            // reports.
            if (responseNAKCnt <= NoResponseMaxCnt) {
                /* 送信済みデータ再送設定 */
                writeGattData();
                /* 受信済みデータ削除 */
                appClass.dataCommand.removebeforeData();
            } else {
                if (appClass.displayReDrawNotify != null) {
                    appClass.displayReDrawNotify.informToNonResponsError();
                }
            }
        }

        /* 送信DataとResponseData不整合状態時 */
        if (isResponseDataMismatchStatu()) {
            /* Flag false変更 */
            setResponseDataMismatchStatu(false);

            if (appClass.displayReDrawNotify != null) {
                appClass.displayReDrawNotify.informToResponseDataMismatch();
            }
        }
    }

    void writeGattData() {
        // Nothing is written before discovery finds characteristicUUID2_Rx or after a disconnect
        // nulls it.
        if (characteristicUUID2_Rx != null) {
            // In retry mode, once every item has been written and moved to beforeSendData, the
            // items are put back so the sequence restarts from its first item. Example: after A
            // and B are written the queue is empty and beforeSendData holds A and B; a timeout
            // restores both and writes A again.
            if (noResponseCnt > 0 || responseNAKCnt > 0) {
                /* 送信済みデータを送信データリストへ戻し先頭から再送(削除は送信完了時) */
                if (sendValueList.size() == 0) {
                    sendValueList.addAll(beforeSendData);
                    beforeSendData.clear();
                }
                if (sendValueList.size() > 0) {
                    characteristicUUID2_Rx.setValue(sendValueList.get(0));
                }
            } else {
                if (sendValueList.size() > 0) {
                    characteristicUUID2_Rx.setValue(sendValueList.get(0));
                }

            }

            Log.i("CycleMenu", "writeGattData (sendValueListSize):" + sendValueList.size());
            // The write itself happens inside this log call and its boolean result is only logged;
            // afterwards the timeout is re-armed.
            Log.i("CycleMenu", "writeGattData (staus):" + mGatt.writeCharacteristic(characteristicUUID2_Rx));
            byte[] value = characteristicUUID2_Rx.getValue();
            Log.i("CycleMenu", "writeGattData value:" + characteristicUUID2_Rx.getStringValue(0));
            Log.i("CycleMenu", "writeGattData value(byte length):" + value.length);

            /* 受信無し時間Timer 再起動 */
            responseTimeOUTSet();

        }
    }

}
