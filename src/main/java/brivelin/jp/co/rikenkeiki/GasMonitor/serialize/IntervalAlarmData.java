/*
 * Holds one interval record as strings: a date, a time and five values numbered 1 to 5, all set in
 * the constructor and read through getters. Nothing is parsed here, so each value keeps whatever
 * text the caller formatted.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.serialize;

import java.io.Serializable;

public class IntervalAlarmData implements Serializable{
    private String valueDate;
    private String valueTime;
    private String intervalDataType1;
    private String interbalDateType2;
    private String intervalDateType3;
    private String intervalDataType4;
    private String intervaldataType5;

    /**
     * The five numbered arguments go into the fields numbered 1 to 5 in order; because all are
     * Strings, the compiler cannot catch a call that passes them out of order.
     */
    public IntervalAlarmData(String valueDate, String valueTime, String intervalDataType1, String interbalDateType2, String intervalDateType3, String intervalDataType4, String intervaldataType5) {
        this.valueDate = valueDate;
        this.valueTime = valueTime;
        this.intervalDataType1 = intervalDataType1;
        this.interbalDateType2 = interbalDateType2;
        this.intervalDateType3 = intervalDateType3;
        this.intervalDataType4 = intervalDataType4;
        this.intervaldataType5 = intervaldataType5;
    }

    public String getValueTime() {
        return valueTime;
    }

    public String getValueDate() {
        return valueDate;
    }

    public String getIntervalDataType1() {
        return intervalDataType1;
    }

    public String getInterbalDateType2() {
        return interbalDateType2;
    }

    public String getIntervalDateType3() {
        return intervalDateType3;
    }

    public String getIntervalDataType4() {
        return intervalDataType4;
    }

    public String getIntervaldataType5() {
        return intervaldataType5;
    }
}
