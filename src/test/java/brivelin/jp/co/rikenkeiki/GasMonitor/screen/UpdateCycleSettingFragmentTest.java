/*
 * Shows the update-cycle fragment in a plain FragmentActivity. It checks that a minute:second
 * picked in the NumberPicker dialog is stored in seconds, turned into milliseconds by
 * Utillty.updateCycleTime, shown on the button and preselected when the dialog opens again.
 * openPicker idles the main looper after the click so the dialog exists before it is looked up.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor.screen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import brivelin.jp.co.rikenkeiki.GasMonitor.R;
import brivelin.jp.co.rikenkeiki.GasMonitor.Utillty;

@RunWith(RobolectricTestRunner.class)
public class UpdateCycleSettingFragmentTest {

    private NumberPicker openPicker(Button button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.dialogPick);
    }

    @Test
    public void pickedMinuteSecondIsStoredAsSecondsAndPreselectedNextTime() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UpdateCycleSettingFragment fragment = UpdateCycleSettingFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Button button = fragment.getView().findViewById(R.id.updateCycleButton);
        assertEquals("00:01", button.getText().toString());

        NumberPicker np = openPicker(button);
        // Selects by the shown text, so the test does not depend on where "01:30" falls in the
        // list.
        np.setValue(Arrays.asList(np.getDisplayedValues()).indexOf("01:30"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // "01:30" is 90 seconds, and the default of 1 makes a missing write fail; 90 seconds gives
        // 90000 ms.
        assertEquals(90, PreferenceManager.getDefaultSharedPreferences(activity).getInt(activity.getString(R.string.UPDATE_INTERVAL), 1));
        assertEquals(90000, Utillty.updateCycleTime(activity));
        assertEquals("01:30", button.getText().toString());
        NumberPicker reopened = openPicker(button);
        assertEquals("01:30", reopened.getDisplayedValues()[reopened.getValue()]);
    }
}
