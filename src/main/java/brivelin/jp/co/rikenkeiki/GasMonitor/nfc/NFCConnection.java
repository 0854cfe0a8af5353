/*
 * Reads NFC tags delivered to an activity and, when the first NDEF message holds a record of MIME
 * type application/vnd.bluetooth.le.oob carrying both a BLE device address and a local name,
 * passes them to appClass.displayReDrawNotify.nfcpayloadDataBLEGattConnect. The constructor looks
 * up the default adapter and records whether one exists. enableDispatch and disableDispatch
 * bracket foreground dispatch so tags come back to the same activity, which hands the intent to
 * nfcReadData. payloadDataCheck walks length-type-value entries, and byteDatatoString formats the
 * address.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.nfc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;
import android.util.Log;

import brivelin.jp.co.rikenkeiki.GasMonitor.APPClass;
import brivelin.jp.co.rikenkeiki.GasMonitor.Utillty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NFCConnection {
    private NfcAdapter mMyAdapter;
    private String idmMessage = "";
    /**
     * Set once by the constructor through nfcSettingCheck; true only when the device has an NFC
     * adapter.
     */
    private boolean installedCheck = false;
    private APPClass appClass;

    //ADタイプ
//ローカルネーム＝９
//BLEデバイスアドレス ＝２７
    //AD type//
    private static final byte ADTYPE_LOCALNAME = 0x09;
    private static final byte ADTYPE_BLEDEVICEADDRESS = 0x1b;

    public NFCConnection(Activity activity) {
        appClass = (APPClass) activity.getApplication();
        mMyAdapter = NfcAdapter.getDefaultAdapter(activity);
        nfcSettingCheck();
    }


    public boolean isInstalledCheck() {
        return installedCheck;
    }


    //NFC有無確認 有:true  無=false
    private boolean nfcPoweredByStatus() {
        if (mMyAdapter == null) {
            return false;
        } else {
            return true;
        }
    }

    //NFC有効／無効チェック
    public boolean nfcisEnable() {
        return mMyAdapter.isEnabled();
    }


    //NFC設定画面起動
    public void nfcSettingIntent(Activity activity) {
        Intent setnfc = new Intent();
        setnfc.setAction(android.provider.Settings.ACTION_NFC_SETTINGS);
        // The settings screen reports back to the caller's onActivityResult under request code
        // 789.
        activity.startActivityForResult(setnfc, 789);
    }

    // NFCの有無と有効／無効の確認
    private void nfcSettingCheck() {
        installedCheck = nfcPoweredByStatus();
        if (installedCheck) {
            if (nfcisEnable()) {
                Log.i("Cycle", "nfc enable");
            } else {
                Log.i("Cycle", "nfc error disable");
            }
        }
    }


    //フォアグランド開始
    //foreground: (background で起動しているタスクよりも優先して動く）
    public void enableDispatch(Activity act) {
        // enableForegroundDispatch throws IllegalStateException when the activity is not in the
        // foreground, so it is caught here rather than crashing the caller.
        try {
            if (mMyAdapter != null) {
                Intent setnfc = new Intent(act, act.getClass());
                // SINGLE_TOP lets the activity already on top receive the tag intent instead of
                // starting a new instance.
                setnfc.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pendingIntent = PendingIntent.getActivity(act.getApplicationContext(), 0, setnfc, 0);
                // Null filters and tech lists route every discovered tag to this activity while it
                // is in the foreground.
                mMyAdapter.enableForegroundDispatch(act, pendingIntent, null, null);

            }

        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    //フォアグランド停止
    public void disableDispatch(Activity act) {
        try {
            if (mMyAdapter != null) {
                mMyAdapter.disableForegroundDispatch(act);
                // Clears the last tag ID so a later resume starts without a stale value.
                idmMessage = "";
            }

        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    //タグ読み込み
    public void nfcReadData(Intent intent) {
        String action = intent.getAction();
        if(NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) ||
                NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) ||
                NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {

            final byte[] idm = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);

            idmMessage = "";
            StringBuilder builder = new StringBuilder("" + idm.length + "bytes) : ");
            for (byte current : idm) {
                builder.append(String.format("", 0xff & current));
            }
            idmMessage = builder.toString();

//ペイロード
            Parcelable[] rawDatas = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            if (rawDatas != null) {
                payloadData(rawDatas);
            }

        }
    }

    @SuppressLint("DefaultLocale")
    private void payloadData(Parcelable[] rawDatas) {
        // Returns early when there are no messages or the first entry is not an NdefMessage, so
        // the cast below cannot fail.
        if (rawDatas.length == 0 || !(rawDatas[0] instanceof NdefMessage)) {
            return;
        }
        NdefMessage[] messages = new NdefMessage[rawDatas.length];
        List<byte[]> payloadData = new ArrayList<byte[]>(); //ペイロード読み込み用
        // Only the first NDEF message is examined; any further messages are ignored.
        messages[0] = (NdefMessage)rawDatas[0];
        for (NdefRecord record : messages[0].getRecords()) {
            payloadData.add(record.getPayload());
            //ここからデータ
//MIMEタイプ
            if (record.toMimeType() != null &&
                    record.toMimeType().equals("application/vnd.bluetooth.le.oob")
                    ) {
                payloadDataCheck(record.getPayload());
            }
        }
    }

    private void payloadDataCheck(byte[] readbleData) {
//データチェック（長さ・ADタイプ・データの並びを順に読む）
        if (readbleData == null || readbleData.length == 0) {
            return;
        }
        int currentDataDetect = 0;
        // Each entry is a length byte followed by that many bytes (type plus data), so the next
        // entry starts at position plus length plus one.
        int nextDetect = (readbleData[currentDataDetect] & 0xff) + currentDataDetect + 1;
        String ls_getLocalNamedata = "";
        String ls_getadddata = "";

        // Example: payload [2, 0x09, 'A', 3, 0x1b, x, y] starts with nextDetect 3. Position 1
        // holds type 0x09, so the name is "A". The position then jumps to 3 and nextDetect becomes
        // 7. Position 4 holds 0x1b, so the address comes from bytes x and y. Because 7 is not
        // below the length of 7, the loop stops.
        while (true) {
            currentDataDetect++;
            if (currentDataDetect >= readbleData.length) {
                break;
            }
            // Clamps the entry end to the payload length so a length byte that runs past the end
            // only copies the bytes present.
            int dataEnd = Math.min(nextDetect, readbleData.length);

            if (dataEnd > currentDataDetect) {
                if (readbleData[currentDataDetect] == ADTYPE_BLEDEVICEADDRESS) {
                    byte[] detectANDData = Arrays.copyOfRange(readbleData, currentDataDetect + 1, dataEnd);
                    ls_getadddata = byteDatatoString(detectANDData);

                } else if (readbleData[currentDataDetect] == ADTYPE_LOCALNAME) {
                    byte[] detectLNData = Arrays.copyOfRange(readbleData, currentDataDetect + 1, dataEnd);
                    ls_getLocalNamedata = new String(detectLNData);
                }
            }

            if (nextDetect < readbleData.length) {
                currentDataDetect = nextDetect;
                // Masking with 0xff reads the length as unsigned, so a length byte of 0x80 counts
                // as 128 rather than -128.
                nextDetect = nextDetect + 1 + (readbleData[nextDetect] & 0xff);
            } else {
                break;
            }
        }
        Log.i("CheckSearch162", "getDeviceAddress:" + ls_getadddata);
        Log.i("CheckSearch162","getDeviceName:" + ls_getLocalNamedata);


        // Nothing is forwarded unless both the address and the name were found.
        if (ls_getadddata.equals("") || ls_getLocalNamedata.equals("")) {
            return;
        } else {
            //LocalName（ls_getLocalNamedata）とMacアドレス（ls_getadddata）を渡す
            appClass.displayReDrawNotify.nfcpayloadDataBLEGattConnect( ls_getadddata, ls_getLocalNamedata);
            return;

        }
    }

    /**
     * The bytes pass through Utillty.payloadBLEAddressReverse first. Each resulting byte is then
     * written as two uppercase hex digits, with colons between them; for example, bytes 0x0A and
     * 0xFF give "0A:FF".
     */
    private String byteDatatoString(byte[] PayloadAddressData) {
        StringBuilder builder = new StringBuilder();
        int count = 0;
        PayloadAddressData = Utillty.payloadBLEAddressReverse(PayloadAddressData);
        for (byte current : PayloadAddressData) {
            if (count != 0) {

                builder.append(":");
            }
            String byteData = String.format("%02X", 0xff & current);
            builder.append(byteData.toUpperCase());
            count++;
        }
        return builder.toString();
    }


}
