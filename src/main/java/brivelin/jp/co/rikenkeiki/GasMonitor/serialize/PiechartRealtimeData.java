/*
 * Bundles a list of float values for a pie chart with a rotation value, both fixed at
 * construction; the list is stored and returned by reference, not copied.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.serialize;

import java.io.Serializable;
import java.util.ArrayList;

public class PiechartRealtimeData implements Serializable{
    private ArrayList<Float> chartData;
    private float rotation;
    public PiechartRealtimeData(ArrayList<Float> chartData, float rotation) {
        this.chartData = chartData;
        this.rotation = rotation;
    }

    public ArrayList<Float> getChartData() {
        return chartData;
    }

    public float getRotation() {
        return rotation;
    }
}
