/*
 * Checks the preference values that APPClass.createSharedPreferencesKey writes on a first run:
 * every slot of all five gas alarm key arrays reads back as on, the sound and vibration enable
 * flags read true, and the vibration selection type holds the default name.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class APPClassTest {

    @Test
    public void firstRunDefaultsEnableEveryGasAlarmAndAlarmSoundWithDefaultSelection() {
        APPClass appClass = (APPClass) RuntimeEnvironment.getApplication();
        // The application is passed in as the Context, and the reads below go through the same
        // instance, so they see these writes.
        appClass.createSharedPreferencesKey(appClass);

        int[] alarmKeys = {R.array.gas1AlarmONOFF, R.array.gas2AlarmONOFF, R.array.gas3AlarmONOFF, R.array.gas4AlarmONOFF, R.array.gas5AlarmONOFF};
        for (int alarmKey : alarmKeys) {
            String[] keys = appClass.getResources().getStringArray(alarmKey);
            // Each key array must give exactly five flags, so an array with a different length
            // fails even if every flag is true.
            assertArrayEquals(new boolean[]{true, true, true, true, true}, PreferenceData.getAlarmONOFFStatus(keys, appClass));
        }
        assertTrue(PreferenceData.getAlarmVibretorONOFFStatus(appClass.getString(R.string.SOUND_ENABLE), appClass));
        assertTrue(PreferenceData.getAlarmVibretorONOFFStatus(appClass.getString(R.string.VIBRATION_ENABLE), appClass));
        assertEquals("xxxxxxx", PreferenceData.getSelectNameData(appClass.getString(R.string.VIBRATION_SELECTTYPE), appClass));
    }
}
