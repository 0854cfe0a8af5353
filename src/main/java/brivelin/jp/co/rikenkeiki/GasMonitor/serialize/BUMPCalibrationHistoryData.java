/*
 * Records one gas calibration history entry as strings: gas name and unit, a timestamp split into
 * year, month-day and hour-minute-second parts, and the gaskousei before, after and concentration
 * values. Every field is assigned once in the constructor and only read afterwards, so an instance
 * serializes as a fixed record.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.serialize;

import java.io.Serializable;

public class BUMPCalibrationHistoryData implements Serializable{
    private String gasName;
    private String gasUnit;
    /**
     * The timestamp lives in three separate strings that nothing here joins or validates, so a
     * reader must reassemble it from the YYYY, MMDD and HHMMSS parts.
     */
    private String gasGaskouseDateYYYY;
    private String gasGaskouseDateMMDD;
    private String gasGaskouseDateHHMMSS;
    private String gaskouseiBefore;
    private String gaskouseiAfter;
    private String gaskouseiConcentration;

    public BUMPCalibrationHistoryData(String gasName, String gasUnit, String gasGaskouseDateYYYY, String gasGaskouseDateMMDD, String gasGaskouseDateHHMMSS, String gaskouseiBefore, String gaskouseiAfter, String gaskouseiConcentration) {
        this.gasName = gasName;
        this.gasUnit = gasUnit;
        this.gasGaskouseDateYYYY = gasGaskouseDateYYYY;
        this.gasGaskouseDateMMDD = gasGaskouseDateMMDD;
        this.gasGaskouseDateHHMMSS = gasGaskouseDateHHMMSS;
        this.gaskouseiBefore = gaskouseiBefore;
        this.gaskouseiAfter = gaskouseiAfter;
        this.gaskouseiConcentration = gaskouseiConcentration;
    }

    public String getGasName() {
        return gasName;
    }
    public String getGasUnit() {
        return gasUnit;
    }
    public String getGasGaskouseDateYYYY() {
        return gasGaskouseDateYYYY;
    }
    public String getGasGaskouseDateMMDD() {
        return gasGaskouseDateMMDD;
    }
    public String getGasGaskouseDateHHMMSS() {
        return gasGaskouseDateHHMMSS;
    }
    public String getGaskouseiBefore() {
        return gaskouseiBefore;
    }

    public String getGaskouseiAfter() {
        return gaskouseiAfter;
    }

    public String getGaskouseiConcentration() {
        return gaskouseiConcentration;
    }
}
