/*
 * Holds one received command table as separate byte arrays for address, channel, command and
 * sub-command, plus a list of data byte arrays, and is Serializable so it can be passed on as one
 * object.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.serialize;

import java.io.Serializable;
import java.util.ArrayList;

public class ReceiveCommandTableList implements Serializable {

    private byte[] addressSet;
    private byte[] chanelSet;
    private byte[] commandSet;
    private byte[] subCommandSet;
    private ArrayList<byte[]> dataSet;

    /**
     * Stores the caller's arrays and list as given, without copying, so later changes made by the
     * caller show through the getters.
     */
    public ReceiveCommandTableList(byte[] addressSet, byte[] chanelSet, byte[] commandSet, byte[] subCommandSet, ArrayList<byte[]> dataSet) {
        this.addressSet = addressSet;
        this.chanelSet = chanelSet;
        this.commandSet = commandSet;
        this.subCommandSet = subCommandSet;
        this.dataSet = dataSet;
    }

    public byte[] getAddressSet() {
        return addressSet;
    }

    public byte[] getChanelSet() {
        return chanelSet;
    }

    public byte[] getCommandSet() {
        return commandSet;
    }

    public byte[] getSubCommandSet() {
        return subCommandSet;
    }

    public ArrayList<byte[]> getDataSet() {
        return dataSet;
    }
}
