/*
 * Drives the app through the host harness to pair with the simulated GX3R detector, then changes
 * its concentrations or status bits and checks the "[notification]" lines on the measurement
 * screen, the vibration pattern and the media players. The connect helper turns chosen
 * notification preferences off before pairing, so each test decides which kinds of notice can
 * appear. Calibration and bump reminders are checked right after connect, and in one test only
 * after the detector's stored calibration history has been edited.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import brivelin.jp.co.rikenkeiki.GasMonitor.stub.GasMonitorStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 測定画面の通知(警報・故障・マンダウン・FAIL)と校正・バンプ期限の通知
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private final GasMonitorStart host = new GasMonitorStart();
    /**
     * Filled by the create listener set at the end of connect, so it holds only players created
     * after pairing.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    /* 指定の通知設定をOFFにして接続し、測定画面を表示する */
    private void connect(String... switchedOff) {
        host.start();
        // The preferences are written before pairing so they are already in place when the
        // measurement screen starts notifying.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        for (String key : switchedOff) {
            editor.putBoolean(key, false);
        }
        editor.apply();
        host.tapAndRun("pairingButton", "GX3R", "clickpairingResultButton", "dialogOKbutton");
        host.run(1);
        // Clears vibrations made while connecting, so the pattern assertion sees only the one
        // caused by the test.
        ShadowVibrator.reset();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @Test
    public void newAlarmLevelsRingVibrateAndAreNotifiedOnce() {
        // Reminders are off so that, after cancelAll, no "[notification]" line at all may remain.
        connect("CALIBRATE_NOTIFICATION", "BUMP_NOTIFICATION");
        // CO at 60 ppm reaches the detector's A1 (25) and A2 (50) points but not A3 (150), so both
        // Warning and Alarm arise.
        host.detector.setConcentration(3, 60);
        host.run(2);
        String screen = host.screen();
        assertTrue(screen, screen.contains("[notification] Alarm:Warning CO:"));
        assertTrue(screen, screen.contains("[notification] Alarm:Alarm CO:"));
        assertArrayEquals(new long[]{0, 100, 10, 100, 10}, shadowOf(host.activity.getSystemService(Vibrator.class)).getPattern());
        assertTrue(players.stream().anyMatch(player -> player.getState() == ShadowMediaPlayer.State.STARTED));

        // After cancelling, two more seconds of polling at an unchanged level must post nothing
        // again, because a level is notified only when it first arises.
        host.activity.getSystemService(NotificationManager.class).cancelAll();
        host.run(2);
        assertFalse(host.screen(), host.screen().contains("[notification]"));
    }

    @Test
    public void alarmLevelSwitchedOffForAGasIsNotNotified() {
        connect("gas3_WARNING_ONOFF", "gas4_WARNING_ONOFF");
        // H2S at 2.0 reaches its warning point 1.0 and CO at 60 reaches warning and alarm, so with
        // both warning keys off only CO's Alarm line is expected.
        host.detector.setConcentration(2, 2);
        host.detector.setConcentration(3, 60);
        host.run(2);
        String screen = host.screen();
        assertTrue(screen, screen.contains("[notification] Alarm:Alarm CO:"));
        assertFalse(screen, screen.contains("Alarm:Warning"));
    }

    @Test
    public void faultAndManDownBitsAreNotifiedAndAFaultHidesTheValues() {
        connect();
        // Sets status bits 0 and 14, expected on screen as a battery fault and a man-down; while a
        // fault is shown, the CH4 row is expected without its value.
        host.detector.setStatus(0x4001);
        host.run(2);
        String screen = host.screen();
        assertTrue(screen, screen.contains("[notification] ManDown:マンダウン:"));
        assertTrue(screen, screen.contains("[notification] Fault:電池電圧低下アルカリ:"));
        assertFalse(screen, screen.contains("CH4 | 0 | %LEL"));
    }

    @Test
    public void failedSensorIsNotifiedAndShownAsDashes() {
        connect();
        // NaN makes the detector answer "FAIL" for SO2 in its DH reply.
        host.detector.setConcentration(4, Double.NaN);
        host.run(2);
        String screen = host.screen();
        assertTrue(screen, screen.contains("[notification] Fault:Fault SO2:"));
        assertTrue(screen, screen.contains("SO2 | ----ppm"));
        assertFalse(screen, screen.contains("SO2 | 0.00 | ppm"));
    }

    @Test
    public void calibrationAndBumpDeadlinesAreBothRemindedOnConnect() {
        connect();
        String screen = host.screen();
        assertTrue(screen, screen.contains("[notification] Remind:Calibration deadline : CH4/O2/H2S/CO/SO2"));
        assertTrue(screen, screen.contains("[notification] Remind:BUMP test deadline : CH4/O2/H2S/CO/SO2"));
    }

    @Test
    public void gasCalibratedWithinItsPeriodIsNotReminded() {
        // Index 9 is CO's date, since the history holds three fields per gas; the clone keeps the
        // default array unchanged, and the edit comes before connect because the dates are read
        // while connecting.
        String[] calibrated = host.detector.settings.get("SO").clone();
        calibrated[9] = new SimpleDateFormat("yyMMddHHmmss", Locale.US).format(new Date());
        host.detector.settings.put("SO", calibrated);
        connect();
        String screen = host.screen();
        assertTrue(screen, screen.contains("[notification] Remind:Calibration deadline : CH4/O2/H2S/SO2"));
    }
}
