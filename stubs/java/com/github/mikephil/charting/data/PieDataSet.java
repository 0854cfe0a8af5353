// Stand-in for MPAndroidChart (not served by the registries here): keeps what ChartView gives it; no renderer.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Computes no min/max, unlike MPAndroidChart.
 */
public class PieDataSet {

    private final List<PieEntry> entries;
    private final String label;
    private int[] colors;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }
}
