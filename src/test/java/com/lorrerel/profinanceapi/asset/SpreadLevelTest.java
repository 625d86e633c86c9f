/*
 * Checks how SpreadLevel turns a raw bid and ask into quoted prices for each spread mode and
 * measure, first with a fixed tick size and then with variable tick bands on the instrument. A
 * small builder sets a level's mode, measure, spread and both shifts. Each test then calls calcAsk
 * and calcBid with the bid first and the ask second, and compares the result with a hand-worked
 * price to within 1e-9.
 */
package com.lorrerel.profinanceapi.asset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrerel.profinanceapi.feedmodels.QuoteRoute;
import com.lorrerel.profinanceapi.models.enums.SpreadMeasure;
import com.lorrerel.profinanceapi.models.enums.SpreadMode;
import com.lorrerel.profinanceapi.models.keys.SymbolID;

import org.junit.Test;

/** The quoted ask and bid of each spread mode, on the worked examples in SpreadLevel. */
public class SpreadLevelTest {
    /**
     * The symbol holds this instrument, so tick groups added to it in the second test are seen by
     * the symbol. JUnit builds a new test instance for each test, so groups added in one test
     * never reach another.
     */
    private final Instrument instrument = new Instrument();
    private final SymbolInfo symbol = new SymbolInfo(new QuoteRoute(), instrument, new SymbolID(1, 1, false, 0));

    private static SpreadLevel level(SpreadMode mode, SpreadMeasure measure, double spread, double bidShift, double askShift) {
        SpreadLevel level = new SpreadLevel();
        level.setSpreadMode(mode);
        level.setSpreadMeasure(measure);
        level.setSpread(spread);
        level.setBidShift(bidShift);
        level.setAskShift(askShift);
        return level;
    }

    @Test
    public void eachModeDerivesTheQuotesFromItsSides() {
        // With a tick of 0.0001 one pip here is 0.0001, so every shift below moves a price by that
        // much per unit.
        symbol.setTickSize(0.0001);
        // BID: both from the bid, the ask askShift pips above it; the ask quote is not read
        SpreadLevel bid = level(SpreadMode.BID, SpreadMeasure.PIPS, 0, 1, 2);
        // The bid 1.1000 moves up by bidShift 1 pip to 1.1001, and the ask sits askShift 2 pips
        // above that, at 1.1003.
        assertEquals(1.1003, bid.calcAsk(1.1000, 1.1010, symbol, false), 1e-9);
        assertEquals(1.1001, bid.calcBid(1.1000, 1.1010, symbol, false), 1e-9);
        // A NaN bid carries through to a NaN ask.
        assertTrue(Double.isNaN(bid.calcAsk(Double.NaN, 1.1010, symbol, false)));
        // ASK: both from the ask, the bid askShift pips under it
        SpreadLevel ask = level(SpreadMode.ASK, SpreadMeasure.PIPS, 1, 0, 2);
        // The ask 1.1010 goes up by spread 1 pip to 1.1011, and the bid is set 2 pips under that,
        // at 1.1009.
        assertEquals(1.1011, ask.calcAsk(1.1000, 1.1010, symbol, false), 1e-9);
        assertEquals(1.1009, ask.calcBid(1.1000, 1.1010, symbol, false), 1e-9);
        // BID_ASK: the midpoint of the shifted quotes, askShift apart
        SpreadLevel middle = level(SpreadMode.BID_ASK, SpreadMeasure.PIPS, 1, 0, 2);
        // The ask 1.1002 is raised by spread 1 pip to 1.1003. Its midpoint with the bid 1.1000 is
        // 1.10015, and the quotes sit 1 pip either side of it, at 1.10025 and 1.10005.
        assertEquals(1.10025, middle.calcAsk(1.1000, 1.1002, symbol, false), 1e-9);
        assertEquals(1.10005, middle.calcBid(1.1000, 1.1002, symbol, false), 1e-9);
        // LIMEN: quotes closer than askShift move apart by half the shortfall each
        SpreadLevel limen = level(SpreadMode.LIMEN, SpreadMeasure.PIPS, 0, 0, 3);
        // Bid 1.1001 and ask 1.1002 are 1 pip apart against an askShift of 3, a shortfall of 2
        // pips, so each quote moves out by 1 pip.
        assertEquals(1.1003, limen.calcAsk(1.1001, 1.1002, symbol, false), 1e-9);
        assertEquals(1.1000, limen.calcBid(1.1001, 1.1002, symbol, false), 1e-9);
        // NOT_FIXED in basis points: the ask raised and the bid lowered by their shares of 10000
        SpreadLevel basisPoints = level(SpreadMode.NOT_FIXED, SpreadMeasure.BASIS_POINTS, 5, 5, 0);
        // The ask is 100 × (1 + 5/10000) = 100.05.
        assertEquals(100.05, basisPoints.calcAsk(99, 100, symbol, false), 1e-9);
        // The bid is 100 × (1 − 5/10000) = 99.95, taken from the bid argument 100 and not from the
        // ask.
        assertEquals(99.95, basisPoints.calcBid(100, 101, symbol, false), 1e-9);
    }

    @Test
    public void withVariableTicksPipShiftsCountTicksAcrossTheBands() {
        // Prices from 0 step by 0.01, and prices from 10 step by 0.05.
        instrument.addGroup(new VariableTick(0, 0.01));
        instrument.addGroup(new VariableTick(10, 0.05));
        SpreadLevel bid = level(SpreadMode.BID, SpreadMeasure.PIPS, 0, 1, 2);
        // 9.99 and three ticks: 10.00 closes the 0.01 band, then two of 0.05
        assertEquals(10.10, bid.calcAsk(9.99, 10.05, symbol, false), 1e-9);
        // One bidShift tick above 9.99 is 10.00, the last step of the 0.01 band.
        assertEquals(10.00, bid.calcBid(9.99, 10.05, symbol, false), 1e-9);
    }
}
