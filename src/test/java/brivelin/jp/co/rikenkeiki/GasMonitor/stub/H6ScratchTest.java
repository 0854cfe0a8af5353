package brivelin.jp.co.rikenkeiki.GasMonitor.stub;

import brivelin.jp.co.rikenkeiki.GasMonitor.Utillty;
import brivelin.jp.co.rikenkeiki.GasMonitor.splitdata.EPFlashLogSplitData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class H6ScratchTest {
    @Test
    public void scratch() {
        GX3RDetector d = new GX3RDetector();
        d.setConcentration(0, 60);
        d.setConcentration(0, 0);
        byte[] img = Arrays.copyOf(new GX3RFlash(d).build(), 655360);
        for (int p = 0; p < 6; p++) {
            String s = EPFlashLogSplitData.byteDatatoString(img, 0x40000 + 256 * p, 0x40100 + 256 * p);
            System.out.println("PAGE " + p + " " + Arrays.toString(EPFlashLogSplitData.dataCALBUMPEventData(s)));
        }
        for (String[] r : Utillty.getCALBUMPValues(img, 0)) System.out.println("CB " + Arrays.toString(r));
        for (String[] r : Utillty.getAlarmTrendValus(img, 0)) System.out.println("AT " + Arrays.toString(r));
        for (String[] r : Utillty.getIntervalTrendValus(img)) System.out.println("IT " + Arrays.toString(r));
        for (String[] r : Utillty.getAlarmEventValus(img, 0)) System.out.println("AE " + Arrays.toString(r));
    }
}
