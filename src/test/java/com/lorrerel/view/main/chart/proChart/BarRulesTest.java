/*
 * Unit tests for how SeriesBar aligns its time span to a period in a given calendar, and how
 * TerceraChartCashItemSeries merges loaded one-minute intervals and live quotes into those bars.
 * Every bar is built from the fixed WEDNESDAY instant and the UTC calendar, so the expected
 * borders are exact numbers of milliseconds. Robolectric supplies the application context that
 * ProChart needs. JUnit makes a new instance for each test, so the bid and ask changes to tick and
 * the first-day-of-week change to utc never reach another test.
 */
package com.lorrerel.view.main.chart.proChart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrerel.profinanceapi.asset.Instrument;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.asset.TickInfo;
import com.lorrerel.profinanceapi.feedmodels.QuoteRoute;
import com.lorrerel.profinanceapi.models.enums.EQuoteBarType;
import com.lorrerel.profinanceapi.models.enums.ESubscribeLevel;
import com.lorrerel.profinanceapi.models.keys.SymbolID;
import com.lorrerel.profinanceapi.models.records.Quote;
import com.lorrerel.profinanceapi.models.records.TimeFrameInfo;
import com.lorrerel.view.main.chart.proChart.series.SeriesBar;
import com.lorrerel.view.main.chart.proChart.series.TerceraChartCashItemSeries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** How bars of a period take their borders, loaded bars and live trades. */
@RunWith(RobolectricTestRunner.class)
public class BarRulesTest {
    private static final long MINUTE = 60_000;
    /** Wednesday 2026-12-16 10:07:30 UTC. */
    private static final long WEDNESDAY = 1_797_415_650_000L;
    private final Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    private final TickInfo tick = new SymbolInfo(new QuoteRoute(), new Instrument(), new SymbolID(1, 100, false, 0)).getTickInfo();

    @Test
    public void barsOfAPeriodStartOnItsGrid() {
        // 10:07:30 floors to the 10:05:00 start of its 5-minute slot, which is WEDNESDAY minus 2.5
        // minutes.
        SeriesBar five = new SeriesBar(WEDNESDAY, 5, utc);
        assertEquals(WEDNESDAY - 2 * MINUTE - 30_000, five.getLeftTimeTicks());
        assertEquals(five.getLeftTimeTicks() + 5 * MINUTE, five.getRightTimeTicks());
        SeriesBar day = new SeriesBar(WEDNESDAY, 1440, utc);
        // A 1440-minute bar floors to midnight, which is 10 h 7 min 30 s earlier.
        assertEquals("midnight", WEDNESDAY - 10 * 60 * MINUTE - 7 * MINUTE - 30_000, day.getLeftTimeTicks());
        assertEquals(day.getLeftTimeTicks() + 1440 * MINUTE, day.getRightTimeTicks());
        utc.setFirstDayOfWeek(Calendar.MONDAY);
        // A 10080-minute (week) bar starts on the calendar's first day, which is now Monday, two
        // days before Wednesday's midnight.
        assertEquals("Monday", day.getLeftTimeTicks() - 2 * 1440 * MINUTE, new SeriesBar(WEDNESDAY, 10080, utc).getLeftTimeTicks());
    }

    @Test
    public void loadedBarsMergeIntoTheBarsOfThePeriodAndLiveTradesMoveTheLastOrOpenTheNext() {
        TerceraChartCashItemSeries series = new ProChart(RuntimeEnvironment.getApplication(), null).getSeries();
        series.setTimeFrameInfo(new TimeFrameInfo(5, EQuoteBarType.TRADE));
        long start = new SeriesBar(WEDNESDAY, 5, utc).getLeftTimeTicks();
        List<QuoteHolder> holders = new ArrayList<>();
        // Seven one-minute intervals: minute i has open 10+i, high 12+i, low 9+i, close 11+i and
        // volume 100, stored as the holder's bid. Minutes 0 to 4 fill the first 5-minute bar and
        // minutes 5 and 6 fill the second.
        for (int i = 0; i < 7; i++) {
            BaseInterval minute = new BaseInterval(1);
            minute.setData(10 + i, 12 + i, 9 + i, 11 + i, 100);
            minute.setLeftTimeTicks(start + i * MINUTE);
            QuoteHolder holder = new QuoteHolder();
            holder.setBid(minute);
            holders.add(holder);
        }
        series.setHistory(holders);
        assertEquals(2, series.getBars().size());
        SeriesBar first = series.getBars().get(0);
        // The first bar takes its open and low from minute 0 (10 and 9), its high and close from
        // minute 4 (16 and 15), and the sum of the volumes, 5 × 100.
        assertEquals(List.of(10.0, 16.0, 9.0, 15.0, 500.0), List.of(first.getOpen(), first.getHigh(), first.getLow(), first.getClose(), first.getVolume()));

        SeriesBar last = series.getBars().get(1);
        // start + 9 minutes falls inside the second bar's [start + 5 min, start + 10 min) span.
        // Minutes 5 and 6 gave that bar high 18, low 14 and volume 200; the trade at 20 lifts its
        // high and close and adds 300 to the volume.
        series.add(new Quote(tick, 20, 300, start + 9 * MINUTE), ESubscribeLevel.QUOTE_TRADES);
        // This trade is older than every bar; its price of 5 would have lowered the low below 14.
        series.add(new Quote(tick, 5, 300, start - MINUTE), ESubscribeLevel.QUOTE_TRADES);
        assertEquals("an older trade is dropped", List.of(20.0, 14.0, 20.0, 500.0), List.of(last.getHigh(), last.getLow(), last.getClose(), last.getVolume()));
        // A trade exactly at the second bar's right border opens a third bar, so the right border
        // is exclusive.
        series.add(new Quote(tick, 21, 300, start + 10 * MINUTE), ESubscribeLevel.QUOTE_TRADES);
        assertEquals(3, series.getBars().size());
        assertEquals(start + 10 * MINUTE, series.getBars().get(2).getLeftTimeTicks());
        assertEquals(21.0, series.getBars().get(2).getOpen(), 0);
    }

    @Test
    public void anEmptyBarTakesItsFirstTradeAndAMidpointBarMovesWithEachQuoteWithinIt() {
        SeriesBar empty = new SeriesBar(WEDNESDAY, 5, utc);
        assertEquals(0, empty.add(new Quote(tick, 20, 300, WEDNESDAY), ESubscribeLevel.QUOTE_TRADES, new TimeFrameInfo(5, EQuoteBarType.TRADE)));
        assertEquals(List.of(20.0, 20.0, 20.0, 20.0), List.of(empty.getOpen(), empty.getHigh(), empty.getLow(), empty.getClose()));
        // The bar must be valid and must not be a tick-period bar.
        assertTrue("a candle", empty.isValid() && !empty.isTickPeriod());

        // ASK_BID bars use the bid/ask midpoint: (10 + 12) / 2 = 11 opens the bar, and (14 + 16) /
        // 2 = 15 becomes its high and close. The volume is 2.0 after two quotes.
        TimeFrameInfo midpoint = new TimeFrameInfo(5, EQuoteBarType.ASK_BID);
        tick.setBid(10);
        tick.setAsk(12);
        SeriesBar bar = new SeriesBar(new Quote(tick, 0, 0, WEDNESDAY), ESubscribeLevel.QUOTE_LEVEL1, utc, midpoint);
        tick.setBid(14);
        tick.setAsk(16);
        assertEquals(0, bar.add(new Quote(tick, 0, 0, WEDNESDAY + MINUTE), ESubscribeLevel.QUOTE_LEVEL1, midpoint));
        assertEquals(List.of(11.0, 15.0, 11.0, 15.0, 2.0), List.of(bar.getOpen(), bar.getHigh(), bar.getLow(), bar.getClose(), bar.getVolume()));
    }
}
