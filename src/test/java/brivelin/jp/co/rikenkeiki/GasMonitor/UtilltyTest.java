/*
 * Exercises Utillty conversions used by the settings screen, calibration history and detector
 * information: number-picker value lists, the final-calibration due check and how blank values are
 * written.
 */
package brivelin.jp.co.rikenkeiki.GasMonitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 設定画面・校正履歴・検知器情報が使う変換
 */
@RunWith(RobolectricTestRunner.class)
public class UtilltyTest {

    @Test
    public void pickerValuesWithMaskedStepRunInTheSmallestUnit() {
        // With a masked step, the values run from 0 to 0.3 in the smallest unit of one decimal,
        // giving four entries.
        assertArrayEquals(new String[]{"0.0", "0.1", "0.2", "0.3"}, Utillty.numberPicValue("0", "0.3", "********"));
    }

    @Test
    public void pickerValuesKeepDecimalsThatDoubleCannotHoldExactly() {
        // Steps of 0.01 from 0.29 to 0.35 give seven values, each kept at two decimals, so 0.30 is
        // not shortened to 0.3.
        assertArrayEquals(new String[]{"0.29", "0.30", "0.31", "0.32", "0.33", "0.34", "0.35"},
                Utillty.numberPicValue("0.29", "0.35", "0.01"));
    }

    @Test
    public void unknownFinalCalibrationDateCountsAsNotDue() {
        // A date of only a slash counts as unknown, and a negative result means not due.
        assertTrue(Utillty.checkFinalProofreading("/", "30") < 0);
    }

    @Test
    public void valueOfSpacesOnlyOrEmptyBecomesEmpty() {
        assertEquals("", Utillty.valueNotationChange("    "));
        assertEquals("", Utillty.valueNotationChange(""));
    }
}
