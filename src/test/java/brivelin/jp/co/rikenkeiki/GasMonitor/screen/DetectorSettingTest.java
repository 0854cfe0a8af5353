/*
 * Tests of the detector settings screens, reached through the menu with password 0000, and of
 * clock sync and detector search from the menu. Before each write, a test records the size of
 * host.detector.received as a mark. It then compares sentSince(mark) with the exact commands
 * expected, which checks both their content and their order. On a normal detector each write is
 * wrapped in G0,W,0 and G0,W,1; a detector whose comType is "1" gets the bare writes. pick sets
 * the NumberPicker in the latest dialog and taps OK, and back presses back and then runs one
 * second.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;


import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.stub.GasMonitorStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * ガス検知器設定(パスワード→各種設定: 基本設定・アラーム・校正バンプ・ロガー・デバイス情報)、時計合わせ、検知器検索
 */
@RunWith(RobolectricTestRunner.class)
public class DetectorSettingTest {

    private final GasMonitorStart host = new GasMonitorStart();

    private void connect() {
        host.start();
        host.tapAndRun("pairingButton", "GX3R", "clickpairingResultButton", "dialogOKbutton");
    }

    /**
     * Taps the targets in the given order once the settings list is open; with no targets it stops
     * at that list.
     */
    private void openSettings(String... targets) {
        connect();
        host.tapAndRun("menuDialogShowButton", "ガス検知器設定");
        ((EditText) host.activity.findViewById(R.id.edit_password)).setText("0000");
        host.tapAndRun("passwordSettingButton");
        host.tapAndRun(targets);
    }

    /* 数値ピッカーで選んでOK */
    private void pick(String value) {
        NumberPicker np = ShadowDialog.getLatestDialog().findViewById(R.id.dialogPick);
        // With displayed values, the picker value is the index of the wanted label, and indexOf
        // gives -1 for a label not in the list; without them the text must parse as an int and is
        // set directly.
        np.setValue(np.getDisplayedValues() == null ? Integer.parseInt(value) : Arrays.asList(np.getDisplayedValues()).indexOf(value));
        host.tapAndRun("OK");
    }

    private List<String> sentSince(int from) {
        List<String> sent = new ArrayList<>(host.detector.received); // 検知器のスレッドが書き足す: 写しで見る
        // The sublist comes from the copy, so later writes do not change the result; subList
        // throws if from exceeds the current size.
        return sent.subList(from, sent.size());
    }

    private void back() {
        host.activity.onBackPressed();
        host.run(1);
    }

    @Test
    public void rightPasswordOpensTheSettingsAndDeviceInformationComesFromTheDetector() {
        openSettings();
        assertTrue(host.screen(), host.screen().contains("デバイス基本設定 | アラーム設定 | 校正・バンプ設定 | ロガー設定 | デバイス情報"));

        host.tapAndRun("デバイス情報");
        assertTrue(host.screen(), host.screen().contains("型式 | GX-3R Pro | シリアルNo | 123456789012 | ファームウェアVer | V1.01.00 | Bluetooth Ver | V2.00.00 | 製造番号 | B1A012345678"));
    }

    @Test
    public void languageAndBacklightAreWrittenBetweenG0StopAndStart() {
        // Presetting U6 to 1 makes the backlight screen start in the state the assert message
        // calls always on, with no time shown.
        host.detector.settings.put("U6", new String[]{"1"});
        openSettings("デバイス基本設定", "言語設定");
        assertTrue(host.screen(), host.screen().contains("GasMonitor | 日本語 | English | 日本語"));
        int mark = host.detector.received.size();
        host.tapAndRun("English");
        // A language change sends only EJ,W,00 inside the G0 wrap, and the screen then marks
        // English as selected.
        assertEquals(Arrays.asList("G0,W,0", "EJ,W,00", "G0,W,1"), sentSince(mark));
        assertTrue(host.screen(), host.screen().contains("GasMonitor | English | English | 日本語"));

        back();
        host.tapAndRun("Backlight設定");
        assertTrue("always on: no time shown " + host.screen(), host.screen().contains("Backlight設定 | [widget]"));
        mark = host.detector.received.size();
        host.tapAndRun("backLightSettingButton");
        pick("60");
        // Picking 60 sends XT,W,3C (3C is 60 in hex), then U6,W,0 clears the U6 value that was
        // preset to 1.
        assertEquals(Arrays.asList("G0,W,0", "XT,W,3C", "U6,W,0", "G0,W,1"), sentSince(mark));
        assertTrue(host.screen(), host.screen().contains("Backlight設定 | 60"));

        back();
        host.tapAndRun("更新周期設定");
        assertTrue(host.screen(), host.screen().contains("00:01"));
    }

    @Test
    public void detectorWithoutG0GetsLanguageAndBacklightWrittenAndTheBasicSettingsShownAgain() {
        // With comType "1" the writes go out without the G0 wrap, and after each write the screen
        // returns to the basic settings list (言語設定 | Backlight設定).
        host.detector.comType = "1";
        openSettings("デバイス基本設定", "言語設定");
        int mark = host.detector.received.size();
        host.tapAndRun("English");
        assertEquals(Arrays.asList("EJ,W,00"), sentSince(mark));
        assertTrue(host.screen(), host.screen().contains("言語設定 | Backlight設定"));

        host.tapAndRun("Backlight設定");
        mark = host.detector.received.size();
        host.tapAndRun("backLightSettingButton");
        pick("60");
        assertEquals(Arrays.asList("XT,W,3C", "U6,W,0"), sentSince(mark));
        assertTrue(host.screen(), host.screen().contains("言語設定 | Backlight設定"));
    }

    @Test
    public void alarmSetPointOfOneGasIsWrittenWithTheOtherGasesKept() {
        openSettings("アラーム設定");
        assertTrue(host.screen(), host.screen().contains("CH4 | O2 | H2S | CO | SO2"));
        host.tapAndRun("CO");
        // The CO row shows the WARNING, ALARM, ALARM H, STEL and TWA set points read from the
        // detector.
        assertTrue(host.screen(), host.screen().contains("CO | WARNING | 25 | ppm | ALARM | 50 | ppm | ALARM H | 150 | ppm | STEL | 200 | ppm | TWA | 25 | ppm"));

        int mark = host.detector.received.size();
        ListView rows = host.activity.findViewById(R.id.gasdifferentalarmListview);
        // The first row's value button opens the picker for the first set point, WARNING.
        rows.getChildAt(0).findViewById(R.id.clickValieButton).performClick();
        host.run(1);
        pick("30");

        // A1 carries one right-aligned eight-character field per gas in list order CH4, O2, H2S,
        // CO, SO2; only the fourth field (CO) changes to 30, and the others keep their read
        // values.
        assertEquals(Arrays.asList("G0,W,0", "A1,W,      10,    19.5,     1.0,      30,    2.00", "G0,W,1"), sentSince(mark));
        assertTrue(host.screen(), host.screen().contains("CO | WARNING | 30 | ppm"));
        back();
        assertTrue(host.screen(), host.screen().contains("CH4 | O2 | H2S | CO | SO2"));
    }

    @Test
    public void calibrationDeadlineAndConcentrationAreWritten() {
        openSettings("校正・バンプ設定");
        assertTrue(host.screen(), host.screen().contains("校正期限 | 180日 | BUMP期限 | 30日 | CH4 校正濃度 | 50%LEL"));
        int mark = host.detector.received.size();
        host.tapAndRun("校正期限");
        pick("90");
        host.tapAndRun("CO 校正濃度");
        pick("50");

        // Each change is written in its own G0 wrap: SC,W,005A is 90 days as four hex digits, and
        // SA holds the concentration per gas in eight-character fields, with CO (fourth) now 50.
        assertEquals(Arrays.asList("G0,W,0", "SC,W,005A", "G0,W,1",
                "G0,W,0", "SA,W,      50,    20.9,    25.0,      50,   10.00", "G0,W,1"), sentSince(mark));
        assertTrue(host.screen(), host.screen().contains("校正期限 | 90日"));
        assertTrue(host.screen(), host.screen().contains("CO 校正濃度 | 50ppm"));
    }

    @Test
    public void loggerIntervalAndIdsAreWrittenAndKeptForTheMail() {
        openSettings("ロガー設定");
        // The row reads interval 10, station ID, user ID, serial and OK, as read from the
        // detector.
        assertTrue(host.screen(), host.screen().contains("10 | STATION-01 | USER-0001 | 123456789012 | OK"));
        host.tapAndRun("intervaltrendtimeedit");
        pick("60");
        ((EditText) host.activity.findViewById(R.id.stationidedit)).setText("ST-9");
        int mark = host.detector.received.size();
        host.tapAndRun("selectokbutton");

        // XP takes the interval padded to three characters, and XS and XZ take slot 01 and the ID
        // space-padded to sixteen characters; the user ID is resent unchanged.
        assertEquals(Arrays.asList("G0,W,0", "XP,W, 60", "XS,W,01,ST-9            ", "XZ,W,01,USER-0001       ", "G0,W,1"), sentSince(mark));
        assertTrue(host.screen(), host.screen().contains("60 | ST-9 | USER-0001 | 123456789012 | OK"));
        // The station ID is also stored in preferences with its padding kept.
        assertEquals("ST-9            ", PreferenceManager.getDefaultSharedPreferences(host.activity).getString("readStationID", ""));
    }

    @Test
    public void clockSyncFromTheMenuSetsTheDetectorClockAndMeasuringGoesOn() throws ParseException {
        connect();
        int mark = host.detector.received.size();
        host.tapAndRun("menuDialogShowButton", "ガス検知器時計合わせ");
        host.run(1.5);

        List<String> sent = sentSince(mark);
        int g0 = sent.indexOf("G0,W,0");
        // indexOf finds the first G0,W,0 after the mark, and the HC write must sit directly
        // between it and G0,W,1.
        assertTrue(sent.toString(), g0 >= 0 && sent.get(g0 + 1).startsWith("HC,W,") && sent.get(g0 + 2).equals("G0,W,1"));
        // The detector keeps HC as yyMMddHHmmss; a parsed time within 10000 ms of now shows the
        // app sent the current time.
        long clock = new SimpleDateFormat("yyMMddHHmmss", Locale.US).parse(host.detector.settings.get("HC")[0]).getTime();
        assertTrue(host.detector.settings.get("HC")[0], Math.abs(System.currentTimeMillis() - clock) < 10000);
        // A DH,R, read after the wrap shows measuring resumed.
        assertTrue(sent.toString(), sent.subList(g0 + 3, sent.size()).contains("DH,R,"));
    }

    @Test
    public void detectorSearchRunsWhileTheMenuIsOpenAndStopsWhenItCloses() {
        connect();
        host.tapAndRun("menuDialogShowButton");
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.menuListView);
        menu.setSelection(menu.getCount() - 1);
        host.run(0.5);
        int mark = host.detector.received.size();
        host.tapAndRun("検知器検索");
        // Tapping 検知器検索 sends RA,W,1, and the menu dialog stays open with ロガデータ表示 still listed.
        assertTrue(sentSince(mark).toString(), sentSince(mark).contains("RA,W,1"));
        assertArrayEquals(new String[]{"1"}, host.detector.settings.get("RA"));
        assertTrue(host.screen(), host.screen().contains("[dialog] | ロガデータ表示"));

        host.tapAndRun("menuclose");
        host.run(1);
        List<String> sent = sentSince(mark);
        assertArrayEquals(new String[]{"0"}, host.detector.settings.get("RA"));
        assertTrue(host.screen(), !host.screen().contains("[dialog]"));
        // Closing the menu sets RA back to 0, and a DH,R, read must follow RA,W,0; if RA,W,0 was
        // never sent, indexOf gives -1 and subList throws.
        assertTrue(sent.toString(), sent.subList(sent.indexOf("RA,W,0"), sent.size()).contains("DH,R,"));
    }

    @Test
    public void pickerShownWhenTheScreenIsRecreatedIsClosedAndOpensAgain() {
        openSettings("デバイス基本設定", "Backlight設定", "backLightSettingButton");
        // The picker dialog shows the current value 30 with Cancel and OK over the Backlight
        // screen.
        assertTrue(host.screen(), host.screen().contains("Backlight設定 | 30 | [dialog] | 30 | Cancel | OK"));
        host.recreate();
        // After recreate the dialog is gone, but the button still opens a new picker.
        assertTrue(host.screen(), host.screen().contains("Backlight設定") && !host.screen().contains("[dialog]"));
        host.tapAndRun("backLightSettingButton");
        assertTrue(host.screen(), host.screen().contains("[dialog]") && host.screen().contains("Cancel | OK"));
    }

    @Test
    public void alarmSetPointScreenRecreatedWithItsPickerShownDoesNotCrash() {
        openSettings("アラーム設定", "CO");
        ListView rows = host.activity.findViewById(R.id.gasdifferentalarmListview);
        rows.getChildAt(0).findViewById(R.id.clickValieButton).performClick();
        host.run(1);
        assertTrue(host.screen(), host.screen().contains("[dialog]"));
        host.recreate();
        // Recreating with the alarm picker open must not throw and must leave no dialog.
        assertFalse(host.screen(), host.screen().contains("[dialog]"));
    }
}
