// Stand-in for MPAndroidChart (not served by the registries here): keeps what ChartView gives it; no renderer.
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    /**
     * Only stored here, whereas MPAndroidChart shows or hides the legend by it.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
