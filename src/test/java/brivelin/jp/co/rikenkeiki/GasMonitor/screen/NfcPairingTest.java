/*
 * Tests of pairing by NFC touch and of the permission flow on the NFC touch screen. startWithNfc
 * turns on the NFC feature, hardware and adapter in Robolectric before host.start(). The first
 * test builds an NDEF message of MIME type application/vnd.bluetooth.le.oob and checks that
 * APPMainTOPActivity resolves it. It delivers the message through onNewIntent and judges the
 * pairing by the completion dialog and the saved device address. The second test sends the
 * activity to the background, turns Bluetooth off and revokes coarse location, brings the activity
 * back and grants the requested permission. It then checks that enabling Bluetooth is requested.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Instrumentation;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import androidx.test.platform.app.InstrumentationRegistry;

import brivelin.jp.co.rikenkeiki.GasMonitor.stub.GX3RDetector;
import brivelin.jp.co.rikenkeiki.GasMonitor.stub.GasMonitorStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.io.ByteArrayOutputStream;

/**
 * NFCタッチでのペアリング(検知器のNFCタグ: BLE OOBレコードにアドレスと名前)
 */
@RunWith(RobolectricTestRunner.class)
public class NfcPairingTest {

    private final GasMonitorStart host = new GasMonitorStart();

    /* NFCを有効にして起動し、NFCペアリング画面を表示する */
    private void startWithNfc() {
        // All three NFC conditions are set before host.start().
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
        shadowOf(nfc).setEnabled(true);
        host.start();
        host.run(1);
    }

    @Test
    public void touchingTheDetectorsTagPairsWithIt() {
        startWithNfc();

        // タグ: LE Bluetoothデバイスアドレス(0x1B、リトルエンディアン+種別)とローカルネーム(0x09)
        ByteArrayOutputStream oob = new ByteArrayOutputStream();
        oob.write(new byte[]{8, 0x1B, 0x07, (byte) 0x81, 0x52, 0x0C, 0x3A, (byte) 0xE4, 0x00}, 0, 9);
        byte[] name = GX3RDetector.NAME.getBytes();
        // Each structure is a length byte that counts the type byte plus data, then the type 0x09,
        // then the name bytes.
        oob.write(name.length + 1);
        oob.write(0x09);
        oob.write(name, 0, name.length);
        // The message holds one MIME record carrying the OOB bytes, and EXTRA_ID gives the tag an
        // identifier.
        Intent tag = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("application/vnd.bluetooth.le.oob")
                .putExtra(NfcAdapter.EXTRA_ID, new byte[]{0x04, 0x12, 0x34, 0x56})
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[]{new NdefMessage(NdefRecord.createMime("application/vnd.bluetooth.le.oob", oob.toByteArray()))});
        // Resolving the intent shows that the manifest routes this MIME type to
        // APPMainTOPActivity.
        assertEquals(APPMainTOPActivity.class.getName(), host.activity.getPackageManager().resolveActivity(tag, 0).activityInfo.name);
        // Delivered as a new intent to the activity that is already running.
        new Instrumentation().callActivityOnNewIntent(host.activity, tag);
        host.run(2);

        assertTrue(host.screen(), host.screen().contains("[dialog] | 接続完了"));
        // The saved address must equal GX3RDetector.ADDRESS, showing the connection used the
        // address from the tag.
        assertEquals(GX3RDetector.ADDRESS, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("BEFOREGATTSETDeviceAddressKey", ""));
    }

    @Test
    public void allowingLocationOnTheTouchScreenAsksToTurnBluetoothOn() {
        startWithNfc();
        // 裏でBluetoothを切り位置情報の許可を外して戻る
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(host.activity);
        instrumentation.callActivityOnStop(host.activity);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        instrumentation.callActivityOnRestart(host.activity);
        instrumentation.callActivityOnStart(host.activity);
        instrumentation.callActivityOnResume(host.activity);
        host.run(0.5);
        // The last permission request is kept so it can be answered with its own code and
        // permissions below.
        ShadowActivity.PermissionsRequest request = shadowOf(host.activity).getLastRequestedPermission();
        // Drains the started-for-result queue so the final check sees only what follows the grant.
        while (shadowOf(host.activity).getNextStartedActivityForResult() != null) {
            // それまでに開いた画面は見ない
        }

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The permission is granted in the shadow application and also reported through the
        // callback, so a later permission check by the app also passes.
        host.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        host.run(0.5);

        // After the grant, the next activity started for result must be the system request to
        // enable Bluetooth.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(host.activity).getNextStartedActivityForResult().intent.getAction());
    }
}
