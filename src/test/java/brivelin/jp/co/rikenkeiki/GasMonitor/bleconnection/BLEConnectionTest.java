package brivelin.jp.co.rikenkeiki.GasMonitor.bleconnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.ParcelUuid;

import brivelin.jp.co.rikenkeiki.GasMonitor.APPClass;
import brivelin.jp.co.rikenkeiki.GasMonitor.screen.APPMainTOPActivity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BLEConnectionTest {

    private static final String SUFFIX = "-0c53-11e7-93ae-92361f002671";

    private APPMainTOPActivity activity;
    private BLEConnection bleConnection;

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        activity = Robolectric.buildActivity(APPMainTOPActivity.class).get();
        bleConnection = new BLEConnection(activity);
    }

    @Test
    public void sendCommandToGattServer_writesEachChunkTo773AfterThePreviousWrite() {
        BluetoothDevice device = bleConnection.reConnectDevice("00:11:22:33:44:55");
        bleConnection.gattconnect(device);
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("5699d362" + SUFFIX), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String id : new String[]{"5699d646", "5699d772", "5699d647", "5699d773"}) {
            service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(id + SUFFIX),
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        shadowOf(gatt).addDiscoverableService(service);
        final BLEGattConnectServer server = bleConnection.mGattServerCall;
        final List<String> writes = new ArrayList<>();
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                server.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                writes.add(c.getUuid().toString().substring(0, 8) + ":" + new String(c.getValue(), StandardCharsets.US_ASCII));
                server.onCharacteristicWrite(g, c, status);
            }
        });
        gatt.discoverServices();
        byte[] frame = "\u00020000HC,W,250101120000\u0003B5\u0004".getBytes(StandardCharsets.US_ASCII);

        bleConnection.sendCommandToGattServer(new ArrayList<>(Arrays.asList(Arrays.copyOfRange(frame, 0, 20), Arrays.copyOfRange(frame, 20, frame.length))));

        assertEquals(Arrays.asList("5699d773:\u00020000HC,W,2501011200", "5699d773:00\u0003B5\u0004"), writes);
        assertTrue(server.getSendValueList().isEmpty());
    }

    @Test
    public void centralStatusJoin_scansForTheDetectorServiceUntilTheTimeout() {
        bleConnection.centralStatusJoin(activity, 10000);
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());

        assertEquals(ParcelUuid.fromString("5699d362" + SUFFIX), scanner.getActiveScans().get(0).scanFilters().get(0).getServiceUuid());
        assertTrue(scanner.getActiveScans().get(0).scanCallback() instanceof BLEScan);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(scanner.getActiveScans().isEmpty());
    }

    @Test
    public void scanPassesOverADeviceOfTheDetectorServiceThatGivesNoName() {
        ((APPClass) activity.getApplication()).bleConnection = bleConnection;
        UUID service = UUID.fromString("5699d362" + SUFFIX);
        byte[] adv = ByteBuffer.allocate(18).order(ByteOrder.LITTLE_ENDIAN).put((byte) 17).put((byte) 0x07)
                .putLong(service.getLeastSignificantBits()).putLong(service.getMostSignificantBits()).array();
        BluetoothDevice nameless = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(new ScanResult(nameless, ScanRecord.parseFromBytes(adv), -60, 0));

        bleConnection.centralStatusJoin(activity, 10000);
        ShadowLooper.idleMainLooper();

        assertTrue(bleConnection.getBluetoothDeviceList().isEmpty());
    }
}
