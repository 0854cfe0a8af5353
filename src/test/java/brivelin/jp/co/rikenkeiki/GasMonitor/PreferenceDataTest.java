/*
 * Round-trips values through the PreferenceData helpers against the Robolectric application
 * context. String lists and alarm flags must come back with the same order and length. Unset keys
 * yield whatever fallback each helper uses: a fallback name, an empty array or null. A
 * connection-type key counts as present even when saved empty, until it is removed.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceDataTest {

    /**
     * JUnit creates a new test instance for each test, so this picks up the application
     * Robolectric has set up for that test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storedListsComeBackInSameOrderAndLength() {
        // Entries have an empty part before or after the comma, so the pairs must come back whole
        // rather than merged, split or dropped.
        String[] group = {"a@example.com,", ",09012345678", "b@example.com,"};
        PreferenceData.saveGroupAddressList(group, "KEYGroupsetAddress0", context);
        assertArrayEquals(group, PreferenceData.getGroupAddressList("KEYGroupsetAddress0", context));

        // An empty string and a dash placeholder sit among the numbers, and all five values must
        // be returned in place.
        String[] a1 = {"10.0", "", "----", "0.5", "25"};
        PreferenceData.readCommandDataSet("readA1", a1, context);
        assertArrayEquals(a1, PreferenceData.readCommandData("readA1", context));

        String[] keys = context.getResources().getStringArray(R.array.gas3AlarmONOFF);
        boolean[] status = {true, false, true, false, true};
        // A mixed true/false pattern fails if flags are shifted between slots or read without
        // regard to their keys.
        PreferenceData.setAlarmONOFFStatu(status, keys, context);
        assertArrayEquals(status, PreferenceData.getAlarmONOFFStatus(keys, context));
    }

    @Test
    public void unsetSelectionAndListsFallBackToCallerDefaults() {
        assertEquals("xxxxxxx", PreferenceData.getSelectNameData(context.getString(R.string.SOUND_SELECTNAME), context));
        // KEYGroupsetAddress4 is never written, and the list helper gives an empty array for it,
        // while the address helper on the next line gives null for an unset key, so callers meet
        // both forms.
        assertEquals(0, PreferenceData.getGroupAddressList("KEYGroupsetAddress4", context).length);
        assertNull(PreferenceData.getAddressArray("ADDRESSKEYName", context));
    }

    @Test
    public void emptyConnectTypeStillMarksConnectionUntilRemoved() {
        String key = context.getString(R.string.connectTypeKey);
        // The value is empty on purpose: containsDatas reports whether the key is present, not
        // what it holds.
        PreferenceData.detecterSelectCOMMode(key, "", context);
        assertTrue(PreferenceData.containsDatas(key, context));

        PreferenceData.removeDatas(key, context);
        assertFalse(PreferenceData.containsDatas(key, context));
    }
}
