/*
 * Loads the command table from an asset CSV into DataTableList entries, one per non-comment line,
 * with lengthList turning the two length columns into int arrays.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.csv;

import android.app.Activity;

import brivelin.jp.co.rikenkeiki.GasMonitor.serialize.DataTableList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * コマンドテーブル(assets/commands.csv)読み込み
 * 1行: コマンド,サブコマンド,送信データ桁数(/区切り),応答データ桁数(/区切り)　#で始まる行はコメント
 */
public class CommandCSVAccess {

    private static final String COMMAND_CSV = "commands.csv";

    public ArrayList<DataTableList> getCommandCSVData(Activity activity) {
        ArrayList<DataTableList> commandTable = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open(COMMAND_CSV), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                // A limit of -1 keeps trailing empty fields, so a line such as "XX,R,4," still
                // yields four items, the fourth empty.
                String[] items = line.split(",", -1);
                commandTable.add(new DataTableList(items[0], items[1], lengthList(items[2]), lengthList(items[3])));
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a read error the partial table is discarded and an empty list is returned.
            commandTable.clear();
        }
        return commandTable;
    }

    /**
     * "12/8/8" → {12,8,8}　空文字はデータ無し
     */
    private int[] lengthList(String item) {
        if (item.isEmpty()) {
            // This guard is needed because "".split("/") gives one empty string, which parseInt
            // would reject.
            return new int[0];
        }
        String[] values = item.split("/");
        int[] lengths = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            lengths[i] = Integer.parseInt(values[i]);
        }
        return lengths;
    }
}
