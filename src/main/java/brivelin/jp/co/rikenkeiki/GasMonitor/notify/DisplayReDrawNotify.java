package brivelin.jp.co.rikenkeiki.GasMonitor.notify;

import brivelin.jp.co.rikenkeiki.GasMonitor.recepotionResponse.GasinfoDataSeriarize;

import java.util.ArrayList;

/**
 * Relay to a single listener. Each method hands its arguments unchanged to the listener on the
 * caller's own thread, with no queuing, filtering or thread switch.
 */
public class DisplayReDrawNotify{

	/**
	 * Null until setLisner is called. Every forwarding method uses it without a check, so a
	 * notification sent before registration throws NullPointerException.
	 */
	private DisplayReDrawListener listener;

	/**
	 * 通知先リスナーの設定
	 * 
	 * @param listener
	 */
	public void setLisner(DisplayReDrawListener listener) {
		// Replaces any earlier listener, so only the latest one receives callbacks. Passing null
		// makes every later notification throw.
		this.listener = listener;
	}

    /**
     * BLE通信（ＲＳＳＩ）強度の通知
     *
     * @param rssi　 通信強度
     * @param connected 接続対象デバイス
     */
    public void informToActivityBLEConnectRSSI(int rssi, int connected) {
        // The second argument arrives in the listener's proxityInfo parameter, even though it is
        // named connected here.
        listener.bluetoothConnectRssi(rssi, connected);
    }


    /**
     * BLE接続の表示
     */
    public void informToActivityBLEConnectedStatus() {
        listener.bluetoothConnectedStatus();
    }

    /**
     * BLE接続完了と表示対応
     *
     */
    public void informToConnectedService() {
        listener.connectedService();
    }

    /**
     * BLE切断完了と表示対応
     *
     */
    public void informToDisConnectedService() {
        listener.disConnectedService();
    }

    /**
     * 接続エラーの通知
     *
     */
    public void infoToErrorNotConnect(int info) {
        listener.errorNotConnect(info);
    }

    /**
     * サービス情報の読み出し完了
     *
     */
    public void informToDiscoveredEnd() {
        listener.disDiscoveredEnd();
    }

    /**
     * 無応答
     *
     */
    public void informToNonResponsError() {
        listener.nonResponceError();
    }

    /**
     * データミスマッチ
     *
     */
    public void informToResponseDataMismatch() {
        listener.responseDataMismatch();
    }

    /**
     * BLE切断_接続不完全（＋トラブル）_対応
     *
     */
    public void informToActivityBLEDesconectStatus() {
        // Calls the same callback as informToDisConnectedService, so the listener cannot tell an
        // incomplete or failed connection from a normal disconnect.
        listener.disConnectedService();
    }

    /**
     * NFCより情報受領且つBLE接続情報の受領後にUI添付情報を更新すべく
     *
     */
    public void informToActivityAfterObtainingPositionToInfo() {
        listener.afterObtainingPositionToInfo();
    }


    /**
     * ガス情報変更対応
     *
     */
    public void gasinfoDataSet(ArrayList<GasinfoDataSeriarize> gasinfoDataSets) {
        // The list reference itself is handed over, not a copy. Caller and listener share it, so a
        // change made by either is seen by the other. The arrays passed by the other methods are
        // shared the same way.
        listener.gasInfoData(gasinfoDataSets);
    }

    /**
     * ガス濃度の表示更新
     *
     */
    public void gasConcentrationDataSet(String[] data) {
        listener.gasConcentrationData(data);
    }


    /**
     * KM: 読み出し時刻の通知
     * @param info　- 受領データ
     */
    public void detecterTimeDataRead(String info) {
        listener.detecterTimeReadData(info);
    }

    /**
     * KM: 時刻設定完了の通知
     * @param info
     */
    public void detecterTimeDataSet(String info) {
        listener.detecterTimeWriteData(info);
    }



    /**
     * A1：読み取り
     * @param info　- 受領データ
     */
    public void alarmA1DataRead(String[] info) {
        listener.alarmA1ReadData(info);
    }

    /**
     * A2：読み取り
     * @param info　- 受領データ
     */
    public void alarmA2DataRead(String[] info) {
        listener.alarmA2ReadData(info);
    }

    /**
     * A3：読み取り
     * @param info　- 受領データ
     */
    public void alarmA3DataRead(String[] info) {
        listener.alarmA3ReadData(info);
    }

    /**
     * AS：読み取り
     * @param info　- 受領データ
     */
    public void alarmASDataRead(String[] info) {
        listener.alarmASReadData(info);
    }

    /**
     * AW：読み取り
     * @param info　- 受領データ
     */
    public void alarmAWDataRead(String[] info) {
        listener.alarmAWReadData(info);
    }

    /**
     * 校正SC：設定値の読み出し
     * @param info　- 受領データ
     */
    public void bumpSCDataRead(String[] info) {
        listener.bumpSCReadData(info);
    }
    /**
     * 校正SD：設定値
     * @param info　- 受領データ
     */
    public void bumpSDDataRead(String[] info) {
        listener.bumpSDReadData(info);
    }
    /**
     * 校正BK：ﾊﾞﾝﾌﾟﾃｽﾄ用LCD表示
     * @param info　- 受領データ
     */
    public void bumpBKDataRead(String[] info) {
        listener.bumpBKReadData(info);
    }
    /**
     * 校正BJ：

     * @param info　- 受領データ
     */
    public void bumpBJDataRead(String[] info) {
        listener.bumpBJReadData(info);
    }
    /**
     * Sa： スパン値について

     * @param info　- 受領データ
     */
    public void bumpSADataRead(String[] info) {
        listener.bumpSAReadData(info);
    }
    /**
     * S4： 読み取り

     * @param info　- 受領データ
     */
    public void bumpS4DataRead(String[] info) {
        listener.bumpS4ReadData(info);
    }

    /**
     * B9:異常情報ログ

     * @param inputStr　- 受領データ
     */
    public void commandB9DataRead(String[] inputStr) {
        listener.commandB9ReadData(inputStr);
    }

    /**
     * B8:ﾎﾟｯﾌﾟｱｯﾌﾟログ

     * @param inputStr　- 受領データ
     */
    public void commandB8DataRead(String[] inputStr) {
        listener.commandB8ReadData(inputStr);
    }

    /**
     * B7:全ログﾃﾞｰﾀ

     * @param inputStr　- 受領データ
     */
    public void commandB7DataRead(String[] inputStr) {
        listener.commandB7ReadData(inputStr);
    }

    /**
     * EJ:読み取り

     * @param inputStr　- 受領データ
     */
    public void commandEJDataRead(String inputStr) {
        listener.commandEJReadData(inputStr);
    }

    /**
     * XT: 設定時刻の通知

     * @param inputStr　- 受領データ
     */
    public void commandXTDataRead(String inputStr) {
        listener.commandXTReadData(inputStr);
    }

    /**
     * U6: 電波強度ログの読込

     * @param inputStr　- 受領データ
     */
    public void commandU6DataRead(String inputStr) {
        listener.commandU6ReadData(inputStr);
    }

    /**
     * RC:復帰機能の読み取り

     * @param inputStr　- 受領データ
     */
    public void commandRCDataRead(String inputStr) {
        listener.commandRCReadData(inputStr);
    }

    /**
     * IN: 初期化表示の読み取り

     * @param inputStr　- 受領データ
     */
    public void commandINDataRead(String inputStr) {
        listener.commandINReadData(inputStr);
    }

    /**
     * VP: 応答ﾊﾟﾀｰﾝ(POS)

     * @param inputStr　- 受領データ
     */
    public void commandVPDataRead(String inputStr) {
        listener.commandVPReadData(inputStr);
    }

    /**
     * VN: 応答ﾊﾟﾀｰﾝ(NEG) の読み取り

     * @param inputStr　- 受領データ
     */
    public void commandVNDataRead(String inputStr) {
        listener.commandVNReadData(inputStr);
    }

    /**
     * XS: WhiteListの読み取り

     * @param inputStr　- 受領データ
     */
    public void commandXSDataRead(String[] inputStr) {
        listener.commandXSReadData(inputStr);
    }

    /**
     * XZ: WhiteListの読み取り

     * @param inputStr　- 受領データ
     */
    public void commandXZDataRead(String[] inputStr) {
        listener.commandXZReadData(inputStr);
    }

    /**
     * XS: WhiteListの書き込み完了

     * @param inputStr　- 受領データ
     */
    public void commandXSDataWrite(String[] inputStr) {
        // Write completion has its own callback, separate from commandXSReadData, so the listener
        // can tell a read result from a write acknowledgement.
        listener.commandWriteXS(inputStr);
    }

    /**
     * XZ: WhiteListの書き込み完了

     * @param inputStr　- 受領データ
     */
    public void commandXZDataWrite(String[] inputStr) {
        listener.commandWriteXZ(inputStr);
    }
    /**
     * S0: インジケータ
     */
    public void commandSODataRead(ArrayList<String[]> gasInfo) {
        listener.commandSOReadData(gasInfo);
    }

    /**
     * EP:読み取り完了
     */
    public void commandEPDataRead() {
        // EP carries no payload; only the completion event itself is signalled.
        listener.commandEPReadData();
    }

    /**
     * XP: デバイス名表示

     * @param inputStr　- 受領データ
     */
    public void commandXPDataRead(String inputStr) {
        listener.commandXPReadData(inputStr);
    }

    /**
     * XP: デバイス名表示の書き込み完了

     * @param binBuffer　- 受領データ
     */
    public void commandXPDataWrite(String binBuffer) {
        listener.commandXPWriteData(binBuffer);
    }

    /**
     * HN: 端末名!

     * @param inputStr　- 受領データ
     */
    public void commandHNDataRead(String inputStr) {
        listener.commandHNReadData(inputStr);
    }

    /**
     * ＭＯ_履歴データ!

     * @param gasInfo　- 受領データ
     */
    public void commandReadMO(String[] gasInfo) {
        // The names differ on the two sides (commandReadMO here, commandMOReadData on the
        // listener), so trace calls by the listener's method name.
        listener.commandMOReadData(gasInfo);
    }

    /**
     * ＲＭ_履歴読み取り開始!

     * @param gasInfo　- 受領データ
     */
    public void commandRMDataStart(String[] gasInfo) {
        listener.commandRMStertData(gasInfo);
    }

    /**
     * ＲＭ_履歴読み取り終了!

     * @param readData　- 受領データ
     */
    public void commandRMDataEnd(String readData) {
        listener.commandRMEndData(readData);
    }

    /**
     *
     * ALARM設定完了！！
     * @param arrayIndex　- AWorAS
     * @param gasInfo
     */

    public void commandWriteAlarmSet(int arrayIndex,String[] gasInfo) {
        // arrayIndex is passed through untouched; its meaning is agreed between the caller and the
        // listener.
        listener.commandWriteAlarm(arrayIndex,gasInfo);
    }

    /**
     *
     * ＲＪ／言語の設定完了!	
     * @param language　- 受領データ
     */
    public void commandWriteRJLanguageSet(String language) {
        listener.commandWriteLanguage(language);
    }


    /**
     *
     * XT完了!
     * @param result　- 受領データ
     */
    public void commandWriteXT(String result) {
        listener.commandWriteXT(result);
    }



    /**
     *
     * U6完了!
     * @param result　- 受領データ
     */
    public void commandWriteU6(String result) {
        listener.commandWriteU6(result);
    }

    /**
     *
     * SC完了!
     * @param result　- 受領データ
     */
    public void commandWriteSC(String[] result) {
        listener.commandWriteSC(result);
    }

    /**
     *
     * BK完了!
     * @param result　- 受領データ
     */
    public void commandWriteBK(String[] result) {
        listener.commandWriteBK(result);
    }

    /**
     *
     * SA完了!
     * @param result　- 受領データ
     */
    public void commandWriteSA(String[] result) {
        listener.commandWriteSA(result);
    }

    /**
     *
     * MO完了!
     * @param result　- 受領データ
     */
    public void commandWriteMO(String[] result) {
        listener.commandWriteMO(result);
    }

    /**
     *
     * G0_書き込み完了!
     * @param result　- 受領データ
     */
    public void commandWriteG0(String result) {
        listener.commandWriteG0(result);
    }

    /**
     *
     * G0_読み取り!
     * @param result　- 受領データ
     */
    public void commandReadG0(String result) {
        listener.commandReadG0(result);
    }

    /**
     *
     * DPデータ受領!
     * @param result　- 受領データ
     */
    public void commandReadDP(String[] result) {
        listener.commandReadDP(result);
    }
    /**
     *
     * BOデータ受領!
     * @param result　- 受領データ
     */
    public void commandReadBO(ArrayList<String[]> result) {
        listener.commandReadBO(result);
    }
    /**
     *
     * RAデータ受領!
     * @param response　- 受領データ
     */
    public void commandWhiteRA(String response) {
        listener.commandWhiteRA(response);
    }

    /*
    * NFC受信したペイロードの表示実装
    *
     */
    public void nfcpayloadDataBLEGattConnect(String advertiseStatus, String advertiseMac) {
        // advertiseStatus arrives in the listener as modelNumber, and advertiseMac as macAddress.
        listener.nfcpayloadDataBLEGattConnect(advertiseStatus,advertiseMac);

    }

}
