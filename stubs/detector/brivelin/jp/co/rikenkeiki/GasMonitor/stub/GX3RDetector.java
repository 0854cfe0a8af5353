/*
 * GX-3Rガス検知器(BLE)の代用品: Robolectric上でアプリを動かすためのもの。実機を再現するものではない。
 * Stand-in for the GX-3R gas detector over BLE, for running the app under Robolectric; a device is not rebuilt.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.stub;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public class GX3RDetector {

    public static final String ADDRESS = "E4:3A:0C:52:81:07";
    public static final String NAME = "GX3RPro123456789012";
    private static final String SERVICE = "5699d362-0c53-11e7-93ae-92361f002671";
    private static final String CCCD = "00002902-0000-1000-8000-00805f9b34fb";

    /* センサー構成(EPログのガス名テーブル順) */
    static final String[] GAS = {"CH4", "O2", "H2S", "CO", "SO2"};
    static final String[] UNIT = {"%LEL", "vol%", "ppm", "ppm", "ppm"};
    static final int[] UNIT_CODE = {0x10, 0x00, 0x20, 0x20, 0x20};
    static final int[] DECIMAL = {0, 1, 1, 0, 2};
    static final double[] FULL_SCALE = {100, 25, 30, 500, 20};
    /* 警報ビット → イベントID */
    private static final int[][] ALARM_EVENT = {{0x01, 0x01}, {0x02, 0x02}, {0x04, 0x0B}, {0x08, 0x03}, {0x10, 0x04}, {0x20, 0x0C}, {0x80, 0x05}};

    /* 読み書きされる設定(コマンド名、B7-B9は+U/L) */
    public final Map<String, String[]> settings = new ConcurrentHashMap<>();
    /* DH応答の2番目 "0":COMタイプ */
    public String comType = "0";
    public int battery = 5;
    /* true:受信しても応答しない */
    public volatile boolean silent = false;
    public volatile boolean inRange = true;
    /* 受信したコマンド("DH,R,"など) */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());

    private final double[] concentration = {0, 20.9, 0, 0, 0};
    private final int[] alarmSet = new int[5];
    private final int[] lastAlarm = new int[5];
    private int status = 0;
    private int lastStatus = 0;
    private long clockOffset = 0;

    /* 記録: 濃度(小数点なし整数)と時刻、アラームトレンド開始位置、イベント{発生元,ID,記録位置} */
    final ArrayList<int[]> trend = new ArrayList<>();
    final ArrayList<String> trendTime = new ArrayList<>();
    final ArrayList<Integer> alarmTrendStart = new ArrayList<>();
    final ArrayList<int[]> alarmEvents = new ArrayList<>();
    final ArrayList<int[]> failureEvents = new ArrayList<>();

    /* 検知器側のスレッド: 実機と同じく、アプリのGATTコールバックはメインスレッド以外から呼ばれる */
    private final Handler handler;
    private final Application application = RuntimeEnvironment.getApplication();
    private final ByteArrayOutputStream request = new ByteArrayOutputStream();
    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private byte[] lastPacket = new byte[0];
    private byte[] flash;

    public GX3RDetector() {
        HandlerThread thread = new HandlerThread("GX3RDetector");
        thread.start();
        handler = new Handler(thread.getLooper());
        settings.put("A1", width8("10", "19.5", "1.0", "25", "2.00"));
        settings.put("A2", width8("50", "18.0", "10.0", "50", "5.00"));
        settings.put("A3", width8("100", "23.5", "30.0", "150", "20.00"));
        settings.put("AS", width8("********", "********", "5.0", "200", "5.00"));
        settings.put("AW", width8("********", "********", "1.0", "25", "2.00"));
        settings.put("B9U", width8("100", "25.0", "30.0", "500", "20.00"));
        settings.put("B9L", width8("5", "0.0", "0.5", "5", "0.50"));
        settings.put("B8U", width8("********", "********", "30.0", "500", "20.00"));
        settings.put("B8L", width8("********", "********", "0.5", "5", "0.50"));
        settings.put("B7U", width8("********", "********", "30.0", "500", "20.00"));
        settings.put("B7L", width8("********", "********", "0.5", "5", "0.50"));
        settings.put("SO", history("250110093000", "48", "50", "20.5", "20.9", "23.0", "25.0", "95", "100", "9.50", "10.00"));
        settings.put("BO", history("250301100000", "49", "50", "20.8", "20.9", "24.0", "25.0", "97", "100", "9.80", "10.00"));
        settings.put("SA", width8("50", "20.9", "25.0", "100", "10.00"));
        settings.put("SC", new String[]{"00B4"});
        settings.put("BK", new String[]{"001E"});
        settings.put("SD", width8("50"));
        settings.put("BJ", new String[]{"03"});
        settings.put("S4", new String[]{String.format("%-16s", "BUMP V1.00")});
        settings.put("IN", new String[]{String.format("%-20s", NAME.substring(7))});
        settings.put("HN", new String[]{"B1A012345678"});
        settings.put("RC", new String[]{String.format("%-16s", "GX-3R Pro")});
        settings.put("VP", new String[]{"V1.01.00"});
        settings.put("VN", new String[]{"V2.00.00"});
        settings.put("XS", new String[]{"01", String.format("%-16s", "STATION-01")});
        settings.put("XZ", new String[]{"01", String.format("%-16s", "USER-0001")});
        settings.put("EJ", new String[]{"01"});
        settings.put("XT", new String[]{"1E"});
        settings.put("U6", new String[]{"0"});
        settings.put("XP", new String[]{" 10"});
        settings.put("MO", new String[]{"01", "0000"});
        settings.put("G0", new String[]{"1"});
        settings.put("RA", new String[]{"0"});
        settings.put("HC", new String[]{now()});
        record();
    }

    /**
     * 電波を出す: スキャン結果に載せ(圏外なら載らない)、GATT接続を待つ
     */
    public void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        shadowOf(device).setGattConnectionInterceptor(this::connect);
        ByteArrayOutputStream adv = new ByteArrayOutputStream();
        adv.write(new byte[]{2, 0x01, 0x06, 17, 0x07}, 0, 5);
        byte[] uuid = littleEndian(UUID.fromString(SERVICE));
        adv.write(uuid, 0, 16);
        byte[] name = NAME.getBytes(StandardCharsets.US_ASCII);
        adv.write(name.length + 1);
        adv.write(0x09);
        adv.write(name, 0, name.length);
        if (inRange) {
            shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(adv.toByteArray()), -55, 0));
        }
    }

    /**
     * 圏外になる(アプリへSTATE_DISCONNECTED)
     */
    public void goOutOfRange() {
        inRange = false;
        final BluetoothGatt target = gatt;
        if (target != null) {
            deliver(() -> appCallback.onConnectionStateChange(target, 8, BluetoothProfile.STATE_DISCONNECTED));
        }
    }

    /* NaN: センサー故障(DHの値"FAIL") */
    public synchronized void setConcentration(int gas, double value) {
        concentration[gas] = value;
        record();
    }

    public synchronized void setStatus(int bits) {
        status = bits;
        record();
    }

    /* 設定値以外の警報ビット(STEL,TWAなど) */
    public synchronized void setAlarm(int gas, int bits) {
        alarmSet[gas] = bits;
        record();
    }

    private void connect(BluetoothGatt newGatt) {
        if (!inRange) {
            return;
        }
        gatt = newGatt;
        appCallback = shadowOf(newGatt).getGattCallback();
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic(service, "5699d646", true);
        characteristic(service, "5699d772", false);
        notifyCharacteristic = characteristic(service, "5699d647", true);
        characteristic(service, "5699d773", false);
        shadowOf(newGatt).addDiscoverableService(service);
        shadowOf(newGatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                deliver(() -> appCallback.onConnectionStateChange(g, status, newState));
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                deliver(() -> appCallback.onServicesDiscovered(g, status));
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                deliver(() -> appCallback.onDescriptorWrite(g, descriptor, status));
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                if (characteristic.getUuid().toString().startsWith("5699d773")) {
                    final byte[] chunk = characteristic.getValue().clone();
                    handler.post(() -> receive(chunk));
                }
                deliver(() -> appCallback.onCharacteristicWrite(g, characteristic, status));
            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
                deliver(() -> appCallback.onReadRemoteRssi(g, rssi, status));
            }
        });
        handler.post(() -> shadowOf(newGatt).notifyConnection(ADDRESS));
    }

    private BluetoothGattCharacteristic characteristic(BluetoothGattService service, String head, boolean notify) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(head + SERVICE.substring(8)),
                notify ? BluetoothGattCharacteristic.PROPERTY_NOTIFY : BluetoothGattCharacteristic.PROPERTY_WRITE,
                notify ? BluetoothGattCharacteristic.PERMISSION_READ : BluetoothGattCharacteristic.PERMISSION_WRITE);
        if (notify) {
            c.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(CCCD), BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        service.addCharacteristic(c);
        if (notify) {
            shadowOf(gatt).allowCharacteristicNotification(c);
        }
        return c;
    }

    /**
     * 20byte毎の書き込みをSTX～EOTの1フレームにまとめる
     */
    private synchronized void receive(byte[] chunk) {
        if (chunk.length > 0 && chunk[0] == 0x02) {
            request.reset();
        } else if (request.size() == 0) {
            return;
        }
        request.write(chunk, 0, chunk.length);
        byte[] frame = request.toByteArray();
        if (frame[frame.length - 1] != 0x04) {
            return;
        }
        request.reset();
        if (!inRange || frame.length < 14) {
            return;
        }
        int etx = frame.length - 4;
        String text = new String(frame, 5, Math.max(etx - 5, 0), StandardCharsets.US_ASCII);
        received.add(text);
        if (!silent) {
            answer(frame, etx, text);
        }
    }

    private void answer(byte[] frame, int etx, String text) {
        String[] items = text.split(",", -1);
        if (items.length < 3 || frame[etx] != 0x03 || !Arrays.equals(Arrays.copyOfRange(frame, etx + 1, etx + 3), checkSum(frame, etx + 1))) {
            send(items[0] + "," + (items.length > 1 ? items[1] : "") + ",\u0015", true);
            return;
        }
        String[] data = items[2].isEmpty() ? new String[0] : Arrays.copyOfRange(items, 2, items.length);
        if (items[0].equals("EP")) {
            int page = Integer.parseInt(data[0], 16);
            if (page == 0 || flash == null) {
                flash = new GX3RFlash(this).build();
            }
            send(Arrays.copyOfRange(flash, page * 256, page * 256 + 256), false);
            return;
        }
        String[] response = respond(items[0], items[1], data);
        send(items[0] + "," + items[1] + "," + (response == null ? "\u0015" : String.join(",", response)), true);
    }

    /**
     * 状態から応答データを作る(W:状態を書き換えて送信データを返す) null:NAK
     */
    private String[] respond(String command, String sub, String[] data) {
        switch (command) {
            case "GJ":
                return gasInformation();
            case "DH":
                return concentrationStatus();
            case "DP":
                return peak();
            case "B9":
            case "B8":
            case "B7":
                String[] limit = data.length == 1 ? settings.get(command + data[0]) : null;
                if (limit == null) {
                    return null;
                }
                String[] response = new String[6];
                response[0] = data[0];
                System.arraycopy(limit, 0, response, 1, 5);
                return response;
            default:
                break;
        }
        String[] value = settings.get(command);
        if (value == null || sub.equals("R")) {
            return value;
        }
        if (data.length != value.length) {
            return null;
        }
        for (int i = 0; i < data.length; i++) {
            if (data[i].length() != value[i].length()) {
                return null;
            }
        }
        if (command.equals("XP") && !Arrays.asList("10", "20", "30", "60", "180", "300", "600").contains(data[0].trim())) {
            return value;
        }
        settings.put(command, data.clone());
        if (command.equals("HC")) {
            try {
                clockOffset = new SimpleDateFormat("yyMMddHHmmss", Locale.US).parse(data[0]).getTime() - System.currentTimeMillis();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    private String[] gasInformation() {
        String[] response = new String[5];
        for (int g = 0; g < 5; g++) {
            response[g] = String.format("%-3s%-10s%8s%8s%-4s", GAS[g], GAS[g], text(g, FULL_SCALE[g]), text(g, Math.pow(10, -DECIMAL[g])), UNIT[g]);
        }
        return response;
    }

    private String[] concentrationStatus() {
        StringBuilder alarm = new StringBuilder();
        String[] response = new String[10];
        for (int g = 0; g < 5; g++) {
            alarm.append(String.format("%02X", alarm(g)));
            response[5 + g] = String.format("%8s", Double.isNaN(concentration[g]) ? "FAIL" : text(g, concentration[g]));
        }
        response[0] = String.format("%04X", status);
        response[1] = comType;
        response[2] = alarm.toString();
        response[3] = settings.get("G0")[0];
        response[4] = String.valueOf(battery);
        return response;
    }

    private String[] peak() {
        String[] response = new String[5];
        for (int g = 0; g < 5; g++) {
            int max = Integer.MIN_VALUE;
            for (int[] row : trend) {
                max = Math.max(max, row[g]);
            }
            response[g] = String.format("%8s", text(g, max / Math.pow(10, DECIMAL[g])));
        }
        return response;
    }

    /**
     * ガスの警報ビット(O2は低下警報)
     */
    private int alarm(int g) {
        double value = concentration[g];
        boolean o2 = GAS[g].equals("O2");
        int bits = alarmSet[g];
        if (o2 ? value <= point("A1", g) : value >= point("A1", g)) {
            bits |= 0x01;
        }
        if (o2 ? value <= point("A2", g) : value >= point("A2", g)) {
            bits |= 0x02;
        }
        if (value >= point("A3", g)) {
            bits |= 0x04;
        }
        if (value < 0) {
            bits |= 0x20;
        }
        if (value > FULL_SCALE[g]) {
            bits |= 0x80;
        }
        return bits;
    }

    /**
     * 濃度記録と、警報・状態の発生をイベントとして記録
     */
    private void record() {
        int[] row = new int[5];
        boolean alarmed = false;
        boolean wasAlarmed = false;
        for (int g = 0; g < 5; g++) {
            row[g] = (int) Math.round(concentration[g] * Math.pow(10, DECIMAL[g]));
        }
        trend.add(row);
        trendTime.add(now());
        int index = trend.size() - 1;
        for (int g = 0; g < 5; g++) {
            int bits = alarm(g);
            for (int[] event : ALARM_EVENT) {
                if ((bits & ~lastAlarm[g] & event[0]) != 0) {
                    alarmEvents.add(new int[]{0x70 + g, event[1], index});
                }
            }
            wasAlarmed |= lastAlarm[g] != 0;
            alarmed |= bits != 0;
            lastAlarm[g] = bits;
        }
        if (alarmed && !wasAlarmed) {
            alarmTrendStart.add(index);
        }
        for (int b = 0; b < 16; b++) {
            if (((status & ~lastStatus) >> b & 1) == 0 || b == 13) {
                continue;
            }
            if (b >= 14) {
                alarmEvents.add(new int[]{0x7F, 0x32 + b, index});
            } else {
                failureEvents.add(new int[]{0x7F, b < 8 ? 0x20 + b : 0x21 + b, index});
            }
        }
        lastStatus = status;
    }

    /**
     * 応答をフレーム化(framed)し、20byte以下の通知でアプリへ渡す
     */
    private void send(String body, boolean framed) {
        byte[] text = ("\u00020000" + body + "\u0003").getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(text, 0, text.length);
        out.write(checkSum(text, text.length), 0, 2);
        out.write(0x04);
        send(out.toByteArray(), framed);
    }

    private void send(byte[] data, boolean framed) {
        final ArrayList<byte[]> packets = new ArrayList<>();
        int first = Math.min(20, data.length);
        if (framed && Arrays.equals(Arrays.copyOf(data, first), lastPacket)) {
            first--;
        }
        packets.add(Arrays.copyOf(data, first));
        for (int i = first; i < data.length; i += 20) {
            packets.add(Arrays.copyOfRange(data, i, Math.min(i + 20, data.length)));
        }
        if (framed) {
            lastPacket = packets.get(packets.size() - 1);
        }
        final BluetoothGatt target = gatt;
        deliver(() -> {
            for (byte[] packet : packets) {
                if (!inRange || target != gatt || !shadowOf(target).isConnected()) {
                    return;
                }
                notifyCharacteristic.setValue(packet);
                appCallback.onCharacteristicChanged(target, notifyCharacteristic);
            }
        });
    }

    /**
     * 検知器のスレッドからアプリのコールバックを呼ぶ。実機と同じく次の接続イベント(端末の時計で1ms後)に、
     * 端末のメインスレッドがそれまでに渡された処理(runOnUiThread)を済ませてから呼ぶ。close()済みのGATTには呼ばない
     */
    private void deliver(Runnable callback) {
        handler.post(() -> {
            CountDownLatch mainCaughtUp = new CountDownLatch(1);
            new Handler(Looper.getMainLooper()).postDelayed(mainCaughtUp::countDown, 1);
            try {
                mainCaughtUp.await();
            } catch (InterruptedException e) {
                return;
            }
            final BluetoothGatt current = gatt;
            // 実機と同じく、アプリがclose()したGATTへはコールバックしない
            if (RuntimeEnvironment.getApplication() == application && (current == null || !shadowOf(current).isClosed())) {
                callback.run();
            }
        });
    }

    /* STX～ETXの総和の2の補数(下位8bit)を16進2文字で */
    static byte[] checkSum(byte[] data, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum += data[i];
        }
        return String.format("%02X", -sum & 0xFF).getBytes(StandardCharsets.US_ASCII);
    }

    double point(String key, int g) {
        try {
            return Double.parseDouble(settings.get(key)[g].trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    static String text(int g, double value) {
        return String.format(Locale.US, "%." + DECIMAL[g] + "f", value);
    }

    private String now() {
        return new SimpleDateFormat("yyMMddHHmmss", Locale.US).format(System.currentTimeMillis() + clockOffset);
    }

    private static String[] width8(String... values) {
        String[] fields = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            fields[i] = String.format("%8s", values[i]);
        }
        return fields;
    }

    /* 校正・バンプ履歴: ガス毎に(日時, 値, 値) */
    private static String[] history(String date, String... values) {
        String[] fields = new String[15];
        for (int g = 0; g < 5; g++) {
            fields[3 * g] = date;
            fields[3 * g + 1] = String.format("%8s", values[2 * g]);
            fields[3 * g + 2] = String.format("%8s", values[2 * g + 1]);
        }
        return fields;
    }

    private static byte[] littleEndian(UUID uuid) {
        byte[] bytes = new byte[16];
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) (uuid.getLeastSignificantBits() >> (8 * i));
            bytes[8 + i] = (byte) (uuid.getMostSignificantBits() >> (8 * i));
        }
        return bytes;
    }
}
