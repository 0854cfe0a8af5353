// Stand-in for MPAndroidChart (not served by the registries here): keeps what ChartView gives it; no renderer.
package com.github.mikephil.charting.components;

public class Description {

    private String text = "";

    public void setText(String text) {
        this.text = text;
    }
}
