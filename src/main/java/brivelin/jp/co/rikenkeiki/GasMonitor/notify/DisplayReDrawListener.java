package brivelin.jp.co.rikenkeiki.GasMonitor.notify;

import brivelin.jp.co.rikenkeiki.GasMonitor.recepotionResponse.GasinfoDataSeriarize;

import java.util.ArrayList;
import java.util.EventListener;

/**
 *
 * 画面表示の再描画指示
 */
public interface DisplayReDrawListener extends EventListener {
  /**
   * BLU通信強度の表示更新
   * 
   * @param rssi
   *          - BLE通信強度
   * @param proxityInfo
   *          - 付近にのみ接近
   */
  public void bluetoothConnectRssi(int rssi, int proxityInfo);

  /**
   * BLE接続の終了
   */
  public void bluetoothConnectedStatus();

  /**
   * 接続サービス
   */
  public void connectedService();

  /**
   * サービス探索の完了
   */
  public void disDiscoveredEnd();

  /**
   * 切断サービス
   */
  public void disConnectedService();

  /**
   * エラー発生
   * 
   * @param info
   *          エラーコード
   */
  public void errorNotConnect(int info);

  /**
   * NFCとの接続情報の受領（＋更新後BLE接続情報）
   * 
   * @param modelNumber
   * @param macAddress
   */
  public void nfcpayloadDataBLEGattConnect(String modelNumber, String macAddress);

  /** NFC含めたBLE情報取得後の処理 **/
  public void afterObtainingPositionToInfo();

  /** ガス情報更新 */
  public void gasInfoData(ArrayList<GasinfoDataSeriarize> gasSetting);

  /**
   * ガス濃度の確認（Realtimeなど）
   * 
   * @param concentrationDataStr
   */
  public void gasConcentrationData(String[] concentrationDataStr);

  /** 無応答 **/
  public void nonResponceError();

  /** データミスマッチ **/
  public void responseDataMismatch();

  /** KM:時刻の読み取り **/
  public void detecterTimeReadData(String time);

  /** KM:時刻の設定 **/
  public void detecterTimeWriteData(String info);

  /** A1:読み取り **/
  public void alarmA1ReadData(String[] inputStr);

  /** A2:読み取り **/
  public void alarmA2ReadData(String[] inputStr);

  /** A3:読み取り **/
  public void alarmA3ReadData(String[] inputStr);

  /** AS:読み取り **/
  public void alarmASReadData(String[] inputStr);

  /** AW:読み取り **/
  public void alarmAWReadData(String[] inputStr);

  /** BUMP:SC:読み取り **/
  public void bumpSCReadData(String[] inputStr);

  /** BUMP:SD:読み取り **/
  public void bumpSDReadData(String[] inputStr);

  /** BUMP:BK:読み取り **/
  public void bumpBKReadData(String[] inputStr);

  /** BUMP:BJ:読み取り **/
  public void bumpBJReadData(String[] inputStr);

  /** BUMP:SA:読み取り **/
  public void bumpSAReadData(String[] inputStr);

  /** BUMP:S4:読み取り **/
  public void bumpS4ReadData(String[] inputStr);

  /** B9:異常情報ログ **/
  public void commandB9ReadData(String[] inputStr);

  /** B8:ﾎﾟｯﾌﾟｱｯﾌﾟログ **/
  public void commandB8ReadData(String[] inputStr);

  /** B7:全ログﾃﾞｰﾀ **/
  public void commandB7ReadData(String[] inputStr);

  /** EJ:読み取り */
  public void commandEJReadData(String readStr);

  /** XT:時刻の読込 **/
  public void commandXTReadData(String readStr);

  /** U6:電波強度ログの読込 **/
  public void commandU6ReadData(String readStr);

  /** RC:復帰機能の読み取り **/
  public void commandRCReadData(String readStr);

  /** IN:初期化表示の読み取り **/
  public void commandINReadData(String readStr);

  /** VP: 応答ﾊﾟﾀｰﾝ(POS) **/
  public void commandVPReadData(String readStr);

  /** VN: 応答ﾊﾟﾀｰﾝ(NEG) **/
  public void commandVNReadData(String readStr);

  /** XS:WhiteListの読み取り **/
  public void commandXSReadData(String[] inputStr);

  /** XZ:WhiteListの読み取り **/
  public void commandXZReadData(String[] inputStr);

  /** XS:WhiteListの書き込み完了通知 **/
  public void commandWriteXS(String[] inputStr);

  /** XZ:WhiteListの書き込み完了通知 **/
  public void commandWriteXZ(String[] inputStr);

  /** S0:ｶｳﾝﾄｽﾄｯﾌﾟ/ｽﾀｰﾄ **/
  public void commandSOReadData(ArrayList<String[]> gasInfo);

  /** EP:読み込み完了 **/
  public void commandEPReadData();

  /** XP: デバイス名表示の読み込み **/
  public void commandXPReadData(String readBuffer);

  /** XP: デバイス名表示の書き込み **/
  public void commandXPWriteData(String binBuffer);

  /** HN: 端末名前の読み込み **/
  public void commandHNReadData(String readBuffer);

  /** MO：履歴データ読み込み**/
  public void commandMOReadData(String[] arrayString);

  /** RM：開始情報**/
  public void commandRMStertData(String[] arrayString);

  /** RM：終了情報**/
  public void commandRMEndData(String readData);

  /** ALARM：ALARM設定完了**/
  public void commandWriteAlarm(int arrayIndex,String[] gasInfo);

  /** 言語設定（ＲＪ）**/
  public void commandWriteLanguage(String language);

  /**時刻設定完了**/
  public void commandWriteXT(String result);

  /** U6設定**/
  public void commandWriteU6(String result);

  /** SC設定**/
  public void commandWriteSC(String[] result);

  /** BK設定**/
  public void commandWriteBK(String[] result);

  /** SA設定**/
  public void commandWriteSA(String[] gasInfo);

  /** MO設定**/
  public void commandWriteMO(String[] result);

  /** G0設定**/
  public void commandWriteG0(String result);

  /** G0 読み取り**/
  public void commandReadG0(String result);

  /** DP 読み取り**/
  public void commandReadDP(String[] result);

  /** BO 読み取り**/
  public void commandReadBO(ArrayList<String[]> result);

  /** RA Write完了**/
  public void commandWhiteRA(String response);

}
