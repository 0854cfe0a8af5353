/*
 * Shows the one-touch sampling report: the sampling conditions held in the application object and,
 * for five gas slots, a concentration pie chart, a peak needle, and the gas name, unit and value
 * text. newInstance packs the per-slot arrays into the fragment arguments. onCreateView inflates
 * the layout, takes the APPClass from the hosting APPMainTOPActivity and fills the condition
 * fields. onStart then reads the arguments back and draws each slot through that APPClass's
 * chartView, using the mAppclass and contenerView that the fragment lifecycle has already set in
 * onCreateView.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import brivelin.jp.co.rikenkeiki.GasMonitor.APPClass;
import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.ScreenTAG;
import brivelin.jp.co.rikenkeiki.GasMonitor.serialize.InputSamplingDatas;
import brivelin.jp.co.rikenkeiki.GasMonitor.serialize.PiechartRealtimeData;

import java.util.ArrayList;

/**
 * サンプリング結果画面（ワンタッチレポート）
 * サンプリング条件と、ガスごとの濃度チャート・ピーク針・濃度値を表示する
 */
public class SamplingResultFragment extends Fragment {
    // グラフエリア
    private final int[] chartIds = {R.id.samplingResultChart1, R.id.samplingResultChart2, R.id.samplingResultChart3, R.id.samplingResultChart4, R.id.samplingResultChart5};
    /**
     * Each of these id arrays is indexed by slot number 0 to 4, so position i in one matches
     * position i in the others and in the argument arrays; the loop in onStart runs over
     * chartIds.length, which is five.
     */
    private final int[] peakIds = {R.id.samplingResultPeak1, R.id.samplingResultPeak2, R.id.samplingResultPeak3, R.id.samplingResultPeak4, R.id.samplingResultPeak5};
    private final int[] gasNameIds = {R.id.samplingResultGasName1, R.id.samplingResultGasName2, R.id.samplingResultGasName3, R.id.samplingResultGasName4, R.id.samplingResultGasName5};
    private final int[] valueIds = {R.id.samplingResultValue1, R.id.samplingResultValue2, R.id.samplingResultValue3, R.id.samplingResultValue4, R.id.samplingResultValue5};
    private final int[] unitIds = {R.id.samplingResultUnit1, R.id.samplingResultUnit2, R.id.samplingResultUnit3, R.id.samplingResultUnit4, R.id.samplingResultUnit5};
    /**
     * Start rotation given to every concentration chart; the peak chart instead uses each slot's
     * angle from the arguments.
     */
    private final float defaultChartStartRotation2 = 90.0f;
    private View contenerView;
    private APPClass mAppclass;

    public SamplingResultFragment() {}

    /**
     * @param peakDataRotation ピーク針の角度
     * @param ch0 ch0～ch4 {現在値%, 残り%, 0, 0}
     * @param valueDataString 表示用濃度値
     * @param setValueData フルスケール内の濃度値
     * @param chartColerTargetString グラフ色変更情報
     * @param nonGasData true:ガスなし
     */
    public static SamplingResultFragment newInstance(float[] peakDataRotation,
                                                     float[] ch0, float[] ch1, float[] ch2, float[] ch3, float[] ch4,
                                                     String[] valueDataString, float[] setValueData,
                                                     String[] gasName, String[] gasUnit, String[] gasFullScale,
                                                     String[] chartColerTargetString, boolean[] nonGasData) {
        // Every per-slot array stored here is read back by key in onStart and must hold at least
        // five entries, one per slot, or the loop there indexes past its end.
        Bundle args = new Bundle();
        args.putFloatArray("peakDataRotation", peakDataRotation);
        args.putFloatArray("ch0", ch0);
        args.putFloatArray("ch1", ch1);
        args.putFloatArray("ch2", ch2);
        args.putFloatArray("ch3", ch3);
        args.putFloatArray("ch4", ch4);
        args.putStringArray("valueDataString", valueDataString);
        args.putStringArray("gasName", gasName);
        args.putStringArray("gasUnit", gasUnit);
        args.putStringArray("chartColerTarget", chartColerTargetString);
        args.putBooleanArray("nonGasData", nonGasData);
        SamplingResultFragment fragment = new SamplingResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contenerView = inflater.inflate(R.layout.fragment_samplingresult, container, false);
        // The cast requires the host to be APPMainTOPActivity; the same APPClass instance supplies
        // the sampling conditions here and the chart view in onStart.
        mAppclass = ((APPMainTOPActivity)getActivity()).appClass;
        //サンプリング条件
        InputSamplingDatas samplingDatas = mAppclass.inputSamplingDatas;
        ((TextView)contenerView.findViewById(R.id.samplingResultPlace)).setText(samplingDatas.getSamplingPlace());
        ((TextView)contenerView.findViewById(R.id.samplingResultName)).setText(samplingDatas.getSamplingTestName());
        ((TextView)contenerView.findViewById(R.id.samplingResultDistance)).setText(samplingDatas.getSamplingDistanceData());
        ((TextView)contenerView.findViewById(R.id.samplingResultTimeLabel)).setText(getString(R.string.サンプリング時間)+"("+getString(R.string.秒)+")");
        ((TextView)contenerView.findViewById(R.id.samplingResultTime)).setText(samplingDatas.getSamplingTime());
        ((TextView)contenerView.findViewById(R.id.samplingResultMemo)).setText(samplingDatas.getSamplingMemo());
        return contenerView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle args = getArguments();
        float[] peakDataRotation = args.getFloatArray("peakDataRotation");
        String[] valueDataString = args.getStringArray("valueDataString");
        String[] gasName = args.getStringArray("gasName");
        String[] gasUnit = args.getStringArray("gasUnit");
        boolean[] nonGasData = args.getBooleanArray("nonGasData");
        // Peak data in the same four-value layout as ch0 to ch4: a 1 percent slice and a 99
        // percent remainder, which the loop turns by each slot's peak angle so that the thin slice
        // marks the peak.
        float[] peakDataList = {1.0f, 99.0f, 0, 0};
        // chartViewInit runs before any chartView call below, since the loop draws into the chart
        // and peak views named by these id arrays.
        mAppclass.chartViewInit(getActivity(), chartIds, peakIds);
        mAppclass.chartView.setChartColerTarget(args.getStringArray("chartColerTarget"));
        for (int i = 0; i < chartIds.length; i++) {
            // Slot i reads the argument key "ch" + i, so ch0 feeds slot 0 and ch4 feeds slot 4.
            mAppclass.chartView.pieChartView(new PiechartRealtimeData(iteratortoFloat(args.getFloatArray("ch" + i)), defaultChartStartRotation2), i);
            mAppclass.chartView.piePeakChatView(new PiechartRealtimeData(iteratortoFloat(peakDataList), peakDataRotation[i]), i);
            // The visibility flag is the inverse of nonGasData, so a slot marked as having no gas
            // gets false; its name, unit and value text are still written below, with a name of
            // "***" or a unit of "****" shown as empty text.
            mAppclass.chartView.isVisibilityChart(!nonGasData[i], i);
            ((TextView)contenerView.findViewById(gasNameIds[i])).setText(gasName[i].equals("***") ? "" : gasName[i]);
            ((TextView)contenerView.findViewById(unitIds[i])).setText(gasUnit[i].equals("****") ? "" : gasUnit[i]);
            ((TextView)contenerView.findViewById(valueIds[i])).setText(valueDataString[i]);
        }
    }

    @Override
    public void onStop() {
        // Records this screen's tag in APPClass as the previous screen each time the fragment
        // stops.
        super.onStop();
        ((APPMainTOPActivity)getActivity()).appClass.setBeforeFragmentName(ScreenTAG.TAGCHILD.SAMPLINGRESULT.getTagChildName());
    }

    /**
     * グラフ表示用のArrayListdataにコンバート
     */
    private ArrayList<Float> iteratortoFloat(float[] chartDataArray) {
        // Boxes each value into the list in array order; an empty array yields an empty list, and
        // a null array throws from the for-each loop.
        ArrayList<Float> returnDatas = new ArrayList<>();
        for (float i : chartDataArray) {
            returnDatas.add(i);
        }
        return returnDatas;
    }
}
