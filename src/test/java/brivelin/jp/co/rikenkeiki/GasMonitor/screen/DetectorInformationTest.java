/*
 * Pairs with the detector and opens 検知器情報 from the menu. It checks that the model, serial,
 * firmware and Bluetooth versions and production number shown on screen are the detector's values.
 * It then opens the BUMP/calibration history and checks the station and user IDs and one
 * calibration record and one BUMP record.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import static org.junit.Assert.assertTrue;

import brivelin.jp.co.rikenkeiki.GasMonitor.stub.GasMonitorStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 検知器情報(型式・シリアル・バージョン・製造番号)とBUMP/校正履歴
 */
@RunWith(RobolectricTestRunner.class)
public class DetectorInformationTest {

    private final GasMonitorStart host = new GasMonitorStart();

    @Test
    public void detectorInformationAndBumpCalibrationHistoryComeFromTheDetector() {
        host.start();
        host.tapAndRun("pairingButton", "GX3R", "clickpairingResultButton", "dialogOKbutton", "menuDialogShowButton", "検知器情報");
        String screen = host.screen();
        assertTrue(screen, screen.contains("型式 | GX-3R Pro | シリアルNo | 123456789012 | ファームウェアVer | V1.01.00 | Bluetooth Ver | V2.00.00 | 製造番号 | B1A012345678"));

        host.tapAndRun("bumpcalibrationButton");
        screen = host.screen();
        assertTrue(screen, screen.contains("ステーションID | STATION-01 | ユーザーID | USER-0001"));
        // Cells are joined with " | ", so year, date, time and readings must appear in exactly
        // this order.
        assertTrue(screen, screen.contains("校正 | CH4 | 100%LEL | 2025 | 01/10 | 09:30:00 | 48 | 50 | 50 | O2"));
        assertTrue(screen, screen.contains("BUMP | CH4 | 100%LEL | 2025 | 03/01 | 10:00:00 | 49 | 50 | O2"));
    }
}
