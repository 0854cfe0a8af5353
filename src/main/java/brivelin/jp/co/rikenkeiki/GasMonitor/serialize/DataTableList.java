/*
 * Pairs a command and sub-command string with the int arrays to send and to expect in reply, and
 * defines the byte constants that frame such messages. The arrays are kept and returned by
 * reference, so changing one after construction changes what every holder of this object sees.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.serialize;

import java.io.Serializable;

public class DataTableList implements Serializable {
    /**
     * The constructor always overwrites these empty defaults, so a null argument leaves the field
     * null.
     */
    private String commandSet = "";
    private String subCommandSet = "";
    private int[] sendDataSet;
    private int[] responseDataSet;

    public static final byte COMM_STX 	= 0x02;		//Start of Text
    public static final byte COMM_ETX 	= 0x03;		//End of Text
    public static final byte COMM_EOT 	= 0x04;		//End of Transmission
    public static final byte COMM_NAK 	= 0x15;		//無応答・エラー発生
    public static final byte COMM_ADDRESS 	= 0x30;		//0x30 Address code
    public static final byte COMM_CHANNEL 	= 0x30;		//0x30 Channel
    public static final byte COMM_DELIMITER  = 0x2C;		//","(Comma delimiter)
    public static final byte REF_CHECKSUMVALUE = 0;		//後方参照：CheckSum

    public DataTableList(String commandSet,String subCommandSet, int[] sendDataSet, int[] responseDataSet){
        this.commandSet = commandSet;
        this.subCommandSet = subCommandSet;
        this.sendDataSet = sendDataSet;
        this.responseDataSet = responseDataSet;
    }

    public int[] getSendDataSet() {
        return sendDataSet;
    }

    public int[] getResponseDataSet() {
        return responseDataSet;
    }
    public String getCommandSet() {
        return commandSet;
    }
    public String getSubCommandSet() {
        return subCommandSet;
    }
}
