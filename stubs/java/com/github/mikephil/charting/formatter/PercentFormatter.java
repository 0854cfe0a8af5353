// Stand-in for MPAndroidChart (not served by the registries here): keeps what ChartView gives it; no renderer.
package com.github.mikephil.charting.formatter;

public class PercentFormatter {
}
