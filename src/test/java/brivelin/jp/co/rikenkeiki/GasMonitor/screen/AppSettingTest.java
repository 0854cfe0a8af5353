/*
 * Walks the app settings screens through the GasMonitorStart host, using taps by visible text or
 * element name, direct typing into EditTexts, and back presses that each run the host for one
 * second. Assertions read the host's screen text joined with " | ", the detector's received
 * commands and stored settings, and default shared preferences. Each change is therefore checked
 * both where it is shown and where it is kept. The group keys follow the same layout that
 * alarmGroup writes in GroupNotificationTest: TOTALGROUPCNYKEY plus per-group keys ending in the
 * group index.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;


import brivelin.jp.co.rikenkeiki.GasMonitor.PreferenceData;
import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.stub.GasMonitorStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * アプリ設定(設定パスワード変更、通知スイッチ、Bluetooth設定、使用者情報、通知先アドレスとグループ)
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingTest {

    private final GasMonitorStart host = new GasMonitorStart();

    private void type(int id, String text) {
        ((EditText) host.activity.findViewById(id)).setText(text);
    }

    private void back() {
        // After the back press the host runs for one second, so the resulting screen change or
        // dialog has settled before the next step.
        host.activity.onBackPressed();
        host.run(1);
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(host.activity);
    }

    @Test
    public void newSettingPasswordIsWrittenToTheDetectorAndTheOldOneIsRefused() {
        host.start();
        host.tapAndRun("pairingButton", "GX3R", "clickpairingResultButton", "dialogOKbutton", "menuDialogShowButton", "アプリ設定");
        type(R.id.settingPasswordEdit, "1234");
        // Remembers how many commands had arrived before the tap, so only the commands caused by
        // the tap are compared.
        int mark = host.detector.received.size();
        host.tapAndRun("settingPasswordButton");
        List<String> sent = new ArrayList<>(host.detector.received);
        sent = sent.subList(mark, sent.size());
        // The password write is framed by G0,W,0 and G0,W,1 around MO,W,01,1234. The detector's
        // stored MO entry then holds 01 and 1234.
        assertEquals(Arrays.asList("G0,W,0", "MO,W,01,1234", "G0,W,1"), sent);
        assertArrayEquals(new String[]{"01", "1234"}, host.detector.settings.get("MO"));

        host.tapAndRun("menuDialogShowButton", "ガス検知器設定");
        type(R.id.edit_password, "0000");
        host.tapAndRun("passwordSettingButton");
        // The old password shows the refusal toast and keeps the device settings screen closed.
        assertEquals("パスワードが違います", ShadowToast.getTextOfLatestToast());
        assertFalse(host.screen(), host.screen().contains("デバイス基本設定"));
        type(R.id.edit_password, "1234");
        host.tapAndRun("passwordSettingButton");
        // The new password opens the device settings, which shows the detector now checks 1234.
        assertTrue(host.screen(), host.screen().contains("デバイス基本設定 | アラーム設定"));
    }

    @Test
    public void notificationSwitchDisconnectTimeAndOwnerAreKept() {
        host.start();
        host.tapAndRun("menuDialogShowButton", "アプリ設定");
        assertTrue(host.screen(), host.screen().contains("通知先設定 | Bluetooth設定 | 使用者情報設定 | ローカル通知"));
        // Turns local notification off, then opens the disconnect-time picker on the Bluetooth
        // screen.
        host.tapAndRun("localNotificationSwitch", "Bluetooth設定", "disconnectTimeButton");
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.dialogPick)).setValue(10);
        // The picker was set to 10, and OK confirms it.
        host.tapAndRun("OK");
        back();
        host.tapAndRun("使用者情報設定");
        type(R.id.userNameEdit, "Riken Taro");
        back();

        // The default is true, so a missing key would fail this check; the switch must have
        // written false.
        assertFalse(prefs().getBoolean(host.activity.getString(R.string.LOCAL_NOTIFICATION), true));
        // The default 0 likewise makes a missing value fail; 10 must have been stored.
        assertEquals(10, prefs().getInt(host.activity.getString(R.string.DISCONNECTED_TIME), 0));
        assertEquals("Riken Taro", prefs().getString(host.activity.getString(R.string.OWNER_NAME), ""));
        host.tapAndRun("Bluetooth設定");
        // Reopening the Bluetooth screen must show the stored 10.
        assertTrue(host.screen(), host.screen().contains("GasMonitor | 10 | 1"));
        back();
        host.tapAndRun("使用者情報設定");
        assertTrue(host.screen(), host.screen().contains("GasMonitor | Riken Taro"));
    }

    @Test
    public void registeredAddressJoinsANewGroupWithItsAlarmSwitchOn() {
        host.start();
        host.tapAndRun("menuDialogShowButton", "アプリ設定", "通知先設定");
        type(R.id.signupAddressEdit, "gas@example.jp");
        host.tapAndRun("signupAddressButton");
        type(R.id.signupAddressEdit, "090-1234-5678");
        host.tapAndRun("signupAddressButton");
        // One mail address and one phone number are registered, and both are listed in that order.
        assertTrue(host.screen(), host.screen().contains("gas@example.jp | 090-1234-5678"));

        host.tapAndRun("notificationGroupButton");
        type(R.id.signupGroupEdit, "Team1");
        host.tapAndRun("signupGroupButton");
        ListView groups = host.activity.findViewById(R.id.notificationGroupListView);
        // Row 0 is the only group. Its alarm switch is turned on before addresses are added to it.
        groups.getChildAt(0).findViewById(R.id.switchsetAlarm).performClick();
        groups.getChildAt(0).findViewById(R.id.rowlistgroupAddButton).performClick();
        host.run(1);
        // Ticks the registered address, then confirms the group members.
        host.tapAndRun("gas@example.jp", "setGropupAdd");

        assertTrue(host.screen(), host.screen().contains("Team1 | 登録 | Team1"));
        // The new group takes index 0, so the count is 1 and its keys end in 0.
        assertEquals(1, PreferenceData.getGroupSetCnt("TOTALGROUPCNYKEY", host.activity));
        assertArrayEquals(new String[]{"gas@example.jp"}, PreferenceData.getGroupAddressList("KEYGroupsetAddress0", host.activity));
        assertTrue(PreferenceData.getONOFFStatus("KEYGroupALARMONOFF0", host.activity));
        // Only the alarm switch was turned on, so the man-down switch stays off.
        assertFalse(PreferenceData.getONOFFStatus("KEYGroupMANDOWNONOFF0", host.activity));
    }

    @Test
    public void addressUntickedInAGroupStaysOutWhenTheListIsRedrawn() {
        host.start();
        host.tapAndRun("menuDialogShowButton", "アプリ設定", "通知先設定");
        type(R.id.signupAddressEdit, "gas@example.jp");
        host.tapAndRun("signupAddressButton", "notificationGroupButton");
        type(R.id.signupGroupEdit, "Team1");
        host.tapAndRun("signupGroupButton");
        ListView groups = host.activity.findViewById(R.id.notificationGroupListView);
        groups.getChildAt(0).findViewById(R.id.rowlistgroupAddButton).performClick();
        host.run(1);
        host.tapAndRun("gas@example.jp", "setGropupAdd");
        assertArrayEquals(new String[]{"gas@example.jp"}, PreferenceData.getGroupAddressList("KEYGroupsetAddress0", host.activity));

        // The group list is looked up again after the first add before its add button is pressed a
        // second time.
        groups = host.activity.findViewById(R.id.notificationGroupListView);
        groups.getChildAt(0).findViewById(R.id.rowlistgroupAddButton).performClick();
        host.run(1);
        // Tapping the already ticked address unticks it. invalidateViews then redraws the rows,
        // and the redraw must not bring the tick back before setGropupAdd confirms.
        host.tapAndRun("gas@example.jp");
        ((ListView) host.activity.findViewById(R.id.notificationAddressListView)).invalidateViews();
        host.run(0.5);
        host.tapAndRun("setGropupAdd");
        assertFalse(Arrays.asList(PreferenceData.getGroupAddressList("KEYGroupsetAddress0", host.activity)).contains("gas@example.jp"));
    }

    @Test
    public void exitMenuAndPickerDialogsShownWhenTheScreenIsRecreatedAreClosedAndOpenAgain() {
        host.start();
        back();
        assertTrue(host.screen(), host.screen().contains("[dialog] | アプリを終了します | NO | YES"));
        // host.recreate rebuilds the activity, and dialogs open at that moment must be closed
        // rather than left behind.
        host.recreate();
        assertFalse(host.screen(), host.screen().contains("[dialog]"));
        back();
        // The same back press must open the exit dialog again after recreation, which shows it is
        // not stuck in a shown state.
        assertTrue(host.screen(), host.screen().contains("[dialog] | アプリを終了します | NO | YES"));
        host.tapAndRun("NO");

        host.tapAndRun("menuDialogShowButton");
        assertTrue(host.screen(), host.screen().contains("[dialog] | アプリ設定"));
        host.recreate();
        assertFalse(host.screen(), host.screen().contains("[dialog]"));

        host.tapAndRun("menuDialogShowButton", "アプリ設定", "Bluetooth設定", "disconnectTimeButton");
        assertTrue(host.screen(), host.screen().contains("[dialog]"));
        host.recreate();
        assertFalse(host.screen(), host.screen().contains("[dialog]"));
        // Reopens the picker that recreation closed.
        host.tapAndRun("disconnectTimeButton");
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.dialogPick)).setValue(10);
        host.tapAndRun("OK");
        // The picker still works after recreation, and the screen shows the chosen 10.
        assertTrue(host.screen(), host.screen().contains("GasMonitor | 10"));
    }
}
