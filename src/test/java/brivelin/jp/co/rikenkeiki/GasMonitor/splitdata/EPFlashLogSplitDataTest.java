/*
 * Builds small flash-log byte images by hand, a 209-byte common header followed by records. It
 * turns them into the comma-separated hex string the parser takes and checks the alarm header,
 * alarm trend, interval trend and calibration parsing in EPFlashLogSplitData. The parser keeps
 * static state between calls, so setUp resets it, and some tests parse an alarm header first so
 * that the trend or calibration call after it finds the sensor details.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.splitdata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * フラッシュログ(EP)の各領域を小さなバイト列で分割する
 */
@RunWith(RobolectricTestRunner.class)
public class EPFlashLogSplitDataTest {

    private static final String[] GASES = {"CH4", "O2", "H2S", "CO", "SO2"};
    private static final int[] FULL_SCALE = {100, 250, 300, 500, 2000};
    /**
     * With these bytes the tests expect O2 (0x01) and H2S (0x21) to get one decimal, CO (0x20)
     * none and SO2 (0x22) two, e.g. raw 209 shown as 20.9.
     */
    private static final int[] UNIT_DECIMAL = {0x10, 0x01, 0x21, 0x20, 0x22};

    @Before
    public void setUp() {
        // Static parser state would otherwise carry over from the previous test.
        EPFlashLogSplitData.emptyDataCnt = 0;
        EPFlashLogSplitData.alarmTrendDataFlg = false;
        EPFlashLogSplitData.intervalTrendDataFlg = false;
    }

    /* 共通ヘッダー209byte(EE EE, id, id+1, id+2～6 センサー28byte, id+9 開始日時) */
    private static int[] header(int id, String[] names, int[] fullScale, int[] unitDecimal) {
        int[] b = new int[209];
        b[0] = b[1] = 0xEE;
        b[4] = id;
        ascii(b, 5, "USER", 15);
        ascii(b, 20, "STATION", 16);
        b[37] = id + 1;
        ascii(b, 38, "SERIAL", 20);
        b[59] = 10;
        for (int g = 0; g < 5; g++) {
            // Five 28-byte sensor blocks start at 60, so the last one ends at 200, where the
            // start-time byte goes.
            int s = 60 + 28 * g;
            b[s] = id + 2 + g;
            ascii(b, s + 1, names[g], 10);
            // Full scale is stored big-endian in two bytes, e.g. 500 becomes 0x01, 0xF4.
            b[s + 11] = fullScale[g] >> 8;
            b[s + 12] = fullScale[g] & 0xFF;
            b[s + 15] = unitDecimal[g];
            for (int j = 0; j < 4; j++) {
                b[s + 17 + 2 * j] = 1 + j;
            }
        }
        b[200] = id + 9;
        int[] time = {25, 1, 10, 9, 30, 0};
        System.arraycopy(time, 0, b, 201, 6);
        return b;
    }

    private static void ascii(int[] b, int at, String text, int length) {
        // Left-justified and padded with spaces; the loop copies only length bytes, so longer text
        // is cut off.
        byte[] chars = String.format("%-" + length + "s", text).getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < length; i++) {
            b[at + i] = chars[i];
        }
    }

    /* ヘッダーと記録を "AA,BB,…" にする */
    private static String hex(int[] header, int... records) {
        int[] all = Arrays.copyOf(header, header.length + records.length);
        System.arraycopy(records, 0, all, header.length, records.length);
        byte[] bytes = new byte[all.length];
        for (int i = 0; i < all.length; i++) {
            // The cast keeps the low 8 bits, so 0xFF becomes byte -1.
            bytes[i] = (byte) all[i];
        }
        return EPFlashLogSplitData.byteDatatoString(bytes, 0, bytes.length);
    }

    private static ArrayList<String> noSpaces(String[] values) {
        ArrayList<String> list = new ArrayList<>();
        for (String value : values) {
            // Spaces are removed because the parser pads its output fields.
            list.add(value.replaceAll(" ", ""));
        }
        return list;
    }

    private static final int[] ALL_GASES = header(0x00, GASES, FULL_SCALE, UNIT_DECIMAL);

    @Test
    public void intervalTrendGoesOnPastARecordWithEventCode0F() {
        // The parser must read past the record with event code 0F; the next record's 0x0C = 12 is
        // expected as the CO value, and 0xFF ends the data.
        String[] result = EPFlashLogSplitData.dataSplitIntervalTrendData(hex(ALL_GASES,
                0x00, 0x00, 0x0F, 0x00,
                0x00, 0x0C, 0x83, 0x00,
                0xFF), true);
        assertTrue(Arrays.toString(result), noSpaces(result).contains("(D)CO/12"));
    }

    @Test
    public void alarmTrendRangeWithOneRecordKeepsIt() {
        // The header is parsed first so the trend call knows the five gases and their decimals.
        EPFlashLogSplitData.dataSplitAlarmHeader(hex(ALL_GASES, 0xFF));
        String[] row = EPFlashLogSplitData.dataSplitAlarmTrendData(hex(new int[0],
                0x80, 0x1F, 0x00, 0x3C, 0x00, 0xD1, 0x00, 0x00, 0x00, 0x0C, 0x00, 0x00, 0x00, 0x19, 0x00,
                0xFF, 0xFF, 0xFF, 0xFF));
        // 0x003C = 60 for CH4, 0x00D1 = 209 shown as 20.9 for O2, 0x000C = 12 for CO; the four
        // 0xFF bytes end the range.
        assertArrayEquals(new String[]{"ROWDATAS:", "60", "20.9", "0.0", "12", "0.00"}, row);
    }

    @Test
    public void singleSensorInFirstSlotShowsItsOwnNameAndValues() {
        String[] names = {"SO2", "", "", "", ""};
        // With 0x21, the raw full scale 200 is expected as 20.0 PPM.
        int[] header = header(0x00, names, new int[]{200, 0, 0, 0, 0}, new int[]{0x21, 0x21, 0x21, 0x21, 0x21});

        String[] alarmHeader = EPFlashLogSplitData.dataSplitAlarmHeader(hex(header, 0xFF));
        assertEquals("SO2,20.0,PPM", alarmHeader[1].replaceAll(" ", ""));
        int[] record = {0x80, 0x10, 0x00, 0x05, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0x00, 0x19, 0x00, 0xFF, 0xFF};
        // Two copies of the 17-byte record placed back to back; the value 0x0005 is expected as
        // 0.5.
        int[] twoRecords = Arrays.copyOf(record, 34);
        System.arraycopy(record, 0, twoRecords, 17, 17);
        String[] row = EPFlashLogSplitData.dataSplitAlarmTrendData(hex(new int[0], twoRecords));
        assertEquals("0.5", row[1]);

        ArrayList<String> interval = noSpaces(EPFlashLogSplitData.dataSplitIntervalTrendData(hex(header,
                0x00, 0x05, 0x80, 0x00,
                0x00, 0x00, 0x70, 0x02,
                0xFF), true));
        assertTrue(interval.toString(), interval.contains("SO2,20.0,PPM"));
        assertTrue(interval.toString(), interval.contains("(D)SO2/0.5"));
        assertTrue(interval.toString(), interval.contains("(E)SO2/ALARM"));
    }

    @Test
    public void alarmTrendSensorWithUnknownNameGetsNoNameOfTheSensorBefore() {
        String[] names = {"CH4", "O2", "H2S", "CO", ""};
        ArrayList<String> result = new ArrayList<>(Arrays.asList(
                EPFlashLogSplitData.dataSplitAlarmHeader(hex(header(0x00, names, FULL_SCALE, UNIT_DECIMAL), 0xFF))));
        int last = result.lastIndexOf("DATAS:");
        // CO's label is ten entries before the last "DATAS:", and the fifth sensor, with a blank
        // name, must not take CO's name.
        assertEquals("CO(500PPM)", result.get(last - 10).replaceAll(" ", ""));
        assertEquals("", result.get(last + 1));
    }

    @Test
    public void calibrationShowsItsOwnHeadersFullScaleAfterAnEarlierHeader() {
        // An earlier header with a CH4 full scale of 100 is parsed first; the calibration's own
        // header, with id 0x40, carries 50, and 50 is expected.
        EPFlashLogSplitData.dataSplitAlarmHeader(hex(ALL_GASES, 0xFF));
        int[] fullScale = FULL_SCALE.clone();
        fullScale[0] = 50;
        String[] result = EPFlashLogSplitData.dataCALBUMPEventData(hex(header(0x40, GASES, fullScale, UNIT_DECIMAL),
                0x60, 0x00, 0x30, 0x00, 0x32, 0x00, 0x00, 0x00, 0x00, 0x00,
                0xFF));
        // The expected 48 and 50 come from the bytes 0x30 and 0x32.
        assertTrue(Arrays.toString(result), noSpaces(result).contains("(CA)/CH4/50LEL/48LEL/50LEL"));
    }
}
