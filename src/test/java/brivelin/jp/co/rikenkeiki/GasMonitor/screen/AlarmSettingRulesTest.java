/*
 * Exercises the alarm-setting and history screens of APPMainTOPActivity. Fragments are pushed
 * straight into the R.id.contener container, list rows are clicked, and the test reads the
 * arguments of the fragment each click opens. setUp builds a fresh activity that is created and
 * started but not resumed. push runs its transaction at once, so views exist for clickRow. Process
 * death is imitated by resetting a named static field and recreating the activity, so only saved
 * state and fragment arguments can bring the data back.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;

import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.ScreenTAG.TAGCHILD;
import brivelin.jp.co.rikenkeiki.GasMonitor.Utillty;
import brivelin.jp.co.rikenkeiki.GasMonitor.serialize.AlarmFailureEventData;

@RunWith(RobolectricTestRunner.class)
public class AlarmSettingRulesTest {
    private ActivityController<APPMainTOPActivity> controller;
    private APPMainTOPActivity activity;
    private FragmentManager fm;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(APPMainTOPActivity.class).create().start();
        activity = controller.get();
        fm = activity.getSupportFragmentManager();
    }

    /**
     * プロセス終了: static変数は初期値に戻る(保存された状態、フラグメントの引数だけが残る)
     */
    static void forgetStatic(Class<?> screen, String field, Object initial) throws Exception {
        // getDeclaredField throws if the screen has no such field, which makes a wrong field name
        // fail the test.
        Field f = screen.getDeclaredField(field);
        // A field that is not static is left alone, because recreation already gives the fragment
        // a new instance.
        if (Modifier.isStatic(f.getModifiers())) {
            f.setAccessible(true);
            f.set(null, initial);
        }
    }

    private void recreateAfterProcessDeath(Class<?> screen, String field, Object initial) throws Exception {
        forgetStatic(screen, field, initial);
        // recreate goes through saving state and builds a new activity, so the activity and its
        // fragment manager must be fetched again.
        controller.recreate();
        activity = controller.get();
        fm = activity.getSupportFragmentManager();
    }

    private Fragment push(Fragment fragment, String tag) {
        // The fragment is added under the same tag as its back stack entry, so findFragmentByTag
        // and popBackStackImmediate can reach it.
        fm.beginTransaction().replace(R.id.contener, fragment, tag).addToBackStack(tag).commit();
        // Runs the commit now, so getView() is not null when push returns.
        fm.executePendingTransactions();
        return fragment;
    }

    private void clickRow(Fragment fragment, int listId, int position) {
        ListView listView = fragment.getView().findViewById(listId);
        // The row view is built from the adapter and passed with its position as the id.
        // performItemClick calls the list's item click listener just as a tap would.
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
    }

    private static String[] gasValues(String head, String tag) {
        // Builds six values: a head marker, then one entry per channel. For example gasValues("U",
        // "b9up") gives U, b9up0, b9up1, b9up2, b9up3, b9up4.
        return new String[]{head, tag + "0", tag + "1", tag + "2", tag + "3", tag + "4"};
    }

    @Test
    public void tappedGasGetsItsOwnChannelOfEveryReadSetting() {
        // Sets five channel names. The channel named *** is left out of the list, as the comment
        // below relies on.
        activity.appClass.gasNameDataSet(new String[]{"CH4", "***", "CO", "H2S", "O2"});
        AlarmSettingFragment fragment = (AlarmSettingFragment) push(AlarmSettingFragment.newInstance(), TAGCHILD.ALARMSETTING.getTagChildName());
        String[] a1 = {"10", "20", "30", "40", "50"};
        // Each read gives five per-channel values with distinct digits, such as 10..50 for A1 and
        // 11..51 for A2, so a mix-up between commands or channels would show.
        fragment.communicationA1ReadGet(a1);
        fragment.communicationA2ReadGet(new String[]{"11", "21", "31", "41", "51"});
        fragment.communicationA3ReadGet(new String[]{"12", "22", "32", "42", "52"});
        fragment.communicationASReadGet(new String[]{"13", "23", "33", "43", "53"});
        fragment.communicationAWReadGet(new String[]{"14", "24", "34", "44", "54"});
        String[][] limits = {gasValues("U", "b9up"), gasValues("L", "b9low"), gasValues("U", "b8up"),
                gasValues("L", "b8low"), gasValues("U", "b7up"), gasValues("L", "b7low")};
        // Each command receives an upper list, with head U, and then a lower list, with head L.
        fragment.commandB9(limits[0]);
        fragment.commandB9(limits[1]);
        fragment.commandB8(limits[2]);
        fragment.commandB8(limits[3]);
        fragment.commandB7(limits[4]);
        fragment.commandB7(limits[5]);

        // "***" is not listed: row 2 is H2S on channel 3
        clickRow(fragment, R.id.alarmsettinglist, 2);

        // The row click opens GasDifferentAlarmSetting, whose arguments carry the chosen gas and
        // its channel number.
        Bundle args = fm.findFragmentByTag(TAGCHILD.GASDEFFERNTALARMSETTING.getTagChildName()).getArguments();
        assertEquals("H2S", args.getString("gasType"));
        assertEquals(3, args.getInt("gasTypeNum"));
        // WarningSet holds the whole A1 array, not just the value of one channel.
        assertArrayEquals(a1, args.getStringArray("WarningSet"));
        String[] keys = {"b9uplimit", "b9lowlimit", "b8uplimit", "b8lowerlimit", "b7uplimit", "b7lowlimit"};
        String[] expected = {"b9up3", "b9low3", "b8up3", "b8low3", "b7up3", "b7low3"};
        for (int i = 0; i < keys.length; i++) {
            // Index 3 of each converted list must hold the channel-3 entry, for example b9up3
            // under b9uplimit, so each key carries the values of the command it names.
            assertEquals(expected[i], Utillty.listChange(args.getStringArray(keys[i]))[3]);
        }
    }

    private static String[] eventRow(String event) {
        // The columns are station, serial, timestamp, gas and, last, the event kind.
        return new String[]{"ST01", "SN01", "2019/01/02 03:04:05", "CO", event};
    }

    @Test
    public void alarmAndFailureRowsOpenEventHistoryWithTheirKind() {
        String[] alarm = eventRow("ALARM");
        String[] failure = eventRow("Fail(ZERO)");
        // Alarms hold two rows and failures one. The test expects the list to show them in this
        // order, so row 1 is ALARM and row 2 is the failure.
        ArrayList<String[]> alarms = new ArrayList<>(Arrays.asList(eventRow("WARNING"), alarm));
        ArrayList<String[]> failures = new ArrayList<>(Arrays.<String[]>asList(failure));
        Fragment list = push(SerialIDListFragment.newInstance("警報故障", alarms, failures), TAGCHILD.SERILIDLIST.getTagChildName());

        clickRow(list, R.id.serialidlistList, 1);
        Fragment detail = fm.findFragmentByTag(TAGCHILD.ALARMFAILUREEVENTHISTORY.getTagChildName());
        assertTrue(detail instanceof AlarmFailureEventHistoryFragment);
        // id/serialType is true for an alarm row and false for a failure row.
        assertTrue(detail.getArguments().getBoolean("id/serialType"));

        fm.popBackStackImmediate();
        // After popping, the list is looked up again by tag before its failure row is clicked.
        clickRow(fm.findFragmentByTag(TAGCHILD.SERILIDLIST.getTagChildName()), R.id.serialidlistList, 2);
        detail = fm.findFragmentByTag(TAGCHILD.ALARMFAILUREEVENTHISTORY.getTagChildName());
        assertFalse(detail.getArguments().getBoolean("id/serialType"));
    }

    @Test
    public void calibrationRowOpensCalibrationHistory() {
        // The fields after the fourth are per-gas calibration results, each separated by slashes.
        String[] cal = {"ST01", "SN01", "2019/01/02 03:04:05", "x",
                "(CA)/CH4/100%LEL/0/50", "(CA)/O2/25.0vol%/20.9/20.9", "(CA)/H2S/30.0ppm/0/25",
                "(CA)/CO/150ppm/0/50", "(CA)/SO2/---/---/---"};
        ArrayList<String[]> calBump = new ArrayList<>(Arrays.<String[]>asList(cal));
        Fragment list = push(SerialIDListFragment.newInstance("校正", calBump), TAGCHILD.SERILIDLIST.getTagChildName());

        clickRow(list, R.id.serialidlistList, 0);

        Fragment detail = fm.findFragmentByTag(TAGCHILD.CALIBRATIONHISTORY.getTagChildName());
        assertTrue(detail instanceof CalibrationHistoryFragment);
        assertTrue(detail.getArguments().getBoolean("id/serialType"));
    }

    @Test
    public void eventAndCalibrationHistoriesSurvivePauseAndProcessDeath() throws Exception {
        ArrayList<String[]> alarms = new ArrayList<>(Arrays.<String[]>asList(eventRow("ALARM")));
        Fragment list = push(SerialIDListFragment.newInstance("警報故障", alarms, new ArrayList<String[]>()), TAGCHILD.SERILIDLIST.getTagChildName());
        clickRow(list, R.id.serialidlistList, 0);
        // Clearing listDatas before recreation leaves only the fragment's saved state or arguments
        // to refill the event list.
        recreateAfterProcessDeath(AlarmFailureEventHistoryFragment.class, "listDatas", null);
        ListView events = fm.findFragmentByTag(TAGCHILD.ALARMFAILUREEVENTHISTORY.getTagChildName()).getView().findViewById(R.id.alarmfaiurEventList);
        assertEquals("ALARM", ((AlarmFailureEventData) events.getAdapter().getItem(0)).getAlarmFailureEvent());

        String[] cal = {"ST01", "SN01", "2019/01/02 03:04:05", "x",
                "(CA)/CH4/100%LEL/0/50", "(CA)/O2/25.0vol%/20.9/20.9", "(CA)/H2S/30.0ppm/0/25",
                "(CA)/CO/150ppm/0/50", "(CA)/SO2/---/---/---"};
        list = push(SerialIDListFragment.newInstance("校正", new ArrayList<>(Arrays.<String[]>asList(cal))), TAGCHILD.SERILIDLIST.getTagChildName());
        clickRow(list, R.id.serialidlistList, 0);
        // ダイアログ等で一時停止して再開(onStartなし)、再び一時停止
        controller.resume().pause().resume().pause().resume();
        // calbumpDatas is reset to an empty array rather than null.
        recreateAfterProcessDeath(CalibrationHistoryFragment.class, "calbumpDatas", new String[0]);
        ListView history = fm.findFragmentByTag(TAGCHILD.CALIBRATIONHISTORY.getTagChildName()).getView().findViewById(R.id.calibrationHistoryList);
        // The first column shows only the date part of the stored timestamp, so 2019/01/02
        // 03:04:05 becomes 2019/01/02.
        assertEquals("2019/01/02", ((String[]) history.getAdapter().getItem(0))[0]);
    }

    @Test
    public void loggerAndAlarmSetPointScreensWithoutADetectorLinkStayUsable() {
        controller.resume(); // トップ画面がBLEと通信クラスを用意する(接続前: GATT無し)
        Fragment logger = push(LoggerSettingFragment.newInstance(), TAGCHILD.LOGGERSETTING.getTagChildName());
        Button ok = logger.getView().findViewById(R.id.selectokbutton);
        // Before and after the click, the OK button must stay enabled and the transmission-disable
        // flag must stay false, even though no detector link exists.
        assertTrue(ok.isEnabled());
        assertFalse(activity.appClass.isTranditionDisableFlag());
        ok.performClick();
        assertTrue(ok.isEnabled());
        assertFalse(activity.appClass.isTranditionDisableFlag());
        EditText station = logger.getView().findViewById(R.id.stationidedit);
        // A comma typed into the station ID must be removed, so ST,9 no longer contains one.
        station.setText("ST,9");
        assertFalse(station.getText().toString(), station.getText().toString().contains(","));

        String[] values = {"10", "19.5", "1.0", "25", "2.00"};
        String[] limits = gasValues("U", "9");
        // The per-gas alarm screen gets the same values for all five read arrays and the same
        // limits for all six. Opening it without a link must leave the disable flag false.
        push(GasDifferentAlarmSetting.newInstance("CO", 3, values, values, values, values, values,
                limits, limits, limits, limits, limits, limits), TAGCHILD.GASDEFFERNTALARMSETTING.getTagChildName());
        assertFalse(activity.appClass.isTranditionDisableFlag());
    }
}
