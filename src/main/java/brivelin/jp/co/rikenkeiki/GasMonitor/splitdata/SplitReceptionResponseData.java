/*
 * Decodes one response from a detector adapter into strings and passes them to a redraw listener
 * held on the application object. splitReceptionResponseStatus turns the command and subcommand
 * bytes into text, maps each to an enum constant and picks a parser for that command. Every parser
 * reads the record list that the same call stored in mDatavalueList, so parsers are meaningful
 * only during a dispatch. Parsers decode each byte record as UTF-8, usually strip spaces, and
 * return all records, only the first or last, or fixed groupings. The result goes to the
 * listener's read or write method, and nothing is delivered while the listener is null.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.splitdata;

import android.app.Activity;
import android.util.Log;

import brivelin.jp.co.rikenkeiki.GasMonitor.APPClass;
import brivelin.jp.co.rikenkeiki.GasMonitor.CommandTable.COMMADTABLE;
import brivelin.jp.co.rikenkeiki.GasMonitor.CommandTable.SUBCOMMADTABLE;
import brivelin.jp.co.rikenkeiki.GasMonitor.recepotionResponse.GasinfoDataSeriarize;
import brivelin.jp.co.rikenkeiki.GasMonitor.serialize.ReceiveCommandTableList;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * One instance keeps its record list between the dispatch and the parser calls it makes. The list
 * is replaced at the start of each dispatch, so a parser only ever sees the records of the latest
 * call.
 */
public class SplitReceptionResponseData {

    /**
     * Byte records of the response being dispatched, set first thing in
     * splitReceptionResponseStatus and read by every parser. Stays null until the first dispatch,
     * so no parser may run before one.
     */
    private ArrayList<byte[]> mDatavalueList;
    /**
     * displayReDrawNotify is read from this object on every dispatch instead of being cached, so a
     * listener that is set or cleared later takes effect on the next response.
     */
    private APPClass mAppclass;

    /**
     * The activity's Application must be an APPClass, otherwise the cast throws ClassCastException
     * when the object is built.
     */
    public SplitReceptionResponseData(Activity activity) {
        mAppclass = (APPClass) activity.getApplication();
    }

    /**
     * Divide response and status value from detector.
     * */
    public void splitReceptionResponseStatus(ReceiveCommandTableList list) {
        //存在するレスポンスの場合
        mDatavalueList = list.getDataSet();
        // Both byte arrays are decoded the same way as the data records, so two ASCII bytes such
        // as 'G','J' become the text "GJ", which must match a constant name exactly.
        String command = getByteData(list.getCommandSet());
        String subcommand = getByteData(list.getSubCommandSet());
        // Enum.valueOf throws IllegalArgumentException when no constant has this name. That
        // includes an empty string from a failed decode, so an unknown command ends the call with
        // an exception and never reaches the default case.
        COMMADTABLE commadtable = COMMADTABLE.valueOf(command);//レスポンスコマンド。
        // The subcommand is resolved before the switch, even for commands whose case ignores it,
        // so an unknown subcommand throws here for every command.
        SUBCOMMADTABLE subcommadtable = SUBCOMMADTABLE.valueOf(subcommand);//サブコマンド。

        // Each case tests the subcommand (R or W, or S or E for RM) together with a non-null
        // listener. Any other combination reaches break without calling anything, so the response
        // is dropped silently.
        switch (commadtable) {
            case GJ: {// アダプター用 ガス種名要求データコマンド
                // Only the R form is handled. Each record becomes one GasinfoDataSeriarize, in the
                // order the records arrived.
                if (subcommadtable == SUBCOMMADTABLE.R && mAppclass.displayReDrawNotify != null) {
                    ArrayList<GasinfoDataSeriarize> mInfoDataSeriarizes = responsDetecterGasInfo();
                    mAppclass.displayReDrawNotify.gasinfoDataSet(mInfoDataSeriarizes);
                }
                break;
            }
            case DH: {// アダプター用 濃度・ステータスデータ読み出し
                if (subcommadtable == SUBCOMMADTABLE.R && mAppclass.displayReDrawNotify != null) {

                    // Every record becomes one compact string, so the listener gets one entry per
                    // record in list order.
                    String[] mDetectersDatas = detecterConcentrationAndStatus();
                    mAppclass.displayReDrawNotify.gasConcentrationDataSet(mDetectersDatas);
                }
                break;
            }
            case HC: {// アダプター用 HCコマンド　（日付・時刻セット、または、日付読み込み)
                // W and R share the same parser, which returns only the last record. The
                // subcommand decides only which listener method receives it: detecterTimeDataSet
                // for W, detecterTimeDataRead for R.
                if (subcommadtable == SUBCOMMADTABLE.W) {
                    if (mAppclass.displayReDrawNotify != null) {
                        mAppclass.displayReDrawNotify.detecterTimeDataSet(responsDetecterSetTime());
                    }
                } else if (subcommadtable == SUBCOMMADTABLE.R && mAppclass.displayReDrawNotify != null) {
                    mAppclass.displayReDrawNotify.detecterTimeDataRead(responsDetecterSetTime());
                }
                break;
            }
            case A1: {//おく別アラームのA1データを設定、追加「W」アラームA1設定読み出し「R」
                if (subcommadtable == SUBCOMMADTABLE.R) {
                    if (mAppclass.displayReDrawNotify != null) {
                        String[] mAlarmSetA1Read = alarmSetA1Read();
                        mAppclass.displayReDrawNotify.alarmA1DataRead(mAlarmSetA1Read);
                    }
                } else if (subcommadtable == SUBCOMMADTABLE.W && mAppclass.displayReDrawNotify != null) {
                    // The first argument tells the listener which alarm group the write echo
                    // belongs to. In this switch A1 passes 0, A2 passes 1, A3 passes 2, AS passes
                    // 3 and AW passes 4.
                    mAppclass.displayReDrawNotify.commandWriteAlarmSet(0, alarmSetA1Write());
                }
                break;
            }
            case A2: {//おく別アラームのA2データを設定、追加「W」アラームA2設定読み出し「R」
                if (subcommadtable == SUBCOMMADTABLE.R) {
                    if (mAppclass.displayReDrawNotify != null) {
                        String[] mAlarmSetA2Read = alarmSetA2Read();
                        mAppclass.displayReDrawNotify.alarmA2DataRead(mAlarmSetA2Read);
                    }
                } else if (subcommadtable == SUBCOMMADTABLE.W && mAppclass.displayReDrawNotify != null) {

                    // Same index scheme as the A1 write branch, with 1 for A2.
                    mAppclass.displayReDrawNotify.commandWriteAlarmSet(1, alarmSetA2Write());
                }
                break;
            }
            case A3: {//おく別アラームのA3データを設定、追加「W」アラームA3設定読み出し「R」
                if (subcommadtable == SUBCOMMADTABLE.R) {
                    if (mAppclass.displayReDrawNotify != null) {
                        String[] mAlarmSetA3Read = alarmSetA3Read();
                        mAppclass.displayReDrawNotify.alarmA3DataRead(mAlarmSetA3Read);
                    }
                } else if (subcommadtable == SUBCOMMADTABLE.W && mAppclass.displayReDrawNotify != null) {

                    // The A3 write echo is parsed by alarmSetA3Read. Its body converts records
                    // exactly as the write parsers of the other groups do, so the listener gets
                    // the same space-stripped strings.
                    mAppclass.displayReDrawNotify.commandWriteAlarmSet(2, alarmSetA3Read());
                }
                break;
            }
            case AS: {//アラームセット設定データを追加「W」アラームセット設定読み出し「R」
                if (subcommadtable == SUBCOMMADTABLE.R) {
                    if (mAppclass.displayReDrawNotify != null) {
                        String[] mAlarmSetASRead = alarmSetASRead();
                        mAppclass.displayReDrawNotify.alarmASDataRead(mAlarmSetASRead);
                    }
                } else if (subcommadtable == SUBCOMMADTABLE.W && mAppclass.displayReDrawNotify != null) {
                    // Index 3 marks the AS group for commandWriteAlarmSet.
                    mAppclass.displayReDrawNotify.commandWriteAlarmSet(3, alarmSetASWrite());
                }
                break;
            }
            case AW: {//アラーム最小動作時間設定データを追加「W」アラーム最小動作時間設定「R」
                if (subcommadtable == SUBCOMMADTABLE.R) {
                    if (mAppclass.displayReDrawNotify != null) {
                        String[] mAlarmSetAWRead = alarmSetAWRead();
                        mAppclass.displayReDrawNotify.alarmAWDataRead(mAlarmSetAWRead);
                    }
                } else if (subcommadtable == SUBCOMMADTABLE.W && mAppclass.displayReDrawNotify != null) {
                    // Index 4 marks the AW group, the last of the five alarm groups handled here.
                    mAppclass.displayReDrawNotify.commandWriteAlarmSet(4, alarmSetAWWrite());
                }
                break;
            }
            case SC: {// ブァンプチェック時間設定データを追加「W」ブァンプチェック時間設定読み出し「R」
                if (subcommadtable == SUBCOMMADTABLE.R) {
                    if (mAppclass.displayReDrawNotify != null) {
                        String[] mAlarmcalbumpSetSCReadRead = calbumpSetSCRead();
                        mAppclass.displayReDrawNotify.bumpSCDataRead(mAlarmcalbumpSetSCReadRead);
                    }
                } else if (subcommadtable == SUBCOMMADTABLE.W && mAppclass.displayReDrawNotify != null) {
                    // The write echo reuses the read parser, so commandWriteSC receives the same
                    // space-stripped records a read would produce.
                    String[] mcalbumpSetSCWriteRead = calbumpSetSCRead();
                    mAppclass.displayReDrawNotify.commandWriteSC(mcalbumpSetSCWriteRead);
                }
                break;
            }
            case SD: {// ブァンプOKデータを追加「W」ブァンプOKデータ読み出し「R」
                if (subcommadtable == SUBCOMMADTABLE.R && mAppclass.displayReDrawNotify != null) {
                    // SD is read-only here; a W response for SD matches no branch and is dropped.
                    String[] mAlarmcalbumpSetSDReadRead = calbumpSetSDRead();
                    mAppclass.displayReDrawNotify.bumpSDDataRead(mAlarmcalbumpSetSDReadRead);
                }
                break;
            }
            case SA: {// ブァンプ開始/終了接点設定データを追加「W」ブァンプ開始/終了接点設定読み出し「R」
                if (subcommadtable == SUBCOMMADTABLE.R) {
                    if (mAppclass.displayReDrawNotify != null) {
                        String[] mAlarmcalbumpSetSAReadRead = calbumpSetSARead();
                        mAppclass.displayReDrawNotify.bumpSADataRead(mAlarmcalbumpSetSAReadRead);
                    }
                } else if (subcommadtable == SUBCOMMADTABLE.W && mAppclass.displayReDrawNotify != null) {
                    // SA write echoes are parsed with the read parser as well, so both directions
                    // deliver identical formats.
                    String[] mcalbumpSetSAWriteRead = calbumpSetSARead();
                    mAppclass.displayReDrawNotify.commandWriteSA(mcalbumpSetSAWriteRead);
                }
                break;
            }
            case S4: {// ブァンプバージョンデータ読み出し「R」
                if (subcommadtable == SUBCOMMADTABLE.R && mAppclass.displayReDrawNotify != null) {
                    // Each record is delivered separately; the listener gets one string per
                    // record, not one joined string.
                    String[] mAlarmcalbumpSetS4ReadRead = calbumpSetS4Read();
                    mAppclass.displayReDrawNotify.bumpS4DataRead(mAlarmcalbumpSetS4ReadRead);
                }
                break;
            }
            case B9: {// アラーム遅延時間設定データ読み出し「R」1
                if (subcommadtable == SUBCOMMADTABLE.R && mAppclass.displayReDrawNotify != null) {
                    // B9, B8 and B7 all handle only R and hand the listener one stripped string
                    // per record.
                    String[] mcommandB9ReadRead = commandB9Read();
                    mAppclass.displayReDrawNotify.commandB9DataRead(mcommandB9ReadRead);
                }
                break;
            }
            case B8: {// 濃度表示フォーマットデータ読み出し「R」2
                if (subcommadtable == SUBCOMMADTABLE.R && mAppclass.displayReDrawNotify != null) {
                    String[] mcommandB8ReadRead = commandB8Read();
                    mAppclass.displayReDrawNotify.commandB8DataRead(mcommandB8ReadRead);
                }
                break;
            }
            case B7: {// アダプター用 ファームウェアバージョンデータ、登録センサ数、接続センサ数データ読み出し「R」3
                if (subcommadtable == SUBCOMMADTABLE.R && mAppclass.displayReDrawNotify != null) {
                    String[] mcommandB7ReadRead = commandB7Read();
                    mAppclass.displayReDrawNotify.commandB7DataRead(mcommandB7ReadRead);
                }
                break;
            }
            case BK: {// アラーム遅延カウント数設定データ追加「W」アラーム遅延カウント数設定読み出し「R」
                if (subcommadtable == SUBCOMMADTABLE.R) {
                    if (mAppclass.displayReDrawNotify != null) {
                        String[] mcommandBKReadRead = commandBKRead();
                        mAppclass.displayReDrawNotify.bumpBKDataRead(mcommandBKReadRead);
                    }
                } else if (subcommadtable == SUBCOMMADTABLE.W && mAppclass.displayReDrawNotify != null) {
                    // As with SC and SA, the BK write branch reuses the read parser, and only the
                    // listener method differs.
                    String[] mcommandBKWriteRead = commandBKRead();
                    mAppclass.displayReDrawNotify.commandWriteBK(mcommandBKWriteRead);
                }
                break;
            }
            case BJ: {// アラーム遅延カウントのカウント値読み出し「R」
                if (subcommadtable == SUBCOMMADTABLE.R && mAppclass.displayReDrawNotify != null) {
                    // BJ has no write form in this switch, so only R responses reach the listener.
                    String[] mcommandBJReadRead = commandBJRead();
                    mAppclass.displayReDrawNotify.bumpBJDataRead(mcommandBJReadRead);
                }
                break;
            }
            case EJ: {// 表示言語データを追加「W」表示言語データ読み出し「R」
                if (subcommadtable == SUBCOMMADTABLE.R) {
                    if (mAppclass.displayReDrawNotify != null) {
                        // EJ delivers a single String, the first record only. An empty record list
                        // throws ArrayIndexOutOfBoundsException inside the parser.
                        String mcommandbEJReadRead = commandEJRead();
                        mAppclass.displayReDrawNotify.commandEJDataRead(mcommandbEJReadRead);
                    }
                } else if (subcommadtable == SUBCOMMADTABLE.W && mAppclass.displayReDrawNotify != null) {
                    String mcommandbEJWriteRead = commandEJRead();
                    mAppclass.displayReDrawNotify.commandWriteRJLanguageSet(mcommandbEJWriteRead);
                }
                break;
            }
            case XT: {//アダプター用 自動送信の設定追加「W」、ファームバージョン情報読み出し「R」
                if (subcommadtable == SUBCOMMADTABLE.R) {
                    if (mAppclass.displayReDrawNotify != null) {
                        // XT, U6 and XP return only the first record, stripped of spaces, for both
                        // read and write echoes.
                        String responseXT = commandXTRead();
                        mAppclass.displayReDrawNotify.commandXTDataRead(responseXT);
                    }
                } else if (subcommadtable == SUBCOMMADTABLE.W && mAppclass.displayReDrawNotify != null) {
                    String responseXT = commandXTRead();
                    mAppclass.displayReDrawNotify.commandWriteXT(responseXT);
                }
                break;
            }
            case U6: {//アダプター用  濃度単位データ数字から文字に変換して変えてほしい「W」、濃度単位情報読み出し「R」
                if (subcommadtable == SUBCOMMADTABLE.R) {
                    if (mAppclass.displayReDrawNotify != null) {
                        String responseU6 = commandU6Read();
                        mAppclass.displayReDrawNotify.commandU6DataRead(responseU6);
                    }
                } else if (subcommadtable == SUBCOMMADTABLE.W && mAppclass.displayReDrawNotify != null) {
                    String responseU6 = commandU6Read();
                    mAppclass.displayReDrawNotify.commandWriteU6(responseU6);
                }
                break;
            }
            case RC: {//恒温槽用　温度読み出し「R」
                if (subcommadtable == SUBCOMMADTABLE.R && mAppclass.displayReDrawNotify != null) {
                    // RC, IN, VP and VN deliver the first record decoded but not trimmed, so any
                    // padding or line terminators reach the listener unchanged.
                    String responseRC = commandRCRead();
                    mAppclass.displayReDrawNotify.commandRCDataRead(responseRC);
                }
                break;
            }
            case IN: {//アダプター用  アダプター名称
                if (subcommadtable == SUBCOMMADTABLE.R && mAppclass.displayReDrawNotify != null) {
                    String responseIN = commandINRead();
                    mAppclass.displayReDrawNotify.commandINDataRead(responseIN);
                }
                break;
            }
            case VP: {//アダプター用  AC200V有り
                if (subcommadtable == SUBCOMMADTABLE.R && mAppclass.displayReDrawNotify != null) {
                    String responseVP = commandVPRead();
                    mAppclass.displayReDrawNotify.commandVPDataRead(responseVP);
                }
                break;
            }
            case VN: {//アダプター用  AC100V有り
                if (subcommadtable == SUBCOMMADTABLE.R && mAppclass.displayReDrawNotify != null) {
                    String responseVN = commandVNRead();
                    mAppclass.displayReDrawNotify.commandVNDataRead(responseVN);
                }
                break;
            }
            case XS: {//アダプター用 フロントラップ設定追加、フロントラップ設定読み出し「R」
                if (subcommadtable == SUBCOMMADTABLE.R) {
                    if (mAppclass.displayReDrawNotify != null) {
                        // XS and XZ deliver every record untrimmed, the same parser serving both
                        // read and write.
                        String[] responseXS = commandXSRead();
                        mAppclass.displayReDrawNotify.commandXSDataRead(responseXS);
                    }
                } else if (subcommadtable == SUBCOMMADTABLE.W && mAppclass.displayReDrawNotify != null) {
                    String[] responseXS = commandXSRead();
                    mAppclass.displayReDrawNotify.commandXSDataWrite(responseXS);
                }
                break;
            }
            case XZ: {//アダプター用 アナログ出力設定追加、アナログ出力設定読み出し「R」
                if (subcommadtable == SUBCOMMADTABLE.R) {
                    if (mAppclass.displayReDrawNotify != null) {
                        String[] responseXZ = commandXZRead();
                        mAppclass.displayReDrawNotify.commandXZDataRead(responseXZ);
                    }
                } else if (subcommadtable == SUBCOMMADTABLE.W && mAppclass.displayReDrawNotify != null) {
                    String[] responseXZ = commandXZRead();
                    mAppclass.displayReDrawNotify.commandXZDataWrite(responseXZ);
                }
                break;
            }
            case SO: {//ブァンプリソース読み出し「R」
                if (subcommadtable == SUBCOMMADTABLE.R && mAppclass.displayReDrawNotify != null) {

                    // The listener receives either five three-string groups or an empty list,
                    // depending on the record count.
                    ArrayList<String[]> responseSO = commandSORead();
                    mAppclass.displayReDrawNotify.commandSODataRead(responseSO);
                }
                break;
            }
            case XP: {//バージョン情報読み出し「R」
                if (subcommadtable == SUBCOMMADTABLE.R) {
                    if (mAppclass.displayReDrawNotify != null) {
                        String responseXP = commandXPRead();
                        mAppclass.displayReDrawNotify.commandXPDataRead(responseXP);
                    }
                } else if (subcommadtable == SUBCOMMADTABLE.W && mAppclass.displayReDrawNotify != null) {
                    String responseXP = commandXPRead();
                    mAppclass.displayReDrawNotify.commandXPDataWrite(responseXP);
                }
                break;
            }
            case RM: { //リモートコントロール開始設定、終了設定
                // RM is dispatched on S and E instead of R and W. S delivers all records raw as an
                // array, while E delivers only the first record as one string.
                if (subcommadtable == SUBCOMMADTABLE.S) {
                    if (mAppclass.displayReDrawNotify != null) {
                        String[] responseRm = commandRMStart();
                        mAppclass.displayReDrawNotify.commandRMDataStart(responseRm);
                    }
                } else if (subcommadtable == SUBCOMMADTABLE.E && mAppclass.displayReDrawNotify != null) {
                    String responseRm = commandRMEnd();
                    mAppclass.displayReDrawNotify.commandRMDataEnd(responseRm);
                }
                break;
            }
            case HN: { // インターネットへ接続されているとlanが返ってくる
                if (subcommadtable == SUBCOMMADTABLE.R && mAppclass.displayReDrawNotify != null) {
                    // HN delivers the first record raw; the remaining records are ignored.
                    String responseHN = commandHN();
                    mAppclass.displayReDrawNotify.commandHNDataRead(responseHN);
                }
                break;
            }
            case MO: { //WiFi情報の設定を追加(Write)、WiFi情報の設定を読み出す(Read)
                if (subcommadtable == SUBCOMMADTABLE.R) {
                    if (mAppclass.displayReDrawNotify != null) {
                        // MO hands over every record untrimmed, for both read and write echoes.
                        String[] responseMO = commandMO();
                        mAppclass.displayReDrawNotify.commandReadMO(responseMO);
                    }
                } else if (subcommadtable == SUBCOMMADTABLE.W && mAppclass.displayReDrawNotify != null) {
                    String[] responseMO = commandMO();
                    mAppclass.displayReDrawNotify.commandWriteMO(responseMO);
                }
                break;
            }
            case G0: { // 現在の機器のIPアドレスを返す
                if (subcommadtable == SUBCOMMADTABLE.R) {
                    if (mAppclass.displayReDrawNotify != null) {
                        // G0 delivers the first record raw for both subcommands; only the listener
                        // method differs.
                        String responseG0 = commandG0();
                        mAppclass.displayReDrawNotify.commandReadG0(responseG0);
                    }
                } else if (subcommadtable == SUBCOMMADTABLE.W && mAppclass.displayReDrawNotify != null) {
                    String responseG0 = commandG0();
                    mAppclass.displayReDrawNotify.commandWriteG0(responseG0);
                }
                break;
            }
            case DP: { //表示器耐用期間データ読み出し(Read)
                if (subcommadtable == SUBCOMMADTABLE.R && mAppclass.displayReDrawNotify != null) {
                    // DP delivers one stripped string per record, and the parser logs the array
                    // before returning it.
                    String[] responseDP = commandDP();
                    mAppclass.displayReDrawNotify.commandReadDP(responseDP);
                }
                break;
            }
            case BO: { //吸引ポンプ耐用期間データ読み出し(Read)
                if (subcommadtable == SUBCOMMADTABLE.R && mAppclass.displayReDrawNotify != null) {
                    // BO uses the same 15-record grouping as SO, so any other count reaches the
                    // listener as an empty list.
                    ArrayList<String[]> responseBO = commandBO();
                    mAppclass.displayReDrawNotify.commandReadBO(responseBO);
                }
                break;
            }
            case RA: { //耐用期間データ設定(Write)　吸引ポンプとともに共通
                if (subcommadtable == SUBCOMMADTABLE.W && mAppclass.displayReDrawNotify != null) {
                    // Only W is handled. This block has no break, so control continues into
                    // default, which only breaks; the outcome is the same as an explicit break.
                    String responseRA = commandRA();
                    mAppclass.displayReDrawNotify.commandWhiteRA(responseRA);
                }
            }
            // Reached by command constants that have no case above; nothing is delivered.
            default:
                break;
        }

    }

    /**
     * convert byte to String.
     * */
    private String getByteData(byte[] msgparam) {
        // This empty string is what callers get when decoding throws, and valueOf on it throws
        // IllegalArgumentException.
        String response = "";
        try {
            // UTF-8 is a charset every Java platform must support, so the catch is not expected to
            // run. A null array is not caught and throws NullPointerException from the String
            // constructor.
            response = new String(msgparam, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return response;
    }

    /**
     * response set time.
     * */
    private String responsDetecterSetTime() {

        // Takes the last record, so a three-record list yields index 2. An empty list calls
        // get(-1) and throws IndexOutOfBoundsException.
        return getByteData(mDatavalueList.get(mDatavalueList.size() - 1));
    }

    /**
     * Response ガス種名要求データ.
     * */
    private ArrayList<GasinfoDataSeriarize> responsDetecterGasInfo() {

        // The list grows in record order, one entry per record, so an empty record list returns an
        // empty list.
        ArrayList<GasinfoDataSeriarize> array = new ArrayList<GasinfoDataSeriarize>();

        // The five arrays below are filled index by index but only feed the constructor call, so
        // only the list is returned.
        int mSize = mDatavalueList.size();
        String[] Sentor_NO = new String[mSize];
        String[] Sentor_Name = new String[mSize];
        String[] Sentor_Status = new String[mSize];
        String[] Concentration_Units = new String[mSize];
        String[] Tube_Name = new String[mSize];

        //  sentorNO，sentorname，status，concentration Units，Tube_Name   //
        int[][] mSpeitFormatSubLength = {{0, 3}, {3, 13}, {13, 21}, {21, 29},{29,33}};

        for (int i = 0; i < mSize; i++) {

            // Records are decoded one at a time, so a short record throws partway through and no
            // list is returned at all.
            String strdata = getByteData(mDatavalueList.get(i));

            // For example, a record whose first three characters are "01 " yields "01", and the
            // name field takes characters 3 through 12. Each field is trimmed, so padding inside
            // the fixed columns never reaches GasinfoDataSeriarize.
            Sentor_NO[i] = subStringData(strdata, mSpeitFormatSubLength[0][0], mSpeitFormatSubLength[0][1]).trim();
            Sentor_Name[i] = subStringData(strdata, mSpeitFormatSubLength[1][0], mSpeitFormatSubLength[1][1]).trim();
            Sentor_Status[i] = subStringData(strdata, mSpeitFormatSubLength[2][0], mSpeitFormatSubLength[2][1]).trim();
            Concentration_Units[i] = subStringData(strdata, mSpeitFormatSubLength[3][0], mSpeitFormatSubLength[3][1]).trim();
            Tube_Name[i] = subStringData(strdata, mSpeitFormatSubLength[4][0], mSpeitFormatSubLength[4][1]).trim();

            // Arguments follow the column order of the offset table: number, name, status, units,
            // tube name.
            array.add(new GasinfoDataSeriarize(Sentor_NO[i], Sentor_Name[i], Sentor_Status[i], Concentration_Units[i], Tube_Name[i]));

        }

        return array;
    }

    /**
     * Converts each concentration/status record to a String with all spaces removed.
     * */
    private String[] detecterConcentrationAndStatus() {

        // The result has exactly one slot per record, so an empty list gives an empty array rather
        // than null.
        String[] mDetectersDatas = new String[mDatavalueList.size()];

        for (int i = 0; i < mDatavalueList.size(); i++) {

            String strdata = getByteData(mDatavalueList.get(i));

            // trim drops leading and trailing characters up to U+0020, including CR and LF, and
            // replaceAll removes every remaining ASCII space. For example " 01 12.5 \r\n" becomes
            // "0112.5". Tabs or other whitespace inside the text are kept.
            mDetectersDatas[i] = strdata.trim().replaceAll(" ", "");
        }
        // Logs the whole converted array at info level under the tag "Cycle" on every DH read.
        Log.i("Cycle", "detecterConcentrationAndStatus:" + Arrays.toString(mDetectersDatas));
        return mDetectersDatas;
    }

    /**
     * alarm response
     *
     *  A1~A3：01：5byte区分 1：濃度値上限 6~10：濃度値 11~17：固定値 18~37：ガス名を表す半角文字列 38byte:文字列の長さ（バイト数）
     * */
    private String[] alarmSetA1Read() {
        // Produces one stripped string per record, in list order, the same conversion as
        // detecterConcentrationAndStatus.
        String[] mAlarmSetA1Read = new String[mDatavalueList.size()];
        for (int i = 0; i < mDatavalueList.size(); i++) {
            String strdata = getByteData(mDatavalueList.get(i)); //byte 转String
            mAlarmSetA1Read[i] = strdata.trim().replaceAll(" ", "");
        }
        return mAlarmSetA1Read;
    }

    /**
     * Body identical to alarmSetA1Read. It serves only the W echo, whose strings go to
     * commandWriteAlarmSet with index 0.
     */
    private String[] alarmSetA1Write() {
        String[] mAlarmSetA1Write = new String[mDatavalueList.size()];
        for (int i = 0; i < mDatavalueList.size(); i++) {
            String strdata = getByteData(mDatavalueList.get(i)); //byte 转String
            mAlarmSetA1Write[i] = strdata.trim().replaceAll(" ", "");
        }
        return mAlarmSetA1Write;
    }

    /**
     * Same per-record conversion as the A1 parsers; an empty record list yields an empty array.
     */
    private String[] alarmSetA2Read() {
        String[] mAlarmSetA2Read = new String[mDatavalueList.size()];
        for (int i = 0; i < mDatavalueList.size(); i++) {
            String strdata = getByteData(mDatavalueList.get(i)); //byte 转String
            mAlarmSetA2Read[i] = strdata.trim().replaceAll(" ", "");
        }
        return mAlarmSetA2Read;
    }

    /**
     * Write echo parser for the A2 group; its output is passed with index 1.
     */
    private String[] alarmSetA2Write() {
        String[] mAlarmSetA2Write = new String[mDatavalueList.size()];
        for (int i = 0; i < mDatavalueList.size(); i++) {
            String strdata = getByteData(mDatavalueList.get(i)); //byte 转String
            mAlarmSetA2Write[i] = strdata.trim().replaceAll(" ", "");
        }
        return mAlarmSetA2Write;
    }

    /**
     * Used by both the R and W branches of A3, so any change here affects both listener calls.
     */
    private String[] alarmSetA3Read() {
        String[] mAlarmSetA3Read = new String[mDatavalueList.size()];
        for (int i = 0; i < mDatavalueList.size(); i++) {
            String strdata = getByteData(mDatavalueList.get(i)); //byte 转String
            mAlarmSetA3Read[i] = strdata.trim().replaceAll(" ", "");
        }
        return mAlarmSetA3Read;
    }

    /**
     * 0~5:4byte スタート接点	スタート接点を設定する。00：接点なし  01：接点１  02：接点２
     * 7~12:4byte ストップ接点	ストップ接点を設定する。00：接点なし  01：接点１  02：接点２
     * 14~19:4byte アナログ出力	アナログ出力の可否を設定する。00：出力しない  01：出力する
     * 21~26:4byte 比例・直線	アナログ出力切替。00：直線出力  01：比例出力
     * 28~33: 4byte 比例係数	比例係数。000.50％～100.00％*/
    private String[] alarmSetASRead() {
        // Each record is stripped to a compact string, so field positions within the result depend
        // on where spaces sat in the original text.
        String[] mAlarmSetASRead = new String[mDatavalueList.size()];
        for (int i = 0; i < mDatavalueList.size(); i++) {
            String strdata = getByteData(mDatavalueList.get(i)); //byte 转String
            mAlarmSetASRead[i] = strdata.trim().replaceAll(" ", "");
        }
        return mAlarmSetASRead;
    }

    /**
     * AS write echo parser, same conversion as the read parser, result sent with index 3.
     */
    private String[] alarmSetASWrite() {
        String[] mAlarmSetASWrite = new String[mDatavalueList.size()];
        for (int i = 0; i < mDatavalueList.size(); i++) {
            String strdata = getByteData(mDatavalueList.get(i)); //byte 转String
            mAlarmSetASWrite[i] = strdata.trim().replaceAll(" ", "");
        }
        return mAlarmSetASWrite;
    }

    /**
     * AW read parser: one compact string per record, order kept.
     */
    private String[] alarmSetAWRead() {
        String[] mAlarmSetAWRead = new String[mDatavalueList.size()];
        for (int i = 0; i < mDatavalueList.size(); i++) {
            String strdata = getByteData(mDatavalueList.get(i)); //byte 转String
            mAlarmSetAWRead[i] = strdata.trim().replaceAll(" ", "");
        }
        return mAlarmSetAWRead;
    }

    /**
     * AW write echo parser; the array goes to commandWriteAlarmSet with index 4.
     */
    private String[] alarmSetAWWrite() {
        String[] mAlarmSetAWWrite = new String[mDatavalueList.size()];
        for (int i = 0; i < mDatavalueList.size(); i++) {
            String strdata = getByteData(mDatavalueList.get(i)); //byte 转String
            mAlarmSetAWWrite[i] = strdata.trim().replaceAll(" ", "");
        }
        return mAlarmSetAWWrite;
    }

/*
ブァンプチェック時間データ
01に続くデータは下記の通り
1～8：8byte 　ブァンプチェック時間
例)30分時：00300000*/

    private String[] calbumpSetSCRead() {
        // Shared by the SC read and write branches.
        String[] mcalbumpSetSCRead = new String[mDatavalueList.size()];
        for (int i = 0; i < mDatavalueList.size(); i++) {
            String strdata = getByteData(mDatavalueList.get(i)); //byte 转String
            mcalbumpSetSCRead[i] = strdata.trim().replaceAll(" ", "");
        }
        return mcalbumpSetSCRead;
    }

 /*
 ブァンプOKデータ
 01に続くデータは下記の通り
 1～8：8byte 　ブァンプのOK濃度
 例)5.00％：00500000*/

    private String[] calbumpSetSDRead() {
        // SD read parser with the same trim-and-strip conversion as the other array parsers.
        String[] mcalbumpSetSDRead = new String[mDatavalueList.size()];
        for (int i = 0; i < mDatavalueList.size(); i++) {
            String strdata = getByteData(mDatavalueList.get(i)); //byte 转String
            mcalbumpSetSDRead[i] = strdata.trim().replaceAll(" ", "");
        }
        return mcalbumpSetSDRead;
    }

/*ブァンプ開始/終了接点設定データ
     01に続くデータは下記の通り
     1	ブァンプ開始接点	ブァンプ開始接点を設定。　有効値　00：接点なし　01：接点１　02：接点２
     2	ブァンプ終了接点	ブァンプ終了接点を設定。　有効値　00：接点なし　01：接点１　02：接点２
     *必ずブァンプ終了接点数値はブァンプ開始接点より数値の大きいものを指定しなければならない
     例）ブァンプ開始接点：01　ブァンプ終了接点：02の場合*/
    private String[] calbumpSetSARead() {
        // Serves both SA branches. The start/end rule in the comment above is not checked here;
        // records pass through as text.
        String[] mcalbumpSetSARead = new String[mDatavalueList.size()];
        for (int i = 0; i < mDatavalueList.size(); i++) {
            String strdata = getByteData(mDatavalueList.get(i)); //byte 转String
            mcalbumpSetSARead[i] = strdata.trim().replaceAll(" ", "");
        }
        return mcalbumpSetSARead;
    }

/*ブァンプバージョンデータ読み出し
    01に続くデータは下記の通り
            1~16	ブァンプバージョン	ブァンプバージョン情報を返す*/
    private String[] calbumpSetS4Read() {
        // Returns every record stripped, even though the listener method reads a version.
        String[] mcalbumpSetS4Read = new String[mDatavalueList.size()];
        for (int i = 0; i < mDatavalueList.size(); i++) {
            String strdata = getByteData(mDatavalueList.get(i)); //byte 转String
            mcalbumpSetS4Read[i] = strdata.trim().replaceAll(" ", "");
        }
        return mcalbumpSetS4Read;
    }

/*アラーム遅延時間設定データ読み出し
    01に続くデータは下記の通り
            1～6：6byte 　遅延時間
    例)60分時：060000
    ※000000～999999の範囲で遅延時間を指定する。*/

    private String[] commandB9Read() {
        // No range check is made on the delay digits; the text is returned exactly as stripped.
        String[] mcommandB9Read = new String[mDatavalueList.size()];
        for (int i = 0; i < mDatavalueList.size(); i++) {
            String strdata = getByteData(mDatavalueList.get(i)); //byte 转String
            mcommandB9Read[i] = strdata.trim().replaceAll(" ", "");
        }
        return mcommandB9Read;
    }

    /*濃度表示フォーマットデータ読み出し
    01に続くデータは下記の通り
            1~3	濃度表示フォーマット	濃度表示フォーマットを返す*/
    private String[] commandB8Read() {
        // Same per-record conversion; one string per record.
        String[] mcommandB8Read = new String[mDatavalueList.size()];
        for (int i = 0; i < mDatavalueList.size(); i++) {
            String strdata = getByteData(mDatavalueList.get(i)); //byte 转String
            mcommandB8Read[i] = strdata.trim().replaceAll(" ", "");
        }
        return mcommandB8Read;
    }

/*アダプター用  ファームウェアバージョンデータ、登録センサ数、接続センサ数データ読み出し
    01に続くデータは下記の通り
            1~10	ファームウェアバージョン	ファームウェアバージョンを返す
            11～12	登録センサ数	検知器で接続されているセンサを、最大12個の検地器の台数分、返す
            13～14	接続センサ数	接続されている接続センサ数最大12個の検地器の台数分、返す*/

    private String[] commandB7Read() {
        // One stripped string per record, in arrival order.
        String[] mcommandB7Read = new String[mDatavalueList.size()];
        for (int i = 0; i < mDatavalueList.size(); i++) {
            String strdata = getByteData(mDatavalueList.get(i)); //byte 转String
            mcommandB7Read[i] = strdata.trim().replaceAll(" ", "");
        }
        return mcommandB7Read;
    }

/*アラーム遅延カウント数設定データ
    01に続くデータは下記の通り
            1～2：2byte アラーム遅延カウント数
    例)3回の場合：03
    ※00～99の範囲で遅延時間を指定する。*/

    private String[] commandBKRead() {
        // Used by both BK branches, so read and write echoes come out in the same format.
        String[] mcommandBKRead = new String[mDatavalueList.size()];
        for (int i = 0; i < mDatavalueList.size(); i++) {
            String strdata = getByteData(mDatavalueList.get(i)); //byte 转String
            mcommandBKRead[i] = strdata.trim().replaceAll(" ", "");
        }
        return mcommandBKRead;
    }

    /*アラーム遅延カウントのカウント値読み出し
    01に続くデータは下記の通り
            1～2：2byte 　アラーム遅延カウントのカウント値。
    例)3回の場合：03*/
    private String[] commandBJRead() {
        // BJ read parser with the common per-record conversion.
        String[] mcommandBJRead = new String[mDatavalueList.size()];
        for (int i = 0; i < mDatavalueList.size(); i++) {
            String strdata = getByteData(mDatavalueList.get(i)); //byte 转String
            mcommandBJRead[i] = strdata.trim().replaceAll(" ", "");
        }
        return mcommandBJRead;
    }

    /*・表示言語データ読み出し
    01に続くデータは下記の通り
    1～3	表示言語	英語の場合：ENG	日本語の場合：JPN */
    private String commandEJRead() {
        // Converts every record but returns only index 0, so later records are processed and then
        // discarded.
        String[] mcommandEJRead = new String[mDatavalueList.size()];
        for (int i = 0; i < mDatavalueList.size(); i++) {
            String strdata = getByteData(mDatavalueList.get(i)); //byte 转String
            mcommandEJRead[i] = strdata.trim().replaceAll(" ", "");
        }
        return mcommandEJRead[0];
    }

    /*・アダプター用 自動送信の設定
    在WiFi環境下連続送信を解除する場合「XT00」を設定するとCR LFを返す。
    2byte	1	0	OFF
            1	ON
    4byte	1	0	圧縮なし
            2	圧縮あり
    */
     private String commandXTRead() {
         // Same first-record-only pattern as commandEJRead, with spaces stripped.
         String[] mCommandXTRead = new String[mDatavalueList.size()];
         for (int i = 0; i < mDatavalueList.size(); i++) {
         String strdata = getByteData(mDatavalueList.get(i)); //byte 转String
         mCommandXTRead[i] = strdata.trim().replaceAll(" ", "");
         }
         return mCommandXTRead[0];
         }

    /*・アダプター用  濃度単位データ数字から文字に変換して変えてほしい
    01に続くデータは下記の通り
    1～4	濃度変換単位	在濃度単位を数字で表すデータを返す。
    0000:ppm, 0001:ppb, 0002:ppt
    0090:UEL1/100, 0091:UEL, 0092:UEL2, 0093:UEL3/100
    0100:％, 0101:％UEL
    02FF:℃
    */
    private String commandU6Read() {
        // Returns the unit code text of the first record only. No mapping to unit names happens
        // here.
        String[] mCommandU6Read = new String[mDatavalueList.size()];
        for (int i = 0; i < mDatavalueList.size(); i++) {
            String strdata = getByteData(mDatavalueList.get(i)); //byte 转String
            mCommandU6Read[i] = strdata.trim().replaceAll(" ", "");
        }
        return mCommandU6Read[0];
    }

    /*・恒温槽用　温度読み出し
    01に続くデータは下記の通り
    1～4	温度
    */
    private String commandRCRead() {
        // The only parser output is the first record decoded without trim or space removal. An
        // empty list throws ArrayIndexOutOfBoundsException.
        String[] mCommandRCRead = new String[mDatavalueList.size()];
        for (int i = 0; i < mDatavalueList.size(); i++) {
          mCommandRCRead[i] = getByteData(mDatavalueList.get(i));
        }
        return mCommandRCRead[0];
        }

    /*・アダプター用  アダプター名称
    01に続くデータは下記の通り
            1~15	アダプター名称	アダプター名称を返す
    */
    private String commandINRead() {
        // Raw first record; trailing padding spaces are kept.
        String[] mCommandINRead = new String[mDatavalueList.size()];
        for (int i = 0; i < mDatavalueList.size(); i++) {
            mCommandINRead[i] = getByteData(mDatavalueList.get(i));

        }
        return mCommandINRead[0];
    }


    /*・アダプター用  AC200V有り
    01に続くデータは下記の通り
            1~2	LAN端子	汎用　未使用予定
    3	電源電流値	電源電源値0：無電流0.00A  1：0.5A未満　2：1.5A未満　3：1.5A以上
    4～5	汎用	未使用
    6	AC200V電圧	AC200V有り 1　AC200V無し　0*/

    private String commandVPRead() {
        // Raw first record. Positions described in the comment above stay valid because no
        // characters are removed.
        String[] mCommandVPRead = new String[mDatavalueList.size()];
        for (int i = 0; i < mDatavalueList.size(); i++) {
            mCommandVPRead[i] = getByteData(mDatavalueList.get(i));
        }
        return mCommandVPRead[0];
    }

    /*  ・アダプター用  AC100V有り
            01に続くデータは下記の通り
            1~2	LAN端子	汎用　未使用予定
            3	電源電流値	電源電源値0：無電流0.00A  1：0.5A未満　2：1.5A未満　3：1.5A以上
            4～5	汎用	未使用
            6	AC100V電圧*/

    private String commandVNRead() {
        // Same raw first-record conversion as commandVPRead.
        String[] mCommandVNRead = new String[mDatavalueList.size()];
        for (int i = 0; i < mDatavalueList.size(); i++) {
            mCommandVNRead[i] = getByteData(mDatavalueList.get(i));
        }
        return mCommandVNRead[0];
    }

    /*・フロントラップ設定読み出し
    01に続くデータは下記の通り
            1～4	サンプリング時間	サンプリング時間を分単位で表した数字を返す。*/


    private String[] commandXSRead() {
        // Returns all records raw, so character positions inside each string match the received
        // data.
        String[] mCommandXSRead = new String[mDatavalueList.size()];
        for (int i = 0; i < mDatavalueList.size(); i++) {
            mCommandXSRead[i] = getByteData(mDatavalueList.get(i));
        }
        return mCommandXSRead;
    }

    /*・アナログ出力設定読み出し
    01に続くデータは下記の通り
            1~2	アナログ1設定	アナログ1の設定を返す00：アナログ出力しない  01：アナログ出力する
            3~4	アナログ2設定	アナログ2の設定を返す00：アナログ出力しない  01：アナログ出力する*/
    private String[] commandXZRead() {
        // All records raw, one string per record.
        String[] mCommandXZRead = new String[mDatavalueList.size()];
        for (int i = 0; i < mDatavalueList.size(); i++) {
            mCommandXZRead[i] = getByteData(mDatavalueList.get(i));
        }
        return mCommandXZRead;
    }

    /* Groups 15 values into five entries of three; any other count yields an empty list. */
    private ArrayList<String[]> commandSORead() {

        int mSize = mDatavalueList.size();
        ArrayList<String[]> mCommandSORead = new ArrayList<>();
        // Sized to the record count, so the length test below is effectively a test of how many
        // records arrived.
        String[] mCommandSOReads = new String[mSize];
        for (int i = 0; i < mSize; i++) {

            String strdata = getByteData(mDatavalueList.get(i)); //byte 转String

            mCommandSOReads[i] = strdata.trim().replaceAll(" ", "");
        }

        // With 15 records, indices 0 to 2 form the first group, 3 to 5 the second, and so on up to
        // 12 to 14. A 14- or 16-record response falls through and returns the empty list.
        if (mCommandSOReads.length == 15) {
            mCommandSORead.add(new String[]{mCommandSOReads[0], mCommandSOReads[1], mCommandSOReads[2]});
            mCommandSORead.add(new String[]{mCommandSOReads[3], mCommandSOReads[4], mCommandSOReads[5]});
            mCommandSORead.add(new String[]{mCommandSOReads[6], mCommandSOReads[7], mCommandSOReads[8]});
            mCommandSORead.add(new String[]{mCommandSOReads[9], mCommandSOReads[10], mCommandSOReads[11]});
            mCommandSORead.add(new String[]{mCommandSOReads[12], mCommandSOReads[13], mCommandSOReads[14]});
        }

        return mCommandSORead;
    }


    /*・バージョン情報読み出し*/
    private String commandXPRead() {
        // First record only, stripped of spaces, for both the XP read and write echoes.
        String[] mCommandXPRead = new String[mDatavalueList.size()];
        for (int i = 0; i < mDatavalueList.size(); i++) {
            String strdata = getByteData(mDatavalueList.get(i)); //byte 转String
            mCommandXPRead[i] = strdata.trim().replaceAll(" ", "");
        }
        return mCommandXPRead[0];
    }

    /*・RM		4	リモートコントロール	RM0000  リモート開始
    RM0001　リモート終了*/

    private String[] commandRMStart() {
        // Returns every record raw for the start response.
        String[] mCommandRMRead = new String[mDatavalueList.size()];
        for (int i = 0; i < mDatavalueList.size(); i++) {
            mCommandRMRead[i] = getByteData(mDatavalueList.get(i));
        }
        return mCommandRMRead;
    }

    private String commandRMEnd() {
        // Decodes all records but returns only the first raw string; an empty list throws
        // ArrayIndexOutOfBoundsException.
        String[] mCommandRMRead = new String[mDatavalueList.size()];
        for (int i = 0; i < mDatavalueList.size(); i++) {
            mCommandRMRead[i] = getByteData(mDatavalueList.get(i));
        }
        return mCommandRMRead[0];
    }

    /*・インターネットに接続されているIPアドレスを返す
    01に続くデータは下記の通り
            1～4	IPアドレス	接続されているIPアドレスを全て返す。*/

    private String commandHN() {
        // Only the first record is returned raw, even when the response holds more records.
        String[] mCommandHNRead = new String[mDatavalueList.size()];
        for (int i = 0; i < mDatavalueList.size(); i++) {
            mCommandHNRead[i] = getByteData(mDatavalueList.get(i));
        }
        return mCommandHNRead[0];
    }

    /*・WiFi情報の設定を追加(Write)、WiFi情報の設定を読み出す(Read)
    01に続くデータは下記の通り
            1~16	ESSID	WiFi接続中のESSID情報を返す。
            21	暗号化有無	0： なし　1：有り
            23~24	WEP暗号モード	モード名称を返す。01：オープンシステム　 02：シェアードシステム
            26~27	暗号化キーフォーマット	04：16進数　05：英数
            29~41	WEPパスワード1	WEP暗号化パスワード。暗号化キーフォーマットが16進数か、英数かに関わらず、内部は16進数で保管する。
            英数指定の場合は、半角英数を16進数に変換して内部的に保管。
            16進数の場合は、そのまま16進数を保管する。*/

    private String[] commandMO() {
        // All records raw. No trimming happens, so fixed positions inside each record stay
        // aligned.
        String[] mCommandMORead = new String[mDatavalueList.size()];
        for (int i = 0; i < mDatavalueList.size(); i++) {
            mCommandMORead[i] = getByteData(mDatavalueList.get(i));
        }
        return mCommandMORead;
    }

    /*・IPアドレス設定
    補足：
    初期化コマンド実行後に、「G000」を送信することによりWiFiモジュールのIPアドレスを返す。
    「G000」実行後に、アダプターはWiFiモジュールのCPUによってリブートされる。*/
    private String commandG0() {
        // Serves both G0 branches with the first raw record.
        String[] commandG0Read = new String[mDatavalueList.size()];
        for (int i = 0; i < mDatavalueList.size(); i++) {
            commandG0Read[i] = getByteData(mDatavalueList.get(i));
        }
        return commandG0Read[0];
    }

    /*・表示器耐用期間データ読み出し(Read)
    1~5	FLASHアクセス回数	FLASHアクセス回数から換算した、表示器耐用期間情報を返す。（単位：％）
            13~17	経過年数	表示器経過年数から換算した表示器耐用期間情報を返す。（単位：％）
            最大情報	使用率#1から使用率#2で消費の大きい方を消費率として返す。（単位：％）
    設定年月日	耐用期間を更新した年月日情報	西暦8byte*/

    private String[] commandDP() {
        // Stripped per-record conversion; the array is logged under "Cycle" before it is returned.
        String[] commandDPRead = new String[mDatavalueList.size()];
        for (int i = 0; i < mDatavalueList.size(); i++) {
            String strdata = getByteData(mDatavalueList.get(i)); //byte 转String
            commandDPRead[i] = strdata.trim().replaceAll(" ", "");
        }
        Log.i("Cycle", "commandDP:" + Arrays.toString(commandDPRead));
        return commandDPRead;
    }

    /*    1~5	運転時間	運転時間から換算した、吸引ポンプ耐用期間情報を返す。（単位：％
            11~15	経過年数	吸引ポンプの経過年数から換算した、吸引ポンプ耐用期間情報を返す。
            （単位：％）	2byte	01：運転時間による耐用期間を表す。
            02：接点入力数による耐用期間を表す。
            03：経過年数を表す。
            21 ~ 28	設定年月日	耐用期間を更新した年月日情報	西暦8byte
*/

    private ArrayList<String[]> commandBO() {

        // Same grouping logic as commandSORead: exactly 15 records make five three-string groups,
        // anything else an empty list.
        int mSize = mDatavalueList.size();
        ArrayList<String[]> mCommandBOS = new ArrayList<>();
        String[] mCommandBORead = new String[mSize];
        for (int i = 0; i < mSize; i++) {
            String strdata = getByteData(mDatavalueList.get(i)); //byte 转String
            mCommandBORead[i] = strdata.trim().replaceAll(" ", "");
        }

        // For example, records 9, 10 and 11 form the fourth group, in the order they arrived.
        if (mCommandBORead.length == 15) {
            mCommandBOS.add(new String[]{mCommandBORead[0], mCommandBORead[1], mCommandBORead[2]});
            mCommandBOS.add(new String[]{mCommandBORead[3], mCommandBORead[4], mCommandBORead[5]});
            mCommandBOS.add(new String[]{mCommandBORead[6], mCommandBORead[7], mCommandBORead[8]});
            mCommandBOS.add(new String[]{mCommandBORead[9], mCommandBORead[10], mCommandBORead[11]});
            mCommandBOS.add(new String[]{mCommandBORead[12], mCommandBORead[13], mCommandBORead[14]});
        }
        return mCommandBOS;
    }

    /*    耐用期間データ設定(Write)　吸引ポンプとともに共通
    01に続くデータは下記の通り
            1~8	年月日	耐用期間をリセットした年月日を設定する。
*/
    private String commandRA() {
        // The RA write echo yields its first raw record; any further records are ignored.
        String[] mCommandRARead = new String[mDatavalueList.size()];
        for (int i = 0; i < mDatavalueList.size(); i++) {
            mCommandRARead[i] = getByteData(mDatavalueList.get(i));
        }
        return mCommandRARead[0];
    }

    /**
     * Returns the part of strdata from the start index (inclusive) to the end index (exclusive).
     */
    private String subStringData(String strdata, int beginIndex, int endIndex) {
        // String.substring throws StringIndexOutOfBoundsException when endIndex exceeds the length
        // or beginIndex exceeds endIndex, so it fails on records shorter than the requested
        // column.
        return strdata.substring(beginIndex, endIndex);
    }

}
