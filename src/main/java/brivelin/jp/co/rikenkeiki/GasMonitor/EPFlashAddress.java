/*
 * Holds hex start and end addresses of each log area in the flash log read by the EP command, as
 * five-digit strings. A page is 0x100 bytes, so every page start ends in "00"; alarm trend has ten
 * slots, and the event and calibration areas have two halves each.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor;

/**
 * EPコマンドで読み出すフラッシュログ(640KB, 256byte/ページ)の領域アドレス(16進)
 * _S:先頭ページの開始位置 _E:最終ページの開始位置(DATAEND系は各ページの終了位置)
 */
public class EPFlashAddress {

    /* アラームトレンド ヘッダー 10件 */
    public static final String[] ALARMTREND_HEADERTABLE_S = {"00000", "00100", "00200", "00300", "00400", "00500", "00600", "00700", "00800", "00900"};
    /**
     * Each header slot is one page, so entry i of _E equals entry i+1 of _S, e.g. slot 0 spans
     * 00000 to 00100.
     */
    public static final String[] ALARMTREND_HEADERTABLE_E = {"00100", "00200", "00300", "00400", "00500", "00600", "00700", "00800", "00900", "00A00"};

    /* アラームトレンド データ 10件(各16ページ) */
    public static final String[] ALARMTREND_DATASTARTTABLE_S = {"01000", "02000", "03000", "04000", "05000", "06000", "07000", "08000", "09000", "0A000"};
    /**
     * Each data slot is 0x1000 bytes, 16 pages: the pages of slot 3 start from 04000 through
     * 04F00.
     */
    public static final String[] ALARMTREND_DATASTARTTABLE_E = {"01F00", "02F00", "03F00", "04F00", "05F00", "06F00", "07F00", "08F00", "09F00", "0AF00"};
    public static final String[] ALARMTREND_DATAENDTABLE_S = {"01100", "02100", "03100", "04100", "05100", "06100", "07100", "08100", "09100", "0A100"};
    /**
     * Both end tables are the start tables plus 0x100, so the last page of slot 3 begins at 04F00
     * and ends at 05000.
     */
    public static final String[] ALARMTREND_DATAENDTABLE_E = {"02000", "03000", "04000", "05000", "06000", "07000", "08000", "09000", "0A000", "0B000"};

    /* インターバルトレンド(偶数ページ:ヘッダー+データ 奇数ページ:集計) */
    public static final String INTERVALTRENDDATASTART_S = "10000";
    /**
     * The interval area covers 0x10000 bytes, 256 pages, the last beginning at 1FF00 and ending at
     * 20000.
     */
    public static final String INTERVALTRENDDATASTART_E = "1FF00";
    public static final String INTERVALTRENDDATAEND_S = "10100";
    public static final String INTERVALTRENDDATAEND_E = "20000";

    /* 警報イベント 2領域 */
    public static final String[] ALARMEVENTSTARTTABLE_S = {"20000", "28000"};
    /**
     * Each half is 0x8000 bytes, 128 pages; the first runs 20000 to 28000 and ends where the
     * second begins.
     */
    public static final String[] ALARMEVENTSTARTTABLE_E = {"27F00", "2FF00"};
    public static final String[] ALARMEVENTENDTABLE_S = {"20100", "28100"};
    public static final String[] ALARMEVENTENDTABLE_E = {"28000", "30000"};

    /* 故障イベント 2領域 */
    public static final String[] FAILUREEVENTSTARTTABLE_S = {"30000", "38000"};
    public static final String[] FAILUREEVENTSTARTTABLE_E = {"37F00", "3FF00"};
    public static final String[] FAILUREEVENTENDTABLE_S = {"30100", "38100"};
    public static final String[] FAILUREEVENTENDTABLE_E = {"38000", "40000"};

    /* 校正・バンプ 2領域 */
    public static final String[] CALBUMPSTARTTABLE_S = {"40000", "48000"};
    public static final String[] CALBUMPSTARTTABLE_E = {"47F00", "4FF00"};
    public static final String[] CALBUMPENDTABLE_S = {"40100", "48100"};
    public static final String[] CALBUMPENDTABLE_E = {"48000", "50000"};
}
