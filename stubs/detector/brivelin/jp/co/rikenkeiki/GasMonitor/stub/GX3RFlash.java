/*
 * GX-3Rガス検知器(BLE)の代用品(Robolectric用)のフラッシュログ(EPコマンドで読む640KB)を、代用品の記録から組み立てる。実機を再現するものではない。
 * Stand-in for the GX-3R gas detector over BLE, for running the app under Robolectric: its EP flash-log image; a device is not rebuilt.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.stub;

import brivelin.jp.co.rikenkeiki.GasMonitor.EPFlashAddress;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import static brivelin.jp.co.rikenkeiki.GasMonitor.stub.GX3RDetector.DECIMAL;
import static brivelin.jp.co.rikenkeiki.GasMonitor.stub.GX3RDetector.FULL_SCALE;
import static brivelin.jp.co.rikenkeiki.GasMonitor.stub.GX3RDetector.GAS;
import static brivelin.jp.co.rikenkeiki.GasMonitor.stub.GX3RDetector.UNIT_CODE;

/**
 * Builds the 640 KB image the EP command reads, from what GX3RDetector has recorded. build fills
 * the whole array with 0xFF, then writes alarm-trend pages, one interval-trend page pair, alarm
 * and failure event pages, and calibration and bump pages; each section opens with the 209-byte
 * header that header() fills from the detector's settings. Readings are scaled by 10 to the power
 * DECIMAL for their gas and stored as big-endian 16-bit words, and text that does not parse gives
 * a fixed invalid word. build reuses and returns the same array on every call, so a result kept
 * from an earlier call is overwritten by the next one.
 */
class GX3RFlash {

    private final GX3RDetector detector;
    private final byte[] image = new byte[0xA0000];

    GX3RFlash(GX3RDetector detector) {
        this.detector = detector;
    }

    byte[] build() {
        Arrays.fill(image, (byte) 0xFF);
        alarmTrends();
        intervalTrend();
        events(EPFlashAddress.ALARMEVENTSTARTTABLE_S[0], detector.alarmEvents, 5);
        events(EPFlashAddress.FAILUREEVENTSTARTTABLE_S[0], detector.failureEvents, 1);
        calibrationBump();
        return image;
    }

    /**
     * アラームトレンド: ヘッダー(209byte+FF) / データ 17byte毎に 80,チャネル,ガス1～5,温度,マイナスフラグ
     */
    private void alarmTrends() {
        ArrayList<Integer> starts = detector.alarmTrendStart;
        for (int k = 0; k < starts.size() && k < 10; k++) {
            int from = starts.get(k);
            int to = k + 1 < starts.size() ? starts.get(k + 1) : detector.trend.size();
            header(address(EPFlashAddress.ALARMTREND_HEADERTABLE_S[k]), 0x00, detector.trendTime.get(from));
            int page = address(EPFlashAddress.ALARMTREND_DATASTARTTABLE_S[k]);
            for (int n = 0; n < to - from && n < 16 * 15; n++) {
                int at = page + n / 15 * 256 + n % 15 * 17;
                int[] row = detector.trend.get(from + n);
                image[at] = (byte) 0x80;
                image[at + 1] = 0x1F;
                image[at + 14] = 0;
                for (int g = 0; g < 5; g++) {
                    word(at + 2 + 2 * g, Math.abs(row[g]));
                    image[at + 14] |= (byte) (row[g] < 0 ? 1 << g : 0);
                }
                word(at + 12, 25);
            }
        }
    }

    /**
     * インターバルトレンド: 偶数ページ ヘッダー+4byte記録(イベント,最新濃度) / 奇数ページ ガス毎の平均・最大・最小と終了日時
     */
    private void intervalTrend() {
        int page = address(EPFlashAddress.INTERVALTRENDDATASTART_S);
        int last = detector.trend.size() - 1;
        header(page, 0x00, detector.trendTime.get(0));
        int at = page + 209;
        ArrayList<int[]> gasEvents = new ArrayList<>();
        for (int[] event : detector.alarmEvents) {
            if (event[0] != 0x7F) {
                gasEvents.add(event);
            }
        }
        for (int[] event : gasEvents.subList(Math.max(0, gasEvents.size() - 6), gasEvents.size())) {
            record(at, 0, event[0], event[1]);
            at += 4;
        }
        for (int g = 0; g < 5; g++) {
            record(at, Math.max(0, detector.trend.get(last)[g]), 0x80 + g, 0);
            at += 4;
        }
        int summary = page + 256;
        image[summary] = image[summary + 1] = (byte) 0xEE;
        image[summary + 2] = image[summary + 3] = 0;
        for (int g = 0; g < 5; g++) {
            int max = 0;
            int min = 0;
            long sum = 0;
            for (int i = 0; i <= last; i++) {
                int value = detector.trend.get(i)[g];
                sum += value;
                max = value > detector.trend.get(max)[g] ? i : max;
                min = value < detector.trend.get(min)[g] ? i : min;
            }
            int r = summary + 4 + 20 * g;
            image[r] = (byte) (0x20 + g);
            word(r + 1, (int) Math.max(0, sum / (last + 1)));
            word(r + 3, Math.max(0, detector.trend.get(max)[g]));
            time(r + 5, detector.trendTime.get(max));
            word(r + 11, Math.max(0, detector.trend.get(min)[g]));
            time(r + 13, detector.trendTime.get(min));
            image[r + 19] = 0;
        }
        image[summary + 104] = 0x26;
        time(summary + 105, detector.trendTime.get(last));
    }

    /**
     * 警報・故障イベント: ページ毎にヘッダー+8byte記録(EE,EE,発生元,ID,0,0,0,0)
     */
    private void events(String start, ArrayList<int[]> events, int perPage) {
        int page = address(start);
        for (int n = 0; n < events.size() && n < 256 * perPage; n += perPage, page += 256) {
            header(page, 0x20, detector.trendTime.get(events.get(n)[2]));
            for (int j = 0; j < perPage && n + j < events.size(); j++) {
                int at = page + 209 + 8 * j;
                image[at] = image[at + 1] = (byte) 0xEE;
                image[at + 2] = (byte) events.get(n + j)[0];
                image[at + 3] = (byte) events.get(n + j)[1];
                Arrays.fill(image, at + 4, at + 8, (byte) 0);
            }
        }
    }

    /**
     * 校正(SO): 1ページに ガス毎の 6k,校正前,校正後,0,0 (10byte毎) / バンプ(BO): ガス毎に1ページ 7k,試験濃度,濃度,判定,0
     */
    private void calibrationBump() {
        String[] so = detector.settings.get("SO");
        String[] bo = detector.settings.get("BO");
        int page = address(EPFlashAddress.CALBUMPSTARTTABLE_S[0]);
        header(page, 0x40, so[0]);
        for (int g = 0; g < 5; g++) {
            int at = page + 209 + 10 * g;
            image[at] = (byte) (0x60 + g);
            word(at + 1, value(g, so[3 * g + 1], 0xFFFF));
            word(at + 3, value(g, so[3 * g + 2], 0xFFFF));
            image[at + 5] = image[at + 6] = 0;
        }
        for (int g = 0; g < 5; g++) {
            int bump = page + 256 * (1 + g);
            header(bump, 0x40, bo[3 * g]);
            int reading = value(g, bo[3 * g + 1], 0xFFFF);
            int gas = value(g, bo[3 * g + 2], 0xFFFF);
            image[bump + 209] = (byte) (0x70 + g);
            word(bump + 210, gas);
            word(bump + 212, reading);
            image[bump + 214] = (byte) (reading * 2 >= gas ? 1 : 0);
            image[bump + 215] = 0;
        }
    }

    /**
     * 共通ヘッダー209byte: EE EE,ID(ユーザーID,ステーションID),ID+1(シリアル,測定間隔),ID+2～6(センサー28byte),ID+9(開始日時)
     */
    private void header(int at, int id, String time) {
        Arrays.fill(image, at, at + 209, (byte) 0);
        image[at] = image[at + 1] = (byte) 0xEE;
        image[at + 4] = (byte) id;
        ascii(at + 5, detector.settings.get("XZ")[1], 15);
        ascii(at + 20, detector.settings.get("XS")[1], 16);
        image[at + 37] = (byte) (id + 1);
        ascii(at + 38, detector.settings.get("IN")[0], 20);
        word(at + 58, Integer.parseInt(detector.settings.get("XP")[0].trim()));
        String[] alarms = {"A1", "A2", "AS", "AW"};
        for (int g = 0; g < 5; g++) {
            int sensor = at + 60 + 28 * g;
            image[sensor] = (byte) (id + 2 + g);
            ascii(sensor + 1, GAS[g], 10);
            word(sensor + 11, value(g, String.valueOf(FULL_SCALE[g]), 0xDDDD));
            image[sensor + 15] = (byte) (UNIT_CODE[g] | DECIMAL[g]);
            for (int j = 0; j < 4; j++) {
                word(sensor + 16 + 2 * j, value(g, detector.settings.get(alarms[j])[g], 0xDDDD));
            }
        }
        image[at + 200] = (byte) (id + 9);
        time(at + 201, time);
    }

    private void record(int at, int value, int code, int event) {
        word(at, value);
        image[at + 2] = (byte) code;
        image[at + 3] = (byte) event;
    }

    /* 小数点なしの整数値(数値でなければinvalid) */
    private int value(int g, String text, int invalid) {
        try {
            return (int) Math.round(Double.parseDouble(text.trim()) * Math.pow(10, DECIMAL[g]));
        } catch (NumberFormatException e) {
            return invalid;
        }
    }

    private void word(int at, int value) {
        image[at] = (byte) (value >> 8);
        image[at + 1] = (byte) value;
    }

    /* YYMMDDhhmmss → 6byte */
    private void time(int at, String time) {
        for (int i = 0; i < 6; i++) {
            image[at + i] = (byte) Integer.parseInt(time.substring(2 * i, 2 * i + 2));
        }
    }

    private void ascii(int at, String text, int length) {
        System.arraycopy(String.format("%-" + length + "s", text).getBytes(StandardCharsets.US_ASCII), 0, image, at, length);
    }

    private static int address(String hex) {
        return Integer.parseInt(hex, 16);
    }
}
