/*
 * Carries the summary figures for one gas's trend as pairs of a label string and a value string:
 * heikin, maximum with its time, minimum with its time, warning, alarm, STEL and TWA. Every field
 * is a String set once in the constructor, and no method changes it afterwards, so a built
 * instance serializes and reads back as a fixed snapshot. Nothing is parsed or checked here, so
 * formatting and units are whatever the caller supplied.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.serialize;

import java.io.Serializable;

public class AlarmTrendData implements Serializable{
    /**
     * Name of the gas to which every label and value pair below belongs.
     */
    private String trendGasName;
    private String heikinLabel;
    private String heikinValue;
    private String maxDataLabel;
    private String maxDataValue;
    private String maxDataTimeLabel;
    private String maxDataTimeValue;

    /**
     * The minimum fields mirror the maximum ones above: a label and value for the reading, then a
     * label and value for its time.
     */
    private String minDataLabel;
    private String minDataValue;
    private String minDataTimeLabel;
    private String minDataTimeValue;

    private String warningLabel;
    private String warningValue;
    private String alarmLabel;
    private String alarmValue;

    private String stelLabel;
    private String stelValue;
    private String twaLabel;
    private String twaValue;

    /**
     * Takes nineteen strings by position, and since all are String, swapping two still compiles;
     * callers must keep the order gas name, then heikin, max, max time, min, min time, warning,
     * alarm, stel and twa, each label before its value.
     */
    public AlarmTrendData(String trendGasName, String heikinLabel, String heikinValue, String maxDataLabel, String maxDataValue, String maxDataTimeLabel, String maxDataTimeValue, String minDataLabel, String minDataValue, String minDataTimeLabel, String minDataTimeValue, String warningLabel, String warningValue, String alarmLabel, String alarmValue, String stelLabel, String stelValue, String twaLabel, String twaValue) {
        this.trendGasName = trendGasName;
        this.heikinLabel = heikinLabel;
        this.heikinValue = heikinValue;
        this.maxDataLabel = maxDataLabel;
        this.maxDataValue = maxDataValue;
        this.maxDataTimeLabel = maxDataTimeLabel;
        this.maxDataTimeValue = maxDataTimeValue;
        this.minDataLabel = minDataLabel;
        this.minDataValue = minDataValue;
        this.minDataTimeLabel = minDataTimeLabel;
        this.minDataTimeValue = minDataTimeValue;
        this.warningLabel = warningLabel;
        this.warningValue = warningValue;
        this.alarmLabel = alarmLabel;
        this.alarmValue = alarmValue;
        this.stelLabel = stelLabel;
        this.stelValue = stelValue;
        this.twaLabel = twaLabel;
        this.twaValue = twaValue;
    }

    public String getTrendGasName() {
        return trendGasName;
    }

    public String getHeikinLabel() {
        return heikinLabel;
    }

    public String getHeikinValue() {
        return heikinValue;
    }

    public String getMaxDataLabel() {
        return maxDataLabel;
    }

    public String getMaxDataValue() {
        return maxDataValue;
    }

    public String getMaxDataTimeLabel() {
        return maxDataTimeLabel;
    }

    public String getMaxDataTimeValue() {
        return maxDataTimeValue;
    }

    public String getMinDataLabel() {
        return minDataLabel;
    }

    public String getMinDataValue() {
        return minDataValue;
    }

    public String getMinDataTimeLabel() {
        return minDataTimeLabel;
    }

    public String getMinDataTimeValue() {
        return minDataTimeValue;
    }

    public String getWarningLabel() {
        return warningLabel;
    }

    public String getWarningValue() {
        return warningValue;
    }

    public String getAlarmLabel() {
        return alarmLabel;
    }

    public String getAlarmValue() {
        return alarmValue;
    }

    public String getStelLabel() {
        return stelLabel;
    }

    public String getStelValue() {
        return stelValue;
    }

    public String getTwaLabel() {
        return twaLabel;
    }

    public String getTwaValue() {
        return twaValue;
    }
}
