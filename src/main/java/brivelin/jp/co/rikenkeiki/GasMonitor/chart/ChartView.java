/*
 * Draws two parallel sets of ring-shaped pie charts found in an Activity by view id, one realtime
 * chart and one peak chart per channel. A channel index picks the chart in each table and the row
 * in each color table. Every draw goes through pieChartDrawing, which rebuilds the chart's data
 * from a list of float slices and a start angle. Callers store per-channel status strings with
 * setChartColerTarget before calling pieChartView. That call rewrites the first slice color of the
 * channel's row in the static COLORREALTIME table, so the color persists across calls and
 * instances.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.chart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;

import brivelin.jp.co.rikenkeiki.GasMonitor.serialize.PiechartRealtimeData;

import java.util.ArrayList;
import java.util.List;

public class ChartView {

    /**
     * Realtime charts indexed by channel; index i here, in mPieChartPeakTable and in each color
     * table row all refer to the same channel.
     */
    private PieChart [] mPieChartTable;
    private PieChart [] mPieChartPeakTable ;
    /**
     * Status strings per channel, read by pieChartView; the array is replaced as a whole by
     * setChartColerTarget and starts as five null entries.
     */
    private String[] chartColerTarget = new String[5];

    // 円形初期値表示（ch毎の色、全てgray）
    private static final int[][] CHARTINITCOLOR = {
            {Color.argb(255,192,192,192),Color.argb(255,192,192,192),Color.argb(255,192,192,192),Color.argb(255,192,192,192),Color.argb(255,192,192,192)},
            {Color.argb(255,192,192,192),Color.argb(255,192,192,192),Color.argb(255,192,192,192),Color.argb(255,192,192,192),Color.argb(255,192,192,192)},
            {Color.argb(255,192,192,192),Color.argb(255,192,192,192),Color.argb(255,192,192,192),Color.argb(255,192,192,192),Color.argb(255,192,192,192)},
            {Color.argb(255,192,192,192),Color.argb(255,192,192,192),Color.argb(255,192,192,192),Color.argb(255,192,192,192),Color.argb(255,192,192,192)},
            {Color.argb(255,192,192,192),Color.argb(255,192,192,192),Color.argb(255,192,192,192),Color.argb(255,192,192,192),Color.argb(255,192,192,192)}};
    // 円形ピーク値表示（先頭のみ黒、他は透明）
    private static final int[][] PEARCOLOR = {
            {Color.argb(255,0,0,0),Color.argb(0,255,255,255),Color.argb(0,255,255,255),Color.argb(0,255,255,255),Color.argb(0,255,255,255)},
            {Color.argb(255,0,0,0),Color.argb(0,255,255,255),Color.argb(0,255,255,255),Color.argb(0,255,255,255),Color.argb(0,255,255,255)},
            {Color.argb(255,0,0,0),Color.argb(0,255,255,255),Color.argb(0,255,255,255),Color.argb(0,255,255,255),Color.argb(0,255,255,255)},
            {Color.argb(255,0,0,0),Color.argb(0,255,255,255),Color.argb(0,255,255,255),Color.argb(0,255,255,255),Color.argb(0,255,255,255)},
            {Color.argb(255,0,0,0),Color.argb(0,255,255,255),Color.argb(0,255,255,255),Color.argb(0,255,255,255),Color.argb(0,255,255,255)}};

    // RealTime表示の色（先頭要素はpieChartViewで状態に応じて書き換える）
    private static int[][] COLORREALTIME = {
            {Color.argb(255,193,37,82),Color.argb(255,192,192,192),Color.argb(255,192,192,192),Color.argb(255,192,192,192),Color.argb(255,192,192,192)},
            {Color.argb(255,193,37,82),Color.argb(255,192,192,192),Color.argb(255,192,192,192),Color.argb(255,192,192,192),Color.argb(255,192,192,192)},
            {Color.argb(255,193,37,82),Color.argb(255,192,192,192),Color.argb(255,192,192,192),Color.argb(255,192,192,192),Color.argb(255,192,192,192)},
            {Color.argb(255,0,0,0),Color.argb(255,192,192,192),Color.argb(255,186,85,221),Color.argb(255,192,192,192),Color.argb(255,192,192,192)},
            {Color.argb(255,193,37,82),Color.argb(255,192,192,192),Color.argb(255,192,192,192),Color.argb(255,192,192,192),Color.argb(255,192,192,192)}};

    /**
     * Looks up each id in order, so chartid[i] and peakchartid[i] must name channel i's charts;
     * the peak table is sized by chartid.length, so peakchartid needs at least that many ids or
     * the second loop throws ArrayIndexOutOfBoundsException.
     */
    @SuppressLint("ClickableViewAccessibility")
    public ChartView(Activity activity, int [] chartid ,int [] peakchartid) {
        mPieChartTable = new PieChart[chartid.length];
        for(int i = 0 ; i < mPieChartTable.length ;i++) {
            mPieChartTable[i] = activity.findViewById(chartid[i]);
        }
        mPieChartPeakTable = new PieChart[chartid.length];
        for(int i = 0 ; i < mPieChartPeakTable.length ;i++) {
            mPieChartPeakTable[i] = activity.findViewById(peakchartid[i]);
        }
    }

    /**
     * Shows or hides both charts of one channel together; INVISIBLE keeps their layout space, and
     * ch must be a valid index of both tables.
     */
    public void isVisibilityChart(boolean isEnable ,int ch) {
        if(isEnable) {
            mPieChartTable[ch].setVisibility(View.VISIBLE);
            mPieChartPeakTable[ch].setVisibility(View.VISIBLE);
        }else {
            mPieChartTable[ch].setVisibility(View.INVISIBLE);
            mPieChartPeakTable[ch].setVisibility(View.INVISIBLE);
        }
    }

    // ( INIT時の円形色 ) = gray
    public void pieInitChartView(ArrayList<PiechartRealtimeData> sensor) {
        // Entry i of sensor is drawn into chart i with its own gray row, so sensor must hold at
        // least as many entries as there are charts.
        for(int i = 0 ; i < mPieChartTable.length ; i++ ){
            PiechartRealtimeData realtimeData = sensor.get(i);
            pieChartDrawing(mPieChartTable[i], CHARTINITCOLOR[i], realtimeData.getChartData(),realtimeData.getRotation());
        }
    }

    /**
     * With the first slice black and the others transparent, only the arc of the first value is
     * visible, marking the peak on an empty ring.
     */
    public void pieInitPeakChatView(ArrayList<PiechartRealtimeData> sensor) {
        for(int i = 0 ; i < mPieChartPeakTable.length ; i++ ){
            PiechartRealtimeData realtimeTable = sensor.get(i);
            pieChartDrawing(mPieChartPeakTable[i],PEARCOLOR[i], realtimeTable.getChartData(),realtimeTable.getRotation());
        }
    }

    /**
     * Stores the caller's array itself, so later changes to it are seen by pieChartView; passing
     * null makes every channel draw green.
     */
    public void setChartColerTarget(String [] target){
        chartColerTarget = target;
    }

    private String [] getChartColerTarget() {
        return chartColerTarget;
    }

    // RealTimeグラフ（状態に応じて色を変更する円グラフ）
        public void pieChartView(PiechartRealtimeData piechartRealtime , int loop) {
            // temp is the table row itself, not a copy, so writing temp[0] changes COLORREALTIME
            // directly and the color stays until the next call for this channel.
            int[] temp = COLORREALTIME[loop];
            String[] temptarget =  getChartColerTarget();
            try {

                // Example: target[2] = "Warning" makes channel 2's first slice orange; any string
                // not listed, such as "Normal", falls to the green default.
                if(temptarget != null ) {
                    switch (temptarget[loop]) {
                        case "Warning":                                  //orange色
                            temp[0] = Color.argb(255, 236, 121, 34);
                            break;
                        case "Alarm":
                            temp[0] = Color.argb(255, 255, 0, 0);       //赤色
                            break;
                        case "OVER":
                            temp[0]= Color.argb(255, 255, 26, 64);
                            break;
                        case "AL-1H":                               //紫色
                            temp[0] =  Color.argb(255, 167, 75, 151);
                            break;
                        case "AlarmH":
                            temp[0] = Color.argb(255, 255, 0, 0);       //赤色
                            break;
                        case "TWA":
                            temp[0] = Color.argb(255, 167, 75, 151);
                            break;
                        case "STEL":
                            temp[0] = Color.argb(255, 245, 144, 153);
                            break;
                        case "Minus":                              //黄色
                            temp[0] = Color.argb(255, 255, 255, 0);
                            break;
                        default:
                            temp[0] = Color.argb(255, 50, 205, 50);//緑色
                    }
                }else {
                    temp[0] = Color.argb(255, 50, 205, 50);//緑色
                }
            }catch (Exception e) {
                // A null entry makes the string switch throw NullPointerException, which lands
                // here, and the first slice keeps the color from the previous call.
                e.printStackTrace();
            }
            COLORREALTIME[loop]=temp;

            // Only the first slice color is set by status; the other slices keep their row's
            // colors, such as row 3's distinct third slice.
            pieChartDrawing(mPieChartTable[loop],COLORREALTIME[loop], piechartRealtime.getChartData(),piechartRealtime.getRotation());
            mPieChartTable[loop].invalidate(); //invalidate()は再描画するメソッド（Viewクラスで定義されたメソッド）
        }

    // Peak値グラフ
    @SuppressLint("ClickableViewAccessibility")
    public void piePeakChatView(PiechartRealtimeData piechartPeak , int loop) {
        // Peak charts always use the black-first row, so their color never depends on status.
        pieChartDrawing(mPieChartPeakTable[loop], PEARCOLOR[loop],piechartPeak.getChartData(),piechartPeak.getRotation());
        mPieChartPeakTable[loop].invalidate();
    }

    // 円グラフ描画
    private void pieChartDrawing(PieChart pieChart, int[] pieColors, ArrayList<Float> Value,float stantingRoration) {
        // Slices are shown as shares of their sum, so the values need not add up to 100.
        pieChart.setUsePercentValues(true);

        Description description = new Description();
        description.setText("");
        pieChart.setDescription(description);
        // The opaque transparent circle at radius 70 sits just outside the hole at 65, drawing a
        // solid inner ring between them.
        pieChart.setTransparentCircleAlpha(255);

        pieChart.setTransparentCircleRadius(70);
        pieChart.setHoleRadius(65);
        pieChart.setRotationEnabled(false);
        pieChart.setTouchEnabled(false);
        // Sets the angle in degrees where the first slice starts, which is how the peak marker is
        // positioned around the ring.
        pieChart.setRotationAngle(stantingRoration);
        pieChart.getLegend().setEnabled(false);


        List<PieEntry> entries = new ArrayList<>();
        for (int p = 0; p < Value.size(); p++) {
            // Each entry carries its index p as data; slice p takes color p of the row, and a
            // sixth or later slice reuses the row's colors from the start.
            entries.add(new PieEntry(Value.get(p), p));
        }
        PieDataSet dataSet = new PieDataSet(entries," ");
        dataSet.setColors(pieColors);

        PieData pieData = new PieData(dataSet);
        pieData.setValueFormatter(new PercentFormatter());
        pieData.setHighlightEnabled(false);

        // Value labels are turned off, so the formatter, text size and text color set here stay
        // hidden.
        pieData.setDrawValues(false);
        pieData.setValueTextSize(12f);
        pieData.setValueTextColor(Color.WHITE);
        pieChart.setData(pieData);
    }
}
