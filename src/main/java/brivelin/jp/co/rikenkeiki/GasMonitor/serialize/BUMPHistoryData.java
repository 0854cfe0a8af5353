/*
 * Holds one BUMP history entry for a gas as strings: name, unit, a timestamp split into YYYY, MMDD
 * and HHMMSS parts, and the bumpNodo and bumpTESTNodo values. Fields are set only by the
 * constructor and exposed through getters, so a serialized instance keeps exactly what was passed
 * in.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.serialize;

import java.io.Serializable;

public class BUMPHistoryData implements Serializable{
    private String gasName;
    private String gasUnit;
    private String gasGasDateYYYY;
    private String gasGasDateMMDD;
    private String gasGasDateHHMMSS;
    private String bumpNodo;
    private String bumpTESTNodo;

    /**
     * Arguments are stored as given, with no trimming, parsing or null check.
     */
    public BUMPHistoryData(String gasName, String gasUnit, String gasGasDateYYYY, String gasGasDateMMDD, String gasGasDateHHMMSS, String bumpNodo, String bumpTESTNodo) {
        this.gasName = gasName;
        this.gasUnit = gasUnit;
        this.gasGasDateYYYY = gasGasDateYYYY;
        this.gasGasDateMMDD = gasGasDateMMDD;
        this.gasGasDateHHMMSS = gasGasDateHHMMSS;
        this.bumpNodo = bumpNodo;
        this.bumpTESTNodo = bumpTESTNodo;
    }
    public String getGasName() {
        return gasName;
    }
    public String getGasUnit() {
        return gasUnit;
    }
    public String getGasGasDateYYYY() {
        return gasGasDateYYYY;
    }
    public String getGasGasDateMMDD() {
        return gasGasDateMMDD;
    }
    public String getGasGasDateHHMMSS() {
        return gasGasDateHHMMSS;
    }
    public String getBumpNodo() {
        return bumpNodo;
    }
    public String getBumpTESTNodo() {
        return bumpTESTNodo;
    }
}
