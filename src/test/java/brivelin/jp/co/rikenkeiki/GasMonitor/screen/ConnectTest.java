/*
 * Covers pairing with host.detector, automatic reconnection and the real-time measurement screen,
 * all through the GasMonitorStart host. Pairing tests check the completion dialog and the device
 * address saved under BEFOREGATTSETDeviceAddressKey. Reconnect tests store that key before start
 * so that the app connects without taps. Measurement tests change a channel's concentration and
 * read the screen text after two seconds. The last tests check that closing during a search, and
 * repeated or early progress-dialog calls, end without uncaught exceptions or leftover dialogs.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.bluetooth.BluetoothAdapter;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import androidx.test.platform.app.InstrumentationRegistry;

import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.ScreenTAG;
import brivelin.jp.co.rikenkeiki.GasMonitor.APPClass;
import brivelin.jp.co.rikenkeiki.GasMonitor.notify.CommunicationProgressDialog;
import brivelin.jp.co.rikenkeiki.GasMonitor.stub.GX3RDetector;
import brivelin.jp.co.rikenkeiki.GasMonitor.stub.GasMonitorStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 検知器との接続と測定画面(手動ペアリング、自動再接続、リアルタイム濃度表示)
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    private final GasMonitorStart host = new GasMonitorStart();

    @Test
    public void manualPairingListsTheDetectorAndConnects() {
        host.start();
        host.tapAndRun("pairingButton");
        // The scan result row names the detector together with its serial.
        assertTrue(host.screen(), host.screen().contains("GX3RPro-123456789012"));
        host.tapAndRun("GX3R", "clickpairingResultButton");

        assertTrue(host.screen(), host.screen().contains("[dialog] | 接続完了"));
        // The chosen device's address is kept for later automatic reconnection.
        assertEquals(GX3RDetector.ADDRESS, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("BEFOREGATTSETDeviceAddressKey", ""));
    }

    @Test
    public void manualPairingWithNoDetectorInRangeSaysNoneWasFound() {
        // The detector is out of range, so the scan finds nothing and a toast says so.
        host.detector.inRange = false;
        host.start();
        host.tapAndRun("pairingButton");

        assertEquals("近くに検知器が見つかりません。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pairingSelectionOpensManualPairingOnceBluetoothIsTurnedOnFromItsRequest() {
        host.start();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is off, so the manual pairing button must first ask for it to be enabled.
        shadowOf(adapter).setEnabled(false);
        ((APPMainTOPActivity) host.activity).getSupportFragmentManager().beginTransaction()
                .replace(R.id.contener, PairingSelectionFragment.newInstance(), ScreenTAG.TAGPARENT.PAIRINGCHOOSE.getTagName())
                .addToBackStack(ScreenTAG.TAGPARENT.PAIRINGCHOOSE.getTagName()).commit();
        host.tapAndRun("manualpairingButton");
        // The request goes out as ACTION_REQUEST_ENABLE, started for a result.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(host.activity).getNextStartedActivityForResult().intent.getAction());

        // 有効化の画面から戻る
        shadowOf(adapter).setEnabled(true);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pauses and then resumes the activity, as when returning from the system's enable screen.
        // No activity result is delivered, so the second tap has to succeed from the adapter state
        // alone.
        instrumentation.callActivityOnPause(host.activity);
        instrumentation.callActivityOnResume(host.activity);
        host.run(0.5);
        host.tapAndRun("manualpairingButton");

        assertTrue(host.screen(), host.screen().contains("GX3RPro-123456789012"));
    }

    @Test
    public void savedDetectorReconnectsByItselfAfterTheLocationFix() {
        // The address is saved before start, so the app must reconnect without any taps within
        // three seconds of running.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("BEFOREGATTSETDeviceAddressKey", GX3RDetector.ADDRESS).apply();
        host.start();
        host.run(3);

        assertTrue(host.screen(), host.screen().contains("[dialog] | 接続完了"));
    }

    @Test
    public void closingTheAppWhileTheSavedDetectorIsSoughtEndsTheSearchQuietly() throws InterruptedException {
        List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
        // Uncaught exceptions on any thread reach this default handler and are collected,
        // including those on threads the app started.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // 検索時間を5秒にしてある2回目以降の起動
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("appPreferencesCreateFlg", true)
                    .putString("BEFOREGATTSETDeviceAddressKey", GX3RDetector.ADDRESS).putInt("SEARCH_TIME", 5).apply();
            // Out of range, so the search keeps running for its full 5 seconds.
            host.detector.inRange = false;
            host.start();
            Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
            // Tears the activity down in lifecycle order (pause, stop, destroy) while the search
            // is still running.
            instrumentation.callActivityOnPause(host.activity);
            instrumentation.callActivityOnStop(host.activity);
            instrumentation.callActivityOnDestroy(host.activity);
            // Sleeps past the 5-second search, so the search ends after the activity is gone.
            Thread.sleep(6000);

            assertEquals("[]", crashes.toString());
        } finally {
            // Removes the handler so that later tests are not affected.
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }

    @Test
    public void measurementScreenShowsAndFollowsTheDetectorsValues() {
        host.start();
        host.tapAndRun("pairingButton", "GX3R", "clickpairingResultButton", "dialogOKbutton");
        host.run(2);
        String screen = host.screen();
        // Shows each channel's starting value and unit. The number of decimals depends on the gas,
        // such as one for H2S and two for SO2.
        assertTrue(screen, screen.contains("CH4 | 0 | %LEL | O2 | 20.9 | vol% | H2S | 0.0 | ppm | CO | 0 | ppm | SO2 | 0.00 | ppm"));
        // Lines marked [widget] in the host's screen text carry the value with its unit joined,
        // such as 0%LEL.
        assertTrue(screen, screen.contains("[widget] | CH4 | 0%LEL | O2 | 20.9vol%"));

        // Channel 3 is CO. Its new value of 12 must show on the measurement screen and in the
        // widget form 12ppm.
        host.detector.setConcentration(3, 12);
        host.run(2);
        screen = host.screen();
        assertTrue(screen, screen.contains("CO | 12 | ppm"));
        assertTrue(screen, screen.contains("CO | 12ppm"));
        // No dialog may appear for 12 ppm.
        assertFalse(screen, screen.contains("[dialog]"));
    }

    @Test
    public void measurementScreenShowsAReadingWhoseFullScaleIsNotANumber() {
        host.start();
        host.tapAndRun("pairingButton", "GX3R", "clickpairingResultButton", "dialogOKbutton");
        host.run(2);
        // 検知器がSO2のフルスケールを数値でなく"********"で知らせていた
        Fragment realTime = ((APPMainTOPActivity) host.activity).getSupportFragmentManager().findFragmentByTag(ScreenTAG.TAGPARENT.GASREALTIME.getTagName());
        // The real-time fragment's private list is reached by reflection. Index 4 is SO2, the
        // fifth channel.
        List<?> gasInfo = ReflectionHelpers.getField(realTime, "gasinfoDataSeriarizesList");
        ReflectionHelpers.setField(gasInfo.get(4), "gasFullscal", "********");
        host.detector.setConcentration(4, 1.5);
        host.run(2);
        // Even with a non-numeric full scale, 1.5 must still be shown with two decimals, as 1.50.
        assertTrue(host.screen(), host.screen().contains("SO2 | 1.50 | ppm"));
    }

    @Test
    public void communicatingDialogAskedForTwiceOrEndedBeforeItAppearsLeavesNoDialog() {
        host.start();
        host.run(1);
        CommunicationProgressDialog progress = ((APPClass) host.activity.getApplication()).communicationProgressDialog;

        // Asking for the dialog and dismissing it before it appears must leave no dialog behind.
        progress.dialogShow();
        progress.dismissDialog();
        host.run(0.5);
        assertFalse(host.screen(), host.screen().contains("[dialog]"));

        // Two show calls must produce a single dialog, so that one dismiss closes it.
        progress.dialogShow();
        progress.dialogShow();
        host.run(0.5);
        assertTrue(host.screen(), host.screen().contains("[dialog] | 通信中"));
        progress.dismissDialog();
        host.run(0.5);
        assertFalse(host.screen(), host.screen().contains("[dialog]"));
    }
}
