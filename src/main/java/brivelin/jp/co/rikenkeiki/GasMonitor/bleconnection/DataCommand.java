/*
 * Builds, sends and checks framed ASCII commands exchanged with a device over a BLE GATT link,
 * using a command table loaded from CSV to decide which commands and field lengths are accepted.
 * An outgoing command is filtered against the table and wrapped as STX, four address/channel
 * digits, comma-separated text, ETX, a two-character checksum and EOT. It is then split into
 * 20-byte pieces and handed to the application's bleConnection. Incoming packets arrive through
 * addReceiveCommandToList, which either gathers raw bytes for an "EP" transfer or reassembles a
 * frame, verifies its checksum and matches it against the same table. The last sent command,
 * subcommand and data stay in sendedValueData, so a bad checksum can trigger a resend and a "W"
 * response can be compared with what was written.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.bleconnection;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;

import brivelin.jp.co.rikenkeiki.GasMonitor.APPClass;
import brivelin.jp.co.rikenkeiki.GasMonitor.csv.CommandCSVAccess;
import brivelin.jp.co.rikenkeiki.GasMonitor.serialize.DataTableList;
import brivelin.jp.co.rikenkeiki.GasMonitor.serialize.ReceiveCommandTableList;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class DataCommand {

    private APPClass appClass;

    /**
     * Full table read from the CSV in the constructor; the shown code only copies from it, so it
     * serves as the master that each new search starts from.
     */
    private ArrayList<DataTableList> createWriteTABLE;
    /**
     * Working copy that the check methods narrow in place by removing rows; searchListSet must
     * refill it before every new search, or rows removed by the last search stay missing.
     */
    private ArrayList<DataTableList> createReadTABLE;

    /**
     * Bytes of the frame being reassembled across packets, from STX up to EOT.
     */
    private ArrayList<Byte> receivedData = new ArrayList<>();
    /**
     * Exactly three entries after createOfTransmissionData runs: command at index 0, subcommand at
     * index 1, data array at index 2. addReceiveCommandToList reads index 0 to pick the EP path,
     * and the resend calls read all three.
     */
    private ArrayList<String[]> sendedValueData = new ArrayList<>();
    /**
     * Filled only for "W" responses, in the same three-entry layout as sendedValueData, so
     * checkCommandValue can compare the two by index.
     */
    private ArrayList<String[]> responseValueData = new ArrayList<>();

    /**
     * Packet that last completed a frame; an identical packet arriving next is ignored. It starts
     * null.
     */
    private byte[] beforeByte;
    /**
     * Growing buffer for EP data; it starts at 20 bytes so that a first 20-byte packet can be
     * copied in without reallocating.
     */
    private byte[] epCommandData = new byte[20];
    private int epCommandCnt = 0;
    private boolean sendStatus = false;

    public DataCommand(Activity activity) {
        createWriteTABLE = new CommandCSVAccess().getCommandCSVData(activity);
        createReadTABLE = new ArrayList<>();
        appClass = (APPClass) activity.getApplication();
        if (null != appClass.bleConnection) {
            if (null != appClass.bleConnection.mGattServerCall) {
                // Resets the GATT server callback's response list, but only when both the
                // connection and its callback already exist.
                appClass.bleConnection.mGattServerCall.responsDataListInit();
            }
        }
    }

    /**
     * Restores the initial 20-byte buffer and zero count, so the next EP transfer starts from an
     * empty result.
     */
    public void clearEPDataSet() {
        epCommandData = new byte[20];
        epCommandCnt = 0;
    }

    void clearReceivedData() {
        receivedData.clear();
    }

    /**
     * Returns the internal array itself, which addReceiveCommandToList keeps replacing while EP
     * data arrives.
     */
    public byte[] getEpCommandData() {
        return epCommandData;
    }

    /**
     * 　＃createTABLESearching＃
     */
    private void searchListSet() {
        // Discards the previous search result before copying every master row back in.
        if (null != createReadTABLE) {
            createReadTABLE.clear();
        }
        createReadTABLE.addAll(createWriteTABLE);
    }

    /**
     * CSVの値と 送ろうの値　同じか 異なるかの場合
     */
    public void createDataCheck(String sendCommand, String sendSubCommand, String[] sendData, boolean createCheck) {
        int dataSet;
        // The working table must be refilled first, because createOfTransmissionData narrows it
        // through the three check methods.
        searchListSet();
        if (createReadTABLE.size() > 0) {
            byte[] dataOfTransmission = createOfTransmissionData(sendCommand, sendSubCommand, sendData, createCheck);
            if (dataOfTransmission.length > 0) {
                ArrayList<byte[]> splitData = splitCommand(dataOfTransmission);
                // Each piece of at most 20 bytes is passed on together for sending.
                appClass.bleConnection.sendCommandToGattServer(splitData);
            }
            Log.d("CycleMenu", "createDataCheck: " + sendCommand + "," + sendSubCommand + ":" + Arrays.toString(sendData));
            dataSet = dataOfTransmission.length;
            // The status is true only when a frame was built; when the table is empty, the
            // previous status is left unchanged.
            setDataSendStatus(dataSet > 0);
        }
    }

    private void setDataSendStatus(boolean status) {
        sendStatus = status;
    }

    public boolean isSendStatus() {
        return sendStatus;
    }

    /**
     * Process checking in CSV Command
     */
    private void commandCheck(String command) {
        // Keeps only rows whose command string equals the given command exactly.
        Iterator<DataTableList> returnTABLEIterator = createReadTABLE.iterator();
        while (returnTABLEIterator.hasNext()) {
            DataTableList dataTableList = returnTABLEIterator.next();
            String commandSet = dataTableList.getCommandSet();
            if (!(commandSet.equals(command))) {
                returnTABLEIterator.remove();
            }
        }
    }

    /**
     * Process checking in CSV Command
     */
    private void subCommandCheck(String subCommand) {
        // Keeps only rows whose subcommand string equals the given subcommand, so it must run
        // after commandCheck for the pair to match.
        Iterator<DataTableList> returnTABLEIterator = createReadTABLE.iterator();
        while (returnTABLEIterator.hasNext()) {
            DataTableList dataTableList = returnTABLEIterator.next();
            if (!(dataTableList.getSubCommandSet().equals(subCommand))) {
                returnTABLEIterator.remove();
            }
        }
    }

    /**
     * Process checking in CSV Command
     */
    private void dataCheck(String[] data_in, boolean check) {
        // check=true tests outgoing data against each row's send field lengths; false tests a
        // response against its response field lengths.
        int[] dataSetCheck;
        Iterator<DataTableList> returnTABLEIterator = createReadTABLE.iterator();
        if (check) {
            ArrayList<int[]> sendData = new ArrayList<>();
            while (returnTABLEIterator.hasNext()) {
                dataSetCheck = returnTABLEIterator.next().getSendDataSet();
                // First pass: a row survives only if it declares as many fields as were given.
                // With no data, only rows declaring zero fields remain.
                if (dataSetCheck.length != data_in.length) {
                    returnTABLEIterator.remove();
                } else {
                    sendData.add(dataSetCheck);
                }
            }
        } else {
            ArrayList<int[]> responseData = new ArrayList<>();
            while (returnTABLEIterator.hasNext()) {
                dataSetCheck = returnTABLEIterator.next().getResponseDataSet();

                if (dataSetCheck.length != data_in.length) {
                    returnTABLEIterator.remove();
                } else {
                    responseData.add(dataSetCheck);
                }
            }
        }
        // Second pass: every given string must have exactly the length the row declares at that
        // position. Example: data {"12","5"} against lengths {2,1} keeps the row, against {2,2}
        // removes it.
        if (createReadTABLE.size() > 0 && data_in.length > 0) {
            Iterator<DataTableList> returnTABLEDataListIterator = createReadTABLE.iterator();
            while (returnTABLEDataListIterator.hasNext()) {
                int[] SelectedData;
                if (check) {
                    SelectedData = returnTABLEDataListIterator.next().getSendDataSet();
                } else {
                    SelectedData = returnTABLEDataListIterator.next().getResponseDataSet();
                }

                for (int i = 0; i < data_in.length; i++) {
                    if (data_in[i].length() != SelectedData[i] && createReadTABLE.size() > 0) {
                        returnTABLEDataListIterator.remove();
                        break;
                    }
                }
            }
        }
    }

    /**
     * CHUNKの数が20よりも大きい場合で　データが分割されます
     */
    private ArrayList<byte[]> splitCommand(byte[] dataOfTransmission) {
        ArrayList<byte[]> spiltDATA = new ArrayList<>();
        if (dataOfTransmission.length > 20) {
            // Ceiling division into 20-byte pieces. Example: 45 bytes gives (45+19)/20 = 3 pieces
            // covering bytes 0–19, 20–39 and 40–44; the last piece is cut at the array end.
            int dataOfCHUNK = (dataOfTransmission.length + 19) / 20;
            for (int i = 0; i < dataOfCHUNK; i++) {
                spiltDATA.add(Arrays.copyOfRange(dataOfTransmission, i * 20, (dataOfTransmission.length - (i * 20)) > 20 ? (i * 20) + 20 : dataOfTransmission.length));
            }
        } else {
            // Frames of 20 bytes or fewer are sent as a single piece without copying.
            spiltDATA.add(dataOfTransmission);
        }
        return spiltDATA;
    }

    /**
     * If it is determined by DATA check, the 0x02 data (address + Channel + command + subcommand + Data, 0x03, FCS0, FCS1, 0x04 ) will be created here.
     */
    private byte[] createOfTransmissionData(String sendCommand, String sendSubCommand, String[] sendData, boolean check) {
        boolean dataChekcStatus = false;
        byte dataOfCheckSUM01, dataOfCheckSUM02;
        // Records what is being sent before any checks run, so later responses and resends refer
        // to this command even if no frame is built.
        sendedValueData.clear();
        responseValueData.clear();
        sendedValueData.add(new String[]{sendCommand});
        sendedValueData.add(new String[]{sendSubCommand});
        sendedValueData.add(sendData);
        byte[] createOfTransmissionData = new byte[0];
        // The filters run in order, command then subcommand then data, each only while rows
        // remain; any empty result leaves the returned array empty, and callers treat that as "not
        // sent".
        commandCheck(sendCommand);
        if (createReadTABLE.size() > 0) {
            subCommandCheck(sendSubCommand);

            if (createReadTABLE.size() > 0) {
                dataCheck(sendData, check);

                if (createReadTABLE.size() > 0) {
                    dataChekcStatus = true;
                }
            }
        }
        if (dataChekcStatus) {
            ArrayList<Byte> sendCommandByte = new ArrayList<>();
            sendCommandByte.add(DataTableList.COMM_STX);
            // Four '0' digits fill the address and channel positions; numericCheck expects the
            // same "00" and "00" in replies.
            sendCommandByte.add((byte) '0');
            sendCommandByte.add((byte) '0');
            sendCommandByte.add((byte) '0');
            sendCommandByte.add((byte) '0');

            // Example: command "AB", subcommand "C" and data {"12","3"} give "AB,C,12,3"; with no
            // data the text is "AB,C," so the subcommand is still followed by a delimiter.
            String sendData01 = sendCommand + "," + sendSubCommand;
            if (sendData.length > 0) {
                StringBuilder sendDataBuilder = new StringBuilder();
                for (String anySendData : sendData) {
                    sendDataBuilder.append(",").append(anySendData);
                }
                sendData01 += sendDataBuilder;
            } else {
                sendData01 = sendData01 + ",";
            }
            byte[] sendData02 = getASCIICode(sendData01);
            for (byte anySendData02 : sendData02) {
                sendCommandByte.add(anySendData02);
            }
            sendCommandByte.add(DataTableList.COMM_ETX);

            // The checksum covers everything from STX through ETX, so ETX must be added before
            // this call and the checksum bytes after it.
            byte[] checkSumCalculation = calculationCheckSum(sendCommandByte);
            dataOfCheckSUM01 = checkSumCalculation[0];
            dataOfCheckSUM02 = checkSumCalculation[1];
            sendCommandByte.add(dataOfCheckSUM01);
            sendCommandByte.add(dataOfCheckSUM02);
            sendCommandByte.add(DataTableList.COMM_EOT);
            createOfTransmissionData = new byte[sendCommandByte.size()];
            for (int i = 0; i < sendCommandByte.size(); i++) {
                createOfTransmissionData[i] = sendCommandByte.get(i);
            }
        }
        return createOfTransmissionData;
    }

    /**
     * CheckSum　Calculation( Total data for 0x02 + Address + Channel + Command + Sub command + Data + 0x03 ↓)
     */
    private byte[] calculationCheckSum(ArrayList<Byte> array) {
        int checkSum = 0x00;
        for (int i = 0; i < array.size(); i++) {
            // Bytes are added as signed Java values, so bytes above 0x7F add negative amounts.
            checkSum = checkSum + array.get(i);
        }
        // The sum is negated and written in hex; only its last two digits are kept, uppercase, as
        // two ASCII characters. Example: a sum of 419 (0x1A3) gives -419, hex "fffffe5d",
        // uppercase "FFFFFE5D", and the result is the bytes '5' and 'D'.
        checkSum = 0x00 - checkSum;
        String createCheckSum = String.valueOf(Integer.toHexString(checkSum));
        createCheckSum = createCheckSum.toUpperCase();
        createCheckSum = createCheckSum.substring(createCheckSum.length() - 2, createCheckSum.length());
        return getASCIICode(createCheckSum);
    }

    /**
     * 　Convert the String to US-ASCII bytes
     */
    private byte[] getASCIICode(String stringToData) {
        byte[] byteToData = null;
        try {
            // If the encoding fails, the exception is printed and null is returned.
            byteToData = stringToData.getBytes("US-ASCII");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return byteToData;
    }

    /**
     * Convert the byte array to string for Byte data
     */
    private String getStringToByteData(byte[] byteToData) {
        String stringToData = "";
        try {
            // On an encoding failure the empty string is returned.
            stringToData = new String(byteToData, "UTF-8");
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }
        return stringToData;
    }

    public void removebeforeData() {
        beforeByte = new byte[0];
    }

    /**
     * 受信したデータを処理するメソッド
     */
    void addReceiveCommandToList(byte[] receiveValue) {
        Log.i("bleConnectionGatt", "addReceiveCommandToList:" + Arrays.toString(receiveValue));
        Log.i("bleConnectionGatt", "beforeByte:" + Arrays.toString(beforeByte));
        // Routing depends on the command last sent: after "EP", every packet is raw data and no
        // frame parsing happens.
        if (sendedValueData.get(0)[0].equals("EP")) {
            // The size limit is checked before appending, so the last accepted packet can push the
            // count past 640 × 1024 bytes; after that, further packets are dropped.
            if (epCommandCnt <= 640 * 1024) {
                // The buffer is reallocated to exactly the new size, except when the result would
                // already fill the current array, such as a first 20-byte packet into the initial
                // 20-byte buffer.
                if (epCommandCnt + receiveValue.length != epCommandData.length) {
                    byte[] newEpDataSet = new byte[epCommandCnt + receiveValue.length];
                    System.arraycopy(epCommandData, 0, newEpDataSet, 0, epCommandCnt);
                    epCommandData = newEpDataSet;
                }
                System.arraycopy(receiveValue, 0, epCommandData, epCommandCnt, receiveValue.length);
                epCommandCnt = epCommandData.length;
                // Redraw is requested whenever the total reaches a multiple of 256 exactly.
                // Example: 240 bytes held plus a 16-byte packet gives 256 and triggers it; 250
                // plus 20 does not.
                if (epCommandCnt % 256 == 0) {
                    if (null != appClass.displayReDrawNotify) {
                        appClass.displayReDrawNotify.commandEPDataRead();
                    }
                }
            }
        } else if (!Arrays.equals(receiveValue, beforeByte)) {
            beforeByte = null;
            for (byte forData : receiveValue) {
                // While no frame is open, only STX starts one; other bytes are dropped.
                if (receivedData.size() == 0) {
                    if (forData == DataTableList.COMM_STX) {
                        receivedData.add(forData);
                    }
                    // An EOT seen with no frame open, in a packet of at most 20 bytes, resends the
                    // last command through createDataCheck.
                    if (forData == DataTableList.COMM_EOT && receiveValue.length <= 20) {
                        createDataCheck(sendedValueData.get(0)[0], sendedValueData.get(1)[0], sendedValueData.get(2), true);
                    }
                } else {
                    // A new STX inside an open frame throws away the partial frame and starts over
                    // from this byte.
                    if (forData == DataTableList.COMM_STX) {
                        receivedData.clear();
                    }

                    receivedData.add(forData);
                    if (forData == DataTableList.COMM_EOT) {
                        // After a full frame is handled, the GATT server callback is allowed to
                        // send again, and the buffer is emptied for the next frame.
                        checkReceiveCommand(receivedData);
                        if (null != appClass.bleConnection) {
                            if (null != appClass.bleConnection.mGattServerCall) {
                                appClass.bleConnection.mGattServerCall.setSendExecutable(true);
                            }
                        }

                        receivedData.clear();
                        beforeByte = receiveValue;
                    }
                }
            }
        }
    }

    /**
     * Read からレスポンスデータをチェックするメソッド　
     */
    private void checkReceiveCommand(ArrayList<Byte> receivedDataList) {
        // Only frames with a valid checksum and address and channel of "00" go on to the table
        // check; a checksum failure resends the last command instead.
        if (sumCheckCalculationEquals(receivedDataList)) {
            ReceiveCommandTableList receiveData = createReceiveCommandData(receivedDataList);
            if (numericCheck(receiveData)) {
                checkCommandData(receiveData);
            }

        } else {
            createDataCheck(sendedValueData.get(0)[0], sendedValueData.get(1)[0], sendedValueData.get(2), true);
        }
    }

    /**
     * SUM　チェック＆　計算
     */
    private boolean sumCheckCalculationEquals(ArrayList<Byte> receivedDataList) {
        boolean sumCheckCalculationEqualsStatus = false;
        // The checksum is recomputed over STX through the first ETX and compared with the two
        // bytes just before the final EOT; any exception while doing so counts as a mismatch.
        int indexForIndexOfETX = receivedDataList.indexOf(DataTableList.COMM_ETX);
        try {
            ArrayList<Byte> dataSet = new ArrayList<>(receivedDataList.subList(0, indexForIndexOfETX + 1));
            byte[] dataForSum = new byte[2];
            dataForSum[0] = receivedDataList.get(receivedDataList.size() - 3);
            dataForSum[1] = receivedDataList.get(receivedDataList.size() - 2);
            sumCheckCalculationEqualsStatus = Arrays.equals(dataForSum, calculationCheckSum(dataSet));
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }

        return sumCheckCalculationEqualsStatus;
    }

    /**
     * Fixed offsets follow the outgoing layout: STX at 0, address at 1–2, channel at 3–4, a
     * two-byte command at 5–6, a one-byte subcommand at 8, and data from 10, with 7 and 9 skipped
     * as delimiters.
     */
    @NonNull
    private ReceiveCommandTableList createReceiveCommandData(ArrayList<Byte> receivedDataList) {
        byte[] addressSet = new byte[2];
        byte[] chanelSet = new byte[2];
        byte[] commandSet = new byte[2];
        byte[] subCommandSet = new byte[1];
        addressSet[0] = receivedDataList.get(1);
        addressSet[1] = receivedDataList.get(2);
        chanelSet[0] = receivedDataList.get(3);
        chanelSet[1] = receivedDataList.get(4);
        commandSet[0] = receivedDataList.get(5);
        commandSet[1] = receivedDataList.get(6);
        subCommandSet[0] = receivedDataList.get(8);
        ArrayList<Byte> itemData = new ArrayList<>();
        ArrayList<byte[]> dataSet = new ArrayList<>();
        int indexOfETX = receivedDataList.indexOf(DataTableList.COMM_ETX);
        // Data is split on delimiters up to ETX, and empty items are dropped. Example: "12,,3"
        // followed by ETX yields two items, "12" and "3".
        for (int dataStartCnt = 10; dataStartCnt <= indexOfETX; dataStartCnt++) {
            byte forData = receivedDataList.get(dataStartCnt);
            if ((forData == DataTableList.COMM_DELIMITER) || (forData == DataTableList.COMM_ETX)) {
                byte[] receivedData = new byte[itemData.size()];
                for (int j = 0; j < itemData.size(); j++) {
                    receivedData[j] = itemData.get(j);
                }
                if (receivedData.length > 0) {
                    dataSet.add(receivedData);
                }
                itemData.clear();
            } else {
                itemData.add(forData);
            }
        }
        return new ReceiveCommandTableList(addressSet, chanelSet, commandSet, subCommandSet, dataSet);
    }

    /**
     * Passes only when both the address and the channel bytes are the ASCII digits "00".
     */
    private boolean numericCheck(ReceiveCommandTableList receiveCommandData) {
        boolean numericCheckStatus = false;
        byte[] addressSet = new byte[]{'0', '0'};
        if (Arrays.equals(receiveCommandData.getAddressSet(), addressSet)) {
            byte[] chanelSet = new byte[]{'0', '0',};
            if (Arrays.equals(receiveCommandData.getChanelSet(), chanelSet)) {
                numericCheckStatus = true;
            }
        }
        return numericCheckStatus;

    }

    /**
     * True when any byte of any data item equals the NAK marker.
     */
    private boolean nakDataCheck(ArrayList<byte[]> dataSet) {
        for (int cnt = 0; cnt < dataSet.size(); cnt++) {
            byte[] forDataArray = dataSet.get(cnt);
            for (byte forData : forDataArray) {
                if (forData == DataTableList.COMM_NAK) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Read command data process for checking
     */
    private void checkCommandData(ReceiveCommandTableList receiveCommandData) {
        // The working table is refilled and narrowed with the response's command, subcommand and
        // response field lengths, the same way outgoing commands are checked.
        searchListSet();
        byte[] commandSets = receiveCommandData.getCommandSet();
        String commandSets_01 = new String(commandSets);
        commandCheck(commandSets_01);
        if (createReadTABLE.size() > 0) {
            byte[] subCommandSet = receiveCommandData.getSubCommandSet();
            String commandSubSet_01 = new String(subCommandSet);
            subCommandCheck(commandSubSet_01);

            if (createReadTABLE.size() > 0) {
                ArrayList<byte[]> dataSet = receiveCommandData.getDataSet();
                String[] splitReceiveData = new String[dataSet.size()];
                for (int i = 0; i < dataSet.size(); i++) {
                    byte[] responseData = dataSet.get(i);
                    String convertedValue = new String(responseData);
                    splitReceiveData[i] = convertedValue;
                }
                dataCheck(splitReceiveData, false);

                // NAK: count up
                boolean isNak = nakDataCheck(dataSet);
                // A NAK increases the callback's NAK count; any other reply resets the count.
                // Calls on a missing callback are caught as NullPointerException and only printed.
                if (isNak) {
                    try {
                        appClass.bleConnection.mGattServerCall.checkNAKCntUP(isNak);
                        removebeforeData();
                    } catch (NullPointerException exception) {
                        exception.printStackTrace();
                    }
                } else {
                    try {
                        appClass.bleConnection.mGattServerCall.initializationCntValue();
                    } catch (NullPointerException exception) {
                        exception.printStackTrace();
                    }

                    // Rows left after the response-length check mean the reply fits the table; no
                    // rows left sets the mismatch flag.
                    if (createReadTABLE.size() > 0) {
                        String stringToByteData = getStringToByteData(receiveCommandData.getSubCommandSet());
                        // For "W" replies, the echoed values must match what was sent before the
                        // reply is passed on; other subcommands are passed to
                        // splitReceptionResponseData directly.
                        if (stringToByteData.equals("W")) {
                            responseValueData.add(new String[]{new String(commandSets)});
                            responseValueData.add(new String[]{new String(subCommandSet)});
                            responseValueData.add(splitReceiveData);
                            boolean dataEquals = checkCommandValue();
                            if (dataEquals) {
                                appClass.splitReceptionResponseData.splitReceptionResponseStatus(receiveCommandData);
                            } else {
                                appClass.bleConnection.mGattServerCall.setResponseDataMismatchStatu(true);
                            }
                        } else {
                            appClass.splitReceptionResponseData.splitReceptionResponseStatus(receiveCommandData);
                        }
                    } else {
                        appClass.bleConnection.mGattServerCall.setResponseDataMismatchStatu(true);
                    }
                }
            }
        }
    }

    /**
     * Compares command, subcommand and each response item with the sent item at the same index;
     * the loop runs over the response items. Example: sent "AB","W",{"12"} and received
     * "AB","W",{"12"} return true, while received {"13"} returns false.
     */
    private boolean checkCommandValue() {
        String[] sendCommand = sendedValueData.get(0);
        String[] sendSubCommand = sendedValueData.get(1);
        String[] sendData = sendedValueData.get(2);
        String[] responseCommand = responseValueData.get(0);
        String[] responseSubCommand = responseValueData.get(1);
        String[] responseData = responseValueData.get(2);
        if (sendCommand[0].equals(responseCommand[0])) {
            if (sendSubCommand[0].equals(responseSubCommand[0])) {
                for (int i = 0; i < responseData.length; i++) {
                    if (!(sendData[i].equals(responseData[i]))) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
        return false;
    }
}
