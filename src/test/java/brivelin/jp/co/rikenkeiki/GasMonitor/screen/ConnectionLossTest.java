/*
 * Robolectric tests of losing the detector link and leaving the app. Each test first runs
 * connect() to pair. It then moves host.detector out of range, disconnects pairing from the menu,
 * or presses back, and checks the screen text, the vibrator pattern, started media players and the
 * GATT link state. host.screen() returns the whole screen as one string, which the tests match
 * with contains or a regular expression. link() reads the last GATT opened to the detector
 * address. The class runs with the Japanese locale qualifier so the Japanese texts asserted here
 * are the ones on screen.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.stub.GX3RDetector;
import brivelin.jp.co.rikenkeiki.GasMonitor.stub.GasMonitorStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;

import java.util.ArrayList;
import java.util.List;

/**
 * 検知器との切断(圏外の置き忘れ警告、メニューのペアリング切断)とアプリの終了
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja")
public class ConnectionLossTest {

    private final GasMonitorStart host = new GasMonitorStart();
    /**
     * Filled only by the create listener that connect() registers last, so it holds shadows of
     * players created after pairing; the out-of-range test needs one of them started.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    /* 期限通知の音を止めて接続し、測定画面を表示する */
    private void connect() {
        host.start();
        // Written before the pairing taps, so both deadline notification flags are already off
        // when the app connects.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("CALIBRATE_NOTIFICATION", false).putBoolean("BUMP_NOTIFICATION", false).apply();
        host.tapAndRun("pairingButton", "GX3R", "clickpairingResultButton", "dialogOKbutton");
        host.run(1);
        // Registered after pairing and the one-second run, so players created while connecting
        // stay out of the list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private BluetoothGatt link() {
        // Robolectric keeps every BluetoothGatt opened to this device, and the last entry is the
        // most recent one; get throws if the app never connected.
        List<BluetoothGatt> gatts = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(GX3RDetector.ADDRESS)).getBluetoothGatts();
        return gatts.get(gatts.size() - 1);
    }

    private boolean onTopScreen() {
        // The top screen is recognised by a present and visible pairingButton; findViewById gives
        // null when the current layout lacks it.
        View pairingButton = host.activity.findViewById(R.id.pairingButton);
        return pairingButton != null && pairingButton.isShown();
    }

    @Test
    public void detectorOutOfRangeWarnsWithSoundAndVibrationOnTheTopScreen() {
        connect();
        host.detector.goOutOfRange();
        // After half a second the app must still be off the top screen; the dialog, blank widget
        // and return to the top screen are expected only after two seconds in all (0.5 + 1.5).
        host.run(0.5);
        assertFalse(host.screen(), onTopScreen());

        host.run(1.5);
        String screen = host.screen();
        // The regex allows any spaces between the serial 123456789012 and the message
        // "communication with … was disconnected".
        assertTrue(screen, screen.matches(".*\\[dialog] \\| 123456789012 *との通信が切断されました.*"));
        // Ten "----" cells: the widget values are blanked once the link is gone.
        assertTrue(screen, screen.contains("[widget] | ---- | ---- | ---- | ---- | ---- | ---- | ---- | ---- | ---- | ----"));
        assertTrue(screen, onTopScreen());
        // Android pattern 0, 100, 10, 100, 10: no initial delay, two 100 ms pulses separated by a
        // 10 ms pause, then a trailing 10 ms pause.
        assertArrayEquals(new long[]{0, 100, 10, 100, 10}, shadowOf(host.activity.getSystemService(Vibrator.class)).getPattern());
        assertTrue(players.stream().anyMatch(player -> player.getState() == ShadowMediaPlayer.State.STARTED));
    }

    @Test
    public void detectorOutOfRangeWhileTheAppIsInTheBackgroundIsNotified() {
        connect();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pause, save state and stop, in that order, send the activity to the background before
        // the detector leaves range.
        instrumentation.callActivityOnPause(host.activity);
        instrumentation.callActivityOnSaveInstanceState(host.activity, new Bundle());
        instrumentation.callActivityOnStop(host.activity);
        host.detector.goOutOfRange();
        host.run(2);

        String screen = host.screen();
        // In the background the same message must come as a notification, and no dialog may be
        // shown.
        assertTrue(screen, screen.matches(".*\\[notification] 123456789012 *との通信が切断されました.*"));
        assertFalse(screen, screen.contains("[dialog]"));
    }

    @Test
    public void pairingDisconnectFromTheMenuReturnsToTheTopScreenAtOnceWithoutWarning() {
        connect();
        // A DISCONNECTED_TIME value is stored and the vibrator shadow reset, so any warning raised
        // by the disconnect would show up in the pattern check below.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("DISCONNECTED_TIME", 30).apply();
        ShadowVibrator.reset();
        host.tapAndRun("menuDialogShowButton");
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.menuListView);
        // Scrolling to the last menu entry makes the ListView lay out the entries near the end
        // before one of them is tapped.
        menu.setSelection(menu.getCount() - 1);
        host.run(0.5);
        host.tapAndRun("ペアリング切断");

        String screen = host.screen();
        assertTrue(screen, onTopScreen());
        assertFalse(screen, screen.contains("[dialog]"));
        assertTrue(screen, screen.contains("[widget] | ---- | ----"));
        // The GATT must be closed, and no vibration pattern may have been set since the reset.
        assertTrue(shadowOf(link()).isClosed());
        assertNull(shadowOf(host.activity.getSystemService(Vibrator.class)).getPattern());
    }

    @Test
    public void backKeyOnTheMeasurementScreenAsksAndYesClosesTheLinkAndExits() {
        connect();
        host.activity.onBackPressed();
        host.run(0.5);
        // Back on the measurement screen must ask "アプリを終了します" (the app will exit) with NO and YES.
        assertTrue(host.screen(), host.screen().contains("[dialog] | アプリを終了します | NO | YES"));

        host.tapAndRun("YES");
        // YES must leave the last GATT disconnected and finish the activity.
        assertFalse(shadowOf(link()).isConnected());
        assertTrue(host.activity.isFinishing());
    }
}
