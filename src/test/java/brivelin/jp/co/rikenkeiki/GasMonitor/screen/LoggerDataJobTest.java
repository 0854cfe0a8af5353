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

    private void tapAndRun(String... targets) {
        for (String target : targets) {
            assertTrue(target + " in " + host.screen(), host.tap(target));
            host.run(1.5);
        }
    }

    @Test
    public void flashLogIsReadAndShowsTheDetectorsHistory() throws InterruptedException {
        host.detector.setConcentration(0, 60);
        host.detector.setConcentration(0, 0);
        host.detector.setStatus(0x0001);
        host.detector.setStatus(0);
        host.start();
        tapAndRun("pairingButton", "GX3R", "clickpairingResultButton", "dialogOKbutton", "menuDialogShowButton", "ロガデータ表示");
        host.run(8);
        tapAndRun("epDialogOKbutton");
        while (!((APPClass) host.activity.getApplication()).readEPDataStatus) {
            Thread.sleep(100);
        }
        tapAndRun("警報");
        System.out.println("SCREEN " + host.screen());
        tapAndRun("警報イベント");
        System.out.println("SCREEN " + host.screen());
        host.activity.onBackPressed();
        host.run(1);
        host.activity.onBackPressed();
        host.run(1);
        tapAndRun("校正");
        System.out.println("SCREEN " + host.screen());
        tapAndRun("校正");
        System.out.println("SCREEN " + host.screen());
        host.activity.onBackPressed();
        host.run(1);
        host.activity.onBackPressed();
        host.run(1);
        tapAndRun("アラームトレンド");
        System.out.println("SCREEN " + host.screen());
        host.activity.onBackPressed();
        host.run(1);
        tapAndRun("インターバルトレンド");
        System.out.println("SCREEN " + host.screen());
    }
}
