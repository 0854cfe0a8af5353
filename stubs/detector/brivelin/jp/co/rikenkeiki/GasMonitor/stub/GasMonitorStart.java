/*
 * アプリの起動(ホストRobolectricの役): 代用検知器を圏内に置いてAPPMainTOPActivityを起動し、画面の表示を変わるたびに出力する。
 * The start of the app in its host, Robolectric: the stand-in detector in range, the launcher activity started,
 * what the screen shows printed as it changes. Run: mvn -q test -Dtest=GasMonitorStart [-Dtaps=...] [-Dseconds=...]
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.stub;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.screen.APPMainTOPActivity;
import brivelin.jp.co.rikenkeiki.GasMonitor.widget.WidgetView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against GX3RDetector. start grants permissions, registers a
 * notification-sound provider, creates a home-screen widget, makes the detector advertise,
 * launches APPMainTOPActivity and simulates a location. run advances the main looper one
 * millisecond per real millisecond, fires due alarms every 100 ms and prints the screen text when
 * it changes. tap finds a view by text prefix or resource entry name, searching a showing dialog
 * before the activity. start must run first because the other methods use activity, and recreate
 * swaps in the resumed activity afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class GasMonitorStart {

    public final GX3RDetector detector = new GX3RDetector();
    public Activity activity;
    public int widget;
    private String shown = "";

    /**
     * 端末側の準備(権限・位置情報・Bluetooth)をして検知器を圏内に置き、ランチャー画面を起動する
     */
    public Activity start() {
        ShadowLog.setCaptureLogsEnabled(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.SEND_SMS,
                Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS);
        Robolectric.setupContentProvider(MediaStoreSounds.class, "media");
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.NOTIFICATION_SOUND, MediaStoreSounds.CHIME.toString());
        for (Uri sound : new Uri[]{MediaStoreSounds.CHIME, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), sound), new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        widget = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).createWidget(WidgetView.class, R.layout.gasdetecterwidget);
        detector.advertise();
        activity = Robolectric.buildActivity(APPMainTOPActivity.class).setup().get();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(35.6812);
        location.setLongitude(139.7671);
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(location);
        run(1);
        return activity;
    }

    /**
     * 実時間で端末の時間を進めてアプリを動かし(アプリのTimerは実時間、メインスレッドは1ms毎、時刻の来たアラームを発火)、
     * 表示が変わったら出力する
     */
    public void run(double seconds) {
        for (int i = 0; i < seconds * 1000; i++) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                return;
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
            if (i % 100 != 99) {
                continue;
            }
            ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                boolean rtc = alarm.type == AlarmManager.RTC_WAKEUP || alarm.type == AlarmManager.RTC;
                if (alarm.triggerAtTime <= (rtc ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
                    alarms.fireAlarm(alarm);
                }
            }
            String now = screen();
            if (!now.equals(shown)) {
                shown = now;
                System.out.printf("---- %.1fs %s%n", SystemClock.uptimeMillis() / 1000.0, now);
            }
        }
    }

    /**
     * 表示中の文字: ツールバーの題名と見えているテキスト、前面のダイアログ、ウィジェット、通知
     */
    public String screen() {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.add("[dialog]");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        texts.add("[widget]");
        collect(shadowOf(AppWidgetManager.getInstance(activity)).getViewFor(widget), texts);
        for (Notification notification : shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications()) {
            texts.add("[notification] " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        return String.join(" | ", texts);
    }

    /**
     * 見えているビューの文字またはID名でタップする(リストの行は行のクリック)
     */
    public boolean tap(String target) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), target) : null;
        if (view == null) {
            view = find(activity.getWindow().getDecorView(), target);
        }
        if (view == null) {
            return false;
        }
        View row = view;
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        return true;
    }

    /**
     * 画面回転などでアクティビティを作り直す
     */
    public void recreate() {
        activity.recreate();
        run(1);
        activity = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).iterator().next();
        run(1);
    }

    /**
     * 表示され次第タップする(10秒表示されなければfalse)
     */
    public boolean tapWhenShown(String target) {
        for (int i = 0; i < 100; i++) {
            if (tap(target)) {
                return true;
            }
            run(0.1);
        }
        return false;
    }

    /**
     * 順に表示され次第タップして1.5秒ずつ動かす(表示されなければ失敗)
     */
    public void tapAndRun(String... targets) {
        for (String target : targets) {
            if (!tapWhenShown(target)) {
                throw new AssertionError(target + " in " + screen());
            }
            run(1.5);
        }
    }

    private View find(View view, String target) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() != View.NO_ID && target.equals(view.getResources().getResourceEntryName(view.getId()))
                || view instanceof TextView && ((TextView) view).getText().toString().startsWith(target)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), target);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * 端末の通知音(MediaStore): 通知音1つ
     */
    public static class MediaStoreSounds extends ContentProvider {
        static final Uri CHIME = Uri.parse("content://media/internal/audio/media/1");

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Unlike the platform media provider, which filters rows by selection, this one
            // ignores the selection, its arguments and the sort order. Any path under /internal
            // gives exactly one row, with 1 in an _id column and Chime in every other column, and
            // any other path gives no rows.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().startsWith("/internal")) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    row[i] = projection[i].equals("_id") ? 1 : "Chime";
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "audio/ogg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Nothing is stored here: insert gives null, and delete and update report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * ホーム画面: プロバイダ宛ての更新をその全ウィジェットへ(robolectric.propertiesで登録)
     */
    @Implements(AppWidgetManager.class)
    public static class HomeScreen extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /**
     * 端末のSMS: RobolectricにはSMSサービスがない。購読IDとIMS非対応を答え、divideMessageが実機と同じGSM/UCS-2の長さで分けられるようにする(robolectric.propertiesで登録)
     */
    @Implements(SmsManager.class)
    public static class PhoneSms extends ShadowSmsManager {
        @Implementation
        protected int getSubscriptionId() {
            // Always answers subscription 1, where the platform returns the subscription this
            // manager belongs to.
            return 1;
        }

        @Implementation
        protected boolean isImsSmsSupported() {
            return false;
        }
    }

    /**
     * 起動: -Dtaps(カンマ区切り、文字またはID名)を表示され次第順にタップし、-Dseconds秒動かす
     */
    @Test
    public void start_app() {
        start();
        String taps = System.getProperty("taps", "pairingButton,GX3R,clickpairingResultButton,dialogOKbutton");
        for (String target : taps.isEmpty() ? new String[0] : taps.split(",")) {
            tapWhenShown(target);
            System.out.println("==== tap " + target);
            run(1);
        }
        run(Double.parseDouble(System.getProperty("seconds", "10")));
    }
}
