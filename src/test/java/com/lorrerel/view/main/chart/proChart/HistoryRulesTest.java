/*
 * Each history request goes through HistoryLoader with a Delegate that records the callbacks it
 * receives. load() starts a request against the running TradingServer and blocks until
 * onEndOfLoading has set the bar list, so every assertion reads a finished load and not a partial
 * one. The first test needs a signed-in session and measures bar spacing with step(). The second
 * runs with no session at all and drives the loader only through error events posted on
 * DefaultApiSettings, idling the main looper so that they are delivered before each check.
 */
package com.lorrerel.view.main.chart.proChart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorrerel.core.app.events.DefaultApiSettings;
import com.lorrerel.profinanceapi.models.enums.EQuoteBarType;
import com.lorrerel.profinanceapi.models.enums.ErrorCode;
import com.lorrerel.profinanceapi.models.events.ErrorEvent;
import com.lorrerel.profinanceapi.models.keys.SymbolID;
import com.lorrerel.profinanceapi.models.records.ChartParams;
import com.lorrerel.profinanceapi.models.records.ReloadHistoryParams;
import com.lorrerel.view.login.LoginScreens;
import com.lorrerel.view.main.chart.proChart.historyLoader.HistoryLoader;
import com.lorrerel.view.main.chart.proChart.historyLoader.HistoryLoaderDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import tradingserver.TradingServer;

/** What HistoryLoader hands its delegate of the stand-in server's answers, and of a rejected request. */
@RunWith(RobolectricTestRunner.class)
public class HistoryRulesTest {
    private static final SymbolID PETR4 = new SymbolID(1, 100, false, 0);

    /** What the delegate was handed: how often the first page came, the bars, and whether the loading ended. */
    private static final class Delegate implements HistoryLoaderDelegate {
        /**
         * The fields are volatile because the callbacks may write them on another thread than the
         * test thread that polls them in LoginScreens.await; volatile makes those writes visible
         * to the poller.
         */
        volatile int firstPages;
        /**
         * Stays null until onEndOfLoading runs, so null means the load has not ended yet, while an
         * empty list means it ended with no bars; both tests rely on this difference.
         */
        volatile List<QuoteHolder> holders;
        volatile boolean endOfLoading;

        @Override
        public void onHistoryParamsReady(ReloadHistoryParams params) {
            // Counts every call, so the assertion in the first test can tell a loader that reports
            // its first page once from one that reports every page.
            firstPages++;
        }

        @Override
        public void onEndOfLoading(ArrayList<QuoteHolder> quoteHolders, HistoryLoader loader, ReloadHistoryParams params,
                                   Short subId, Long subIdDate, boolean endOfLoading) {
            this.endOfLoading = endOfLoading;
            holders = quoteHolders;
        }
    }

    /**
     * span is measured back from the current time in milliseconds; for example, 3 * 86_400_000
     * asks for the three days that end now.
     */
    private static Delegate load(boolean bidAsk, EQuoteBarType type, int period, long span) throws InterruptedException {
        Delegate delegate = new Delegate();
        long now = System.currentTimeMillis();
        new HistoryLoader(delegate).requestHistory(new ReloadHistoryParams(PETR4, bidAsk, new ChartParams(type, period), now - span, now));
        // Waits for the end of the whole load, across all its pages, not just for the first page.
        LoginScreens.await(() -> delegate.holders != null);
        return delegate;
    }

    /**
     * The gap between the left times of bid bars i and i + 1, in the units the assertions compare
     * against: 60_000 for minute bars and 86_400_000 for day bars.
     */
    private static long step(List<QuoteHolder> holders, int i) {
        return holders.get(i + 1).getBid().getLeftTimeTicks() - holders.get(i).getBid().getLeftTimeTicks();
    }

    @Test
    public void periodsUnderADayLoadMinuteBarsInPagesLongerOnesDayBarsAndBidAndAskPairByTime() throws Exception {
        TradingServer server = LoginScreens.startServer();
        try {
            LoginScreens.signInToMain("demo", "demo123");
            // Period 240 over three days: three days of minute bars is at most 3 * 1440 = 4320
            // bars, so more than 1000 means several pages of 500 were merged, while the first page
            // was reported only once.
            Delegate fourHours = load(false, EQuoteBarType.TRADE, 240, 3 * 86_400_000L);
            assertTrue("more than a page of 500", fourHours.holders.size() > 1000);
            assertEquals("the first page only", 1, fourHours.firstPages);
            assertEquals(60_000, step(fourHours.holders, 0));

            Delegate days = load(false, EQuoteBarType.TRADE, 1440, 30 * 86_400_000L);
            assertEquals(86_400_000, step(days.holders, 0));

            // Period 1 over one hour gives at most 60 bars; each holder must pair a bid bar and an
            // ask bar with the same left time, and the bid close must lie below the ask close.
            Delegate bidAsk = load(true, EQuoteBarType.BID, 1, 3_600_000);
            assertTrue(bidAsk.holders.size() > 50);
            for (QuoteHolder holder : bidAsk.holders) {
                assertEquals(holder.getBid().getLeftTimeTicks(), holder.getAsk().getLeftTimeTicks());
                assertTrue(holder.getBid().getClose() < holder.getAsk().getClose());
            }
        } finally {
            LoginScreens.stop(server);
        }
    }

    @Test
    public void onlyAHistoryQueueRejectEndsTheLoadingWithNothing() {
        Delegate delegate = new Delegate();
        // no session: the request goes nowhere
        new HistoryLoader(delegate).requestHistory(new ReloadHistoryParams(PETR4, false, new ChartParams(EQuoteBarType.TRADE, 1), 0, 1));
        // The code one above the reject code must be ignored by the loader, so holders is still
        // null after the event is delivered.
        DefaultApiSettings.INSTANCE.post(new ErrorEvent(new ErrorEvent.Error(ErrorCode.HISTORY_QUEUE_REJECT.getErrorCode() + 1)));
        // Idling the main looper delivers the posted event before the assertion reads the
        // delegate.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(delegate.holders);

        // The exact reject code ends the loading: the delegate gets an empty list and endOfLoading
        // set to true.
        DefaultApiSettings.INSTANCE.post(new ErrorEvent(new ErrorEvent.Error(ErrorCode.HISTORY_QUEUE_REJECT.getErrorCode())));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(delegate.holders);
        assertTrue(delegate.holders.isEmpty() && delegate.endOfLoading);
    }
}
