/*
 * Turns gas-monitor log dumps into flat String arrays of tagged display entries. The input is
 * comma-separated two-digit uppercase hex tokens, the format byteDatatoString builds. Each public
 * split method splits its input on commas and waits for an EE EE marker. It then reads header
 * blocks at fixed token positions (IDs, serial and interval, up to five sensor blocks, start time)
 * and decodes the records that follow. Sensor setup lives in static parallel lists, so trend or
 * event buffers parsed later reuse what an earlier header call stored. Every method fills the one
 * static list splitDataSET, and a static count of empty buffers stops most parsing once it reaches
 * three.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.splitdata;

import android.annotation.SuppressLint;

import brivelin.jp.co.rikenkeiki.GasMonitor.Utillty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

/**
 * All state is static and shared by every method, so the class acts as a single parser instance.
 * Calls must run one at a time, and the order of calls decides which sensor setup a trend or event
 * buffer is decoded with.
 */
public class EPFlashLogSplitData {

    /**
     * Output buffer for every public method. Each one clears it at the start, and the alarm trend
     * method clears it again per record. It is returned through toArray into a new array, so a
     * later call does not change an array already handed out.
     */
    private static ArrayList<String> splitDataSET = new ArrayList<>();
    /**
     * Sensor names in the order their blocks were parsed. Index n lines up with index n of
     * gasUnitData, gasPointDecimalSize and gasFullsScaleData, which
     * confirmationUnitAndDecimalPoint appends in the same call. In the header and interval methods
     * it also lines up with intervalHeaderAlarminfo. Lookups by block id (setIndex 0 to 4) assume
     * the blocks arrived in channel order.
     */
    private static ArrayList<String> eventGasName = new ArrayList<>();
    /**
     * Unit label per sensor, taken from the top four bits of its status. An unknown code stores an
     * empty string, so the parallel lists keep the same length.
     */
    private static ArrayList<String> gasUnitData = new ArrayList<>();
    /**
     * Decimal places per sensor, kept as strings and turned back into numbers with
     * Integer.parseInt wherever a raw reading is scaled.
     */
    private static ArrayList<String> gasPointDecimalSize = new ArrayList<>();
    /**
     * Full-scale value per sensor, stored after its decimal point was inserted, so labels show the
     * scaled number.
     */
    private static ArrayList<String> gasFullsScaleData = new ArrayList<>();
    /**
     * Alarm-history header in output order: serial number, station ID, user ID, an empty slot,
     * measuring interval. It is static and only overwritten slot by slot, so a value from an
     * earlier buffer stays until a new header block replaces it.
     */
    private static String[] alarmHeader = new String[5];
    /**
     * Interval header in output order: the DETAIL: tag, trend name, start time, serial number,
     * station ID, user ID, an empty slot, measuring interval. Slot 2 is read again by the
     * end-of-measurement case and the empty-buffer path, possibly in a later call than the one
     * that set it.
     */
    private static String[] intervalHeader = new String[8];
    /**
     * One four-entry array per sensor holding its alarm set values with the unit appended, or ---
     * where the value was marked invalid.
     */
    private static ArrayList<String[]> intervalHeaderAlarminfo = new ArrayList<>();

    /**
     * Gas names allowed in output. gasNameSetNum looks names up here after trimming and removing
     * spaces. A sensor whose name is not listed is written as a blank or left out.
     */
    private static final String[] EVENTGASNAMETABLE = new String[]{
            "CH4", "O2", "H2S", "CO", "SO2"
    };

    // トレンドデータ検出フラグ
    public static boolean alarmTrendDataFlg = false;
    /**
     * alarmTrendDataFlg turns true at the first alarm trend record, and nothing in this class sets
     * it back. It decides whether an empty alarm trend buffer is counted. intervalTrendDataFlg
     * turns true at the first interval trend record and false at the end-of-measurement block.
     */
    public static boolean intervalTrendDataFlg = false;

    // 空データの連続受信回数とその上限
    private static final int emptyDataCntMax = 3;
    /**
     * Public count of empty buffers, which this class only increments. Once it reaches
     * emptyDataCntMax (3), every split method except dataSplitAlarmHeader skips parsing and
     * returns what it has, so parsing resumes only if a caller resets it.
     */
    public static int emptyDataCnt = 0;

    /**
     * Renders bytes rangeMin (inclusive) to rangeMax (exclusive) as the comma-separated token text
     * the split methods parse. Example: bytes 0x0A, 0xFF, 0x3C with range 0 to 2 give 0A,FF.
     * Arrays.copyOfRange throws if rangeMin is past the array end. If rangeMax is past it, the
     * copy is padded with zero bytes, which appear as 00.
     */
    public static String byteDatatoString(byte[] byteData,int rangeMin,int rangeMax){
        byte[] splitData = Arrays.copyOfRange(byteData, rangeMin, rangeMax);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for(byte b:splitData) {
            // The counter only serves to put a comma before every token but the first.
            if(i != 0)sb.append(",");
            // %02x keeps the leading zero, so 0x05 becomes 05 rather than 5, which matters because
            // the split methods compare tokens as exact two-character strings. Formatter prints a
            // negative byte as its unsigned value, so 0xFF gives ff before upper-casing.
            sb.append(String.format("%02x", b).toUpperCase());
            i++;
        }
        return sb.toString();
    }
    //データスプリットメソッド　アラーム履歴ヘッダー用
    public static String[] dataSplitAlarmHeader(String receivedData) {

        // Parses an alarm-history header and returns these entries in order: NEXTHEADERS:, one
        // slot per sensor, DETAILEDATAS:, trend name, start time, the five alarmHeader values.
        // After them come eleven-entry DATAS: blocks from detailAlarmTrend. It resets every sensor
        // list and ignores emptyDataCnt, and it must run before dataSplitAlarmTrendData, which
        // scales readings with the decimal counts stored here. The one-element array serves only
        // as a mutable flag that stays true once the marker is seen.
        boolean[] detStartFlg = {false};

        // Every sensor list is reset here, so the sensor setup that later trend calls see comes
        // from this buffer until another header is parsed.
        splitDataSET.clear();
        eventGasName.clear();
        gasFullsScaleData.clear();
        gasUnitData.clear();
        gasPointDecimalSize.clear();
        // intervalHeaderAlarminfo is reset together with the names, so both again hold one entry
        // per sensor block of this buffer.
        intervalHeaderAlarminfo.clear();

        //１項目ずつ分割
        String[] tmpStringdata = receivedData.split(",");

        // Jump targets inside the loop are absolute token positions, not offsets from the marker,
        // so they line up only when EE EE sits at index 0. Traced that way: i becomes 4 at the
        // marker, and block 00 at 4 reads the IDs from tokens 5 to 35. Then i=36 makes the loop
        // check 37 for block 01, i=59 brings it to 60 for the first sensor block, and the sensor
        // blocks follow 28 tokens apart.
        for(int i = 0;i < tmpStringdata.length;i++){

            //終端データならブレイク
            if(tmpStringdata[i].equals("FF")){
                // An FF token ends the header early. The per-sensor alarm blocks are still
                // appended first, exactly as when the input simply runs out.
                detailAlarmTrend();
                return splitDataSET.toArray(new String[splitDataSET.size()]);
            }

            //EEのスタートデータを検出したら判定フラグを有効にする
            if(!detStartFlg[0] && tmpStringdata[i].equals("EE") && tmpStringdata[i + 1].equals("EE")) {
                // Skipping four tokens moves i from the first EE to the block id, which the switch
                // below reads in this same pass.
                detStartFlg[0] = true;
                i = i + 4;
            }

            //スタートデータ検出後に各種データを設定
            if(detStartFlg[0]){

                // Only tokens that the jumps land on are meant as block ids. Any token that
                // matches no case falls to default, and the loop moves on by one.
                switch (tmpStringdata[i]){

                    //ステーションID・ユーザーID
                    case "00":
                        // Block 00 carries both IDs. The user ID is tokens i+1 to i+15 and the
                        // station ID tokens i+16 to i+31, each decoded byte by byte into
                        // characters.
                        alarmHeader[1] = stationIDGet(i,tmpStringdata);
                        alarmHeader[2] = userIDGet(i,tmpStringdata);
                        // With the loop's i++ the next check lands on token 37, where block 01 is
                        // expected.
                        i = 36; //次に確認するデータ位置
                        break;

                    //シリアル番号・測定間隔
                    case "01":
                        // Block 01 holds the serial number in tokens i+1 to i+20 and the interval
                        // in tokens i+21 and i+22. Slot 3 is always written as an empty string.
                        alarmHeader[0] = serialNoGet(i,tmpStringdata);
                        alarmHeader[3] = "";
                        alarmHeader[4] = intervalTimeGet(i,tmpStringdata); // 測定間隔
                        // With the loop's i++ the next check lands on token 60, the first sensor
                        // block.
                        i = 59; //次に確認するデータ位置
                        break;

                    //ガスセンサー情報
                    case "02":
                    case "03":
                    case "04":
                    case "05":
                    case "06":
                        // Decoding a sensor block also appends its unit, decimal count and full
                        // scale to the shared lists. So the last entry of gasUnitData is this
                        // sensor's unit when the alarm values are tagged below.
                        String[] sensorData = gasInfoDataGet(i,tmpStringdata);
                        // The name is added in the same step as the other lists, which keeps index
                        // n pointing at one sensor across all of them.
                        eventGasName.add(sensorData[0]);
                        // 警報設定値に単位をつける
                        String[] enableChannelUnitData = new String[4];
                        // Entries 4 to 7 of the decoded block are the four alarm set values, each
                        // already carrying its decimal point or ---.
                        enableChannelUnitData[0] = sensorData[4];
                        enableChannelUnitData[1] = sensorData[5];
                        enableChannelUnitData[2] = sensorData[6];
                        enableChannelUnitData[3] = sensorData[7];
                        for(int j = 0 ; j < enableChannelUnitData.length;j++){
                            if(!enableChannelUnitData[j].equals("---")){
                                // Example: a value 50.0 with unit PPM becomes 50.0PPM, while an
                                // invalid value stays ---.
                                enableChannelUnitData[j] = enableChannelUnitData[j] + gasUnitData.get(gasUnitData.size() - 1);
                            }
                        }
                        intervalHeaderAlarminfo.add(enableChannelUnitData);
                        // cntNextIndex returns 87, 115, 143, 171 or 199 for ids 02 to 06. After
                        // i++ the next check is at 88, 116, 144, 172 or 200, 28 tokens after each
                        // block start when the blocks begin at 60.
                        i = cntNextIndex(i,tmpStringdata[i],
                                "02","03",
                                "04","05",
                                "06");
                        break;

                    //測定開始日時
                    case "09":

                        // Block 09 closes the header. The NEXTHEADERS: section gets one entry per
                        // sensor: name, full scale and unit joined by commas for a name in the gas
                        // table, otherwise a single space, so positions still follow sensor order.
                        splitDataSET.add("NEXTHEADERS:");
                        for(int idx = 0; idx < eventGasName.size(); idx++){
                            // ガス名称の空白を除去
                            String editEventGasName =  eventGasName.get(idx).trim();
                            editEventGasName = editEventGasName.replaceAll(" ", "");
                            int gasNameTableIndex = gasNameSetNum(editEventGasName);
                            splitDataSET.add(" ");
                            if(gasNameTableIndex != -1 && splitDataSET.size() - 1 > 0){
                                splitDataSET.set(splitDataSET.size() - 1,
                                        eventGasName.get(idx) + ","
                                                + gasFullsScaleData.get(idx)
                                                + "," + gasUnitData.get(idx));
                            }
                        }
                        // The trend name and the start time are both read from the tokens right
                        // after the 09 id.
                        splitDataSET.add("DETAILEDATAS:");
                        splitDataSET.add(trendNameDataGet(i, tmpStringdata)); //トレンド名
                        splitDataSET.add(measurementStartTimeGet(i, tmpStringdata)); //測定開始時間
                        // alarmHeader is copied in slot order. It holds values set by blocks 00
                        // and 01 earlier in this buffer, or left from a previous call if those
                        // blocks were absent.
                        splitDataSET.addAll(Arrays.asList(alarmHeader));

                        // ヘッダー情報終了、トレンドデータの開始位置
                        i = 208;
                        // i=208 puts the next check at token 209, past the header area.
                        break;

                    default:
                        break;
                }
            }
        }
        // Reached when the input runs out without an FF token. The alarm blocks are added the same
        // way as on the FF path.
        detailAlarmTrend();
        return splitDataSET.toArray(new String[splitDataSET.size()]);
    }

    //分割データ アラーム履歴トレンドデータ
    public static String[] dataSplitAlarmTrendData(String receivedData){

        // Decodes alarm trend records. Each starts with 80 followed by a channel-setting token
        // that checkSettingChanal accepts. Each record is built into a fresh splitDataSET of
        // ROWDATAS: plus five values and stored in trendDataList. Only the last record found is
        // returned, and with none the result is an empty array. Decimal points come from
        // gasPointDecimalSize, so dataSplitAlarmHeader must already have run for the same device.
        ArrayList<String[]> trendDataList = new  ArrayList<>();
        // Returned whenever no record was collected.
        String[] fakeString = {};

        //１項目ずつ分割
        String[] tmpStringdata = receivedData.split(",");

        // Only the output buffer is reset. The sensor lists set by the header call are kept and
        // read below.
        splitDataSET.clear();

        // Once three empty buffers have been counted, nothing is parsed and the empty array is
        // returned.
        if(emptyDataCnt < emptyDataCntMax) {
            int checkTargetIndex = 0;
            for (int i = 0; i < tmpStringdata.length; i++) {
                // The test does not depend on i, so it either fires on the first pass or never. A
                // buffer counts as empty when Utillty.checkContainsDataCnt reports as many tokens
                // as it holds. No record exists yet on the first pass, so both branches return an
                // empty array. Only the first branch also counts the buffer, and only once trend
                // data has been seen.
                if(Utillty.checkContainsDataCnt(tmpStringdata) == tmpStringdata.length) {
                    if(alarmTrendDataFlg){
                        emptyDataCnt++;
                        return trendDataList.size() > 0 ? trendDataList.get(trendDataList.size() - 1) : fakeString;
                    }else {
                        return splitDataSET.toArray(new String[splitDataSET.size()]);
                    }
                }

                // Reset each pass, so a record is built only in the pass that found its 80 marker.
                boolean detectCHFlag = false;

                // 80 + 有効チャネル設定でアラーム履歴トレンドの先頭
                if(tmpStringdata[i].equals("80") && checkSettingChanal(tmpStringdata[i + 1])){

                    // A record's entries are ROWDATAS: followed by five value slots.
                    splitDataSET.add("ROWDATAS:");
                    checkTargetIndex = i;
                    detectCHFlag = true;

                    // The flag tells a later empty buffer that trend data has already arrived, so
                    // that buffer gets counted.
                    if(!alarmTrendDataFlg) alarmTrendDataFlg = true;

                    // 1レコード分読み飛ばす
                    i = i + 16;
                }

                // i has already moved 16 past the record start, so with the loop's i++ the next 80
                // is looked for 17 tokens on. The record itself is copied as 15 tokens from
                // checkTargetIndex.
                if(detectCHFlag){
                    // alarmTrendDataListSet turns the 15 tokens into: the first two tokens joined,
                    // the second token as binary, six two-token values and one single-token value.
                    // Indexes 2 to 8 feed the table below.
                    String[] splitTrendData = alarmTrendDataListSet(
                            Arrays.copyOfRange(tmpStringdata, checkTargetIndex, checkTargetIndex + 15));

                    // 値と項目名のセット
                    String[][] trendResultName = new String[][] {
                            {
                                    splitTrendData[2],splitTrendData[3],splitTrendData[4],
                                    splitTrendData[5],splitTrendData[6],splitTrendData[7],splitTrendData[8]
                            },
                            {
                                    "濃度データ:", "濃度データ:", "濃度データ:", "濃度データ:", "濃度データ:", "温度:", "マイナスビットフラグ:"
                            },
                    };

                    // A reading equal to this marker is shown as ---- instead of a number.
                    String unenableData24h = "65535";
                    // Only the first five table entries, the concentration readings, are
                    // converted. Temperature and the minus-bit flag are labelled but never output.
                    String[] getTrendTargetResult = new String[5];

                    // 項目ごとに値取得し、出力位置に空白を確保
                    for(int resultcnt = 0;resultcnt < getTrendTargetResult.length;resultcnt++){
                        String tmpValue = trendResultName[0][resultcnt];
                        // Five empty placeholders are reserved and filled below in sensor order.
                        splitDataSET.add("");
                        getTrendTargetResult[resultcnt] = tmpValue;
                        if(tmpValue.equals(unenableData24h)){
                            getTrendTargetResult[resultcnt] = "----";
                        }else{
                            //小数点設定変換 濃度データの場合
                            if(resultcnt < getTrendTargetResult.length
                                    && gasPointDecimalSize.size() - 1 >= 0){
                                // The decimal count is chosen by reading position, so reading n is
                                // scaled with sensor n's setting. For a raw 1234 and 2 places this
                                // gives 12.34.
                                int tableIndex = Integer.parseInt(gasPointDecimalSize.get(resultcnt));
                                getTrendTargetResult[resultcnt] =
                                        checkValuePointDecimal(tmpValue,tableIndex);
                            }
                        }
                    }

                    // ROWDATAS: sits at index 0 and the five placeholders at 1 to 5, so setIndex
                    // starts at 1.
                    int setIndex = splitDataSET.size() - 5; // 確保した空白の先頭位置

                    // センサーの順に値をセット(ガス名称テーブルにあるセンサーのみ)
                    for (int idx = 0; idx < eventGasName.size(); idx++) {
                        // ガス名称の空白を除去
                        String editEventGasName =  eventGasName.get(idx).trim();
                        editEventGasName = editEventGasName.replaceAll(" ", "");
                        int gasNameTableIndex = gasNameSetNum(editEventGasName);
                        // Each sensor fills the next placeholder: its converted reading if its
                        // name is in the gas table, otherwise a space. Placeholders beyond the
                        // number of sensors stay empty strings, and the bounds test stops at the
                        // end of the buffer.
                        if(setIndex > 0 && setIndex < splitDataSET.size()) {
                            if(gasNameTableIndex != -1) {
                                splitDataSET.set(setIndex,
                                        getTrendTargetResult[idx]);
                            } else {
                                splitDataSET.set(setIndex, " ");
                            }
                            setIndex++;
                        }
                    }

                    // A copy of the record is kept before splitDataSET is cleared for the next
                    // one.
                    String[] tmpTrendSplitArray = new String[splitDataSET.size()];
                    splitDataSET.toArray(tmpTrendSplitArray);
                    trendDataList.add(tmpTrendSplitArray);
                    splitDataSET.clear();
                }
            }
        }
        // Only the last decoded record is returned, so earlier records in the same buffer do not
        // reach the caller.
        return trendDataList.size() > 0 ? trendDataList.get(trendDataList.size() - 1) : fakeString;
    }

    // センサー毎の警報設定情報を追加
    private static void detailAlarmTrend(){

        // For each sensor, appends DATAS:, a label, five --- entries and the four alarm values,
        // eleven entries in all. The label is name(full scale plus unit) with spaces removed, or
        // an empty string when the name is not in the gas table. Example: a CH4 sensor with full
        // scale 100 and unit LEL is labelled CH4(100LEL).
        String[] devideAlarmUnitData = new String[]{
                "---","---","---","---","---"
        };

        // Within dataSplitAlarmHeader only block 09 adds entries to splitDataSET, so this runs
        // only when that block was parsed. A header that stops before 09 yields no DATAS: blocks.
        if(1 < splitDataSET.size()){
            for(int i = 0; i < intervalHeaderAlarminfo.size();i++){
                String outputGasName = "";
                // intervalHeaderAlarminfo and eventGasName are read with the same index, so both
                // must hold one entry per sensor block, as the header method fills them together.
                String[] enableChannelUnitData = intervalHeaderAlarminfo.get(i);
                splitDataSET.add("DATAS:");

                if(gasNameSetNum(eventGasName.get(i).trim().replaceAll(" ", "")) != -1){
                    outputGasName = eventGasName.get(i).trim().replaceAll(" ", "") + "(" + gasFullsScaleData.get(i) + gasUnitData.get(i) + ")";
                }

                splitDataSET.add(outputGasName);
                Collections.addAll(splitDataSET, devideAlarmUnitData);
                Collections.addAll(splitDataSET, enableChannelUnitData);
            }
        }
    }

    //分割データ 定周期トレンドデータ
    public static String[] dataSplitIntervalTrendData(String receivedData, boolean mlogFlg){

        // Decodes interval trend buffers. Unlike the other methods it leaves the sensor lists
        // alone at the start, so a buffer with only trend records is decoded with the sensor setup
        // from an earlier call. The lists are reset at block 00 and at block 26. With mlogFlg
        // true, trend records are read only after a full header. With false, a buffer without a
        // header is read as trend data from its first token.
        splitDataSET.clear();

        String[] tmpStringdata = receivedData.split(",");

        // After three counted empty buffers nothing is parsed, and the result is empty.
        if(emptyDataCnt < emptyDataCntMax) {
            boolean detStartFlg = false;
            // detStartFlg means the EE EE marker has been seen. trendDataOnFlg means tokens are
            // read as four-token trend records instead of header blocks. The header switch runs
            // only while the first is set and the second is not.
            boolean trendDataOnFlg = false;

            for (int i = 0; i < tmpStringdata.length; i++) {

                // 分割データ空チェック
                if(Utillty.checkContainsDataCnt(tmpStringdata) == tmpStringdata.length) {

                    // Like the alarm trend check, this test does not depend on i, so it decides on
                    // the first pass. splitDataSET was just cleared, so the indexOf test is always
                    // true then. Only mlogFlg and the sensor list decide whether a detail block is
                    // built from stored header data.
                    emptyDataCnt++;
                    // 詳細データが無ければヘッダー情報から作成
                    if (!mlogFlg && (splitDataSET.indexOf("DETAILEDATAS") == -1)) {

                        if (eventGasName.size() > 0) {
                            // The block uses only the first sensor: its compacted name with unit,
                            // five --- entries, its four alarm values, and a period from the
                            // stored start time left open at the end. It reads entry 0 of
                            // intervalHeaderAlarminfo, so that list must not be empty while
                            // eventGasName is not.
                            String[] eventName =
                                    intervalHeaderAlarminfo.get(0);
                            String[] oneDetailEventLog =
                                    {"DETAILEDATAS:", eventGasName.get(0).trim().replaceAll(" ", "") + gasUnitData.get(0),
                                            "---", "---", "---", "---", "---",
                                            "警報データ:", eventName[0], eventName[1], eventName[2], eventName[3]};

                            Collections.addAll(splitDataSET, oneDetailEventLog);
                            // intervalHeader[2] still holds the start time from the last header
                            // parsed, possibly in an earlier call.
                            String[] oneTermEventLog = {"測定期間:", intervalHeader[2] + "~  "};

                            Collections.addAll(splitDataSET, oneTermEventLog);
                        }
                    }

                    // The buffer is counted as empty whether or not the detail block was added.
                    return splitDataSET.toArray(new String[splitDataSET.size()]);
                }

                //ヘッダー無しのデータはトレンドデータとして扱う
                if (!mlogFlg && !detStartFlg) {
                    // Without mlogFlg, any position before the marker that does not start EE EE
                    // turns trend mode on, so a headerless buffer is decoded as trend records from
                    // token 0. An EE EE pair reached while the marker is still unseen starts
                    // header parsing and turns trend mode off.
                    if(!tmpStringdata[i].equals("EE") || !tmpStringdata[i + 1].equals("EE")) {
                        if(!trendDataOnFlg){
                            trendDataOnFlg = true;
                        }
                    }
                }
                //EEのスタートデータを検出したら判定フラグを有効にする
                if(!detStartFlg && tmpStringdata[i].equals("EE") && tmpStringdata[i + 1].equals("EE")) {
                    detStartFlg = true;
                    trendDataOnFlg = false;
                    // Four tokens on from the first EE is the block id, which the switch reads in
                    // this same pass.
                    i = i + 4;
                }

                if(detStartFlg && !trendDataOnFlg){

                    switch (tmpStringdata[i]){

                        //ステーションID・ユーザーID
                        case "00":
                            // Block 00 starts a new device header, so every sensor list is reset
                            // here, gasFullsScaleData included.
                            eventGasName.clear();
                            gasUnitData.clear();
                            gasPointDecimalSize.clear();
                            gasFullsScaleData.clear();
                            intervalHeaderAlarminfo.clear();
                            // Same byte layout as in dataSplitAlarmHeader: user ID at i+1 to i+15,
                            // station ID at i+16 to i+31, next check at token 37.
                            intervalHeader[4] = stationIDGet(i,tmpStringdata);
                            intervalHeader[5] = userIDGet(i,tmpStringdata);
                            i = 36; //次に確認するデータ位置
                            break;

                        //シリアル番号・測定間隔
                        case "01":
                            intervalHeader[3] = serialNoGet(i,tmpStringdata);
                            // Serial number at i+1 to i+20 and interval from i+21 and i+22. The
                            // next check is at token 60.
                            intervalHeader[7] = intervalTimeGet(i,tmpStringdata); // 測定間隔
                            i = 59; //次に確認するデータ位置
                            break;

                        //ガスセンサー情報
                        case "02":
                        case "03":
                        case "04":
                        case "05":
                        case "06":
                            // As in the header method, decoding appends this sensor's unit, so the
                            // last unit entry belongs to it when the alarm values are tagged.
                            String[] sensorData = gasInfoDataGet(i,tmpStringdata);
                            eventGasName.add(sensorData[0]);
                            // 警報設定値に単位をつける
                            String[] enableChannelUnitData = new String[4];
                            enableChannelUnitData[0] = sensorData[4];
                            enableChannelUnitData[1] = sensorData[5];
                            enableChannelUnitData[2] = sensorData[6];
                            enableChannelUnitData[3] = sensorData[7];
                            for(int j = 0 ; j < enableChannelUnitData.length;j++){
                                if(!enableChannelUnitData[j].equals("---")){
                                    enableChannelUnitData[j] = enableChannelUnitData[j] + gasUnitData.get(gasUnitData.size() - 1);
                                }
                            }
                            intervalHeaderAlarminfo.add(enableChannelUnitData);
                            // The next check is 28 tokens after each block start, at 88, 116, 144,
                            // 172 or 200.
                            i = cntNextIndex(i,tmpStringdata[i],"02",
                                    "03","04",
                                    "05","06");
                            break;

                        //測定開始日時
                        case "09":

                            // Block 09 emits 測定日時: and one entry per sensor (name, full scale and
                            // unit for listed names, a space otherwise). Then come the eight
                            // intervalHeader slots and the データ: tag that precedes trend entries.
                            splitDataSET.add("測定日時:");
                            for(int idx = 0; idx < eventGasName.size(); idx++){
                                // ガス名称の空白を除去
                                String editEventGasName =  eventGasName.get(idx).trim();
                                editEventGasName = editEventGasName.replaceAll(" ", "");
                                int gasNameTableIndex = gasNameSetNum(editEventGasName);
                                splitDataSET.add(" ");
                                if(gasNameTableIndex != -1){
                                    splitDataSET.set(splitDataSET.size() - 1,
                                            eventGasName.get(idx) + ","
                                                    + gasFullsScaleData.get(idx)
                                                    + "," + gasUnitData.get(idx));
                                }
                            }

                            intervalHeader[0] = "DETAIL:";
                            intervalHeader[1] = trendNameDataGet(i, tmpStringdata); //トレンド名
                            intervalHeader[2] = measurementStartTimeGet(i, tmpStringdata); //測定開始時間
                            // Slot 6 is always empty. Slots 3, 4, 5 and 7 come from blocks 01 and
                            // 00 of this buffer or of an earlier one.
                            intervalHeader[6] = "";

                            Collections.addAll(splitDataSET, intervalHeader);
                            splitDataSET.add("データ:");

                            // Trend mode starts at token 209 in this same pass, because the trend
                            // section below runs after the switch. From then on the header switch
                            // is skipped.
                            trendDataOnFlg = true;
                            i = 209;
                            break;

                        //分割データ 警報値データ
                        case "20":
                        case "21":
                        case "22":
                        case "23":
                        case "24":
                            // Blocks 20 to 24 are reached only while trend mode is off, for
                            // example when a buffer opens with EE EE followed directly by
                            // alarm-value blocks. Each block is 20 tokens: two values, a six-token
                            // time, a value, a second six-token time and a one-token value.
                            String[] sensorAlarmValueData = gasIntarvalValueinfoGet(i,tmpStringdata);

                            // センサー位置の取得
                            int setIndex = checkDecimalPointSet(tmpStringdata[i],new String[] {
                                    "20",
                                    "21",
                                    "22",
                                    "23",
                                    "24"
                            });

                            // Only the three concentration values (entries 0, 1 and 3) get a unit.
                            // The times are kept as they are.
                            String[] enableSensorDataVal = new String[] {
                                    sensorAlarmValueData[0],
                                    sensorAlarmValueData[1],
                                    sensorAlarmValueData[3]
                            };

                            if(setIndex != -1) {

                                String outputGasName = "";

                                // The loop stops at the first sensor whose name is in the gas
                                // table, but the label and unit always come from sensor setIndex.
                                // Example: block 22 uses the third sensor. If no name is listed,
                                // the label stays empty and no units are appended.
                                for (int idx = 0; idx < eventGasName.size(); idx++) {
                                    // ガス名称の空白を除去
                                    String editEventGasName =  eventGasName.get(idx).trim();
                                    editEventGasName = editEventGasName.replaceAll(" ", "");
                                    int gasNameTableIndex = gasNameSetNum(editEventGasName);

                                    if(gasNameTableIndex != -1) {
                                        // センサー名(フルスケール単位)
                                        outputGasName =
                                                eventGasName.get(setIndex) + "("
                                                        + gasFullsScaleData.get(setIndex)
                                                        + gasUnitData.get(setIndex) + ")";
                                        idx = eventGasName.size();

                                        // 単位付加
                                        for (int ithsetIndex = 0; ithsetIndex <
                                                enableSensorDataVal.length; ithsetIndex++) {
                                            if(!enableSensorDataVal[ithsetIndex].equals("---")){
                                                enableSensorDataVal[ithsetIndex] =
                                                        enableSensorDataVal[ithsetIndex]
                                                                + gasUnitData.get(setIndex);
                                            }
                                        }
                                    }
                                }

                                // Output per block: DETAILEDATAS:, label, first value, second
                                // value, first time, third value, second time. After them come
                                // 警報データ: and this sensor's four alarm set values.
                                String[] oneAlarmHeaderInfoData = intervalHeaderAlarminfo.get(setIndex);
                                String[] oneAlarmGasData = new String[]{
                                        outputGasName, enableSensorDataVal[0], enableSensorDataVal[1],
                                        sensorAlarmValueData[2], enableSensorDataVal[2], sensorAlarmValueData[4]
                                };

                                splitDataSET.add("DETAILEDATAS:");
                                Collections.addAll(splitDataSET, oneAlarmGasData);
                                splitDataSET.add("警報データ:");
                                Collections.addAll(splitDataSET, oneAlarmHeaderInfoData);
                            }
                            // With the loop's i++ the next check is 20 tokens on, at the following
                            // block id.
                            i = i + 19;
                            break;

                        // 測定終了
                        case "26":

                            // Block 26 ends a measurement. The period is the stored start time, a
                            // tilde, and the end time read from the six tokens after the id. The
                            // names, units, decimal counts, alarm values and intervalTrendDataFlg
                            // are reset, so later trend data needs a new header; gasFullsScaleData
                            // is not cleared here.
                            splitDataSET.add("測定期間:");
                            splitDataSET.add(intervalHeader[2] + "~" + measurementStartTimeGet(i, tmpStringdata));

                            intervalTrendDataFlg = false;
                            eventGasName.clear();
                            gasUnitData.clear();
                            gasPointDecimalSize.clear();
                            intervalHeaderAlarminfo.clear();
                            // With i++ the next check is seven tokens past the id, just after the
                            // six time tokens.
                            i = i + 6;
                            break;

                        default:
                            // An FF token at a header position ends the buffer and returns what
                            // has been gathered.
                            if(tmpStringdata[i].equals("FF")){
                                return splitDataSET.toArray(new String[splitDataSET.size()]);
                            }
                            break;
                    }
                }

                // 定周期トレンドデータ
                if(trendDataOnFlg){

                    // EE EEは読み飛ばす
                    if (tmpStringdata[i].equals("EE") && tmpStringdata[i + 1].equals("EE")) {
                        // A marker pair inside trend data is skipped, so the record starts two
                        // tokens later.
                        i = i + 2;
                    }

                    // FF ends the data and returns everything collected so far, header entries
                    // included.
                    if (tmpStringdata[i].equals("FF")) {
                        return splitDataSET.toArray(new String[splitDataSET.size()]);
                    }

                    if(!intervalTrendDataFlg) intervalTrendDataFlg = true;

                    // A record is four tokens: two value tokens, a type id and an event code. The
                    // type id in position 2 picks the case.
                    String[] tmpTrendData = Arrays.copyOfRange(tmpStringdata, i, i + 4);

                    switch (tmpTrendData[2]){

                        // 濃度データ
                        case "80":
                        case "81":
                        case "82":
                        case "83":
                        case "84":
                        case "85":
                        case "95":

                            // The two value tokens are joined before conversion. A result of 65535
                            // means no reading and produces no entry.
                            String tmpIntervalLowerLewelResultData =
                                    tmpTrendData[0] + tmpTrendData[1];
                            tmpIntervalLowerLewelResultData =
                                    String.valueOf(Utillty.calculationHexToDecimal(
                                            tmpIntervalLowerLewelResultData));

                            if (!tmpIntervalLowerLewelResultData.equals("65535")) {

                                // センサー位置の取得
                                int setIndex = checkDecimalPointSet(tmpTrendData[2],
                                        new String[] {
                                                "80",
                                                "81",
                                                "82",
                                                "83",
                                                "84",
                                                "85",
                                                "95"
                                        });

                                // Ids 85 and 95 give setIndex 5 and 6, which are dropped here. Ids
                                // 80 to 84 map to sensors 0 to 4 and produce (D)name/value for
                                // listed names, for example (D)CO/12.5 from a raw 125 with one
                                // decimal place.
                                if (setIndex != 5 && setIndex != 6) {
                                    String pointCheckVolLowerRogtResultData =
                                            checkValuePointDecimal(
                                                    tmpIntervalLowerLewelResultData,
                                                    Integer.parseInt(gasPointDecimalSize.get(setIndex)));

                                    // ガス名称の空白を除去
                                    String editEventGasName =  eventGasName.get(setIndex).trim();
                                    editEventGasName = editEventGasName.replaceAll(" ", "");
                                    int gasNameTableIndex = gasNameSetNum(editEventGasName);

                                    if(gasNameTableIndex != -1) {
                                        splitDataSET.add("(D)" + eventGasName.get(setIndex) +
                                                "/" + pointCheckVolLowerRogtResultData);
                                    }
                                }
                            }
                            // Together with the loop's i++, each record advances four tokens.
                            i = i + 3;
                            break;

                        // イベントデータ
                        case "70":
                        case "71":
                        case "72":
                        case "73":
                        case "74":
                        case "0F":

                            // Ids 70 to 74 select sensors 0 to 4. 0F keeps -1, which yields an
                            // empty name that is not in the gas table, so 0F records add nothing.
                            int sensorTableIndex = -1;
                            switch(tmpTrendData[2]){
                                case "70":
                                    sensorTableIndex = 0;
                                    break;
                                case "71":
                                    sensorTableIndex = 1;
                                    break;
                                case "72":
                                    sensorTableIndex = 2;
                                    break;
                                case "73":
                                    sensorTableIndex = 3;
                                    break;
                                case "74":
                                    sensorTableIndex = 4;
                                    break;
                            }

                            // ガス名称の空白を除去
                            String editEventGasName = sensorTableIndex != -1 ? eventGasName.get(sensorTableIndex).trim() : "";
                            editEventGasName = editEventGasName.replaceAll(" ", "");
                            int gasNameTableIndex = gasNameSetNum(editEventGasName);
                            if(gasNameTableIndex != -1){
                                // The event code in position 3 is named with the extended table.
                                // For example, 02 gives ALARM and 30 gives CALON, producing
                                // (E)name/ALARM.
                                String outputEDS =
                                        eventDataGet(tmpTrendData[3],true);
                                splitDataSET.add("(E)" + eventGasName.get(sensorTableIndex)
                                        + "/" + outputEDS);
                            }

                            i = i + 3;
                            break;

                        // Any other type id advances only one token, so unknown data is scanned
                        // token by token until a known id or FF appears.
                        default:
                            break;
                    }
                }
            }
        }
        return splitDataSET.toArray(new String[splitDataSET.size()]);
    }

    //分割データ アラームイベント
    public static String[] dataSplitAlarmEventData(String receivedData) {

        // Reads an alarm-event buffer. Output: station ID, serial number and start time, then per
        // event a sensor name (or Body for id 7F) and an event name from the extended table. The
        // header ids here run 20 to 29, but the jumps use the same absolute positions as the other
        // headers.
        boolean detStartFlg;
        boolean trendDataOnFlg;

        //１項目ずつ分割
        String[] tmpStringdata = receivedData.split(",");

        // Names, units and decimal counts are reset so that event ids 70 to 74 refer to the sensor
        // blocks of this buffer.
        splitDataSET.clear();
        eventGasName.clear();
        gasUnitData.clear();
        gasPointDecimalSize.clear();

        // After three counted empty buffers nothing is parsed.
        if(emptyDataCnt < emptyDataCntMax) {

            detStartFlg = false;
            trendDataOnFlg = false;

            for (int i = 0; i < tmpStringdata.length; i++) {

                // 分割データ空チェック
                if(Utillty.checkContainsDataCnt(tmpStringdata) == tmpStringdata.length) {
                    // The empty test decides on the first pass, as it does not depend on i, and
                    // then returns an empty result.
                    emptyDataCnt++;
                    return splitDataSET.toArray(new String[splitDataSET.size()]);
                }

                //EEのスタートデータを検出したら判定フラグを有効にする
                if(!detStartFlg && tmpStringdata[i].equals("EE") && tmpStringdata[i + 1].equals("EE")) {
                    detStartFlg = true;
                    i = i + 4;
                }

                if(detStartFlg){
                    switch (tmpStringdata[i]){

                        //ステーションID
                        case "20":
                            // Block 20 outputs only the station ID, tokens i+16 to i+31.
                            splitDataSET.add(stationIDGet(i,tmpStringdata));
                            i = 36; //次に確認するデータ位置
                            break;

                        //シリアル番号
                        case "21":
                            // Serial number from tokens i+1 to i+20. The next check is at token
                            // 60.
                            splitDataSET.add(serialNoGet(i,tmpStringdata));
                            i = 59; //次に確認するデータ位置
                            break;

                        //ガスセンサー情報
                        case "22":
                        case "23":
                        case "24":
                        case "25":
                        case "26":
                            String[] sensorData = gasInfoDataGet(i,tmpStringdata);
                            eventGasName.add(sensorData[0]);
                            // Only the name is kept from each sensor block, though its unit and
                            // decimal count still go into the shared lists.
                            i = cntNextIndex(i,tmpStringdata[i],
                                    "22",
                                    "23","24",
                                    "25","26");
                            break;

                        //測定開始日時
                        case "29":
                            splitDataSET.add(measurementStartTimeGet(i, tmpStringdata)); //測定開始時間
                            trendDataOnFlg = true;
                            // The event section below runs in this same pass, starting at token
                            // 208.
                            i = 208;
                            break;

                        default:
                            break;
                    }
                }

                // イベントデータ
                if(trendDataOnFlg){

                    // An event record is EE, EE, the source id, the event code and four more
                    // tokens. From a record starting at 210, the id is 212, the code 213, and the
                    // loop's next check is 218, eight tokens after the start.
                    if(tmpStringdata[i].equals("EE") && tmpStringdata[i + 1].equals("EE")){
                        i = i + 2;

                        switch (tmpStringdata[i]){

                            // Ids 70 to 74 name sensors 0 to 4. An unknown id adds nothing, so
                            // only the event name appears for that record.
                            case "70":
                                splitDataSET.add(eventGasName.get(0));
                                break;

                            case "71":
                                splitDataSET.add(eventGasName.get(1));
                                break;

                            case "72":
                                splitDataSET.add(eventGasName.get(2));
                                break;

                            case "73":
                                splitDataSET.add(eventGasName.get(3));
                                break;

                            case "74":
                                splitDataSET.add(eventGasName.get(4));
                                break;

                            case "7F":
                                splitDataSET.add("Body");
                                break;

                            default:
                                break;
                        }

                        i = i + 1;
                        String tmpIntervalLowerLewelSinglelData = tmpStringdata[i];
                        String outputEvendData =
                                eventDataGet(tmpIntervalLowerLewelSinglelData,true);
                        // Unknown event codes come out as NonEvent rather than being skipped.
                        splitDataSET.add(outputEvendData);
                        i = i + 4;

                        detStartFlg = true;
                    }
                }

                // An FF token is stepped over together with the token after it, because this i++
                // adds to the loop's own increment.
                if(tmpStringdata[i].equals("FF")){
                    i++;
                }
            }
        }
        return splitDataSET.toArray(new String[splitDataSET.size()]);
    }

    //分割データ, 故障イベント
    public static String[] dataSplitFailureEventData(String receivedData) {

        // Same layout and header handling as dataSplitAlarmEventData, with two differences. Event
        // codes are named from the base table only, so a code such as 30 gives NonEvent. Only the
        // first event record in the buffer is read.
        boolean detStartFlg;
        boolean trendDataOnFlg;

        //１項目ずつ分割
        String[] tmpStringdata = receivedData.split(",");

        splitDataSET.clear();
        eventGasName.clear();
        gasUnitData.clear();
        gasPointDecimalSize.clear();

        if(emptyDataCnt < emptyDataCntMax) {

            detStartFlg = false;
            trendDataOnFlg = false;

            for (int i = 0; i < tmpStringdata.length; i++) {

                // 分割データ空チェック
                if(Utillty.checkContainsDataCnt(tmpStringdata) == tmpStringdata.length) {
                    emptyDataCnt++;
                    return splitDataSET.toArray(new String[splitDataSET.size()]);
                }

                //EEのスタートデータを検出したら判定フラグを有効にする
                if(!detStartFlg && tmpStringdata[i].equals("EE") && tmpStringdata[i + 1].equals("EE")) {
                    detStartFlg = true;
                    i = i + 4;
                }

                if(detStartFlg){
                    switch (tmpStringdata[i]){

                        //ステーションID
                        case "20":
                            splitDataSET.add(stationIDGet(i,tmpStringdata));
                            i = 36; //次に確認するデータ位置
                            break;

                        //シリアル番号
                        case "21":
                            splitDataSET.add(serialNoGet(i,tmpStringdata));
                            i = 59; //次に確認するデータ位置
                            break;

                        //ガスセンサー情報
                        case "22":
                        case "23":
                        case "24":
                        case "25":
                        case "26":
                            String[] sensorData = gasInfoDataGet(i,tmpStringdata);
                            eventGasName.add(sensorData[0]);
                            i = cntNextIndex(i,tmpStringdata[i],
                                    "22",
                                    "23","24",
                                    "25","26");
                            break;

                        //測定開始日時
                        case "29":
                            splitDataSET.add(measurementStartTimeGet(i, tmpStringdata)); //測定開始時間
                            trendDataOnFlg = true;
                            i = 208;
                            break;

                        default:
                            break;
                    }
                }

                // イベントデータ
                if(trendDataOnFlg){

                    if(tmpStringdata[i].equals("EE") && tmpStringdata[i + 1].equals("EE")){
                        i = i + 2;

                        switch (tmpStringdata[i]){

                            case "70":
                                splitDataSET.add(eventGasName.get(0));
                                break;

                            case "71":
                                splitDataSET.add(eventGasName.get(1));
                                break;

                            case "72":
                                splitDataSET.add(eventGasName.get(2));
                                break;

                            case "73":
                                splitDataSET.add(eventGasName.get(3));
                                break;

                            case "74":
                                splitDataSET.add(eventGasName.get(4));
                                break;

                            case "7F":
                                splitDataSET.add("Body");
                                break;

                            default:
                                break;
                        }

                        i = i + 1;
                        String tmpIntervalLowerLewelSinglelData = tmpStringdata[i];
                        String outputEvendData =
                                eventDataGet(tmpIntervalLowerLewelSinglelData, false);
                        splitDataSET.add(outputEvendData);
                        // Setting i to the last index ends the loop after this pass, so each
                        // buffer yields one record.
                        i = tmpStringdata.length - 1; // 1件取得したら終了

                        trendDataOnFlg = false;
                        detStartFlg = true;
                    }
                }

                if(tmpStringdata[i].equals("FF")){
                    i++;
                }
            }
        }
        return splitDataSET.toArray(new String[splitDataSET.size()]);
    }

    //分割データ CALBUMPEventData
    public static String[] dataCALBUMPEventData(String receivedData) {

        // Reads calibration records (ids 60 to 64) and bump records (ids 70 to 74). Output:
        // station ID, serial number, start time, DETAILEDATAS:, then one (CA) entry per
        // calibration record. At most one (BU) entry follows, after which the loop ends. The
        // record decoding relies on the sensor lists refilled after block 40.
        String[] tmpHeaderDevideData = new String[3];
        boolean trendDataOnFlg;

        //１項目ずつ分割
        String[] tmpStringdata = receivedData.split(",");

        // Only the output buffer is cleared here. The sensor lists are reset when block 40 is
        // read.
        splitDataSET.clear();

        if(emptyDataCnt < emptyDataCntMax) {
            boolean detStartFlg = false;
            trendDataOnFlg = false;

            for (int i = 0; i < tmpStringdata.length; i++) {

                // 分割データ空チェック
                if(Utillty.checkContainsDataCnt(tmpStringdata) == tmpStringdata.length) {
                    emptyDataCnt++;
                    return splitDataSET.toArray(new String[splitDataSET.size()]);
                }

                //EEのスタートデータを検出したら判定フラグを有効にする
                if(!detStartFlg && tmpStringdata[i].equals("EE") && tmpStringdata[i + 1].equals("EE")) {
                    detStartFlg = true;
                    i = i + 4;
                }

                if(detStartFlg){
                    switch (tmpStringdata[i]){
                        //ステーションID
                        case "40":
                            // Block 40 carries the station ID at i+16 to i+31. Clearing the lists
                            // here means the sensor blocks that follow start again from index 0.
                            tmpHeaderDevideData[0] = stationIDGet(i,tmpStringdata);
                            eventGasName.clear();
                            gasUnitData.clear();
                            gasPointDecimalSize.clear();
                            gasFullsScaleData.clear();
                            i = 36; //次に確認するデータ位置
                            break;

                        //シリアル番号
                        case "41":
                            // Serial number from tokens i+1 to i+20. The next check is at token
                            // 60.
                            tmpHeaderDevideData[1] = serialNoGet(i,tmpStringdata);
                            i = 59; //次に確認するデータ位置
                            break;

                        //ガスセンサー情報
                        case "42":
                        case "43":
                        case "44":
                        case "45":
                        case "46":
                            String[] sensorData = gasInfoDataGet(i,tmpStringdata);
                            eventGasName.add(sensorData[0]);
                            i = cntNextIndex(i,tmpStringdata[i],
                                    "42",
                                    "43",
                                    "44",
                                    "45",
                                    "46");
                            break;

                        //ヘッダー終了
                        case "49":
                            // Block 49 closes the header. The three values are emitted in the
                            // order station, serial, start time, followed by DETAILEDATAS:. If
                            // block 40 or 41 was missing, its slot is still null.
                            tmpHeaderDevideData[2] = measurementStartTimeGet(i, tmpStringdata); //測定開始時間

                            // ヘッダー情報挿入
                            Collections.addAll(splitDataSET, tmpHeaderDevideData);
                            splitDataSET.add("DETAILEDATAS:");

                            // Record decoding starts at token 208 in this same pass.
                            i = 208;
                            trendDataOnFlg = true;
                            break;

                        default:
                            break;
                    }
                }

                // 校正・バンプデータ
                if(trendDataOnFlg){

                    // EE EEは読み飛ばす
                    if(tmpStringdata[i].equals("EE") && tmpStringdata[i + 1].equals("EE")){
                        // A marker pair is skipped, so the record id is two tokens later.
                        i = i + 2;
                    }

                    if(tmpStringdata[i].equals("FF")){
                        return splitDataSET.toArray(new String[splitDataSET.size()]);
                    }

                    // Replaced by calDataGet or bumpDataGet in the matching case below.
                    String intervalLowerLewelCalBumpData[] = {""};
                    // センサー位置の取得
                    int setIndex = checkDecimalPointSet(tmpStringdata[i],new String[] {
                            "60",
                            "61",
                            "62",
                            "63",
                            "64"
                    });

                    switch (tmpStringdata[i]){

                        // 校正
                        case "60":
                        case "61":
                        case "62":
                        case "63":
                        case "64":

                            // calDataGet decodes seven tokens. Entries 1 and 2 get the sensor's
                            // decimal point, or -- when they equal 65535.
                            intervalLowerLewelCalBumpData = calDataGet(tmpStringdata,i,new String[] {
                                    "60",
                                    "61",
                                    "62",
                                    "63",
                                    "64"
                            });

                            // センサーに紐づくデータ
                            setIndex = checkDecimalPointSet(tmpStringdata[i],new String[] {
                                    "60",
                                    "61",
                                    "62",
                                    "63",
                                    "64"
                            });

                            String sensorCalOrBump = "";
                            // The loop only tests whether any sensor name is in the gas table,
                            // while the label always comes from sensor setIndex. Example: id 61
                            // with sensor 1 named O2, full scale 25.0 and unit % gives O2/25.0%.
                            for(int idx = 0; idx < eventGasName.size(); idx++){
                                // ガス名称の空白を除去
                                String editEventGasName =  eventGasName.get(idx).trim();
                                editEventGasName = editEventGasName.replaceAll(" ", "");
                                int gasNameTableIndex = gasNameSetNum(editEventGasName);

                                if(gasNameTableIndex != -1) {
                                    sensorCalOrBump =  eventGasName.get(setIndex) + "/"
                                            + gasFullsScaleData.get(setIndex) + gasUnitData.get(setIndex);
                                    idx = eventGasName.size();
                                }
                            }

                            String calOutputVolume = "";
                            // Example result: (CA)/O2/25.0%/20.9%/0.0% for entries 20.9 and 0.0.
                            // If no name is listed, the name part is empty, giving
                            // (CA)//20.9%/0.0%.
                            calOutputVolume = "(CA)" + "/" + sensorCalOrBump
                                    + "/" + intervalLowerLewelCalBumpData[1] + gasUnitData.get(setIndex) +
                                    "/" + intervalLowerLewelCalBumpData[2] + gasUnitData.get(setIndex);

                            splitDataSET.add(calOutputVolume);
                            // With i++ the next check is ten tokens after the id.
                            i = i + 9;
                            break;

                        // バンプ
                        case "70":
                        case "71":
                        case "72":
                        case "73":
                        case "74":

                            // Same seven-token decoding as calibration, using the bump ids.
                            intervalLowerLewelCalBumpData = bumpDataGet(tmpStringdata,i,new String[] {
                                    "70",
                                    "71",
                                    "72",
                                    "73",
                                    "74"
                            });

                            // センサーに紐づくデータ
                            setIndex = checkDecimalPointSet(tmpStringdata[i],new String[] {
                                    "70",
                                    "71",
                                    "72",
                                    "73",
                                    "74"
                            });

                            String bumpOutputVolume = "";
                            for(int idx = 0; idx < eventGasName.size(); idx++){
                                // ガス名称の空白を除去
                                String editEventGasName =  eventGasName.get(idx).trim();
                                editEventGasName = editEventGasName.replaceAll(" ", "");
                                int gasNameTableIndex = gasNameSetNum(editEventGasName);

                                if(gasNameTableIndex != -1) {
                                    bumpOutputVolume = eventGasName.get(setIndex);
                                    idx = eventGasName.size();
                                }
                            }
                            // Bump output puts entry 2 before entry 1, each with the sensor's
                            // unit, then entry 3 with no unit: (BU)/name/entry2/entry1/entry3.
                            bumpOutputVolume = "(BU)" + "/" + bumpOutputVolume +
                                    "/" + intervalLowerLewelCalBumpData[2] + gasUnitData.get(setIndex)
                                    + "/" + intervalLowerLewelCalBumpData[1] + gasUnitData.get(setIndex)
                                    + "/" + intervalLowerLewelCalBumpData[3];

                            splitDataSET.add(bumpOutputVolume);
                            // Setting i to the last index ends the loop, so a buffer gives at most
                            // one bump entry.
                            i = tmpStringdata.length - 1; // 1件取得したら終了
                            trendDataOnFlg = false;
                            break;

                        default:
                            // FF is stepped over along with the next token. Other unknown ids
                            // advance by one.
                            if(tmpStringdata[i].equals("FF")){
                                i++;
                            }
                            break;
                    }
                }
            }
        }
        return splitDataSET.toArray(new String[splitDataSET.size()]);
    }

    //対象データの配列内位置を取得
    private static int checkDecimalPointSet(String tmpPointCheckTargetData,String[] decimalPointValueChangeTargetArray){
        // Returns the position of the target in the array, or -1 when it is absent. The loop runs
        // to the end, so with duplicates the last match wins. Example: 22 in {20, 21, 22, 23, 24}
        // gives 2, which callers use as the sensor index.
        int decimalPintResult = -1;
        for(int setCnt = 0;setCnt < decimalPointValueChangeTargetArray.length;setCnt++){
            if(decimalPointValueChangeTargetArray[setCnt].equals(tmpPointCheckTargetData)) decimalPintResult = setCnt;
        }
        return decimalPintResult;
    }

    // チャネル毎の次に確認するデータ位置を取得
    private static int cntNextIndex(int i,String tmpDevideData,String Ch1,String Ch2,
                                    String Ch3,String Ch4,String Ch5){
        // Maps the five channel ids of a sensor block to the fixed positions 87, 115, 143, 171 and
        // 199, 28 apart to match the 28-token block read by gasInfoDataGet. An id that matches
        // none returns i unchanged. The positions are absolute, so they line up only when the
        // header starts at token 0.
        int tmpTarget = i;
        if (tmpDevideData.equals(Ch1)){
            tmpTarget = 87;
        } else if (tmpDevideData.equals(Ch2)){
            tmpTarget = 115;
        } else if (tmpDevideData.equals(Ch3)){
            tmpTarget = 143;
        } else if (tmpDevideData.equals(Ch4)){
            tmpTarget = 171;
        } else if (tmpDevideData.equals(Ch5)){
            tmpTarget = 199;
        }
        return tmpTarget;
    }

    //トレンドデータ　有効チャネル設定確認
    private static boolean checkSettingChanal(String characteristicData){

        // Returns true only when Utillty.hexToBinary gives exactly one of these 32 five-character
        // strings. Any other length or text gives false.
        String[] checkBinary = {
                "00000", "00001", "00010", "00011", "00100", "00101", "00110", "00111",
                "01000", "01001", "01010", "01011", "01100", "01101", "01110", "01111",
                "10000", "10001", "10010", "10011", "10100", "10101", "10110", "10111",
                "11000", "11001", "11010", "11011", "11100", "11101", "11110", "11111"
        };

        String conversionBinary = Utillty.hexToBinary(characteristicData);
        boolean checkFlg = false;

        for(String checkBinaryIndex : checkBinary){
            if (checkBinaryIndex.equals(conversionBinary))
                checkFlg = true;
        }

        return checkFlg;
    }

    //16進文字列をASCII文字列に変換
    private static String appendDataToASCII(String[] stringArray){
        // Each token is parsed as base 16 and cast to a char, so {41, 42} becomes AB. A token that
        // is not hex makes Integer.parseInt throw NumberFormatException.
        StringBuilder sb = new StringBuilder();
        for (String s : stringArray) sb.append(Character.toString((char) Integer.parseInt(s,16)));
        return sb.toString();
    }
    /**
     * User ID: 15 tokens, index+1 to index+15.
     */
    private static String userIDGet(int index, String[] splitData){
        String[] userID = Arrays.copyOfRange(splitData, index + 1, index + 16);
        return appendDataToASCII(userID);
    }
    /**
     * Station ID: 16 tokens, index+16 to index+31, right after the user ID.
     */
    private static String stationIDGet(int index, String[] splitData){
        String[] stationID = Arrays.copyOfRange(splitData, index + 16,index + 32);
        return appendDataToASCII(stationID);
    }
    /**
     * Serial number: 20 tokens, index+1 to index+20.
     */
    private static String serialNoGet(int index,String[] splitData){
        String[] serialNo = Arrays.copyOfRange(splitData, index + 1, index + 21);
        return appendDataToASCII(serialNo);
    }
    /**
     * Interval: tokens index+21 and index+22, just past the serial number, joined and converted by
     * Utillty.calculationHexToDecimal.
     */
    private static String intervalTimeGet(int index,String[] splitData){
        String intervalTimetb = splitData[index + 21] + splitData[index + 22];
        return String.valueOf(Utillty.calculationHexToDecimal(intervalTimetb));
    }
    /**
     * Splits entry 3, an eight-character bit string, into a four-bit unit code and a four-bit
     * decimal count. It appends unit, count and full scale to the shared lists and rewrites the
     * values with their decimal point. Example: 00100010 gives unit PPM and 2 places, entry 3
     * becomes PPM|2 and a full scale of 5000 becomes 50.00. It changes and returns the array it is
     * given.
     */
    private static String[] confirmationUnitAndDecimalPoint(String[] gasInfoData) {

        // 濃度単位・小数点位置の確認
        String tmpUnitPointCheck = gasInfoData[3];
        String tmpConfirmationUnitData = tmpUnitPointCheck.substring(0, 4);
        String tmpUnitConfirmationPointData = tmpUnitPointCheck.substring(4, tmpUnitPointCheck.length());
        // Parsed in base 2, so 0010 gives 2 and 0000 gives 0 places.
        int tmpConfirmationUnitPointData = Integer.parseInt(tmpUnitConfirmationPointData, 2);

        HashMap<String, String> concentrationUnitTable = new HashMap<>();
        concentrationUnitTable.put("0000", "VOL");
        concentrationUnitTable.put("0001", "LEL");
        concentrationUnitTable.put("0010", "PPM");
        concentrationUnitTable.put("0011", "PPB");
        concentrationUnitTable.put("0100", "%");

        String unitData = concentrationUnitTable.get(tmpConfirmationUnitData);
        // An unknown code maps to an empty unit rather than null, so later concatenation adds
        // nothing for it.
        if (unitData == null) {
            unitData = "";
        }
        gasUnitData.add(unitData);
        gasPointDecimalSize.add(String.valueOf(tmpConfirmationUnitPointData));
        // Entry 3 is replaced by the readable unit|places form, which is why the loop below skips
        // it.
        gasInfoData[3] = unitData + "|" + tmpConfirmationUnitPointData;

        // 値に小数点位置を設定
        for(int i = 1; i < gasInfoData.length;i++){
            // Entry 0, the name, is skipped by starting at 1, and entry 3, the status, by the
            // test. Values equal to 65535 or --- are left as they are.
            if(i != 3 && !gasInfoData[i].equals("65535")
                    && !gasInfoData[i].equals("---")){
                gasInfoData[i] = checkValuePointDecimal(gasInfoData[i],tmpConfirmationUnitPointData);
            }
        }
        gasFullsScaleData.add(gasInfoData[1]);
        return gasInfoData;
    }

    // 値に小数点を挿入
    private static String checkValuePointDecimal(String targetPointChangeData,int pointDecimalCount){

        // Inserts a decimal point pointDecimalCount digits from the right. Examples: 1234 with 2
        // gives 12.34, and 12 with 2 gives 0.12, since with no integer digits 0. is inserted. With
        // 0 places the text comes back unchanged. A string shorter than the count is first padded
        // to count+1 characters with Utillty.zeroPadding.
        if(pointDecimalCount == 0){
            return targetPointChangeData;
        }else{
            // 整数部の桁数
            int underCheckRagovalue = targetPointChangeData.length() - pointDecimalCount;

            if(underCheckRagovalue < 0){

                // 桁数が足りなければゼロ埋め
                targetPointChangeData = Utillty.zeroPadding(targetPointChangeData, pointDecimalCount + 1);
                // Recomputed from the padded length. For a padded length of count+1 this is 1, so
                // one integer digit precedes the point.
                underCheckRagovalue = (targetPointChangeData.length() - pointDecimalCount);
            }

            StringBuilder sb = new StringBuilder();
            sb.append(targetPointChangeData);
            if(underCheckRagovalue == 0){
                sb.insert(underCheckRagovalue, "0.");
            }else{
                sb.insert(underCheckRagovalue, ".");
            }
            targetPointChangeData = sb.toString();
            return targetPointChangeData;
        }
    }
    // ガスセンサー情報取得
    private static String[] gasInfoDataGet(int index, String[] splitData){

        // Reads the 28-token sensor block: id, ten name tokens, two two-token values, one status
        // token and six two-token values. It returns ten entries: name, full scale, a second
        // value, the status bits, then six values. Callers use entries 4 to 7 as the alarm set
        // values.
        String[] gasInfoData = Arrays.copyOfRange(splitData, index, index + 28);

        if(gasInfoData.length == 28){
            // The binary string is parsed as a decimal integer, which drops leading zeros, and
            // %08d puts them back. If hexToBinary gives 100010, decimalStatus becomes 00100010.
            int tmpDecimalStatus = Integer.valueOf(Utillty.hexToBinary(gasInfoData[15]));
            String decimalStatus = String.format("%08d", tmpDecimalStatus);
            String[] confirmationStatusData = {
                    appendDataToASCII(Arrays.copyOfRange(gasInfoData,1, 11)),
                    String.valueOf(Utillty.calculationHexToDecimal(gasInfoData[11] + gasInfoData[12])),
                    String.valueOf(Utillty.calculationHexToDecimal(gasInfoData[13] + gasInfoData[14])),
                    decimalStatus,
                    String.valueOf(Utillty.calculationHexToDecimal(gasInfoData[16] + gasInfoData[17])),
                    String.valueOf(Utillty.calculationHexToDecimal(gasInfoData[18] + gasInfoData[19])),
                    String.valueOf(Utillty.calculationHexToDecimal(gasInfoData[20] + gasInfoData[21])),
                    String.valueOf(Utillty.calculationHexToDecimal(gasInfoData[22] + gasInfoData[23])),
                    String.valueOf(Utillty.calculationHexToDecimal(gasInfoData[24] + gasInfoData[25])),
                    String.valueOf(Utillty.calculationHexToDecimal(gasInfoData[26] + gasInfoData[27]))
            };

            // 56797(DDDD)は無効値として"---"にする
            for(int i = 0; i < confirmationStatusData.length;i++){
                // This runs before decimal points are set, so --- passes through
                // confirmationUnitAndDecimalPoint unchanged.
                if(confirmationStatusData[i].equals("56797")){
                    confirmationStatusData[i] = "---";
                }
            }
            return confirmationUnitAndDecimalPoint(confirmationStatusData);
        }else{
            return null;
        }
    }

    // 警報値・発生日時データ取得
    private static String[] gasIntarvalValueinfoGet(int index, String[] splitData){

        // Decodes a 20-token alarm-value block into six entries, in order: the value from tokens
        // 1–2, the value from 3–4, the time from 5–10, the value from 11–12, the time from 13–18,
        // and a value from token 19.
        String[] gasIntervarValueData = Arrays.copyOfRange(splitData,index,index + 20);

        if(gasIntervarValueData.length == 20){

            String[] allOccurrenceTimeReceiveChackOne = {
                    gasIntervarValueData[5],gasIntervarValueData[6],gasIntervarValueData[7],
                    gasIntervarValueData[8],gasIntervarValueData[9],gasIntervarValueData[10]
            };
            String[] allOccurrenceTimeReceiveChackTwo ={
                    gasIntervarValueData[13],gasIntervarValueData[14],gasIntervarValueData[15],
                    gasIntervarValueData[16],gasIntervarValueData[17],gasIntervarValueData[18]
            };

            // DDの個数をカウント
            int allOccurrenceTime1Cnt =  0;
            int allOccurrenceTime2Cnt =  0;
            // A time whose six tokens are all DD counts 6 and is rendered as ---.
            for(int allOccurrenceTimeReceiveIndex = 0;allOccurrenceTimeReceiveIndex < 6;allOccurrenceTimeReceiveIndex++){
                if(allOccurrenceTimeReceiveChackOne[allOccurrenceTimeReceiveIndex].equals("DD")){
                    allOccurrenceTime1Cnt++;
                }
                if(allOccurrenceTimeReceiveChackTwo[allOccurrenceTimeReceiveIndex].equals("DD")){
                    allOccurrenceTime2Cnt++;
                }
            }

            String[] checkData = {
                    String.valueOf(Utillty.calculationHexToDecimal
                            (gasIntervarValueData[1] + gasIntervarValueData[2]))
                    ,String.valueOf(Utillty.calculationHexToDecimal
                            (gasIntervarValueData[3] + gasIntervarValueData[4]))

                    ,occurrenceTimeGet(
                            allOccurrenceTimeReceiveChackOne, allOccurrenceTime1Cnt)

                    ,String.valueOf(Utillty.calculationHexToDecimal
                            (gasIntervarValueData[11] + gasIntervarValueData[12]))

                    ,occurrenceTimeGet(
                            allOccurrenceTimeReceiveChackTwo, allOccurrenceTime2Cnt)

                    ,String.valueOf(Utillty.calculationHexToDecimal
                            (gasIntervarValueData[19]))
            };

            // A missing time also blanks the value paired with it: entry 1 goes with the first
            // time, entry 3 with the second.
            if(checkData[2].equals("---")){
                checkData[1] = "---";
            }
            if(checkData[4].equals("---")){
                checkData[3] = "---";
            }

            // 小数点設定変換 濃度データの場合
            int setIndex = checkDecimalPointSet(gasIntervarValueData[0],new String[] {
                    "20",
                    "21",
                    "22",
                    "23",
                    "24"
            });
            // Decimal points use the sensor chosen by the block id 20 to 24, so that sensor's
            // header block must already be parsed. --- and empty entries are left as they are.
            if(setIndex != -1){
                int nowSensorSetMaxLength = Integer.parseInt(gasPointDecimalSize.get(setIndex));
                checkData[0] = checkValuePointDecimal(checkData[0],nowSensorSetMaxLength);
                if(!checkData[1].equals("") && !checkData[1].equals("---")){
                    checkData[1] = checkValuePointDecimal(checkData[1],nowSensorSetMaxLength);
                }
                if(!checkData[3].equals("") && !checkData[3].equals("---")){
                    checkData[3] = checkValuePointDecimal(checkData[3],nowSensorSetMaxLength);
                }
            }
            return checkData;
        }else{
            return null;
        }
    }

    // トレンド名作成
    @SuppressLint("DefaultLocale")
    private static String trendNameDataGet(int targetIndex,String[] splitData){

        // Builds al, then four two-digit numbers from tokens targetIndex+3 to targetIndex+6, then
        // the fixed digit suffix. If those tokens convert to 5, 10, 30 and 9, the name starts
        // al05103009. Slots 0 and 1 are filled after the loop because the loop starts at 2.
        String[] intReverseTarget = new String[6];
        String dateData = "";

        for(int cnt = 2; cnt < intReverseTarget.length;cnt++){
            String dateChangeInt = String.format("%02d",Utillty.calculationHexToDecimal(
                    splitData[1 + targetIndex + cnt]));
            intReverseTarget[cnt] = "" + dateChangeInt;
        }

        intReverseTarget[0] = "al";
        intReverseTarget[1] = "";

        StringBuilder sb = new StringBuilder();
        for (String date : intReverseTarget) sb.append(date);
        dateData = sb.toString();
        dateData = dateData + "_12345678901234567890";

        return dateData;
    }

    // 発生日時作成
    @SuppressLint("DefaultLocale")
    private static String occurrenceTimeGet(String[] allOccurrenceTime,int unenableDataCheckFlg){
        // Formats six time tokens as 20 followed by YY/MM/DD hh:mm:ss, each part two digits. When
        // all six were DD (count 6), it returns --- instead. The switch sets each position's
        // separator before its part is appended.
        String[] intReverseTarget = new String[allOccurrenceTime.length];

        String allOccurrenceTimeData = "";
        if(unenableDataCheckFlg == 6){
            allOccurrenceTimeData = "---";
        }else{
            String devide = "";
            for (int cnt = 0; cnt < intReverseTarget.length; cnt++) {
                switch (cnt) {
                    case 0:
                        devide = "";
                        break;
                    case 1:
                        devide = "/";
                        break;
                    case 2:
                        devide = "/";
                        break;
                    case 3:
                        devide = " ";
                        break;
                    case 4:
                        devide = ":";
                        break;
                    case 5:
                        devide = ":";
                        break;
                }

                // %02d pads one-digit values, so 5 becomes 05, and both branches below build the
                // same string.
                String assemblyData = String.valueOf(String.format("%02d",Utillty.calculationHexToDecimal(allOccurrenceTime[cnt])));
                if (assemblyData.length() == 1) {
                    intReverseTarget[cnt] = devide + assemblyData;
                } else {
                    intReverseTarget[cnt] = devide + assemblyData;
                }

            }
            StringBuilder sb = new StringBuilder();
            sb.append("20");
            for (String date : intReverseTarget) sb.append(date);
            allOccurrenceTimeData = sb.toString();
        }

        return allOccurrenceTimeData;
    }

    // 測定開始日時作成
    @SuppressLint("DefaultLocale")
    private static String measurementStartTimeGet(int targetIndex, String[] splitData){

        // Same format as occurrenceTimeGet, read from tokens targetIndex+1 to targetIndex+6 and
        // without the all-DD check.
        String[] intReverseTarget = new String[6];

        String devide = "";
        for(int cnt = 0; cnt < intReverseTarget.length;cnt++){
            switch (cnt) {
                case 0: devide = ""; break;
                case 1: devide = "/"; break;
                case 2: devide = "/"; break;
                case 3: devide = " "; break;
                case 4: devide = ":"; break;
                case 5: devide = ":"; break;
            }

            String assemblyData = String.format("%02d", Utillty.calculationHexToDecimal(splitData[1 + targetIndex + cnt]));
            if(assemblyData.length() == 1){
                intReverseTarget[cnt] = devide + assemblyData;
            }else{
                intReverseTarget[cnt] = devide + assemblyData;
            }
        }

        StringBuilder sb = new StringBuilder();
        sb.append("20");
        for(String date : intReverseTarget) sb.append(date);

        return sb.toString();
    }

    // アラームトレンド1レコードを数値に変換
    private static String[] alarmTrendDataListSet(String[] stringData){

        // Takes the 15-token record that starts at the 80 marker. Entry 0 joins tokens 0 and 1,
        // and entry 1 is token 1 in binary. Entries 2 to 7 come from token pairs 2–3 through
        // 12–13, and entry 8 from token 14.
        return new String[]{
                stringData[0] + stringData[1]
                , Utillty.hexToBinary(stringData[1])
                , String.valueOf(Utillty.calculationHexToDecimal(stringData[2] + stringData[3]))
                , String.valueOf(Utillty.calculationHexToDecimal(stringData[4] + stringData[5]))
                , String.valueOf(Utillty.calculationHexToDecimal(stringData[6] + stringData[7]))
                , String.valueOf(Utillty.calculationHexToDecimal(stringData[8] + stringData[9]))
                , String.valueOf(Utillty.calculationHexToDecimal(stringData[10] + stringData[11]))
                , String.valueOf(Utillty.calculationHexToDecimal(stringData[12] + stringData[13]))
                , String.valueOf(Utillty.calculationHexToDecimal(stringData[14]))

        };
    }

    // イベントIDからイベント名称を取得
    private static String eventDataGet(String allEvendData, boolean havetestting){

        // Looks the code up in a map built on each call from the base table. When havetestting is
        // true, the additional table is put in afterwards, so its entries replace base entries
        // with the same key. Unknown codes give NonEvent. Example: 0C gives MINUS either way,
        // while 31 gives CALOFF only with the flag.
        String[][] eventTable = new String[][] {
                {"40", "Mandown"}, {"41", "Panic"}, {"42", " "}, {"43", " "}, {"44", " "}, {"44", " "},
                {"45", " "}, {"46", " "}, {"47", " "}, {"00", "NORMAL"}, {"01", "WARNING"}, {"02", "ALARM"},
                {"03", "STEL"}, {"04", "TWA"}, {"05", "OVER"}, {"0B", "ALARMH"}, {"0C", "MINUS"}, {"10", "Fail(ZERO)"},
                {"11", "Fail(SPAN)"}, {"12", "Fail(SEN)"}, {"13", "Fail(SEN)"}, {"14", "Fail(SEN))"},
                {"15", "Fail(SEN)"}, {"16", "Fail(SEN)"}, {"17", "Fail(SEN)"}, {"18", "Fail(BUMP)"},
                {"19", "Fail(SEN)"}, {"1A", "Fail(N2C)"}, {"20", "Fail(BTA)"}, {"21", "Fail(BTL)"},
                {"22", "Fail(FROW)"}, {"23", "Fail(RAM)"}, {"24", "Fail(ROM)"}, {"25", "Fail(FRM)"},
                {"26", "Fail(FLH)"}, {"27", "Fail(CLK)"}, {"29", "Fail(BKB)"}, {"2A", "Fail(SUB)"}, {"2B", "Fail(ACC)"},
                {"2C", "Fail(TEP)"}, {"2D", "Fail(BLE)"}
        };

        // 故障イベント以外で追加するID
        String[][] testEventTable = new String[][] {
                {"48", "NORMAL"}, {"49", "NORMAL"}, {"00", "NORMAL"}, {"06", "NORMAL"}, {"07", "NORMAL"},
                {"08", "NORMAL"}, {"09", "NORMAL"}, {"0A", "NORMAL"}, {"0D", "NORMAL"}, {"0E", "NORMAL"},
                {"28", "Fial(SPAN)"}, {"2E", "NORMAL"}, {"2F", "NORMAL"}, {"30", "CALON"}, {"31", "CALOFF"},
                {"32", "PEAKCLR"}, {"33", "LELCHG"}, {"34", "ppmCHG"}, {"35", "volCHG"}, {"36", "ELMON"},
                {"37", "ELMOFF"}, {"38", "CATON"}, {"39", "CATOFF"}, {"3A", "ZROCAL"}, {"3B", "N2ZCAL"},
                {"3C", "STCHG"}
        };

        // テーブル組み立て
        HashMap<String, String> eventNameTable = new HashMap<>();

        for(String[] eventData : eventTable){
            eventNameTable.put(eventData[0], eventData[1]);
        }

        if(havetestting){
            for(String[] eventData : testEventTable){
                eventNameTable.put(eventData[0], eventData[1]);
            }
        }

        if(eventNameTable.containsKey(allEvendData)) {
            allEvendData = eventNameTable.get(allEvendData);
        }else{
            allEvendData = "NonEvent";
        }

        return allEvendData;
    }

    // 校正データ取得
    private static String[] calDataGet(String[] dataBase,int index,String[] splitMatchtarget){

        // Decodes seven tokens from index: id, a two-token value, another two-token value, then
        // two one-token values. Entries 1 and 2 get the decimal point of the sensor found by
        // matching the raw id in splitMatchtarget, and 65535 becomes --. If the id matches
        // nothing, the values stay unscaled.
        String[] calDataBefore = Arrays.copyOfRange(dataBase, index,index + 7);
        String[] calData = null;
        if(calDataBefore.length == 7){
            calData = new String[] {
                    String.valueOf(Utillty.calculationHexToDecimal(calDataBefore[0])),
                    String.valueOf(Utillty.calculationHexToDecimal(
                            calDataBefore[1] + calDataBefore[2])),
                    String.valueOf(Utillty.calculationHexToDecimal(
                            calDataBefore[3] + calDataBefore[4])),
                    String.valueOf(Utillty.calculationHexToDecimal(calDataBefore[5])),
                    String.valueOf(Utillty.calculationHexToDecimal(calDataBefore[6])),
            };

            int setIndex = checkDecimalPointSet(calDataBefore[0],splitMatchtarget);
            if(setIndex != -1){
                // 無効値以外は小数点を設定
                if(!calData[1].equals("65535")){
                    calData[1] = checkValuePointDecimal(calData[1],Integer.parseInt(gasPointDecimalSize.get(setIndex)));
                }else{
                    calData[1] = "--";
                }
                if(!calData[2].equals("65535")){
                    calData[2] = checkValuePointDecimal(calData[2],Integer.parseInt(gasPointDecimalSize.get(setIndex)));
                }else{
                    calData[2] = "--";
                }
            }
        }
        return calData;
    }

    // バンプデータ取得
    private static String[] bumpDataGet(String[] dataBase,int index,String[] splitMatchtarget){

        // Same decoding as calDataGet, applied to a bump record. Entry 3 stays a plain number, and
        // the caller prints it without a unit.
        String[] bumpDataBefore = Arrays.copyOfRange(dataBase, index,index + 7);
        String[] bumpData = null;
        if(bumpDataBefore.length == 7){
            bumpData = new String[] {
                    String.valueOf(Utillty.calculationHexToDecimal(bumpDataBefore[0])),
                    String.valueOf(Utillty.calculationHexToDecimal(
                            bumpDataBefore[1] + bumpDataBefore[2])),
                    String.valueOf(Utillty.calculationHexToDecimal(
                            bumpDataBefore[3] + bumpDataBefore[4])),
                    String.valueOf(Utillty.calculationHexToDecimal(bumpDataBefore[5])),
                    String.valueOf(Utillty.calculationHexToDecimal(bumpDataBefore[6])),
            };

            int setIndex = checkDecimalPointSet(bumpDataBefore[0],splitMatchtarget);
            if(setIndex != -1){
                // 無効値以外は小数点を設定
                if(!bumpData[1].equals("65535")){
                    bumpData[1] = checkValuePointDecimal(bumpData[1],Integer.parseInt(gasPointDecimalSize.get(setIndex)));
                }else{
                    bumpData[1] = "--";
                }
                if(!bumpData[2].equals("65535")){
                    bumpData[2] = checkValuePointDecimal(bumpData[2],Integer.parseInt(gasPointDecimalSize.get(setIndex)));
                }else{
                    bumpData[2] = "--";
                }
            }
        }
        return bumpData;
    }

    //ガス名称テーブルの位置を取得
    private static int gasNameSetNum(String gasListName){
        // Returns the name's index in EVENTGASNAMETABLE, or -1. Callers pass the name trimmed and
        // with spaces removed, so a stored H2 S still matches index 2. An empty string gives -1.
        int gasNameValue = -1;
        for(int i = 0; i < EVENTGASNAMETABLE.length;i++){
            if(gasListName.equals(EVENTGASNAMETABLE[i])){
                gasNameValue = i;
            }
        }
        return gasNameValue;
    }
}
