/*
 * Computes the adjusted ask and bid prices shown for an instrument from raw quotes, using a
 * configured spread, bid shift and ask shift. The spread mode picks which raw sides feed the
 * result, and the spread measure sets the unit: pips scaled by the quote's pip size, basis points,
 * or raw price units. When the measure is pips and the symbol has variable ticks, the arithmetic
 * runs in tick counts through the symbol's tick conversions rather than in price. calcAsk and
 * calcBid mirror each other, so a change to one mode's formula usually needs the matching change
 * in the other.
 */
package com.lorrerel.profinanceapi.asset;

import com.lorrerel.profinanceapi.models.enums.SpreadMeasure;
import com.lorrerel.profinanceapi.models.enums.SpreadMode;
import com.lorrerel.profinanceapi.utils.FormatUtil;

import java.math.BigDecimal;
import java.util.List;

public final class SpreadLevel {
    /**
     * Spread added to the ask side, in the units set by spreadMeasure (pips, basis points or
     * price), or in ticks on the tick path.
     */
    private double spread;
    /**
     * Extra offset that calcAsk adds in the BID and BID_ASK modes, that calcBid subtracts in the
     * ASK and BID_ASK modes, and that sets the minimum ask-bid gap in LIMEN mode.
     */
    private double askShift;
    /**
     * Offset applied to the bid side; the pip and tick paths add it, but the basis-point path of
     * calcBid subtracts it.
     */
    private double bidShift;
    private int instrTypeId;
    private int instrumentid;
    private SpreadMode spreadMode;
    private SpreadMeasure spreadMeasure;

    public final double getSpread() {
        return this.spread;
    }

    public final void setSpread(double spread) {
        this.spread = spread;
    }

    public final double getAskShift() {
        return this.askShift;
    }

    public final void setAskShift(double askShift) {
        this.askShift = askShift;
    }

    public final double getBidShift() {
        return this.bidShift;
    }

    public final void setBidShift(double bidShift) {
        this.bidShift = bidShift;
    }

    public final int getInstrTypeId() {
        return this.instrTypeId;
    }

    public final void setInstrTypeId(int instrTypeId) {
        this.instrTypeId = instrTypeId;
    }

    public final int getInstrumentid() {
        return this.instrumentid;
    }

    public final void setInstrumentid(int instrumentid) {
        this.instrumentid = instrumentid;
    }

    public final SpreadMode getSpreadMode() {
        return this.spreadMode;
    }

    public final void setSpreadMode(SpreadMode spreadMode) {
        this.spreadMode = spreadMode;
    }

    public final SpreadMeasure getSpreadMeasure() {
        return this.spreadMeasure;
    }

    public final void setSpreadMeasure(SpreadMeasure spreadMeasure) {
        this.spreadMeasure = spreadMeasure;
    }

    /**
     * Returns the adjusted ask, or NaN when a raw side this mode needs is NaN. With needRound set,
     * the result is rounded to the pip size of the tick band that contains it.
     */
    public final double calcAsk(double bid, double ask, SymbolInfo symbol, boolean needRound) {
        // Multiplier that turns pip amounts into price; for any non-pip measure the shifts and
        // spread are used as given (1).
        double usePip = this.spreadMeasure == SpreadMeasure.PIPS ? symbol.getQuote().getPipSize() : 1;
        // Tick-based arithmetic is used only for pip spreads on symbols with variable ticks
        boolean isRoundTheClock = false;
        if (this.spreadMeasure == SpreadMeasure.PIPS) {
            List<?> variableTicks = symbol.getVariableTicks();
            isRoundTheClock = variableTicks != null && !variableTicks.isEmpty();
        }
        double result = 0.0;
        SpreadMode mode = this.spreadMode;
        // Any mode without its own case here, including NOT_FIXED set by the constructor, uses the
        // default branch and is driven by the raw ask.
        switch(mode) {
            case BID:
                if (Double.isNaN(bid)) {
                    return Double.NaN;
                } else {
                    if (isRoundTheClock) {
                        result = symbol.addTicks(bid, this.bidShift + this.askShift);
                    } else {
                        result = bid + this.bidShift * usePip + this.askShift * usePip;
                    }
                }
                break;
            // The result is the midpoint of (ask + spread) and (bid + bidShift + askShift); the
            // tick path does the same sum in ticks and converts the midpoint back to a price.
            case BID_ASK:
                if (!Double.isNaN(bid) && !Double.isNaN(ask)) {
                    if (isRoundTheClock) {
                        long bidTicks = symbol.toTicks(bid);
                        long askTicks = symbol.toTicks(ask);
                        double midValue = (bidTicks + this.spread + askTicks + this.bidShift + this.askShift) / 2;
                        result = symbol.fromTicks(new BigDecimal(String.valueOf(midValue))).doubleValue();
                    } else {
                        result = (ask + this.spread * usePip + bid + this.bidShift * usePip + this.askShift * usePip) / 2;
                    }
                } else {
                    return Double.NaN;
                }
                break;
            // Ask is ask + spread, but if it would sit closer than askShift above the shifted bid,
            // it is raised by half the shortfall. Example with pip 0.0001: ask 1.1000, bid 1.0998,
            // spread 0, bidShift 3, askShift 0 gives overlap -0.0001, so the ask becomes 1.10005,
            // the same value calcBid returns.
            case LIMEN:
                if (!Double.isNaN(bid) && !Double.isNaN(ask)) {
                    if (isRoundTheClock) {
                        double askSocket = symbol.toTicks(ask) + this.spread;
                        double bidSocket = symbol.toTicks(bid) + this.bidShift;
                        double overlap = askSocket - bidSocket - this.askShift;
                        if (overlap < 0) {
                            askSocket -= overlap / 2;
                        }

                        result = symbol.fromTicks(new BigDecimal(String.valueOf(askSocket))).doubleValue();
                    } else {
                        result = ask + this.spread * usePip;
                        double overlap = result - (bid + this.bidShift * usePip) - this.askShift * usePip;
                        if (overlap < 0) {
                            // The overlap is negative here, so subtracting half of it raises the
                            // ask.
                            result -= overlap / 2;
                        }
                    }
                } else {
                    return Double.NaN;
                }
                break;
            default:
                if (Double.isNaN(ask)) {
                    return Double.NaN;
                } else if (this.spreadMeasure != SpreadMeasure.BASIS_POINTS && this.spreadMeasure != SpreadMeasure.BASIS_POINTS_POST_EXECUTION) {
                    if (isRoundTheClock) {
                        result = symbol.addTicks(ask, this.spread);
                    } else {
                        result = ask + this.spread * usePip;
                    }
                } else {
                    // Basis-point path: ask 1.2000 with spread 5 gives 1.2000 + 1.2000 * 5 / 10000
                    // = 1.2006. It ignores usePip and the tick path.
                    result = ask + ask * this.spread / 10000;
                }
        }

        if (needRound) {
            result = FormatUtil.round(result, symbol.getTickInfo(result).getPipSize());
        }

        return result;
    }

    /**
     * Mirror of calcAsk for the bid side, with the same NaN and rounding rules; the shared LIMEN
     * overlap lets the two sides meet at a common midpoint.
     */
    public final double calcBid(double bid, double ask, SymbolInfo symbol, boolean needRound) {
        double usePip = this.spreadMeasure == SpreadMeasure.PIPS ? symbol.getQuote().getPipSize() : 1;
        // Tick-based arithmetic is used only for pip spreads on symbols with variable ticks
        boolean isRoundTheClock = false;
        if (this.spreadMeasure == SpreadMeasure.PIPS) {
            List<?> variableTicks = symbol.getVariableTicks();
            isRoundTheClock = variableTicks != null && !variableTicks.isEmpty();
        }
        double result = 0.0;
        SpreadMode mode = this.spreadMode;
        switch(mode) {
            // Bid derived from the ask alone: ask + spread - askShift.
            case ASK:
                if (Double.isNaN(ask)) {
                    return Double.NaN;
                } else {
                    if (isRoundTheClock) {
                        result = symbol.addTicks(ask, this.spread - this.askShift);
                    } else {
                        result = ask + this.spread * usePip - this.askShift * usePip;
                    }
                }
                break;
            case BID_ASK:
                if (!Double.isNaN(ask) && !Double.isNaN(bid)) {
                    if (isRoundTheClock) {
                        long askTicks = symbol.toTicks(ask);
                        long bidTicks = symbol.toTicks(bid);
                        double midValue = (askTicks + this.spread + bidTicks + this.bidShift - this.askShift) / 2;
                        result = symbol.fromTicks(new BigDecimal(String.valueOf(midValue))).doubleValue();
                    } else {
                        // Same midpoint sum as in calcAsk, except that askShift is subtracted, so
                        // the two results differ by exactly askShift.
                        result = (ask + this.spread * usePip + bid + this.bidShift * usePip - this.askShift * usePip) / 2;
                    }
                } else {
                    return Double.NaN;
                }
                break;
            case LIMEN:
                if (!Double.isNaN(ask) && !Double.isNaN(bid)) {
                    if (isRoundTheClock) {
                        double askSocket = symbol.toTicks(ask) + this.spread;
                        double bidSocket = symbol.toTicks(bid) + this.bidShift;
                        double overlap = askSocket - bidSocket - this.askShift;
                        if (overlap < 0) {
                            // The overlap is negative, so adding half of it lowers the bid by the
                            // same amount calcAsk raises the ask.
                            bidSocket += overlap / 2;
                        }

                        result = symbol.fromTicks(new BigDecimal(String.valueOf(bidSocket))).doubleValue();
                    } else {
                        double askSocket = ask + this.spread * usePip;
                        double bidSocket = bid + this.bidShift * usePip;
                        double overlap = askSocket - bidSocket - this.askShift * usePip;
                        if (overlap < 0) {
                            bidSocket += overlap / 2;
                        }

                        result = bidSocket;
                    }
                } else {
                    return Double.NaN;
                }
                break;
            default:
                if (Double.isNaN(bid)) {
                    return Double.NaN;
                } else if (this.spreadMeasure != SpreadMeasure.BASIS_POINTS && this.spreadMeasure != SpreadMeasure.BASIS_POINTS_POST_EXECUTION) {
                    if (isRoundTheClock) {
                        result = symbol.addTicks(bid, this.bidShift);
                    } else {
                        result = bid + this.bidShift * usePip;
                    }
                } else {
                    // Basis-point path lowers the bid: bid 1.2000 with bidShift 5 gives 1.2000 -
                    // 0.0006 = 1.1994.
                    result = bid - bid * this.bidShift / 10000;
                }
        }

        if (needRound) {
            result = FormatUtil.round(result, symbol.getTickInfo(result).getPipSize());
        }

        return result;
    }

    /**
     * Defaults: both ids are -1, the mode is NOT_FIXED and the measure is PIPS, with the spread
     * and both shifts at zero.
     */
    public SpreadLevel() {
        this.instrTypeId = -1;
        this.instrumentid = -1;
        this.spreadMode = SpreadMode.NOT_FIXED;
        this.spreadMeasure = SpreadMeasure.PIPS;
    }
}
