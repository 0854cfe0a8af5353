/*
 * Declares the two-letter command codes and the one-letter subcommand codes exchanged with the
 * detector; both enums hold constants only.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor;

/**
 * 検知器との送受信コマンド一覧
 */
public class CommandTable {

    //コマンド
    public enum COMMADTABLE {
        GJ, DH, HC, A1, A2, A3, AS, AW, SC, SD, SA, S4, B9, B8, B7, BK, BJ, EJ, XT, U6,
        RC, IN, VP, VN, XS, XZ, SO, XP, RM, HN, MO, G0, DP, BO, RA, EP
    }

    //サブコマンド（R:読み出し W:書き込み S:開始 E:終了）
    public enum SUBCOMMADTABLE {
        R, W, S, E
    }
}
