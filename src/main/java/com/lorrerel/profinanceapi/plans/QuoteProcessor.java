/*
 * Keeps each symbol's market data current by applying incoming feed messages to its TickInfo:
 * level-1 quotes, trades, day prices and previous-day prices. Spread-adjusted prices are
 * recomputed from the active spread plan along the way. Each public process method takes a message
 * keyed by a route ID, expands that ID through the connector's route map to every mapped route,
 * and looks up the plain SymbolID in the symbol map. It applies the matching update to that
 * symbol, then repeats it for the continuous symbol when the symbol's expiration group is enabled.
 * The update methods copy only the non-null message fields, so absent fields keep their previous
 * values; most then call commitUpdate, store the tick and post an event. calcShiftedPrice
 * separately applies the account's spread plan to any given price.
 */
package com.lorrerel.profinanceapi.plans;

import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.connection.ConnectionManager;
import com.lorrerel.profinanceapi.managers.repository.RepositoryManager;
import com.lorrerel.profinanceapi.models.enums.ESubscribeLevel;
import com.lorrerel.profinanceapi.models.enums.SpreadMeasure;
import com.lorrerel.profinanceapi.models.enums.SpreadMode;
import com.lorrerel.profinanceapi.models.events.Quote3Event;
import com.lorrerel.profinanceapi.models.events.SubscribeInstrumentEvent;
import com.lorrerel.profinanceapi.models.events.SymbolUpdateEvent;
import com.lorrerel.profinanceapi.models.keys.SymbolID;
import com.lorrerel.profinanceapi.models.records.HistoryRequest;
import com.lorrerel.profinanceapi.asset.Account;
import com.lorrerel.profinanceapi.asset.SpreadLevel;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.asset.TickInfo;
import com.lorrerel.profinanceapi.pfix.connector.PFixConnector;
import com.lorrerel.profinanceapi.group.ExpirationDateGroup;
import com.lorrerel.profinanceapi.pfix.messages.InstrumentDayPricesMessage;
import com.lorrerel.profinanceapi.pfix.messages.InstrumentPriceMessage;
import com.lorrerel.profinanceapi.feedmodels.PFixSpreadPlanMessage;
import com.lorrerel.profinanceapi.pfix.messages.Quote1Message;
import com.lorrerel.profinanceapi.pfix.messages.Quote2Message;
import com.lorrerel.profinanceapi.feedmodels.Quote3Message;
import com.lorrerel.profinanceapi.pfix.messages.SubscribeInstrumentMessageResponce;
import com.lorrerel.profinanceapi.pfix.messages.sides.PriceSide;
import com.lorrerel.profinanceapi.utils.FormatUtil;
import com.lorrerel.profinanceapi.utils.checks.DoubleChecks;

import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.NoWhenBranchMatchedException;

/**
 * Stateless apart from the setup cache given at construction. Symbol lookups in
 * processQuote1Message and the write-back in updateInstrumentDayPrices use that cache, while the
 * other paths reach caches through AppServices.ServerApi.getRepositoryManager().
 */
public final class QuoteProcessor {
    /**
     * Symbol map used by processQuote1Message to find targets and by updateInstrumentDayPrices to
     * write the updated symbol back.
     */
    private final DataCache setupDataCache;

    public QuoteProcessor(DataCache setupDataCache) {
        this.setupDataCache = setupDataCache;
    }

    // Shifts the price by the spread delta of the last quote of the given side; 0 when there is no such quote.
    private final double calcSpreadPrice(double price, SymbolInfo si, int sideType, boolean inTicks) {
        // The last stored ask and bid quotes in the quote storage decide whether a shift can be
        // computed at all.
        RepositoryManager holder = AppServices.ServerApi.getRepositoryManager();
        Quote2Message lastQuote = null;
        // Only the ask and bid side values select a quote; any other sideType leaves lastQuote
        // null, so the method returns 0.0.
        if (sideType == PriceSide.INSTANCE.getAsk()) {
            lastQuote = holder.getQuoteStorage().getAskQuote();
        }
        if (sideType == PriceSide.INSTANCE.getBid()) {
            lastQuote = holder.getQuoteStorage().getBidQuote();
        }
        // With inTicks the delta is counted in whole ticks and applied through si.addTicks, so it
        // follows the symbol's tick grid. Otherwise the raw price difference from calcDelta is
        // added. The 0.0 returned without a quote is a price of zero, not the input price.
        return lastQuote != null ? inTicks ? si.addTicks(price, calcDeltaInTicks(lastQuote, sideType, si))
                : price + calcDelta(lastQuote, sideType, si) : 0.0;
    }

    /**
     * Used only by the NOT_FIXED mode of calcShiftedPrice for non-basis-point measures. It returns
     * the shift configured for the requested side, or 0.0 for a side that is neither bid nor ask.
     */
    private final double getSpreadValue(SpreadLevel level, int sideType) {
        if (sideType == PriceSide.INSTANCE.getBid()) {
            return level.getBidShift();
        }
        return sideType == PriceSide.INSTANCE.getAsk() ? level.getAskShift() : 0.0d;
    }

    /**
     * Converts a shift counted in pips into price units. For example, pip size 0.0001 and shift 3
     * give 0.0003. Any other measure multiplies by 1, so the shift is taken as an absolute price
     * amount.
     */
    private final double getPipMultiplier(SpreadLevel level, SymbolInfo si) {
        return level.getSpreadMeasure() == SpreadMeasure.PIPS ? si.getTickInfo().getPipSize() : 1.0d;
    }

    /**
     * Works out how far the spread plan moves the given quote, in ticks. The quote is paired with
     * the opposite side's stored quote to build a bid/ask pair, which goes through the symbol's
     * SpreadLevel. The result is the tick difference between the adjusted and the raw price, and
     * calcSpreadPrice passes it to addTicks.
     */
    private final long calcDeltaInTicks(Quote2Message quote, int sideType, SymbolInfo si) {
        RepositoryManager holder = AppServices.ServerApi.getRepositoryManager();
        double calculatedQuotePrice;
        if (sideType == PriceSide.INSTANCE.getAsk()) {
            Quote2Message bidQuote = holder.getQuoteStorage().getBidQuote();
            // The ask quote needs a bid to pair with. Without a stored bid quote, the tick's
            // spreadBid is used, and that value has already been spread-adjusted by the last
            // level-1 update.
            double rawQuotePrice = bidQuote != null ? bidQuote.getPrice() : si.getTickInfo().getSpreadBid();
            PFixSpreadPlanMessage spreadPlan = AppServices.ServerApi.getRepositoryManager().getDataCache().getSpreadPlan();
            if (spreadPlan != null) {
                SpreadLevel spreadLevel = spreadPlan.getSpreadLevel(si);
                if (spreadLevel != null) {
                    // calcAsk takes the bid first and the ask second, so the quote being shifted
                    // is the second argument here.
                    calculatedQuotePrice = spreadLevel.calcAsk(rawQuotePrice, quote.getPrice(), si, true);
                } else {
                    calculatedQuotePrice = quote.getPrice();
                }
            } else {
                calculatedQuotePrice = quote.getPrice();
            }
        } else {
            // Any side other than ask or bid gets no shift.
            if (sideType != PriceSide.INSTANCE.getBid()) {
                return 0L;
            }
            Quote2Message askQuote = holder.getQuoteStorage().getAskQuote();
            // Mirror of the ask case: without a stored ask quote, the already adjusted spreadAsk
            // of the tick stands in.
            double rawQuotePrice = askQuote != null ? askQuote.getPrice() : si.getTickInfo().getSpreadAsk();
            PFixSpreadPlanMessage spreadPlan = AppServices.ServerApi.getRepositoryManager().getDataCache().getSpreadPlan();
            if (spreadPlan != null) {
                SpreadLevel spreadLevel = spreadPlan.getSpreadLevel(si);
                if (spreadLevel != null) {
                    // Here the quote being shifted is the bid, the first argument of calcBid.
                    calculatedQuotePrice = spreadLevel.calcBid(quote.getPrice(), rawQuotePrice, si, true);
                } else {
                    calculatedQuotePrice = quote.getPrice();
                }
            } else {
                calculatedQuotePrice = quote.getPrice();
            }
        }
        // Both prices are converted to ticks before subtracting. Without a plan or a level for
        // this symbol the two prices are equal and the delta is 0.
        return si.toTicks(calculatedQuotePrice) - si.toTicks(quote.getPrice());
    }

    /**
     * Merges a level-1 quote into the symbol's tick while holding the SymbolInfo lock, so
     * day-price updates for the same symbol cannot interleave. The steps run in order: raw
     * bid/ask, their session open/high/low, spread-adjusted prices from the merged raw values,
     * last price, and display OHLC by quoting mode. Last come commit, store and event.
     */
    private final void updateQuoteFromQuote1Message(SymbolInfo si, Quote1Message message) {
        synchronized (si) {
            TickInfo tickInfo = si.getTickInfo();
            Short sequence = message.getSequence();
            // A field missing from the message keeps the stored value. A message with only an ask
            // therefore leaves the bid as it was, and the spread calculation below still uses that
            // retained bid.
            tickInfo.setSequence(sequence != null ? sequence.shortValue() : tickInfo.getSequence());
            Double bid = message.getBid();
            tickInfo.setBid(bid != null ? bid.doubleValue() : tickInfo.getBid());
            Double ask = message.getAsk();
            tickInfo.setAsk(ask != null ? ask.doubleValue() : tickInfo.getAsk());
            // The open is captured once: only while it is NaN does the first valid ask become
            // askOpen, and later quotes never move it.
            if (Double.isNaN(tickInfo.getAskOpen()) && DoubleChecks.isValid(tickInfo.getAsk())) {
                tickInfo.setAskOpen(tickInfo.getAsk());
            }
            if (Double.isNaN(tickInfo.getBidOpen()) && DoubleChecks.isValid(tickInfo.getBid())) {
                tickInfo.setBidOpen(tickInfo.getBid());
            }
            if (DoubleChecks.isValid(tickInfo.getAsk())) {
                // NaN means no value yet, so the first valid ask seeds both extremes. For example,
                // ask 1.20 sets high and low to 1.20, and a later ask 1.25 raises askHigh to 1.25
                // while askLow stays 1.20.
                tickInfo.setAskHigh(Double.isNaN(tickInfo.getAskHigh()) ? tickInfo.getAsk() : Math.max(tickInfo.getAskHigh(), tickInfo.getAsk()));
                tickInfo.setAskLow(Double.isNaN(tickInfo.getAskLow()) ? tickInfo.getAsk() : Math.min(tickInfo.getAskLow(), tickInfo.getAsk()));
            }
            if (DoubleChecks.isValid(tickInfo.getBid())) {
                tickInfo.setBidHigh(Double.isNaN(tickInfo.getBidHigh()) ? tickInfo.getBid() : Math.max(tickInfo.getBidHigh(), tickInfo.getBid()));
                tickInfo.setBidLow(Double.isNaN(tickInfo.getBidLow()) ? tickInfo.getBid() : Math.min(tickInfo.getBidLow(), tickInfo.getBid()));
            }
            // Snapshot of the merged raw prices, used for both spread sides and for the
            // pending-reset checks below.
            double qBid = tickInfo.getBid();
            double qAsk = tickInfo.getAsk();
            Double prevAsk = message.getPrevAsk();
            tickInfo.setPrevAsk(prevAsk != null ? prevAsk.doubleValue() : tickInfo.getPrevAsk());
            Double prevBid = message.getPrevBid();
            tickInfo.setPrevBid(prevBid != null ? prevBid.doubleValue() : tickInfo.getPrevBid());
            Long openInterest = message.getOpenInterest();
            tickInfo.setOpenInterest(openInterest != null ? openInterest.longValue() : tickInfo.getOpenInterest());
            Double lastPrice = message.getLastPrice();
            tickInfo.setLastPrice(lastPrice != null ? lastPrice.doubleValue() : tickInfo.getLastPrice());
            Double lastSize = message.getLastSize();
            tickInfo.setLastSize(lastSize != null ? lastSize.doubleValue() : tickInfo.getLastSize());
            // The plan is read again for each side. If there is no plan or no level for this
            // symbol, the raw price is stored unchanged as the spread price.
            PFixSpreadPlanMessage spreadPlan = AppServices.ServerApi.getRepositoryManager().getDataCache().getSpreadPlan();
            double calculatedBidPrice;
            SpreadLevel spreadLevel;
            if (spreadPlan != null && (spreadLevel = spreadPlan.getSpreadLevel(si)) != null) {
                // Both calcBid and calcAsk receive the full raw pair, since a level may derive one
                // side from both prices.
                calculatedBidPrice = spreadLevel.calcBid(qBid, qAsk, si, true);
            } else {
                calculatedBidPrice = qBid;
            }
            tickInfo.setSpreadBid(calculatedBidPrice);
            PFixSpreadPlanMessage spreadPlan2 = AppServices.ServerApi.getRepositoryManager().getDataCache().getSpreadPlan();
            double calculatedAskPrice;
            SpreadLevel spreadLevel2;
            if (spreadPlan2 != null && (spreadLevel2 = spreadPlan2.getSpreadLevel(si)) != null) {
                calculatedAskPrice = spreadLevel2.calcAsk(qBid, qAsk, si, true);
            } else {
                calculatedAskPrice = qAsk;
            }
            tickInfo.setSpreadAsk(calculatedAskPrice);
            Double pendingPrice = message.getPendingPrice();
            tickInfo.setPendingPrice(pendingPrice != null ? pendingPrice.doubleValue() : tickInfo.getPendingPrice());
            Double pendingVolume = message.getPendingVolume();
            tickInfo.setPendingVolume(pendingVolume != null ? pendingVolume.doubleValue() : tickInfo.getPendingVolume());
            Long quoteTime = message.getQuoteTime();
            tickInfo.setQuoteTime(quoteTime != null ? quoteTime.longValue() : tickInfo.getQuoteTime());
            tickInfo.setTime(tickInfo.getQuoteTime());
            // Without a trade the last price follows the side the symbol is quoted by
            switch (si.getQuotingMode()) {
                case 0:
                    // Quoting mode 0 follows the bid, 2 the ask and 3 the midpoint. isFixed is set
                    // once a trade price has arrived (processQuote3ForSymbol, level-1 day prices),
                    // and from then on quotes no longer overwrite lastPrice.
                    if (!tickInfo.isFixed()) {
                        tickInfo.setLastPrice(tickInfo.getBid());
                    }
                    break;
                case 2:
                    if (!tickInfo.isFixed()) {
                        tickInfo.setLastPrice(tickInfo.getAsk());
                    }
                    break;
                case 3: {
                    // The midpoint falls back to whichever side exists. For example, bid 1.0 and
                    // ask 1.2 give 1.1, while a NaN bid gives the ask alone.
                    double middle = Double.isNaN(tickInfo.getBid()) ? tickInfo.getAsk()
                            : Double.isNaN(tickInfo.getAsk()) ? tickInfo.getBid() : (tickInfo.getBid() + tickInfo.getAsk()) / 2;
                    if (!tickInfo.isFixed()) {
                        tickInfo.setLastPrice(middle);
                    }
                    break;
                }
                default:
                    break;
            }
            // Builds the display OHLC from spread-adjusted prices, unlike the bid/ask high and low
            // above, which use raw prices. Mode 1 is not handled here; its OHLC comes from trades
            // in processQuote3ForSymbol.
            switch (si.getQuotingMode()) {
                case 0:
                    // Pending values are cleared only when the raw side this mode quotes by is
                    // valid; mode 3 requires both sides.
                    if (DoubleChecks.isValid(qBid)) {
                        tickInfo.resetPending();
                    }
                    // If spreadBid is NaN, the open stays NaN, so a later quote can still set it.
                    if (Double.isNaN(tickInfo.getOpen())) {
                        tickInfo.setOpen(tickInfo.getSpreadBid());
                    }
                    if (DoubleChecks.isValid(tickInfo.getSpreadBid())) {
                        // An existing high or low that DoubleChecks.isValid rejects is replaced by
                        // the new price rather than compared with it.
                        tickInfo.setHigh(DoubleChecks.isValid(tickInfo.getHigh()) ? Math.max(tickInfo.getHigh(), tickInfo.getSpreadBid()) : tickInfo.getSpreadBid());
                        tickInfo.setLow(DoubleChecks.isValid(tickInfo.getLow()) ? Math.min(tickInfo.getLow(), tickInfo.getSpreadBid()) : tickInfo.getSpreadBid());
                    }
                    break;
                case 2:
                    if (DoubleChecks.isValid(qAsk)) {
                        tickInfo.resetPending();
                    }
                    if (Double.isNaN(tickInfo.getOpen())) {
                        tickInfo.setOpen(tickInfo.getSpreadAsk());
                    }
                    if (DoubleChecks.isValid(tickInfo.getSpreadAsk())) {
                        tickInfo.setHigh(DoubleChecks.isValid(tickInfo.getHigh()) ? Math.max(tickInfo.getHigh(), tickInfo.getSpreadAsk()) : tickInfo.getSpreadAsk());
                        tickInfo.setLow(DoubleChecks.isValid(tickInfo.getLow()) ? Math.min(tickInfo.getLow(), tickInfo.getSpreadAsk()) : tickInfo.getSpreadAsk());
                    }
                    break;
                case 3: {
                    if (DoubleChecks.isValid(qBid) && DoubleChecks.isValid(qAsk)) {
                        tickInfo.resetPending();
                    }
                    double actual;
                    // Same fallback midpoint as the last-price case, taken here over the
                    // spread-adjusted sides.
                    if (Double.isNaN(tickInfo.getSpreadBid())) {
                        actual = tickInfo.getSpreadAsk();
                    } else if (Double.isNaN(tickInfo.getSpreadAsk())) {
                        actual = tickInfo.getSpreadBid();
                    } else {
                        actual = (tickInfo.getSpreadBid() + tickInfo.getSpreadAsk()) / 2;
                    }
                    if (Double.isNaN(tickInfo.getOpen())) {
                        tickInfo.setOpen(actual);
                    }
                    if (DoubleChecks.isValid(actual)) {
                        tickInfo.setHigh(DoubleChecks.isValid(tickInfo.getHigh()) ? Math.max(tickInfo.getHigh(), actual) : actual);
                        tickInfo.setLow(DoubleChecks.isValid(tickInfo.getLow()) ? Math.min(tickInfo.getLow(), actual) : actual);
                    }
                    break;
                }
                default:
                    break;
            }
            // Committing after every field is set, then writing the symbol back to the setup
            // cache, storing the tick and posting a QUOTE_LEVEL1 event, all happen inside the
            // synchronized block.
            tickInfo.commitUpdate();
            AppServices.ServerApi.getRepositoryManager().getSetupDataCache().getSymbolMap().put(si.getSymbolId(), si);
            AppServices.ServerApi.getRepositoryManager().getQuoteStorage().store(tickInfo);
            AppServices.ServerApi.getEventBus().post(new SymbolUpdateEvent(tickInfo, ESubscribeLevel.QUOTE_LEVEL1));
        }
    }

    /**
     * Spread-adjusts each of the four raw bid/ask OHLC pairs from day prices, then writes the
     * display open, high, low and close that the quoting mode selects. Each calcAsk or calcBid
     * call gets the bid and ask of the same bar point, such as bidHigh with askHigh.
     */
    private final void calculateSpreadedForOHLC(TickInfo tickInfo, SymbolInfo si) {
        double askOpen;
        double askHigh;
        double askLow;
        double askClose;
        double bidOpen;
        double bidHigh;
        double bidLow;
        double bidClose;
        // Each value repeats the plan lookup. With no plan or no level for this symbol, the raw
        // side value is used as is.
        PFixSpreadPlanMessage spreadPlan = AppServices.ServerApi.getRepositoryManager().getDataCache().getSpreadPlan();
        SpreadLevel spreadLevel;
        if (spreadPlan != null && (spreadLevel = spreadPlan.getSpreadLevel(si)) != null) {
            askOpen = spreadLevel.calcAsk(tickInfo.getBidOpen(), tickInfo.getAskOpen(), si, true);
        } else {
            askOpen = tickInfo.getAskOpen();
        }
        PFixSpreadPlanMessage spreadPlan2 = AppServices.ServerApi.getRepositoryManager().getDataCache().getSpreadPlan();
        SpreadLevel spreadLevel2;
        if (spreadPlan2 != null && (spreadLevel2 = spreadPlan2.getSpreadLevel(si)) != null) {
            askHigh = spreadLevel2.calcAsk(tickInfo.getBidHigh(), tickInfo.getAskHigh(), si, true);
        } else {
            askHigh = tickInfo.getAskHigh();
        }
        PFixSpreadPlanMessage spreadPlan3 = AppServices.ServerApi.getRepositoryManager().getDataCache().getSpreadPlan();
        SpreadLevel spreadLevel3;
        if (spreadPlan3 != null && (spreadLevel3 = spreadPlan3.getSpreadLevel(si)) != null) {
            askLow = spreadLevel3.calcAsk(tickInfo.getBidLow(), tickInfo.getAskLow(), si, true);
        } else {
            askLow = tickInfo.getAskLow();
        }
        PFixSpreadPlanMessage spreadPlan4 = AppServices.ServerApi.getRepositoryManager().getDataCache().getSpreadPlan();
        SpreadLevel spreadLevel4;
        if (spreadPlan4 != null && (spreadLevel4 = spreadPlan4.getSpreadLevel(si)) != null) {
            askClose = spreadLevel4.calcAsk(tickInfo.getBidClose(), tickInfo.getAskClose(), si, true);
        } else {
            askClose = tickInfo.getAskClose();
        }
        PFixSpreadPlanMessage spreadPlan5 = AppServices.ServerApi.getRepositoryManager().getDataCache().getSpreadPlan();
        SpreadLevel spreadLevel5;
        if (spreadPlan5 != null && (spreadLevel5 = spreadPlan5.getSpreadLevel(si)) != null) {
            bidOpen = spreadLevel5.calcBid(tickInfo.getBidOpen(), tickInfo.getAskOpen(), si, true);
        } else {
            bidOpen = tickInfo.getBidOpen();
        }
        PFixSpreadPlanMessage spreadPlan6 = AppServices.ServerApi.getRepositoryManager().getDataCache().getSpreadPlan();
        SpreadLevel spreadLevel6;
        if (spreadPlan6 != null && (spreadLevel6 = spreadPlan6.getSpreadLevel(si)) != null) {
            bidHigh = spreadLevel6.calcBid(tickInfo.getBidHigh(), tickInfo.getAskHigh(), si, true);
        } else {
            bidHigh = tickInfo.getBidHigh();
        }
        PFixSpreadPlanMessage spreadPlan7 = AppServices.ServerApi.getRepositoryManager().getDataCache().getSpreadPlan();
        SpreadLevel spreadLevel7;
        if (spreadPlan7 != null && (spreadLevel7 = spreadPlan7.getSpreadLevel(si)) != null) {
            bidLow = spreadLevel7.calcBid(tickInfo.getBidLow(), tickInfo.getAskLow(), si, true);
        } else {
            bidLow = tickInfo.getBidLow();
        }
        PFixSpreadPlanMessage spreadPlan8 = AppServices.ServerApi.getRepositoryManager().getDataCache().getSpreadPlan();
        SpreadLevel spreadLevel8;
        if (spreadPlan8 != null && (spreadLevel8 = spreadPlan8.getSpreadLevel(si)) != null) {
            bidClose = spreadLevel8.calcBid(tickInfo.getBidClose(), tickInfo.getAskClose(), si, true);
        } else {
            bidClose = tickInfo.getBidClose();
        }
        // Mode 0 sets low, high and open here, and close after the switch from bidClose. Mode 2
        // sets all four and returns. Mode 3 averages each pair, putting the close average into
        // bidClose for the shared setClose. Any other mode, such as 1, returns without changing
        // anything.
        switch (si.getQuotingMode()) {
            case 0:
                tickInfo.setLow(bidLow);
                tickInfo.setHigh(bidHigh);
                tickInfo.setOpen(bidOpen);
                break;
            case 2:
                tickInfo.setHigh(askHigh);
                tickInfo.setLow(askLow);
                tickInfo.setOpen(askOpen);
                tickInfo.setClose(askClose);
                return;
            case 3: {
                // A missing side is replaced by the other one before averaging
                if (Double.isNaN(askLow)) {
                    askLow = bidLow;
                } else if (Double.isNaN(bidLow)) {
                    bidLow = askLow;
                }
                // With both sides present each value is the plain average. For example, bidLow
                // 1.00 and askLow 1.20 give a low of 1.10.
                double divider = 2;
                tickInfo.setLow((bidLow + askLow) / divider);
                if (Double.isNaN(askHigh)) {
                    askHigh = bidHigh;
                } else if (Double.isNaN(bidHigh)) {
                    bidHigh = askHigh;
                }
                tickInfo.setHigh((bidHigh + askHigh) / divider);
                if (Double.isNaN(askOpen)) {
                    askOpen = bidOpen;
                } else if (Double.isNaN(bidOpen)) {
                    bidOpen = askOpen;
                }
                tickInfo.setOpen((bidOpen + askOpen) / divider);
                if (Double.isNaN(askClose)) {
                    askClose = bidClose;
                } else if (Double.isNaN(bidClose)) {
                    bidClose = askClose;
                }
                // The average is stored back into bidClose so the single setClose after the switch
                // serves modes 0 and 3 alike.
                bidClose = (bidClose + askClose) / divider;
                break;
            }
            default:
                return;
        }
        tickInfo.setClose(bidClose);
    }

    /**
     * Same pairing as calcDeltaInTicks, but calcAsk and calcBid get false as their last argument
     * and the result is a price difference. For example, a quote at 1.1000 adjusted to 1.1002
     * gives a delta of 0.0002.
     */
    private final double calcDelta(Quote2Message quote, int sideType, SymbolInfo si) {
        RepositoryManager holder = AppServices.ServerApi.getRepositoryManager();
        double calculatedQuotePrice;
        if (sideType == PriceSide.INSTANCE.getAsk()) {
            Quote2Message bidQuote = holder.getQuoteStorage().getBidQuote();
            // As in the tick variant, the already adjusted spreadBid of the tick replaces a
            // missing stored bid quote.
            double rawQuotePrice = bidQuote != null ? bidQuote.getPrice() : si.getTickInfo().getSpreadBid();
            PFixSpreadPlanMessage spreadPlan = AppServices.ServerApi.getRepositoryManager().getDataCache().getSpreadPlan();
            if (spreadPlan != null) {
                SpreadLevel spreadLevel = spreadPlan.getSpreadLevel(si);
                if (spreadLevel != null) {
                    calculatedQuotePrice = spreadLevel.calcAsk(rawQuotePrice, quote.getPrice(), si, false);
                } else {
                    calculatedQuotePrice = quote.getPrice();
                }
            } else {
                calculatedQuotePrice = quote.getPrice();
            }
        } else {
            if (sideType != PriceSide.INSTANCE.getBid()) {
                return 0.0;
            }
            Quote2Message askQuote = holder.getQuoteStorage().getAskQuote();
            // The already adjusted spreadAsk of the tick replaces a missing stored ask quote.
            double rawQuotePrice = askQuote != null ? askQuote.getPrice() : si.getTickInfo().getSpreadAsk();
            PFixSpreadPlanMessage spreadPlan = AppServices.ServerApi.getRepositoryManager().getDataCache().getSpreadPlan();
            if (spreadPlan != null) {
                SpreadLevel spreadLevel = spreadPlan.getSpreadLevel(si);
                if (spreadLevel != null) {
                    calculatedQuotePrice = spreadLevel.calcBid(quote.getPrice(), rawQuotePrice, si, false);
                } else {
                    calculatedQuotePrice = quote.getPrice();
                }
            } else {
                calculatedQuotePrice = quote.getPrice();
            }
        }
        // Without a plan or a level the adjusted price equals the quote price, so the delta is
        // 0.0.
        return calculatedQuotePrice - quote.getPrice();
    }

    /**
     * Applies the account's own spread plan to any price for the given side and rounds the result.
     * It returns NaN when there is no account. It returns the input price unchanged when the
     * account has no plan, the plan ID is not in the plan map, or no level exists for the symbol.
     * Any exception is logged and also yields the input price.
     */
    public final double calcShiftedPrice(SymbolInfo si, double price, int sideType) {
        RepositoryManager holder = AppServices.ServerApi.getRepositoryManager();
        Account account = holder.getDataCache().getAccount();
        if (account != null) {
            try {
                PFixSpreadPlanMessage spreadPlan = null;
                // The plan is looked up by the account's plan ID only when the account reports at
                // least one plan.
                if (account.getSpreadPlanCount() > 0) {
                    spreadPlan = holder.getDataCache().getSpreadPlans().get(account.getSpreadPlanId());
                }
                if (spreadPlan != null) {
                    SpreadLevel spreadLevel = spreadPlan.getSpreadLevel(si);
                    if (spreadLevel != null) {
                        // PIPS on a symbol with variable ticks goes through addTicks, across its
                        // price bands, instead of the pip multiplier. This only matters in NOT_FIXED mode.
                        boolean alternativePipsMeasure = spreadLevel.getSpreadMeasure() == SpreadMeasure.PIPS && !si.getVariableTicks().isEmpty();
                        SpreadMode spreadMode = spreadLevel.getSpreadMode();
                        double value;
                        // The four fixed modes delegate to calcSpreadPrice, which shifts by the
                        // delta derived from the stored last quotes. With a PIPS measure the shift
                        // is applied in ticks. If no stored quote exists for the side, that path
                        // yields 0.0, which is then rounded and returned.
                        switch (spreadMode) {
                            case BID:
                            case BID_ASK:
                            case LIMEN:
                            case ASK:
                                value = calcSpreadPrice(price, si, sideType, spreadLevel.getSpreadMeasure() == SpreadMeasure.PIPS);
                                break;
                            case NOT_FIXED:
                                if (spreadLevel.getSpreadMeasure() != SpreadMeasure.BASIS_POINTS && spreadLevel.getSpreadMeasure() != SpreadMeasure.BASIS_POINTS_POST_EXECUTION) {
                                    if (alternativePipsMeasure) {
                                        value = si.addTicks(price, getSpreadValue(spreadLevel, sideType));
                                        break;
                                    }
                                    // The shift is scaled to price units. For example, price
                                    // 1.2000 with askShift 3 in PIPS and pip size 0.0001 gives
                                    // 1.2003. The bid side adds bidShift the same way, so its
                                    // direction comes from the sign of the configured shift.
                                    value = price + getSpreadValue(spreadLevel, sideType) * getPipMultiplier(spreadLevel, si);
                                    break;
                                }
                                if (sideType == PriceSide.INSTANCE.getBid()) {
                                    // Basis points are ten-thousandths of the price: price 100
                                    // with shift 5 gives a bid of 99.95 or an ask of 100.05. Any
                                    // side that is not bid takes the ask formula below.
                                    value = price - spreadLevel.getBidShift() * price / 10000;
                                    break;
                                }
                                value = spreadLevel.getAskShift() * price / 10000 + price;
                                break;
                            default:
                                // A mode outside the listed cases throws here. The exception is
                                // caught below, logged, and the unshifted price returned.
                                throw new NoWhenBranchMatchedException();
                        }
                        // The result is rounded to the decimals of the tick size of the shifted
                        // value's price band.
                        return FormatUtil.round(value, FormatUtil.getPrecision(si.getTickInfo(value).getPipSize()));
                    }
                }
            } catch (Exception e) {
                // Logged under the "Symbols" category; control then falls through to return the
                // input price.
                AppServices.ServerApi.getLogManager().logError("Symbols", e);
            }
            return price;
        }
        return Double.NaN;
    }

    public final void quoteHistoryRequest(HistoryRequest quoteHistoryParam, boolean isSetRequest) {
        // The isSetRequest flag is passed through unchanged to the connection's history request.
        AppServices.ServerApi.connection().requestQuoteHistory(quoteHistoryParam, isSetRequest);
    }

    /**
     * Synchronized on the processor, so level-1 messages are applied one at a time, and
     * updateQuoteFromQuote1Message also locks each symbol. Nothing happens when there is no
     * connector or route map, or when the message's route has no entry.
     */
    public final synchronized void processQuote1Message(Quote1Message message) {
        SymbolID fakeSymbolID = message.getSymbolId();
        PFixConnector connector = AppServices.ServerApi.connection().getConnector();
        ConcurrentHashMap<Integer, HashSet<Integer>> map;
        HashSet<Integer> routeIDs;
        if (connector != null && (map = connector.getRouteMap()) != null) {
            routeIDs = map.get(fakeSymbolID.getRouteId());
        } else {
            routeIDs = null;
        }
        if (routeIDs != null) {
            for (Integer routeIdl : routeIDs) {
                int routeId = routeIdl;
                long instrumentId = fakeSymbolID.getInstrumentId();
                // Map keys must match exactly, so the plain, non-continuous form of the ID is
                // always built with false and 0.
                SymbolID symbolID = new SymbolID(routeId, instrumentId, false, 0);
                SymbolInfo symbolInfo = this.setupDataCache.getSymbolMap().get(symbolID);
                if (symbolInfo != null) {
                    updateQuoteFromQuote1Message(symbolInfo, message);
                    // The continuous symbol of the same instrument is updated as well
                    ExpirationDateGroup expirationGroup = symbolInfo.getExpirationGroup();
                    // The continuous symbol exists only for enabled expiration groups. Its ID has
                    // the continuous flag set and carries the instrument's trading mode.
                    if (expirationGroup != null && expirationGroup.isEnabled()) {
                        int continuousRouteId = routeIdl;
                        long continuousInstrumentId = symbolID.getInstrumentId();
                        int tradingMode = symbolInfo.getInstrument().getTradingMode();
                        SymbolID continuousSymbolID = new SymbolID(continuousRouteId, continuousInstrumentId, true, tradingMode);
                        // If the continuous symbol is not in the map it is skipped, and the plain
                        // symbol keeps its update.
                        SymbolInfo continuousSymbolInfo = this.setupDataCache.getSymbolMap().get(continuousSymbolID);
                        if (continuousSymbolInfo != null) {
                            updateQuoteFromQuote1Message(continuousSymbolInfo, message);
                        }
                    }
                }
            }
        }
    }

    /**
     * Trade messages fan out like level-1 quotes, but they look up symbols in the repository
     * manager's setup cache and the method is not synchronized.
     */
    public final void processQuote3Message(Quote3Message quote3Message) {
        RepositoryManager holder = AppServices.ServerApi.getRepositoryManager();
        PFixConnector connector = AppServices.ServerApi.connection().getConnector();
        if (connector != null) {
            HashSet<Integer> routeIDs = connector.getRouteMap().get(quote3Message.getSymbolId().getRouteId());
            if (routeIDs != null) {
                for (Integer routeIdl : routeIDs) {
                    int routeId = routeIdl;
                    long instrumentId = quote3Message.getSymbolId().getInstrumentId();
                    SymbolID symbolID = new SymbolID(routeId, instrumentId, false, 0);
                    SymbolInfo symbolInfo = holder.getSetupDataCache().getSymbolMap().get(symbolID);
                    if (symbolInfo != null) {
                        processQuote3ForSymbol(quote3Message, symbolInfo);
                        ExpirationDateGroup expirationGroup = symbolInfo.getExpirationGroup();
                        if (expirationGroup != null && expirationGroup.isEnabled()) {
                            int continuousRouteId = routeIdl;
                            long continuousInstrumentId = quote3Message.getSymbolId().getInstrumentId();
                            int tradingMode = symbolInfo.getInstrument().getTradingMode();
                            SymbolID continuousSymbolID = new SymbolID(continuousRouteId, continuousInstrumentId, true, tradingMode);
                            SymbolInfo continuousSymbolInfo = holder.getSetupDataCache().getSymbolMap().get(continuousSymbolID);
                            if (continuousSymbolInfo != null) {
                                processQuote3ForSymbol(quote3Message, continuousSymbolInfo);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies one trade to a symbol. Disabled symbols still get sequence, time, date and last
     * trade price and size, but not volume, last-price OHLC, lastPrice or the fixed flag. The
     * update is committed and a Quote3Event posted in every case.
     */
    public final void processQuote3ForSymbol(Quote3Message quote3Message, SymbolInfo symbol) {
        boolean isDisabled = symbol.isDisabled();
        TickInfo tickInfo = symbol.getTickInfo();
        if (!isDisabled) {
            Double size = quote3Message.getSize();
            if (size != null) {
                double sizeValue = size.doubleValue();
                // Volume accumulates across trades: a total of 100 and a size of 5 give 105, and a
                // NaN total starts at the size.
                tickInfo.setTotalVolume(!Double.isNaN(tickInfo.getTotalVolume()) ? sizeValue + tickInfo.getTotalVolume() : sizeValue);
            }
            Double price = quote3Message.getPrice();
            if (price != null) {
                // An invalid price is dropped only for the last open, high and low. lastTradePrice
                // and lastPrice below still take the raw message price.
                if (!DoubleChecks.isValid(price.doubleValue())) {
                    price = null;
                }
                if (price != null) {
                    double v = price.doubleValue();
                    if (Double.isNaN(tickInfo.getLastOpen())) {
                        tickInfo.setLastOpen(v);
                    }
                    if (DoubleChecks.isValid(tickInfo.getLastHigh())) {
                        tickInfo.setLastHigh(Math.max(tickInfo.getLastHigh(), v));
                    } else {
                        tickInfo.setLastHigh(v);
                    }
                    tickInfo.setLastLow(DoubleChecks.isValid(tickInfo.getLastLow()) ? Math.min(tickInfo.getLastLow(), v) : v);
                }
            }
            // Mode 1 quotes by trades, so its display open, low and high follow the last-price
            // values, and pending values are cleared on each trade.
            if (symbol.getQuotingMode() == 1) {
                tickInfo.resetPending();
                tickInfo.setOpen(tickInfo.getLastOpen());
                tickInfo.setLow(tickInfo.getLastLow());
                tickInfo.setHigh(tickInfo.getLastHigh());
            }
        }
        Short sequence = quote3Message.getSequence();
        tickInfo.setSequence(sequence != null ? sequence.shortValue() : tickInfo.getSequence());
        Long time = quote3Message.getTime();
        tickInfo.setTime(time != null ? time.longValue() : tickInfo.getTime());
        Double tradePrice = quote3Message.getPrice();
        tickInfo.setLastTradePrice(tradePrice != null ? tradePrice.doubleValue() : tickInfo.getLastTradePrice());
        Double tradeSize = quote3Message.getSize();
        tickInfo.setLastTradeSize(tradeSize != null ? tradeSize.doubleValue() : tickInfo.getLastTradeSize());
        // The message time is used for both the tick time and its date.
        Long date = quote3Message.getTime();
        tickInfo.setDate(date != null ? date.longValue() : tickInfo.getDate());
        if (!isDisabled) {
            Double lastPrice = quote3Message.getPrice();
            tickInfo.setLastPrice(lastPrice != null ? lastPrice.doubleValue() : tickInfo.getLastPrice());
            // Setting fixed happens even when the message has no price. It stops later level-1
            // quotes from overwriting lastPrice.
            tickInfo.setFixed(true);
            Double lastSize = quote3Message.getSize();
            tickInfo.setLastSize(lastSize != null ? lastSize.doubleValue() : tickInfo.getLastSize());
        }
        tickInfo.commitUpdate();
        AppServices.ServerApi.getEventBus().post(new Quote3Event(symbol.getSymbolId(), quote3Message));
    }

    /**
     * Matches a subscription response to its pending level-1 request by request ID and copies the
     * instrument name to that symbol. It then removes the pending entry, so a repeated response
     * finds nothing. The event is posted whether or not a request matched.
     */
    public final void processInstrumentPrices(SubscribeInstrumentMessageResponce message) {
        RepositoryManager holder = AppServices.ServerApi.getRepositoryManager();
        SymbolID id = holder.getDataCache().getLevel1Requests().get(message.getRequestId());
        if (id != null) {
            SymbolInfo symbolInfo = holder.getDataCache().getSymbolMap().get(id);
            if (symbolInfo != null) {
                symbolInfo.setInstrumentName(message.getInstrumentName());
            }
            holder.getDataCache().getLevel1Requests().remove(Integer.valueOf(message.getRequestId()));
        }
        AppServices.ServerApi.getEventBus().post(new SubscribeInstrumentEvent(message));
    }

    /**
     * Fans a day-prices message out to every mapped route's plain symbol and, for enabled
     * expiration groups, the continuous symbol. It does nothing when there is no connector or no
     * route entry.
     */
    public final void processInstrumentDayPrices(InstrumentDayPricesMessage instrumentDayPrices) {
        RepositoryManager holder = AppServices.ServerApi.getRepositoryManager();
        ConnectionManager connectionManager = AppServices.ServerApi.connection();
        int iRouteId = instrumentDayPrices.getRouteId();
        PFixConnector connector = connectionManager.getConnector();
        if (connector != null) {
            HashSet<Integer> routeIDs = connector.getRouteMap().get(iRouteId);
            if (routeIDs != null) {
                for (Integer routeIdl : routeIDs) {
                    int routeId = routeIdl;
                    long instrumentId = instrumentDayPrices.getInstrumentId();
                    SymbolID symbolID = new SymbolID(routeId, instrumentId, false, 0);
                    SymbolInfo symbolInfo = holder.getSetupDataCache().getSymbolMap().get(symbolID);
                    if (symbolInfo != null) {
                        updateInstrumentDayPrices(instrumentDayPrices, symbolInfo);
                        ExpirationDateGroup expirationGroup = symbolInfo.getExpirationGroup();
                        if (expirationGroup != null && expirationGroup.isEnabled()) {
                            int continuousRouteId = routeIdl;
                            long continuousInstrumentId = symbolID.getInstrumentId();
                            int tradingMode = symbolInfo.getInstrument().getTradingMode();
                            SymbolID continuousSymbolID = new SymbolID(continuousRouteId, continuousInstrumentId, true, tradingMode);
                            SymbolInfo continuousSymbolInfo = holder.getSetupDataCache().getSymbolMap().get(continuousSymbolID);
                            if (continuousSymbolInfo != null) {
                                updateInstrumentDayPrices(instrumentDayPrices, continuousSymbolInfo);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Merges a day statistics message under the symbol lock. The message level tells which series
     * its open, high, low and close belong to: 0 bid, 1 last trade, 2 ask. The display OHLC is
     * then rebuilt from those series according to the quoting mode.
     */
    public final void updateInstrumentDayPrices(InstrumentDayPricesMessage instrumentDayPrices, SymbolInfo si) {
        synchronized (si) {
            Double nOpen = instrumentDayPrices.getOpen();
            Double nHigh = instrumentDayPrices.getHigh();
            Double nLow = instrumentDayPrices.getLow();
            Double nClose = instrumentDayPrices.getClose();
            Double nMarketOpen = instrumentDayPrices.getMarketOpen();
            Double nMarketClose = instrumentDayPrices.getMarketClose();
            TickInfo tickInfo = si.getTickInfo();
            Double fixedBidClose = instrumentDayPrices.getFixedBidClose();
            tickInfo.setFixedBidClose(fixedBidClose != null ? fixedBidClose.doubleValue() : tickInfo.getFixedBidClose());
            tickInfo.setMarketOpen(nMarketOpen != null ? nMarketOpen.doubleValue() : tickInfo.getMarketOpen());
            tickInfo.setMarketClose(nMarketClose != null ? nMarketClose.doubleValue() : tickInfo.getMarketClose());
            // Total volume is taken only from level-1 day prices.
            if (instrumentDayPrices.getLevel() == 1 && instrumentDayPrices.getTotalVolume() != null) {
                Double totalVolume = instrumentDayPrices.getTotalVolume();
                tickInfo.setTotalVolume(totalVolume != null ? totalVolume.doubleValue() : tickInfo.getTotalVolume());
            }
            // A day volume of -1 means none is given, and only the level matching the symbol's
            // quoting mode may set it.
            if (instrumentDayPrices.getLevel() == si.getQuotingMode() && instrumentDayPrices.getDayVolume() != -1L) {
                tickInfo.setDayVolume(instrumentDayPrices.getDayVolume());
            }
            long lOpenInterest = instrumentDayPrices.getOpenInterest();
            // Negative open interest is skipped and the stored value kept.
            if (lOpenInterest > -1) {
                tickInfo.setOpenInterest(lOpenInterest);
            }
            Double prevBid = instrumentDayPrices.getPrevBid();
            tickInfo.setPrevBid(prevBid != null ? prevBid.doubleValue() : tickInfo.getPrevBid());
            Double prevAsk = instrumentDayPrices.getPrevAsk();
            tickInfo.setPrevAsk(prevAsk != null ? prevAsk.doubleValue() : tickInfo.getPrevAsk());
            Double lastPrice = instrumentDayPrices.getLastPrice();
            double lastSize = instrumentDayPrices.getLastSize();
            if (lastPrice != null) {
                Double acceptedLastPrice;
                // A last price is accepted when it is valid or the tick is already fixed. A
                // level-1 message sets it and marks the tick fixed. Another level sets it only
                // when not fixed and when the level equals the quoting mode; for example, quoting
                // mode 0 accepts level 0.
                if (DoubleChecks.isValid(lastPrice.doubleValue()) | tickInfo.isFixed()) {
                    acceptedLastPrice = lastPrice;
                } else {
                    acceptedLastPrice = null;
                }
                if (acceptedLastPrice != null) {
                    if (instrumentDayPrices.getLevel() == 1) {
                        tickInfo.setLastPrice(lastPrice.doubleValue());
                        tickInfo.setFixed(true);
                        if (DoubleChecks.isValid(lastSize)) {
                            tickInfo.setLastSize(lastSize);
                        }
                    } else if (!tickInfo.isFixed() && instrumentDayPrices.getLevel() == si.getQuotingMode()) {
                        tickInfo.setLastPrice(lastPrice.doubleValue());
                        if (DoubleChecks.isValid(lastSize)) {
                            tickInfo.setLastSize(lastSize);
                        }
                    }
                }
            }
            // The map gets the same SymbolInfo object, so the tick changes made below are seen
            // through it too.
            this.setupDataCache.getSymbolMap().put(si.getSymbolId(), si);
            // Only the series named by the level is updated, and any other level leaves all three
            // series as they were.
            switch (instrumentDayPrices.getLevel()) {
                case 0:
                    tickInfo.setBidOpen(nOpen != null ? nOpen.doubleValue() : tickInfo.getBidOpen());
                    tickInfo.setBidHigh(nHigh != null ? nHigh.doubleValue() : tickInfo.getBidHigh());
                    tickInfo.setBidLow(nLow != null ? nLow.doubleValue() : tickInfo.getBidLow());
                    tickInfo.setBidClose(nClose != null ? nClose.doubleValue() : tickInfo.getBidClose());
                    break;
                case 1:
                    tickInfo.setLastOpen(nOpen != null ? nOpen.doubleValue() : tickInfo.getLastOpen());
                    tickInfo.setLastHigh(nHigh != null ? nHigh.doubleValue() : tickInfo.getLastHigh());
                    tickInfo.setLastLow(nLow != null ? nLow.doubleValue() : tickInfo.getLastLow());
                    tickInfo.setLastClose(nClose != null ? nClose.doubleValue() : tickInfo.getLastClose());
                    break;
                case 2:
                    tickInfo.setAskOpen(nOpen != null ? nOpen.doubleValue() : tickInfo.getAskOpen());
                    tickInfo.setAskHigh(nHigh != null ? nHigh.doubleValue() : tickInfo.getAskHigh());
                    tickInfo.setAskLow(nLow != null ? nLow.doubleValue() : tickInfo.getAskLow());
                    tickInfo.setAskClose(nClose != null ? nClose.doubleValue() : tickInfo.getAskClose());
                    break;
                default:
                    break;
            }
            // Non-trade modes rebuild the display OHLC by spread-adjusting the raw bid/ask series,
            // so a change in the spread plan shows up on the next day-prices message. Mode 1
            // copies the last-trade series directly.
            if (si.getQuotingMode() != 1) {
                calculateSpreadedForOHLC(tickInfo, si);
            } else {
                tickInfo.setLow(tickInfo.getLastLow());
                tickInfo.setHigh(tickInfo.getLastHigh());
                tickInfo.setOpen(tickInfo.getLastOpen());
                tickInfo.setClose(tickInfo.getLastClose());
            }
            Date serverDate = instrumentDayPrices.getServerDate();
            // The server date sets the tick's date and time only for the level matching the
            // quoting mode.
            if (serverDate != null && instrumentDayPrices.getLevel() == si.getQuotingMode()) {
                tickInfo.setDate(serverDate.getTime());
                tickInfo.setTime(serverDate.getTime());
            }
            // Committed, stored and published as a QUOTE_IDBM update while the symbol lock is
            // still held.
            tickInfo.commitUpdate();
            AppServices.ServerApi.getRepositoryManager().getQuoteStorage().store(tickInfo);
            AppServices.ServerApi.getEventBus().post(new SymbolUpdateEvent(tickInfo, ESubscribeLevel.QUOTE_IDBM));
        }
    }

    /**
     * Same fan-out as the other process methods, with an extra null check on the route map.
     */
    public final void processInstrumentPrices(InstrumentPriceMessage instrumentPrices) {
        RepositoryManager holder = AppServices.ServerApi.getRepositoryManager();
        ConnectionManager connectionManager = AppServices.ServerApi.connection();
        int iRouteId = instrumentPrices.getRouteId();
        PFixConnector connector = connectionManager.getConnector();
        if (connector != null) {
            ConcurrentHashMap<Integer, HashSet<Integer>> map = connector.getRouteMap();
            if (map != null) {
                HashSet<Integer> routeIDs = map.get(iRouteId);
                if (routeIDs != null) {
                    for (Integer routeIdl : routeIDs) {
                        int routeId = routeIdl;
                        long instrumentId = instrumentPrices.getInstrumentId();
                        SymbolID symbolID = new SymbolID(routeId, instrumentId, false, 0);
                        SymbolInfo symbolInfo = holder.getSetupDataCache().getSymbolMap().get(symbolID);
                        if (symbolInfo != null) {
                            updateInstrumentPrices(instrumentPrices, symbolInfo);
                            ExpirationDateGroup expirationGroup = symbolInfo.getExpirationGroup();
                            if (expirationGroup != null && expirationGroup.isEnabled()) {
                                int continuousRouteId = routeIdl;
                                long continuousInstrumentId = symbolID.getInstrumentId();
                                int tradingMode = symbolInfo.getInstrument().getTradingMode();
                                SymbolID continuousSymbolID = new SymbolID(continuousRouteId, continuousInstrumentId, true, tradingMode);
                                SymbolInfo continuousSymbolInfo = holder.getSetupDataCache().getSymbolMap().get(continuousSymbolID);
                                if (continuousSymbolInfo != null) {
                                    updateInstrumentPrices(instrumentPrices, continuousSymbolInfo);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the previous day's values under the symbol lock. Bid high, low and close go to
     * prevHigh, prevLow and prevClose, and the ask extremes to prevAskHigh and prevAskLow. Name
     * and decimals are replaced only when the message carries them. This method does not call
     * commitUpdate, store the tick or post an event.
     */
    public final void updateInstrumentPrices(InstrumentPriceMessage instrumentPrices, SymbolInfo si) {
        synchronized (si) {
            TickInfo tickInfo = si.getTickInfo();
            Double bidHigh = instrumentPrices.getBidHigh();
            tickInfo.setPrevHigh(bidHigh != null ? bidHigh.doubleValue() : tickInfo.getPrevHigh());
            Double bidLow = instrumentPrices.getBidLow();
            tickInfo.setPrevLow(bidLow != null ? bidLow.doubleValue() : tickInfo.getPrevLow());
            Double bidClose = instrumentPrices.getBidClose();
            tickInfo.setPrevClose(bidClose != null ? bidClose.doubleValue() : tickInfo.getPrevClose());
            String name = instrumentPrices.getName();
            tickInfo.setSymbolName(name == null ? tickInfo.getSymbolName() : name);
            Double askHigh = instrumentPrices.getAskHigh();
            tickInfo.setPrevAskHigh(askHigh != null ? askHigh.doubleValue() : tickInfo.getPrevAskHigh());
            Double askLow = instrumentPrices.getAskLow();
            tickInfo.setPrevAskLow(askLow != null ? askLow.doubleValue() : tickInfo.getPrevAskLow());
            Integer decimals = instrumentPrices.getDecimals();
            tickInfo.setDecimals(decimals != null ? decimals.intValue() : tickInfo.getDecimals());
        }
    }
}
