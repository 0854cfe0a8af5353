/*
 * Covers concentration sampling and the version information screen against the simulated detector,
 * plus two fragment-level checks: the sampling-conditions form keeping typed text across a pause,
 * and a channel first reported with no gas being charted once numbers follow. The sampling test
 * counts the "DH,R," commands the detector records to check how many reads a run of set length
 * makes. It reads each PieChart's rotationAngle by reflection to check where the peak needles
 * stop.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.ScreenTAG;
import brivelin.jp.co.rikenkeiki.GasMonitor.stub.GasMonitorStart;

import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 濃度サンプリング取得とバージョン情報(接続中の検知器)
 */
@RunWith(RobolectricTestRunner.class)
public class SamplingAndInfoTest {

    private final GasMonitorStart host = new GasMonitorStart();

    @Test
    public void samplingReadsTheDetectorForTheSetSecondsAndShowsTheResult() {
        host.start();
        host.tapAndRun("pairingButton", "GX3R", "clickpairingResultButton", "dialogOKbutton", "menuDialogShowButton", "濃度サンプリング取得");
        ((EditText) host.activity.findViewById(R.id.inputSampling_place)).setText("Tank 3");
        ((EditText) host.activity.findViewById(R.id.inputSampling_samplingTime)).setText("4");
        // Set before the tap, so the first read sees O2 at 19 and CO at 12, the values the peak
        // needles must keep after the readings change.
        host.detector.setConcentration(1, 19);
        host.detector.setConcentration(3, 12);
        // Counts the DH reads made before sampling, so that only this run's reads are compared
        // later; the synchronized list is copied before counting.
        int sent = Collections.frequency(new ArrayList<>(host.detector.received), "DH,R,");
        host.tapAndRun("inputSamplingButton");
        // The place and a running timer are expected as soon as sampling starts.
        assertTrue(host.screen(), host.screen().contains("Tank 3 | 00:0"));

        host.detector.setConcentration(1, 20.9);
        host.detector.setConcentration(3, 4);
        host.run(3.5);
        String screen = host.screen();
        assertTrue(screen, screen.contains("Tank 3") && screen.contains("サンプリング時間(秒) | 4"));
        assertTrue(screen, screen.contains("CH4 | 0 | %LEL | O2 | 20.9 | vol% | H2S | 0.0 | ppm | CO | 4 | ppm | SO2 | 0.00 | ppm"));
        // A 4-second run is expected to add exactly four DH reads.
        assertEquals(4, Collections.frequency(new ArrayList<>(host.detector.received), "DH,R,") - sent);
        // ピーク針: COは最大12ppm/フルスケール500ppm、O2は最小19vol%/25vol%
        PieChart peakCO = host.activity.findViewById(R.id.samplingResultPeak4);
        // CO: 12/500 = 2.4%, ×3.6 = 8.64, +88.2 = 96.84 degrees; O2: 19/25 = 76%, ×3.6 = 273.6,
        // +88.2 = 361.8 degrees, so O2 keeps its minimum and CO its maximum.
        assertEquals(12 / 500f * 100 * 3.6f + 88.2f, (float) ReflectionHelpers.getField(peakCO, "rotationAngle"), 0.01f);
        PieChart peakO2 = host.activity.findViewById(R.id.samplingResultPeak2);
        assertEquals(19 / 25f * 100 * 3.6f + 88.2f, (float) ReflectionHelpers.getField(peakO2, "rotationAngle"), 0.01f);
    }

    @Test
    public void versionInformationShowsTheDetectorAndOpensTheLicense() {
        host.start();
        host.tapAndRun("pairingButton", "GX3R", "clickpairingResultButton", "dialogOKbutton", "menuDialogShowButton");
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.menuListView);
        // Scrolls to the last menu entry so it has a view before it is tapped by its text;
        // run(0.5) lets the list lay out.
        menu.setSelection(menu.getCount() - 1);
        host.run(0.5);
        host.tapAndRun("バージョン情報");
        String screen = host.screen();
        assertTrue(screen, screen.contains("型式 | GX-3R Pro | シリアルNo | 123456789012 | アプリケーションVer | GasMonitor Ver.1.0.0 | 日付 | 2019/01/01 | ライセンス情報 | 企業名 | 理研計器株式会社"));

        host.tapAndRun("ライセンス情報");
        assertTrue(host.screen(), host.screen().contains("本アプリは以下のソフトウェアを使用しています。"));
    }

    @Test
    public void samplingConditionsKeepWhatIsTypedAndDropLeadingZeros() {
        // Built directly, without the host, because this check needs no detector connection.
        ActivityController<APPMainTOPActivity> controller = Robolectric.buildActivity(APPMainTOPActivity.class).setup();
        FragmentManager fm = controller.get().getSupportFragmentManager();
        String tag = ScreenTAG.TAGPARENT.INPUTSAMPLINGCONDITIONS.getTagName();
        fm.beginTransaction().replace(R.id.contener, InputSamplelingConditionsFragment.newInstance(), tag).addToBackStack(tag).commit();
        fm.executePendingTransactions();
        EditText place = controller.get().findViewById(R.id.inputSampling_place);
        EditText time = controller.get().findViewById(R.id.inputSampling_samplingTime);
        place.setText("Tank 9");
        // The field is expected to read "5" as soon as the text is set.
        time.setText("005");
        assertEquals("5", time.getText().toString());

        // OKを押す前にアプリを少し離れて戻る
        controller.pause().stop().start().resume();
        assertEquals("Tank 9", place.getText().toString());
        assertEquals("5", time.getText().toString());
    }

    @Test
    public void aChannelWithoutGasOnceIsChartedWhenItsReadingsFollow() {
        host.start();
        host.tapAndRun("pairingButton", "GX3R", "clickpairingResultButton", "dialogOKbutton", "menuDialogShowButton", "濃度サンプリング取得");
        ((EditText) host.activity.findViewById(R.id.inputSampling_samplingTime)).setText("3");
        assertTrue(host.tap("inputSamplingButton"));
        // 最初の受信でSO2だけガスなし("********")、以後は数値
        SamplelingGetFragment sampling = (SamplelingGetFragment) ((APPMainTOPActivity) host.activity).getSupportFragmentManager()
                .findFragmentByTag(ScreenTAG.TAGCHILD.SAMPLINGGET.getTagChildName());
        // Fields follow the DH reply order: status, COM type, alarm bytes, G0, battery, then the
        // five concentrations, where "********" marks SO2 as having no gas.
        sampling.communicationGasConcentrationDataSuccess(new String[]{"0000", "0", "0000000000", "1", "5", "       0", "    20.9", "     0.0", "       0", "********"});
        host.run(4);
        assertTrue(host.screen(), host.screen().contains("SO2 | 0.00 | ppm"));
        // The SO2 chart must show even though its first reading had no gas.
        assertEquals(View.VISIBLE, host.activity.findViewById(R.id.samplingResultChart5).getVisibility());
    }
}
