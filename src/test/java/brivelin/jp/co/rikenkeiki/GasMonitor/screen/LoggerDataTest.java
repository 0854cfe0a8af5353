/*
 * Tests of the logger data screens. In the connected tests the app reads the detector's flash log
 * with EP, and the tests check the alarm, calibration and trend lists built from it. A standalone
 * activity test drives the trend list and detail fragments directly through pause, resume and
 * recreation. Detector concentrations are set before connecting so the log holds alarm and trend
 * entries. Before recreating, the fragment test clears static fields with
 * AlarmSettingRulesTest.forgetStatic, so the rows it still sees must come from saved state.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;

import brivelin.jp.co.rikenkeiki.GasMonitor.APPClass;
import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.ScreenTAG.TAGCHILD;
import brivelin.jp.co.rikenkeiki.GasMonitor.stub.GasMonitorStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * ロガデータ表示(検知器のフラッシュログをEPコマンドで読み、警報故障・校正・トレンドを一覧表示)
 */
@RunWith(RobolectricTestRunner.class)
public class LoggerDataTest {

    private final GasMonitorStart host = new GasMonitorStart();

    /**
     * Each target gets its own run time, and a failed tap reports the target and the current
     * screen.
     */
    private void tapAndRun(double seconds, String... targets) {
        for (String target : targets) {
            assertTrue(target + " in " + host.screen(), host.tap(target));
            host.run(seconds);
        }
    }

    private void back(int times) {
        for (int i = 0; i < times; i++) {
            host.activity.onBackPressed();
            host.run(0.3);
        }
    }

    /* 接続してロガデータ表示を開き、読込ダイアログのOKを押す */
    private void openLoggerDataAndRead() {
        host.start();
        tapAndRun(1.5, "pairingButton", "GX3R", "clickpairingResultButton", "dialogOKbutton", "menuDialogShowButton", "ロガデータ表示");
        // Tries up to 300 times, running 0.1 between tries (30 in all), until the OK button can be
        // tapped; the loop ends quietly if it never appears, leaving later asserts to fail.
        for (int i = 0; i < 300 && !host.tap("epDialogOKbutton"); i++) {
            host.run(0.1);
        }
    }

    private void assertShown(String text) {
        assertTrue(host.screen(), host.screen().contains(text));
    }

    @Test
    public void flashLogIsReadAndShowsTheDetectorsHistory() throws InterruptedException {
        // CH4 (index 0) goes to 60 and back to 0, which gives the CH4 WARNING event; index 3 at 12
        // is the 12 in the fourth column of the trend rows.
        host.detector.setConcentration(0, 60);
        host.detector.setConcentration(0, 0);
        host.detector.setConcentration(3, 12);
        openLoggerDataAndRead();
        // EP,R,09FF must have been sent to request the log.
        assertTrue(host.detector.received.contains("EP,R,09FF"));
        APPClass appClass = (APPClass) host.activity.getApplication();
        // readEPDataStatus is polled with real sleeps, up to 300 × 100 ms = 30 s, and the loop
        // does not fail on timeout.
        for (int i = 0; i < 300 && !appClass.readEPDataStatus; i++) {
            Thread.sleep(100);
        }

        tapAndRun(0.3, "警報", "警報イベント");
        assertShown("CH4 | WARNING");
        back(2);
        tapAndRun(0.3, "校正", "2025/01/10");
        assertShown("09:30:00 | CH4 | 100LEL | 48LEL | 50LEL | O2 | 25.0VOL | 20.5VOL | 20.9VOL");
        back(2);
        tapAndRun(0.3, "アラームトレンド");
        assertShown("| 0 | 20.9 | 0.0 | 12 | 0.00");
        back(1);
        tapAndRun(0.3, "インターバルトレンド");
        // The interval trend shows ALARM for CH4 and --- for the other gases, plus the same value
        // row as the alarm trend.
        assertShown("| ALARM | --- | --- | --- | --- |");
        assertShown("| 0 | 20.9 | 0.0 | 12 | 0.00");
    }

    /* トレンド一覧の行: 0:日時 1-5:値 7-13:詳細ヘッダー(8:測定期間) 14-:ガス毎の詳細 */
    private static String[] trendRow(int length) {
        // Every cell starts as "1", then the date, the measuring period at 8 and the "DATAS:"
        // marker at 14 are set; length must be at least 15 or the last assignment throws.
        String[] row = new String[length];
        Arrays.fill(row, "1");
        row[0] = "2025/01/10 09:30:00";
        row[8] = "2025/01/10 09:30~2025/01/10 10:30";
        row[14] = "DATAS:";
        return row;
    }

    private static Fragment openDetail(FragmentManager fm, String trendType, int rowLength) {
        // Header row: an empty first cell, then name, full scale and unit per gas in the order
        // CH4, O2, H2S, CO, SO2.
        String[] header = {"", "CH4,100,%LEL", "O2,25.0,vol%", "H2S,30.0,ppm", "CO,500,ppm", "SO2,20.00,ppm"};
        Fragment list = IntervalAlarmTrendListFragment.newInstance(trendType, new ArrayList<>(Arrays.asList(header, trendRow(rowLength))));
        fm.beginTransaction().replace(R.id.contener, list, TAGCHILD.INTERVALALARMTRENDLIST.getTagChildName())
                .addToBackStack(TAGCHILD.INTERVALALARMTRENDLIST.getTagChildName()).commit();
        fm.executePendingTransactions();
        ListView rows = list.getView().findViewById(R.id.intervalListId);
        // Clicking item 0 selects the only data row; the details button then replaces the list,
        // and the fragment left in the container is returned.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        list.getView().findViewById(R.id.interavlAlarmDetails).performClick();
        return fm.findFragmentById(R.id.contener);
    }

    private static int shownRows(FragmentManager fm, String tag, int listId) {
        return ((ListView) fm.findFragmentByTag(tag).getView().findViewById(listId)).getAdapter().getCount();
    }

    @Test
    public void trendListAndDetailsSurvivePauseAndProcessDeath() throws Exception {
        ActivityController<APPMainTOPActivity> controller = Robolectric.buildActivity(APPMainTOPActivity.class).setup();
        // Each entry gives trend type, row length, expected detail class, its static field name,
        // list view id and tag.
        Object[][] screens = {
                {"インターバルトレンド", 74, IntervalTrendDetailsFragment.class, "intervalTrendDatas", R.id.intervalTrendList, TAGCHILD.INTERVALTRENDDETAILS},
                {"アラームトレンド", 69, AlarmTrendDetailFragment.class, "alarmTrendData", R.id.alarmTrendList, TAGCHILD.ALARMTRENDDETAILS}};
        String list = TAGCHILD.INTERVALALARMTRENDLIST.getTagChildName();
        for (Object[] screen : screens) {
            FragmentManager fm = controller.get().getSupportFragmentManager();
            String detail = ((TAGCHILD) screen[5]).getTagChildName();
            assertEquals(screen[2], openDetail(fm, (String) screen[0], (int) screen[1]).getClass());
            // ダイアログ等で一時停止して再開(onStartなし)、再び一時停止: ヘッダー・5ガス・フッター
            controller.pause().resume().pause().resume();
            assertEquals(7, shownRows(fm, detail, (int) screen[4]));

            // Clearing the detail's static data and the list's trendValidDataS means rows shown
            // after recreate can only come from saved state.
            AlarmSettingRulesTest.forgetStatic((Class<?>) screen[2], (String) screen[3], null);
            AlarmSettingRulesTest.forgetStatic(IntervalAlarmTrendListFragment.class, "trendValidDataS", new ArrayList<String[]>());
            controller.recreate();
            fm = controller.get().getSupportFragmentManager();
            assertEquals(7, shownRows(fm, detail, (int) screen[4]));
            // Popping back to the list tag must show its single data row; the inclusive pop then
            // removes the list, so the next pass starts from an empty container.
            fm.popBackStackImmediate(list, 0);
            assertEquals(1, shownRows(fm, list, R.id.intervalListId));
            fm.popBackStackImmediate(list, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Test
    public void aListTappedWhileTheLogIsStillAnalysedShowsAllOfIt() {
        // Only CH4 is driven to an alarm, so the interval trend must show ALARM for it alone.
        host.detector.setConcentration(0, 60);
        host.detector.setConcentration(0, 0);
        openLoggerDataAndRead();
        // 分析の終わりを待たずにタップ
        tapAndRun(0.3, "インターバルトレンド");
        // The ALARM row must be present even when analysis may not have finished at the tap.
        assertShown("| ALARM | --- | --- | --- | --- |");
    }
}
