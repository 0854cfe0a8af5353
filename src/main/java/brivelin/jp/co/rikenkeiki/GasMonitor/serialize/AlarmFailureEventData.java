/*
 * Holds one alarm or failure event record as four strings (date, time, gas and event text), fixed
 * at construction and read back through getters; being Serializable, an instance can be passed or
 * stored with Java object serialization.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.serialize;

import java.io.Serializable;

public class AlarmFailureEventData implements Serializable{
    private String alarmFailureEventDate;
    private String alarmFailureEventTime;
    private String alarmFailureEventGas;
    private String alarmFailureEvent;

    /**
     * Each argument is stored as given, with no parsing or null check, so a null comes back
     * unchanged from its getter.
     */
    public AlarmFailureEventData(String alarmFailureEventDate, String alarmFailureEventTime, String alarmFailureEventGas, String alarmFailureEvent) {
        this.alarmFailureEventDate = alarmFailureEventDate;
        this.alarmFailureEventTime = alarmFailureEventTime;
        this.alarmFailureEventGas = alarmFailureEventGas;
        this.alarmFailureEvent = alarmFailureEvent;
    }
    public String getAlarmFailureEventDate() {
        return alarmFailureEventDate;
    }

    public String getAlarmFailureEventTime() {
        return alarmFailureEventTime;
    }

    public String getAlarmFailureEventGas() {
        return alarmFailureEventGas;
    }

    public String getAlarmFailureEvent() {
        return alarmFailureEvent;
    }
}
