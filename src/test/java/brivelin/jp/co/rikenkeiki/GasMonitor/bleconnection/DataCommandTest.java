/*
 * Drives DataCommand and BLEGattConnectServer against the GX3RDetector stub over a simulated BLE
 * link and checks the send and receive rules. A write frame's checksum must pass the detector's
 * check and its echo be accepted. Data or responses whose widths differ from the command table are
 * rejected. EP pages are kept raw, 256 bytes at a time, and a missing answer is resent three times
 * before a no-response report. Listener calls to the activity are captured as strings, and each
 * test pumps the main looper until the detector's replies, made on its own thread, reach that
 * list.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.bleconnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;

import brivelin.jp.co.rikenkeiki.GasMonitor.APPClass;
import brivelin.jp.co.rikenkeiki.GasMonitor.notify.DisplayReDrawListener;
import brivelin.jp.co.rikenkeiki.GasMonitor.screen.APPMainTOPActivity;
import brivelin.jp.co.rikenkeiki.GasMonitor.stub.GX3RDetector;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * コマンドテーブルに沿った送受信の規則(代用検知器と接続したDataCommand/BLEGattConnectServerで確認)
 */
@RunWith(RobolectricTestRunner.class)
public class DataCommandTest {

    /**
     * Tests preset its settings, readings or silent flag before sending, and afterwards read what
     * it received.
     */
    private final GX3RDetector detector = new GX3RDetector();
    /* アクティビティへの通知(メソッド名:引数) */
    private final List<String> informed = new CopyOnWriteArrayList<>();
    private APPClass appClass;

    /* 検知器(自分のスレッドで応答)の通知が届くまで端末のメインスレッドを動かす(15秒まで) */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // The 15-second limit keeps a missing notification from hanging the run; the caller's
        // assertions then fail instead.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs tasks posted to the main looper within the next millisecond, then sleeps so the
            // detector thread can answer.
            ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
            Thread.sleep(1);
        }
        // One last idle drains anything still queued after the condition became true.
        ShadowLooper.idleMainLooper();
    }

    @Before
    public void setUp() throws InterruptedException {
        // Started first, so the detector is there when gattconnect targets its address below.
        detector.advertise();
        APPMainTOPActivity activity = Robolectric.buildActivity(APPMainTOPActivity.class).get();
        appClass = (APPClass) activity.getApplication();
        appClass.bleInit(activity);
        appClass.splitReceptionResponseDataInit(activity);
        appClass.dataCommandClassInit(activity);
        appClass.bleConnection.gattconnect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(GX3RDetector.ADDRESS));
        // A dynamic proxy records every listener call as name:args. Arrays.deepToString shows the
        // contents of a String[] argument, and a call with no arguments ends in a bare colon.
        appClass.displayReDrawNotify.setLisner((DisplayReDrawListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{DisplayReDrawListener.class}, (proxy, method, args) -> {
                    informed.add(method.getName() + ":" + (args == null ? "" : Arrays.deepToString(args)));
                    return null;
                }));
        // Service discovery must finish before any test sends; the list is then cleared so each
        // test sees only its own notifications.
        waitFor(() -> informed.contains("disDiscoveredEnd:"));
        assertTrue(informed.contains("disDiscoveredEnd:"));
        informed.clear();
    }

    @Test
    public void writeFrameCarriesTheChecksumTheDetectorVerifiesAndTheEchoIsAccepted() throws InterruptedException {
        appClass.dataCommand.createDataCheck("HC", "W", new String[]{"250101120000"}, true);
        waitFor(() -> !informed.isEmpty());

        // The stub logs each command as its text without the framing bytes, so a single entry
        // means exactly one complete frame arrived.
        assertEquals(Collections.singletonList("HC,W,250101120000"), detector.received);
        assertEquals("250101120000", detector.settings.get("HC")[0]);
        assertEquals(Collections.singletonList("detecterTimeWriteData:[250101120000]"), informed);
        // Once the echo is accepted, the server is ready to send again.
        assertTrue(appClass.bleConnection.mGattServerCall.isSendExecutable());
    }

    @Test
    public void dataNotMatchingTheSendWidthsIsNotSent() {
        // A two-character value for XP does not match the width the table gives it (the stub holds
        // " 10"), so nothing is sent and the send status stays false.
        appClass.dataCommand.createDataCheck("XP", "W", new String[]{"10"}, true);
        ShadowLooper.idleMainLooper();

        assertFalse(appClass.dataCommand.isSendStatus());
        assertTrue(detector.received.isEmpty());
    }

    @Test
    public void responseWithOtherWidthsThanTheTableIsAMismatch() throws InterruptedException {
        // The stub answers RC with this value, whose width differs from what the table expects for
        // RC.
        detector.settings.put("RC", new String[]{"GX-3R"});

        appClass.dataCommand.createDataCheck("RC", "R", new String[0], true);
        waitFor(() -> !informed.isEmpty());

        assertEquals(Collections.singletonList("responseDataMismatch:"), informed);
    }

    @Test
    public void writeEchoOtherThanTheSentDataIsAMismatch() throws InterruptedException {
        // " 15" has the right width, but the stub keeps " 10" and echoes that, so the echo differs
        // from what was sent.
        appClass.dataCommand.createDataCheck("XP", "W", new String[]{" 15"}, true);
        waitFor(() -> !informed.isEmpty());

        assertEquals(" 10", detector.settings.get("XP")[0]);
        assertEquals(Collections.singletonList("responseDataMismatch:"), informed);
    }

    @Test
    public void epPagesArriveRawAndAreReportedPerFull256Bytes() throws InterruptedException {
        detector.setConcentration(2, 3.0);
        // Clears any EP image collected earlier, so the two pages read below make up the whole
        // buffer.
        appClass.dataCommand.clearEPDataSet();

        appClass.dataCommand.createDataCheck("EP", "R", new String[]{"0000"}, true);
        waitFor(() -> informed.size() == 1);
        appClass.dataCommand.createDataCheck("EP", "R", new String[]{"0001"}, true);
        waitFor(() -> informed.size() == 2);

        // Two 256-byte pages make a 512-byte image; the first byte of each page is checked at
        // offsets 0 and 256.
        byte[] image = appClass.dataCommand.getEpCommandData();
        assertEquals(512, image.length);
        assertEquals((byte) 0xEE, image[0]);
        assertEquals((byte) 0xFF, image[256]);
        assertEquals(Arrays.asList("commandEPReadData:", "commandEPReadData:"), informed);
    }

    @Test
    public void noAnswerIsSentAgainThreeTimesThenReportedAsNoResponse() throws InterruptedException {
        // A silent stub never answers, so every send times out.
        detector.silent = true;

        appClass.dataCommand.createDataCheck("DH", "R", new String[0], true);
        waitFor(() -> !informed.isEmpty());

        // The first send plus three resends gives four identical frames, after which
        // nonResponceError is reported once.
        assertEquals(Arrays.asList("DH,R,", "DH,R,", "DH,R,", "DH,R,"), detector.received);
        assertEquals(Collections.singletonList("nonResponceError:"), informed);
    }

    @Test
    public void noAnswerToAFrameOfTwoChunksSendsTheWholeFrameAgain() throws InterruptedException {
        detector.silent = true;

        appClass.dataCommand.createDataCheck("HC", "W", new String[]{"250101120000"}, true);
        waitFor(() -> !informed.isEmpty());

        // This frame goes out in two chunks, yet the stub logs four whole frames, so each resend
        // repeats both chunks in order.
        assertEquals(Collections.nCopies(4, "HC,W,250101120000"), detector.received);
        assertEquals(Collections.singletonList("nonResponceError:"), informed);
    }

    @Test
    public void frameCutDownToStartAndEndFailsTheChecksumAndTheCommandIsSentAgain() throws InterruptedException {
        detector.silent = true;
        appClass.dataCommand.createDataCheck("DH", "R", new String[0], true);
        waitFor(() -> detector.received.size() == 1);

        // Injects a received frame of only the start and end bytes; its checksum fails, so the
        // pending DH command is sent again rather than accepted.
        appClass.dataCommand.addReceiveCommandToList(new byte[]{0x02, 0x04});
        waitFor(() -> detector.received.size() == 2);

        assertEquals(Arrays.asList("DH,R,", "DH,R,"), detector.received);
    }
}
