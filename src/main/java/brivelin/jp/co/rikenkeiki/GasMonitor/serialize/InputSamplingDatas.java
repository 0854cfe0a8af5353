/*
 * Holds the five text fields of one sampling record (place, test name, distance, time and memo) in
 * a Serializable object. The fields start as empty strings; the five-argument constructor sets
 * them all, and clearSamplingData resets every one to empty. With no setters, clearing is the only
 * change possible after construction.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.serialize;

import java.io.Serializable;

public class InputSamplingDatas implements Serializable {
    private String samplingPlace = "";
    private String samplingTestName = "";
    private String samplingDistanceData = "";
    private String samplingTime = "";
    private String samplingMemo = "";

    public InputSamplingDatas() {
    }
    /**
     * Arguments are stored as given, so passing null here makes the matching getter return null
     * despite the empty-string defaults.
     */
    public InputSamplingDatas(String samplingPlace, String samplingTestName, String samplingDistanceData, String samplingTime, String samplingMemo) {
        this.samplingPlace = samplingPlace;
        this.samplingTestName = samplingTestName;
        this.samplingDistanceData = samplingDistanceData;
        this.samplingTime = samplingTime;
        this.samplingMemo = samplingMemo;
    }
    public void clearSamplingData(){
        this.samplingPlace = "";
        this.samplingTestName = "";
        this.samplingDistanceData = "";
        this.samplingTime = "";
        this.samplingMemo = "";
    }
    public String getSamplingPlace() {
        return samplingPlace;
    }

    public String getSamplingTestName() {
        return samplingTestName;
    }

    public String getSamplingDistanceData() {
        return samplingDistanceData;
    }

    public String getSamplingTime() {
        return samplingTime;
    }

    public String getSamplingMemo() {
        return samplingMemo;
    }
}
