/*
 * Checks two helpers under Robolectric: reading a string list from SharedPreferences that was
 * never written, and InputFilterMinMax deciding keystroke by keystroke whether the text being
 * typed stays within 10 to 200.
 */
package com.lorrerel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableString;

import com.lorrerel.utils.enummap.InputFilterMinMax;
import com.lorrerel.utils.extensions.SharedPreferencesKtKt;
import com.lorrerel.view.main.chart.proChart.indicators.NumberType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** What the small helpers read back and let through: stored lists, and numbers typed between bounds. */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {
    @Test
    public void aListNeverStoredReadsAsItsDefault() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("lists", Context.MODE_PRIVATE);
        // Nothing was stored under "favorites", so the default list passed in comes back.
        assertEquals(Arrays.asList("PETR4"), SharedPreferencesKtKt.getListOfString(prefs, "favorites", Collections.singletonList("PETR4")));
    }

    @Test
    public void aValueAtLeastTheMinimumCanBeTypedDigitByDigitButNotPastTheMaximum() {
        InputFilterMinMax filter = new InputFilterMinMax(10, 200, NumberType.INT);
        // Null means the keystroke is accepted: "2" is below 10 but can still grow into a value
        // within range, and "25" is accepted the same way, while "250" is over 200 and is replaced
        // by "".
        assertNull(filter.filter("2", 0, 1, new SpannableString(""), 0, 0));
        assertNull(filter.filter("5", 0, 1, new SpannableString("2"), 1, 1));
        assertEquals("", filter.filter("0", 0, 1, new SpannableString("25"), 2, 2));
    }
}
