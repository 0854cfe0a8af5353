// Stand-in for MPAndroidChart (not served by the registries here): keeps what ChartView gives it; no renderer.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;

/**
 * In this stub the chart only stores what it is given and draws nothing, whereas MPAndroidChart's
 * PieChart renders the slices, legend and hole from these settings.
 */
public class PieChart extends View {

    private final Legend legend = new Legend();
    private PieData data;
    private Description description;
    private boolean usePercentValues;
    private boolean rotationEnabled;
    private boolean touchEnabled;
    private int transparentCircleAlpha;
    private float transparentCircleRadius;
    private float holeRadius;
    private float rotationAngle;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDescription(Description desc) {
        description = desc;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(PieData data) {
        this.data = data;
    }
}
