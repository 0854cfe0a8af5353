/*
 * Holds five text attributes of one gas: internal name, display name, full-scale value, display
 * digit count and unit. The constructor sets them once, and the getters read them back, since the
 * class has no setters. Implementing Serializable lets instances pass through Java serialization.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.recepotionResponse;

import java.io.Serializable;

/**
 * シリアライズクラス
 */
public class GasinfoDataSeriarize implements Serializable {
    // ガス名
    private String gasName;
    // 画面表示用ガス名
    private String gasNameView;
    // ガスフルスケール値
    private String gasFullscal;
    // 表示桁数
    private String gas1Digit;
    // ガス単位
    private String gasUnit;

    /**
     * シリアライズクラス、コンストラクタ
     */
    public GasinfoDataSeriarize(String gasName,
                          String gasNameView,
                          String gasFullscal,
                          String gas1Digit,
                          String gasUnit){
        // Each argument is stored as given, with no parsing, trimming or null check, so a null
        // argument comes back as null from its getter.
        this.gasName = gasName;
        this.gasNameView = gasNameView;
        this.gasFullscal = gasFullscal;
        // The full-scale value and the digit count are kept as text, so their getters return them
        // unconverted.
        this.gas1Digit = gas1Digit;
        this.gasUnit = gasUnit;
    }

    /**
     * シリアライズクラス、画面表示用ガス名取得
     */
    public String getGasNameView() {return this.gasNameView;}
    /**
     * シリアライズクラス、ガス名取得
     */
    public String getGasName() {return this.gasName;}

    /**
     * シリアライズクラス、ガスフルスケール値
     */
    public String getGasFullscal() {return this.gasFullscal;}

    /**
     * シリアライズクラス、表示桁数
     */
    public String getGas1Digit() {return this.gas1Digit;}
    /**
     * シリアライズクラス、ガス単位
     */
    public String getGasUnit() {return this.gasUnit;}

}
