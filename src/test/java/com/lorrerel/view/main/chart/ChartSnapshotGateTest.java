/*
 * Checks that under the default screen configuration, with no tablet qualifiers, the test-object
 * factory builds no pro chart snapshot, unlike the tablet configuration that the chart trading
 * tests use.
 */
package com.lorrerel.view.main.chart;

import static org.junit.Assert.assertNull;

import com.lorrerel.core.models.test.TestObjectFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The snapshot of what the pro chart shows is kept only where the pro chart is available (a tablet; see ChartTradingTest). */
@RunWith(RobolectricTestRunner.class)
public class ChartSnapshotGateTest {
    @Test
    public void onAPhoneThereIsNoProChartSnapshot() {
        assertNull(new TestObjectFactory.Companion(null).createProChartTestObject());
    }
}
