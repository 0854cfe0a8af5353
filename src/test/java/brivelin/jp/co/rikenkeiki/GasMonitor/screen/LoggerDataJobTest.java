package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import static org.junit.Assert.assertTrue;

import brivelin.jp.co.rikenkeiki.GasMonitor.APPClass;
import brivelin.jp.co.rikenkeiki.GasMonitor.stub.GasMonitorStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * ロガデータ表示(検知器のフラッシュログをEPコマンドで読み、警報故障・校正・トレンドを一覧表示)
 */
@RunWith(RobolectricTestRunner.class)
public class LoggerDataJobTest {

    private final GasMonitorStart host = new GasMonitorStart();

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

    private void assertShown(String text) {
        assertTrue(host.screen(), host.screen().contains(text));
    }

    @Test
    public void flashLogIsReadAndShowsTheDetectorsHistory() throws InterruptedException {
        host.detector.setConcentration(0, 60);
        host.detector.setConcentration(0, 0);
        host.detector.setConcentration(3, 12);
        host.start();
        tapAndRun(1.5, "pairingButton", "GX3R", "clickpairingResultButton", "dialogOKbutton", "menuDialogShowButton", "ロガデータ表示");
        for (int i = 0; i < 300 && !host.tap("epDialogOKbutton"); i++) {
            host.run(0.1);
        }
        assertTrue(host.detector.received.contains("EP,R,09FF"));
        APPClass appClass = (APPClass) host.activity.getApplication();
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
        assertShown("| ALARM | --- | --- | --- | --- |");
        assertShown("| 0 | 20.9 | 0.0 | 12 | 0.00");
    }
}
