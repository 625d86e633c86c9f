/*
 * Models one chart bar: open, high, low and close prices with volume, tick count and a half-open
 * window in epoch milliseconds from leftTimeTicks (inclusive) to rightTimeTicks (exclusive).
 * getBorders turns a timestamp and period code into that window by truncating to the second,
 * minute, week start, month start or year start, with optional realignment, and getIntervalLength
 * gives the fixed width used to step between bars. A bar is seeded from a Quote by the quote
 * constructor or setData; add then routes each later quote, returning 0 when updateBar absorbed it
 * and 1 or -1 when it falls after or before the window. mergeWith folds another bar's values into
 * this one. A NaN high marks a bar as tick-style, which changes how compareTo, mergeWith and
 * isValid read open and close.
 */
package com.lorrerel.view.main.chart.proChart

import com.lorrerel.profinanceapi.models.enums.EQuoteBarType
import com.lorrerel.profinanceapi.models.enums.ESubscribeLevel
import com.lorrerel.profinanceapi.models.records.Quote
import com.lorrerel.profinanceapi.models.records.TimeFrameInfo
import com.lorrerel.profinanceapi.models.records.TimeFrameType
import com.lorrerel.profinanceapi.models.sessions.ESessionPeriodType
import com.lorrerel.profinanceapi.utils.checks.DoubleChecks
import java.util.Calendar
import java.util.Date

/**
 * The primary constructor leaves every price NaN and volume, ticks and both borders at zero; every
 * secondary constructor calls it before setting its own fields.
 */
open class BaseInterval() : Comparable<BaseInterval> {
    /**
     * Prices start as NaN so that the first value applied through updateBar or mergeWith becomes
     * open and seeds high and low; a NaN open or close also makes isValid false.
     */
    var open = Double.NaN
    var close = Double.NaN
    /**
     * high stays NaN on bars filled only through the three-argument setData, and isTickPeriod
     * reads that NaN as the tick-style marker, so setting high on such a bar changes how
     * compareTo, mergeWith and isValid treat it.
     */
    var high = Double.NaN
    var low = Double.NaN

    var sessionType: ESessionPeriodType = ESessionPeriodType.MAIN_CONTINUOUS1

    /**
     * Summed by mergeWith and, for matching subscribe levels, by updateBar; overwritten by every
     * setData.
     */
    var volume: Double = 0.0

    /**
     * Has no storage of its own: reading or writing it reads or writes volume.
     */
    var askVolume: Double
        get() = volume
        set(value) {
            volume = value
        }

    /**
     * Count of quotes folded in: setData resets it to 1, updateBar adds 1 for the matching
     * subscribe level, and for period 1440 under QUOTE_IDBM it takes the quote's volumeCount
     * instead.
     */
    var ticks = 0L
    /**
     * Epoch milliseconds, as passed to Date and Calendar.timeInMillis; validate and add treat the
     * left edge as inclusive and the right edge as exclusive.
     */
    var leftTimeTicks: Long = 0L
    var rightTimeTicks: Long = 0L
    /**
     * Used only for negative periods, where a bar closes after a number of quotes rather than a
     * time span; the quote constructor starts it at 1 and add counts it up to -period.
     */
    var quoteCounter: Double = 0.0

    var separator = false

    /**
     * Builds a bar from stored values. For period 0 only open and close are kept, so high stays
     * NaN and the bar is tick-style; otherwise a null high or low leaves that field NaN. Borders
     * come from getBorders without start correction, so intraday bars start on the whole minute or
     * second of timeInTicks.
     */
    constructor(period: Int, timeInTicks: Long, volume: Double, ticks: Long, sessionOffset: Long, open: Double, close: Double, high: Double? = null, low: Double? = null, instrumentCalendar: Calendar) : this() {
        if (period == 0) {
            this.open = open
            this.close = close
        } else {
            this.open = open
            this.close = close

            this.high = high ?: this.high
            this.low = low ?: this.low
        }
        this.volume = volume
        this.ticks = ticks

        val borders = getBorders(timeInTicks, period, sessionOffset, false, instrumentCalendar)
        leftTimeTicks = borders.first
        rightTimeTicks = borders.second
    }

    /**
     * Returns a clone of calendar with only the non-null fields replaced, so the caller's calendar
     * is not changed and its time zone and first day of week carry over. month is zero-based as in
     * java.util.Calendar, so the callers' 0 is January; calling with calendar alone gives a plain
     * copy.
     */
    private fun dateFromComponets(
            calendar: Calendar,
            year: Int? = null,
            month: Int? = null,
            day: Int? = null,
            hour: Int? = null,
            minute: Int? = null,
            second: Int? = null,
            millisec: Int? = null
    )
            : Calendar {
        val calendar1 = calendar.clone() as Calendar
        if (year != null) calendar1.set(Calendar.YEAR, year)
        if (month != null) calendar1.set(Calendar.MONTH, month)
        if (day != null) calendar1.set(Calendar.DAY_OF_MONTH, day)
        if (hour != null) calendar1.set(Calendar.HOUR_OF_DAY, hour)
        if (minute != null) calendar1.set(Calendar.MINUTE, minute)
        if (second != null) calendar1.set(Calendar.SECOND, second)
        if (millisec != null) calendar1.set(Calendar.MILLISECOND, millisec)

        return calendar1
    }

    /**
     * Counts whole interval lengths between this bar's right edge and the left border of the bar
     * holding startTimeInTicks. Example with period 5 (300000 ms): right edge 10:05:00 and start
     * 10:17:30 give a left border of 10:17:00, a gap of 720000 ms and a result of 2. Division
     * truncates toward zero, and a start before the right edge gives zero or a negative count.
     */
    fun calculateNextInterv(startTimeInTicks: Long, sessionOffset: Long, period: Int, instrumentCalendar: Calendar): Int {
        // Negative periods and multiples of 2011 also end at 0 below, because their interval
        // length is zero.
        if (period == 0) return 0
        val result: Long

        // false: the left border is only truncated, not realigned, so it can fall inside a grid
        // bar.
        val borders = getBorders(startTimeInTicks, period, sessionOffset, false, instrumentCalendar)
        result = borders.first - rightTimeTicks

        val intervalLength = getIntervalLength(period)
        return if (intervalLength > 0) (result / intervalLength).toInt() else 0
    }

    /**
     * Orders by left edge. Equal left edges are broken by open and then close only when this bar
     * is tick-style (NaN high); two time bars with the same left edge compare as equal whatever
     * their prices.
     */
    override operator fun compareTo(other: BaseInterval): Int {
        var result = if (this.leftTimeTicks < other.leftTimeTicks) -1 else if (this.leftTimeTicks == other.leftTimeTicks) 0 else 1
        if (result == 0 && this.isTickPeriod()) {
            result = this.open.compareTo(other.open)
            if (result != 0) return result
            result = this.close.compareTo(other.close)
        }
        return result
    }

    /**
     * Returns the left and right edges in epoch milliseconds for the bar holding startTimeInTicks.
     * Branch order matters: multiples of 10093 are tested first, then year, month and week
     * multiples, then plain minute truncation. Non-positive periods get a zero-width window at the
     * timestamp itself. The year, month and week branches set the time of instrumentCalendar, so
     * the caller's calendar is left at the timestamp or, for weeks, at the week start.
     */
    fun getBorders(startTimeInTicks: Long,
                   period: Int, sessionOffset: Long, correctStartTime: Boolean,
                   instrumentCalendar: Calendar)
            : Pair<Long, Long> {
        var leftTime: Long
        var rightTime = startTimeInTicks
        val calendar: Calendar

        if (period <= 0) {
            leftTime = startTimeInTicks
        } else {
            // The divisor works out to 10093, so this matches the same periods as
            // getIntervalLength's 10093 case and truncates to the whole second, e.g. 1234567
            // becomes 1234000.
            if (period > 0 && period % (24 * 60 * 60 * 10093 / 86400) == 0) {
                leftTime = startTimeInTicks / 1000 * 1000
            } else if (period >= 525960 && period % 525960 == 0) {
                // year period
                instrumentCalendar.timeInMillis = startTimeInTicks
                val year = instrumentCalendar.get(Calendar.YEAR)
                // January 1, 00:00:00.000 of the timestamp's year in the instrument calendar.
                calendar = dateFromComponets(instrumentCalendar, year, 0, 1, 0, 0, 0, 0)
                leftTime = calendar.timeInMillis
            }
            // month and multi-month periods
            else if (period >= 43200 && period % 43200 == 0) {
                instrumentCalendar.timeInMillis = startTimeInTicks
                val year = instrumentCalendar.get(Calendar.YEAR)
                val month = instrumentCalendar.get(Calendar.MONTH)
                // First day of the timestamp's month at midnight.
                calendar = dateFromComponets(instrumentCalendar, year, month, 1, 0, 0, 0, 0)
                leftTime = calendar.timeInMillis
            } else if (period >= 10080 && period % 10080 == 0) {
                // week period: step back to the first day of the week
                instrumentCalendar.timeInMillis = startTimeInTicks
                // The indexed set passes year, month, day, 0, 0, 0 to Calendar.set, moving the
                // time to midnight of the same day; the loop below then steps back one day at a
                // time until DAY_OF_WEEK matches the calendar's own firstDayOfWeek.
                instrumentCalendar[instrumentCalendar.get(Calendar.YEAR), instrumentCalendar.get(Calendar.MONTH), instrumentCalendar.get(Calendar.DAY_OF_MONTH), 0, 0] = 0
                instrumentCalendar[Calendar.MILLISECOND] = 0
                while (instrumentCalendar[Calendar.DAY_OF_WEEK] != instrumentCalendar.firstDayOfWeek) {
                    instrumentCalendar.add(Calendar.DAY_OF_MONTH, -1)
                }
                leftTime = instrumentCalendar.timeInMillis
            } else {
                // Any other positive period starts on the whole minute, e.g. 125999 ms becomes
                // 120000 ms.
                leftTime = startTimeInTicks / 60000 * 60000
            }

            // Without correction the right edge is left plus the fixed length, even for week,
            // month and year periods; a multiple of 2011 has zero length and gives an empty
            // window.
            val intervalLength = getIntervalLength(period)
            rightTime = leftTime + intervalLength

            if (correctStartTime) {
                // Periods from 2 to 1439 are moved onto the session offset grid. Period 1 keeps
                // the truncated start.
                if (period > 1 && period < 24 * 60) {
                    // intraday periods are aligned to the session offset
                    leftTime = PeriodAligner.alignToPeriod(leftTime, period, sessionOffset)
                    // Recomputed from the realigned left edge so that the width still equals the
                    // interval length.
                    rightTime = leftTime + intervalLength
                } else if (period >= 43200 && period % 43200 == 0) {
                    val calendar1 = dateFromComponets(instrumentCalendar)
                    calendar1.timeInMillis = leftTime
                    // period / 43200 months, e.g. 86400 gives two months.
                    calendar1.add(Calendar.MONTH, period / 43200)
                    rightTime = calendar1.timeInMillis
                } else if (period >= 525960 && period % 525960 == 0) {
                    val calendar1 = dateFromComponets(instrumentCalendar)
                    calendar1.timeInMillis = leftTime
                    // period / 525960 years, e.g. 1051920 gives two years.
                    calendar1.add(Calendar.YEAR, period / 525960)
                    rightTime = calendar1.timeInMillis
                } else if (period >= 24 * 60 && period % (10080) != 0 && period % (10093) != 0 && period % (2011) != 0) {
                    leftTime = PeriodAligner.alignToPeriod(leftTime, period)
                    rightTime = leftTime + getIntervalLength(period)
                }
            }
        }
        return Pair(leftTime, rightTime)
    }

    /**
     * Returns an empty bar (prices NaN, volume and ticks zero) whose left edge lies barsToSkip + 1
     * fixed lengths after this bar's left edge; barsToSkip 0 gives the adjacent bar. A zero-length
     * period gives a zero-width bar at this bar's own left edge.
     */
    fun getNextInterval(barsToSkip: Long, period: Int): BaseInterval {
        val nextBaseInterval = BaseInterval(period)

        val intervalLength = getIntervalLength(period)
        nextBaseInterval.leftTimeTicks = this.leftTimeTicks + (barsToSkip + 1) * intervalLength
        nextBaseInterval.rightTimeTicks = nextBaseInterval.leftTimeTicks + intervalLength

        return nextBaseInterval
    }

    /**
     * Empty bar with no borders set; the NaN assignments repeat the field defaults, so the result
     * is the same for every period.
     */
    constructor(period: Int) : this() {
        this.open = Double.NaN
        this.close = Double.NaN
        if (period != 0) {
            this.high = Double.NaN
            this.low = Double.NaN
        }
    }

    /**
     * Empty bar whose window comes from getBorders with the given correction flag; prices stay NaN
     * until setData or updateBar runs.
     */
    constructor(startTimeInTicks: Long, period: Int, sessionOffset: Long, correctStartTime: Boolean, instrumentCalendar: Calendar) : this() {
        this.open = Double.NaN
        this.close = Double.NaN
        if (period != 0) {
            this.high = Double.NaN
            this.low = Double.NaN
        }

        val borders = getBorders(startTimeInTicks, period, sessionOffset, correctStartTime, instrumentCalendar)
        this.leftTimeTicks = borders.first
        this.rightTimeTicks = borders.second
    }

    /**
     * Empty bar with caller-supplied borders, used as given with no truncation or ordering check.
     */
    constructor(leftTimeInMsec: Long, rightTimeInMsec: Long, period: Int) : this() {
        this.open = Double.NaN
        this.close = Double.NaN
        if (period != 0) {
            this.high = Double.NaN
            this.low = Double.NaN
        }
        this.leftTimeTicks = leftTimeInMsec
        this.rightTimeTicks = rightTimeInMsec
    }

    /**
     * Seeds a bar from one quote. The window comes from the trade time for TRADE charts and the
     * quote time otherwise, and is computed before setData fills the prices. correctStartTime is
     * true for every period up to 60 and for every other period except 120, 180, 240, 360, 480 and
     * 720, which keep their plain minute-truncated start.
     */
    constructor(quote: Quote, subscribeLevel: ESubscribeLevel, sessionOffset: Long, instrumentCalendar: Calendar, timeFrameInfo: TimeFrameInfo) : this() {
        val correctStartTime = timeFrameInfo.period() <= 60
                || timeFrameInfo.period() != 120 && timeFrameInfo.period() != 180 && timeFrameInfo.period() != 240
                && timeFrameInfo.period() != 360 && timeFrameInfo.period() != 480 && timeFrameInfo.period() != 720

        val borders = getBorders(
                if (timeFrameInfo.chartMode() == EQuoteBarType.TRADE) quote.tradeTime() else quote.quoteTime(),
                timeFrameInfo.period(), sessionOffset, correctStartTime, instrumentCalendar)
        leftTimeTicks = borders.first
        rightTimeTicks = borders.second
        setData(quote, subscribeLevel, timeFrameInfo)

        // For negative periods the first quote counts as one of the -period quotes add will
        // accept, and volume is reset after setData: trade volume for TRADE charts, otherwise 1.0.
        if (timeFrameInfo.period() < 0) {
            quoteCounter = 1.0
            volume = if (timeFrameInfo.chartMode() == EQuoteBarType.TRADE) quote.tradeVolume() else 1.0
        }
    }

    /**
     * Tick-style fill: bid goes to open and ask to close, and high and low are left as they are;
     * mergeWith relies on this layout when it picks close for ASK and open otherwise.
     */
    fun setData(bid: Double, ask: Double, volume: Double) {
        this.open = bid
        this.close = ask
        this.volume = volume
    }

    /**
     * Replaces all four prices and volume outright rather than widening them.
     */
    fun setData(open: Double, high: Double, low: Double, close: Double, volume: Double) {
        this.open = open
        this.close = close
        this.high = high
        this.low = low
        this.volume = volume
    }

    fun setNewBorders(leftDt: Long, rightDt: Long) {
        this.leftTimeTicks = leftDt
        this.rightTimeTicks = rightDt
    }

    /**
     * Fills prices and volume from one quote according to chart mode, replacing earlier values,
     * and always ends by setting ticks to 1. Period 0 uses the tick-style three-value form, so
     * high and low keep their current values; periods that TimeFrameType marks as tick periods
     * copy the quote's own open, high and low fields, and all other periods put the current price
     * into all four.
     */
    fun setData(quote: Quote, subscribeLevel: ESubscribeLevel, timeFrameInfo: TimeFrameInfo) {

        when (timeFrameInfo.chartMode()) 
        {
            EQuoteBarType.TRADE ->
            {
                if (timeFrameInfo.period() != 0) {
                    if (TimeFrameType.isTickPeriod(timeFrameInfo.period())) {
                        val openV = quote.tradeOpen()
                        val highV = quote.tradeHigh()
                        val lowV = quote.tradeLow()
                        val closeV = quote.tradeClose()
                        // Under QUOTE_IDBM volume comes from idbmVolume, or 0.0 when DoubleChecks
                        // rejects it; other levels use tradeVolume.
                        val vol = if (subscribeLevel == ESubscribeLevel.QUOTE_IDBM) {
                            if (DoubleChecks.isValid(quote.idbmVolume())) quote.idbmVolume() else 0.0
                        } else {
                            quote.tradeVolume()
                        }
                        setData(openV, highV, lowV, closeV, vol)
                    } else {
                        val bid = quote.lastPrice()
                        setData(bid, bid, bid, bid, quote.tradeVolume())
                    }
                } else {
                    // open and close both hold lastPrice here, so mergeWith reads the same price
                    // whichever side it picks.
                    setData(quote.lastPrice(), quote.lastPrice(), quote.tradeVolume())
                }
            }
            else ->
            {
                if (timeFrameInfo.period() != 0) {
                    // Chart modes not listed below set no prices, but ticks still becomes 1 after
                    // this block.
                    when (timeFrameInfo.chartMode()) 
                    {
                        EQuoteBarType.BID ->
                        {
                            val bid = quote.bid()
                            val openV: Double
                            val highV: Double
                            val lowV: Double
                            val vol: Double
                            when {
                                TimeFrameType.isTickPeriod(timeFrameInfo.period()) -> {
                                    openV = quote.bidOpen()
                                    highV = quote.bidHigh()
                                    lowV = quote.bidLow()
                                    // volumeCount is used only when positive; zero or negative
                                    // gives 0.0.
                                    vol = if (subscribeLevel == ESubscribeLevel.QUOTE_IDBM) {
                                        if (quote.volumeCount() > 0) quote.volumeCount().toDouble() else 0.0
                                    } else {
                                        1.0
                                    }
                                }
                                else -> {
                                    openV = bid
                                    highV = bid
                                    lowV = bid
                                    vol = 1.0
                                }
                            }
                            // close is always the current bid, even when open, high and low come
                            // from the quote's aggregated fields.
                            setData(openV, highV, lowV, bid, vol)
                        }
                        EQuoteBarType.ASK ->
                        {
                            val ask = quote.ask()
                            val openV: Double
                            val highV: Double
                            val lowV: Double
                            val vol: Double
                            when {
                                TimeFrameType.isTickPeriod(timeFrameInfo.period()) -> {
                                    openV = quote.askOpen()
                                    highV = quote.askHigh()
                                    lowV = quote.askLow()
                                    vol = if (subscribeLevel == ESubscribeLevel.QUOTE_IDBM) {
                                        if (quote.volumeCount() > 0) quote.volumeCount().toDouble() else 0.0
                                    } else {
                                        1.0
                                    }
                                }
                                else -> {
                                    openV = ask
                                    highV = ask
                                    lowV = ask
                                    vol = 1.0
                                }
                            }
                            setData(openV, highV, lowV, ask, vol)
                        }
                        EQuoteBarType.ASK_BID ->
                        {
                            // Midpoint of bid and ask, e.g. 1.1000 and 1.1002 give 1.1001; the
                            // tick branch averages each side's open, high and low in the same way.
                            val avgAskBid = (quote.bid() + quote.ask()) / 2
                            val openV: Double
                            val highV: Double
                            val lowV: Double
                            val vol: Double
                            when {
                                TimeFrameType.isTickPeriod(timeFrameInfo.period()) -> {
                                    openV = (quote.bidOpen() + quote.askOpen()) / 2
                                    highV = (quote.bidHigh() + quote.askHigh()) / 2
                                    lowV = (quote.bidLow() + quote.askLow()) / 2
                                    vol = if (subscribeLevel == ESubscribeLevel.QUOTE_IDBM) {
                                        if (quote.volumeCount() > 0) quote.volumeCount().toDouble() else 0.0
                                    } else {
                                        1.0
                                    }
                                }
                                else -> {
                                    openV = avgAskBid
                                    highV = avgAskBid
                                    lowV = avgAskBid
                                    vol = 1.0
                                }
                            }
                            setData(openV, highV, lowV, avgAskBid, vol)
                        }
                        EQuoteBarType.TRADE -> {
                            val price = quote.lastPrice()
                            setData(price, price, price, price, quote.tradeVolume())
                        }
                    }
                } else {
                    // Bid lands in open and ask in close, the layout that mergeWith reads back.
                    setData(quote.bid(), quote.ask(), 1.0)
                }
            }
        }
        ticks = 1
    }

    /**
     * Date views of the millisecond borders, built anew on each read.
     */
    val leftTime: Date
        get() = Date(leftTimeTicks)

    val rightTime: Date
        get() = Date(rightTimeTicks)

    /**
     * Folds another bar into this one. For a tick-style source, volume grows by its tick count
     * unless the chart is TRADE, and a single price is taken: close for ASK, open for every other
     * type, e.g. a source with open 1.10 (bid) and close 1.12 (ask) feeds 1.10 into a BID bar. For
     * a time source, high and low widen only with valid values and close moves only to a valid
     * value. Volume and ticks are added before any price check, so a source with an invalid price
     * still counts.
     */
    fun mergeWith(baseInterval: BaseInterval, itemtype: EQuoteBarType) {
        if (baseInterval.isTickPeriod() && itemtype != EQuoteBarType.TRADE) volume += baseInterval.ticks else volume += baseInterval.volume
        ticks += baseInterval.ticks
        val closeValue: Double
        if (baseInterval.isTickPeriod()) {
            closeValue = if (itemtype == EQuoteBarType.ASK) baseInterval.close else baseInterval.open

            if (!DoubleChecks.isValid(closeValue)) {
                return
            }

            // A NaN high or low on this bar takes the price outright, so the first merged value
            // seeds both.
            if (high < closeValue || high.isNaN()) {
                high = closeValue
            }
            if (low.isNaN() || low > closeValue) {
                low = closeValue
            }

            close = closeValue
            if (!open.isNaN()) {
                return
            } else {
                open = closeValue
            }
        } else {
            // A NaN high here takes the source's high even when that is NaN as well; the low check
            // below works the same way.
            if (high.isNaN() || (DoubleChecks.isValid(baseInterval.high) && baseInterval.high > high)) {
                high = baseInterval.high
            }
            if (low.isNaN() || (DoubleChecks.isValid(baseInterval.low) && baseInterval.low < low)) {
                low = baseInterval.low
            }
            if (DoubleChecks.isValid(baseInterval.close)) {
                close = baseInterval.close
            }
            if (!open.isNaN()) {
                return
            } else {
                // Only a source merged while this bar's open is still NaN sets it, and its open is
                // copied as is.
                open = baseInterval.open
            }
        }
    }

    /**
     * Routes one quote: 0 means updateBar folded it in, 1 means it is at or past the right edge or
     * the quote count is used up, -1 means it is before the left edge. The time read is trade time
     * for TRADE charts and quote time otherwise.
     */
    fun add(quote: Quote, subscribeLevel: ESubscribeLevel, timeFrameInfo: TimeFrameInfo): Int {
        val quoteTimeTicks = if (timeFrameInfo.chartMode() == EQuoteBarType.TRADE) quote.tradeTime() else quote.quoteTime()

        val result = if (quoteTimeTicks >= leftTimeTicks) 
        {
            if (timeFrameInfo.period() >= 0) 
            {
                // The right edge is exclusive. A period-0 bar from getBorders has left equal to
                // right, so every quote at or after its left edge returns 1.
                if (quoteTimeTicks < rightTimeTicks) 
                {
                    updateBar(quote, subscribeLevel, timeFrameInfo)
                    0
                }
                else 1 // the quote belongs to a later interval
            } else if (quoteCounter < (-timeFrameInfo.period())) 
            {
                // Count-based bars: with period -5 the quote constructor starts the counter at 1,
                // four more quotes are absorbed here, and the fifth call returns 1. Each absorbed
                // quote also moves the right edge to its own time.
                updateBar(quote, subscribeLevel, timeFrameInfo)
                quoteCounter++
                rightTimeTicks = quoteTimeTicks
                0
            }
            else 1 // the quote belongs to a later interval
        } 
        else -1 // the quote is older than this interval

        return result
    }

    /**
     * Applies one quote to an existing bar: close moves to the current price, high and low widen
     * to it, and open is set only while still NaN. Volume and ticks grow only when the subscribe
     * level matches the chart mode: QUOTE_LEVEL1 for ASK, BID and ASK_BID, QUOTE_TRADES for TRADE.
     * Period 1440 differs: open comes from the quote's own open field, high and low are replaced
     * instead of widened, and under QUOTE_IDBM ticks (and, for TRADE, volume) are taken from the
     * quote instead of summed.
     */
    fun updateBar(quote: Quote, subscribeLevel: ESubscribeLevel, timeFrameInfo: TimeFrameInfo) {
        var closeV = Double.NaN
        var highV: Double
        var lowV: Double

        when (timeFrameInfo.chartMode()) {
            EQuoteBarType.ASK -> {
                closeV = quote.ask()
                when {
                    // Tick periods read the quote's aggregated high and low; other periods use the
                    // single current price for both.
                    TimeFrameType.isTickPeriod(timeFrameInfo.period()) -> {
                        highV = quote.askHigh()
                        lowV = quote.askLow()
                    }
                    else -> {
                        highV = closeV
                        lowV = highV
                    }
                }
                if (subscribeLevel == ESubscribeLevel.QUOTE_LEVEL1) {
                    volume += 1.0
                    ++ticks
                }
                if (timeFrameInfo.period() == 1440) {
                    open = quote.askOpen()
                    if (subscribeLevel == ESubscribeLevel.QUOTE_IDBM) ticks = quote.volumeCount()
                }
            }
            EQuoteBarType.BID -> {
                closeV = quote.bid()
                when {
                    TimeFrameType.isTickPeriod(timeFrameInfo.period()) -> {
                        highV = quote.bidHigh()
                        lowV = quote.bidLow()
                    }
                    else -> {
                        highV = closeV
                        lowV = highV
                    }
                }
                if (subscribeLevel == ESubscribeLevel.QUOTE_LEVEL1) {
                    volume += 1.0
                    ++ticks
                }
                if (timeFrameInfo.period() == 1440) {
                    open = quote.bidOpen()
                    if (subscribeLevel == ESubscribeLevel.QUOTE_IDBM) ticks = quote.volumeCount()
                }
            }
            EQuoteBarType.TRADE -> {
                highV = quote.lastPrice()
                // Outside tick periods lastPrice serves as high, low and close alike.
                if (TimeFrameType.isTickPeriod(timeFrameInfo.period())) {
                    highV = quote.tradeHigh()
                    lowV = quote.tradeLow()
                    closeV = quote.tradeClose()
                } else {
                    lowV = highV
                    closeV = highV
                }
                if (subscribeLevel == ESubscribeLevel.QUOTE_TRADES) {
                    volume += quote.tradeVolume()
                    ++ticks
                }
                if (timeFrameInfo.period() == 1440) {
                    open = quote.tradeOpen()
                    if (subscribeLevel == ESubscribeLevel.QUOTE_IDBM) {
                        volume = if (DoubleChecks.isValid(quote.idbmVolume())) quote.idbmVolume() else 0.0
                        ticks = quote.volumeCount()
                    }
                }
            }
            EQuoteBarType.ASK_BID -> {
                closeV = (quote.bid() + quote.ask()) / 2
                when {
                    TimeFrameType.isTickPeriod(timeFrameInfo.period()) -> {
                        highV = (quote.bidHigh() + quote.askHigh()) / 2
                        lowV = (quote.bidLow() + quote.askLow()) / 2
                    }
                    else -> {
                        highV = closeV
                        lowV = highV
                    }
                }
                if (subscribeLevel == ESubscribeLevel.QUOTE_LEVEL1) {
                    volume += 1.0
                    ++ticks
                }
                if (timeFrameInfo.period() == 1440) {
                    open = (quote.bidOpen() + quote.askOpen()) / 2
                    if (subscribeLevel == ESubscribeLevel.QUOTE_IDBM) ticks = quote.volumeCount()
                }
            }
            else ->
            {
                // Any other chart mode leaves the bar unchanged.
                return
            }
        }
        // Volume, ticks and, for 1440, open have already been updated above. A NaN close stops
        // only the price updates below.
        if (closeV.isNaN()) 
        {
            return
        }
        close = closeV
        // An empty bar (getNextInterval, the copy constructor) opens at its first quote.
        if (open.isNaN()) open = closeV
        // Period 1440 takes the quote's high and low as they are, even when they fall inside the
        // range the bar already holds.
        if (timeFrameInfo.period() == 1440) {
            high = highV
            low = lowV
        } else {
            // An empty bar's NaN high takes highV, as its NaN low takes lowV.
            if (high.isNaN() || high < highV) {
                high = highV
            }
            if (low.isNaN() || low > lowV) {
                low = lowV
            }
        }
    }

    /**
     * median, typical and weighted are NaN whenever any part is NaN, which includes every
     * tick-style bar. Example: high 10, low 8, close 10 gives median 9, typical 28/3 ≈ 9.33 and
     * weighted 38/4 = 9.5.
     */
    val median: Double
        get() = (high + low) / 2

    val typical: Double
        get() = (high + low + close) / 3

    val weighted: Double
        get() = (high + low + close + close) / 4

    /**
     * True only inside the half-open window, so a zero-width bar accepts no time at all.
     */
    fun validate(dt: Long): Boolean {
        return dt >= leftTimeTicks && dt < rightTimeTicks
    }

    /**
     * Hashes on the left edge, the same key compareTo checks first.
     */
    override fun hashCode(): Int {
        return leftTimeTicks.hashCode()
    }

    /**
     * Tick-style bars need only a valid open and close; time bars also need a valid low that is
     * not above close. high is not checked in either case.
     */
    val isValid: Boolean
        get() = if (isTickPeriod()) 
        {
            (DoubleChecks.isValid(open) && DoubleChecks.isValid(close))

        } 
        else (DoubleChecks.isValid(open) && DoubleChecks.isValid(close) && close >= low && DoubleChecks.isValid(low))

    /**
     * Tick-style means high is still NaN, which is separate from what TimeFrameType.isTickPeriod
     * says about a period; an empty bar of any period answers true until high is set.
     */
    fun isTickPeriod(): Boolean {
        return high.isNaN()
    }

    companion object {
        /**
         * Fixed bar width in milliseconds. Non-positive periods and multiples of 2011 return 0;
         * multiples of 10093 give period * 1000 / 10093 ms, e.g. 20186 gives 2000; every other
         * period counts as minutes, e.g. 5 gives 300000. Periods 43200 and 525960 reach the minute
         * case, so their fixed width is period * 60000 rather than a calendar length.
         */
        fun getIntervalLength(period: Int): Long {
            if (period <= 0) {
                return 0
            } else if (period > 0 && period % 10093 == 0) {
                // second-based periods are encoded as multiples of 10093
                return (period * 1000 / 10093).toLong()
            } else if (period > 0 && period % 2011 == 0) {
                // periods that are multiples of 2011 have no fixed length
                return 0
            }
            return period * 60000L // in minutes to ticks
        }
    }

    /**
     * Copies only the borders; prices are NaN and volume, ticks and quoteCounter are zero, so the
     * copy is an empty bar over the same window.
     */
    constructor(baseInterval: BaseInterval) : this() {    
        leftTimeTicks = baseInterval.leftTimeTicks
        rightTimeTicks = baseInterval.rightTimeTicks
    }
}
