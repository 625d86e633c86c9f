/*
 * Describes one tradable symbol and answers trading questions about it from its own fields, its
 * instrument, its live quote and the shared repository. Risk-plan answers look up the account's
 * plan, and that plan's best entries for the symbol by trading mode, on each call. Price
 * arithmetic counts ticks across the instrument's price bands: fromTicks undoes toTicks, and
 * normalizePrice, addTicks and shiftPriceByTicks go through both. For example, with a single band
 * of tick 0.05, normalizePrice finds 1.23 to be 24.6 ticks, rounds that to 25 and gives 1.25. The
 * inner classes are views that read the symbol's state each time they are accessed.
 */
package com.lorrerel.profinanceapi.asset

import com.lorrerel.core.app.settings.AppSettings
import com.lorrerel.profinanceapi.AppServices
import com.lorrerel.profinanceapi.feedmodels.PFixAssetTypeMessage
import com.lorrerel.profinanceapi.feedmodels.QuoteRoute
import com.lorrerel.profinanceapi.group.ExpirationDateGroup
import com.lorrerel.profinanceapi.group.SessionInfo
import com.lorrerel.profinanceapi.models.enums.EProductType
import com.lorrerel.profinanceapi.models.enums.InstrumentType
import com.lorrerel.profinanceapi.models.enums.PriceType
import com.lorrerel.profinanceapi.models.keys.SymbolID
import com.lorrerel.profinanceapi.models.records.ProductTypeInfo
import com.lorrerel.profinanceapi.utils.FormatUtil
import com.lorrerel.profinanceapi.utils.checks.DoubleChecks
import com.lorrerel.profinanceapi.utils.sparsearray.SparseArrayCompat
import java.math.BigDecimal
import java.util.Locale

/** A tradable symbol: an instrument, or one of its expirations or option contracts, on one route. */
class SymbolInfo(var route: QuoteRoute, var instrument: Instrument, val symbolId: SymbolID) {
    /**
     * Bound to this symbol on construction; copyWithId gives each copy its own new quote.
     */
    val quote = TickInfo(this)

    /** The same quote, under the names its callers use. */
    val tickInfo: TickInfo
        get() = quote
    val lastQuote: TickInfo
        get() = quote

    /** The instrument's name as the server's answer to the subscription gives it. */
    var instrumentName: String? = null
    var routeName = ""
    var displayName = ""
    var name = ""
    var shortName = ""
    var description = ""
    /** The symbol's logo; the server sends none, so its trading ideas show the app's icon. */
    var image: ByteArray? = null
    var alias: String? = null
    var expirationGroup: ExpirationDateGroup? = null
    /**
     * NaN until set; minPrice, maxPrice and the price limits also start as NaN.
     */
    var strikePrice = Double.NaN
    var instrumentType: InstrumentType? = null
    var precision: Int? = null
    var tickSize: Double? = null
    var lowLimit = Double.NaN
    var highLimit = Double.NaN
    var priceLimitType: PriceType? = null
    var underlyingInstrument: Instrument? = null
    var settlementType = 0
    var expirationType: Byte = 0
    var quotingMode = 0
    var exchange: String? = null
    var currency: String? = null
    var tradeSessionId = -1
    var lotSize: BigDecimal = BigDecimal.ONE
    var maxLot: BigDecimal? = null
    var minLot: BigDecimal? = null
    var minPrice = Double.NaN
    var maxPrice = Double.NaN
    var sessions: List<SessionInfo>? = null
    var tradingStatus = 0
    var contractMonth: Int? = null
    var lastTradeDate: Long? = null
    var openDate: Long? = null
    var closeDate: Long? = null
    var firstNoticeDate: Long? = null
    var deliveryDate: Long? = null
    var settlementDate: Long? = null
    var expirationTime: Long? = null
    var expirationDate: Long? = null
    var isDemo = false
    val attributes = HashMap<String, String>()
    var marginType = 0
    var linkedSymbol: SymbolInfo? = null
    var quoteId = -100L
    var quoteSource: String? = null
    var marketId: Int? = null
    var nominal: Double? = null
    val tradingSettings = TradingSettings()

    /** The key of the symbol in the by-name map. */
    val symbolKey: String
        get() = symbolId.toString()

    val contractId: Long
        get() = symbolId.instrumentId

    /**
     * Both checks follow instrumentType, which is null until set; while it is null, both are
     * false.
     */
    val isFuture: Boolean
        get() = instrumentType == InstrumentType.FUTURES

    val isOption: Boolean
        get() = instrumentType == InstrumentType.OPTIONS

    /** A contract whose expiration the server disabled: trades give it no volume, bar or last price. */
    val isDisabled: Boolean
        get() = expirationGroup?.isEnabled == false

    /**
     * Read from the instrument on each access. sizePrecision multiplies it by lotSize: a step of
     * 0.01 with a lot size of 1000 gives a unit step of 10.
     */
    val lotStep: BigDecimal
        get() = instrument.lotStep

    /**
     * Rebuilt from the instrument's groups on every read, so the band arithmetic below repeats
     * that work on every call.
     */
    val variableTicks: List<VariableTick>
        get() = instrument.variableTicks

    /** The decimals of a volume in lots. */
    val lotPrecision: Int
        get() = FormatUtil.getPrecision(lotStep.toDouble())

    /** The decimals of a volume in units: of the smallest step, one lot step of lots. */
    val sizePrecision: Int
        get() = FormatUtil.getPrecision(lotStep.multiply(lotSize).toDouble())

    /** The risk-plan entry of the symbol for the selected account, of the lowest trading mode it has; null without one. */
    val order: RiskPlanEntry?
        get() {
            val repository = AppServices.ServerApi.repositoryManager
            // With no selected account, or no cached plan under its risk plan id, the result is
            // null.
            val plan = repository.dataCache.account?.let { repository.dataCache.riskPlans[it.riskPlanId] } ?: return null
            val entries = repository.riskPlanCache.getBestRiskPlanEntriesForSymbol(this, plan)
            // Entries are keyed by trading mode. Modes 0, 1 and 2 are tried in that order and the
            // first present one wins. The lookup runs on every read, so callers that read it often
            // repeat it.
            return (0..2).firstNotNullOfOrNull { entries.get(it) }
        }

    /** The asset the symbol is quoted in. */
    val assetType: PFixAssetTypeMessage?
        get() = instrument.assetType

    /** No symbol of the same name trades on another exchange. */
    val isSingleExchange: Boolean
        get() = AppServices.ServerApi.repositoryManager.dataCache.symbolMap.values.none { it.name == name && it.exchange != exchange }

    val tradingInfo = TradingInfo()

    val tradingRules = TradingRules()

    /** The risk-plan entries of the symbol for the account by trading mode (0, 1 intraday, 2 delivery); null without a plan. */
    fun getTradingModes(accountId: Int): SparseArrayCompat<RiskPlanEntry>? {
        val repository = AppServices.ServerApi.repositoryManager
        // Unlike order, this looks up the account by the given id rather than the selected one; an
        // unknown account or plan gives null.
        val plan = repository.dataCache.accounts[accountId]?.let { repository.dataCache.riskPlans[it.riskPlanId] } ?: return null
        return repository.riskPlanCache.getBestRiskPlanEntriesForSymbol(this, plan)
    }

    /** Whether the risk plan lets the account place orders of the type: 1 market, 2 stop, 3 limit, 4 stop-limit, 5 trailing stop. */
    fun isOrderTypeAllowed(orderType: Int, account: Account?): Boolean {
        // With no account, no plan or no entry in any mode, nothing restricts the order, so the
        // result is true. Example: a limit order (3) with isLimitOrdersAllowed false gives false.
        val entry = account?.let { getTradingModes(it.id) }?.let { modes -> (0..2).firstNotNullOfOrNull { modes.get(it) } } ?: return true
        return entry.isTradingAllowed && when (orderType) {
            1 -> entry.isMarketOrdersAllowed
            3 -> entry.isLimitOrdersAllowed
            // Types 2 and 5, and any other code, fall through to the stop-order flag below.
            4 -> entry.isStopLimitOrdersAllowed
            else -> entry.isStopOrdersAllowed
        }
    }

    /** What a quantity shown is in lots: 1 when quantities are shown in lots, else the lot size. */
    val lotSizeCoefficient: BigDecimal
        get() = if (AppSettings.isQuantityInLots()) BigDecimal.ONE else lotSize

    val volumeInfo = VolumeInfo()

    /** The fewest lots an order may have: the risk plan's, the symbol's or one lot step, and at least minAmount. */
    fun getMinLot(minAmount: BigDecimal, productType: EProductType): BigDecimal =
        maxOf(minAmount, order?.getMinVolume(this) ?: minLot ?: lotStep)

    /** The decimals of the price's tick. */
    fun getDecimalPrecision(price: BigDecimal): Byte = FormatUtil.getPrecision(getTickInfo(price.toDouble()).pipSize).toByte()

    /** The product types the account's risk plan allows, by trading mode. */
    fun getProductTypes(accountId: Int): SparseArrayCompat<ProductTypeInfo>? = getTradingModes(accountId)?.let { modes ->
        SparseArrayCompat<ProductTypeInfo>().apply { (0..2).filter { modes.get(it) != null }.forEach { put(it, ProductTypeInfo(it)) } }
    }

    /** The quantity a new order starts with: the one set in the settings. */
    fun getDefaultQuantity(accountId: Int, productType: EProductType): BigDecimal = AppSettings.getDefaultQuantity()

    /** The price at the symbol's decimals. */
    fun adjustPrice(price: BigDecimal): BigDecimal = precision?.let { price.setScale(it, java.math.RoundingMode.HALF_UP) } ?: price

    /** The price on the tick of its band. */
    fun normalizePrice(price: BigDecimal): BigDecimal = fromTicks(priceToTicks(price))

    /** The ask and the bid as the order screens show them, formatted again only when they change. */
    val askFormat = CachedPriceString { quote.ask }
    val bidFormat = CachedPriceString { quote.bid }

    /** Prices with more than three decimals, whose last digits are shown apart. */
    fun hasFractionalPrice() = (precision ?: 0) > 3

    /** Not among the symbols the server sent in the instrument list. */
    val isOffline: Boolean
        get() = !AppServices.ServerApi.repositoryManager.dataCache.symbolMap.containsKey(symbolId)

    /** The session the trade of the product type (by ordinal) falls in: the symbol's first. */
    fun getTradeInfo(tradeKey: Int): SessionInfo? = sessions?.firstOrNull()

    val isFixed: Boolean
        get() = quote.isFixed

    /**
     * With no underlying instrument, both option kinds read false.
     */
    val isStockOption: Boolean
        get() = isOption && underlyingInstrument?.isFutures == false

    val isFutureOption: Boolean
        get() = isOption && underlyingInstrument?.isFutures == true

    /** The risk plan of the selected account lets it sell what it does not hold. */
    val isNoShort: Boolean
        get() = order?.isShortPositionsAllowed == false

    val priceInfo = PriceInfo()

    val currencyInfo = CurrencyInfo()

    val shortRules = ShortRules()

    /** What opening (at the bid) and closing (at the ask) a unit is worth. */
    inner class PriceInfo {
        // Both values read the live quote on every access.
        val tickCostOpen: Double
            get() = quote.bid
        val tickCostClose: Double
            get() = quote.ask
    }

    /** The symbol's currency against the selected account's. */
    inner class CurrencyInfo {
        /**
         * Empty when no account is selected or its asset group or type is missing.
         */
        private val accountCurrency: String
            get() = AppServices.ServerApi.repositoryManager.dataCache.account?.assetAccountGroup?.assetType?.name ?: ""

        /**
         * Compares by string equality, so a null symbol currency never matches.
         */
        val isCurrencyMatch: Boolean
            get() = currency == accountCurrency

        /**
         * Taken from the repository's cross-rate table on every read.
         */
        val rate: Double
            get() = AppServices.ServerApi.repositoryManager.crossRates.getCrossRate(currency, accountCurrency)
    }

    /** Short selling is ruled by the risk plan when it has an entry for the symbol. */
    inner class ShortRules {
        val isEnabled: Boolean
            get() = order != null
    }

    fun hasExpiration() = expirationDate != null

    fun hasMaturity() = isFuture

    /** An offset in ticks as a price distance. */
    fun toPoints(ticks: BigDecimal): BigDecimal = ticks.multiply(BigDecimal.valueOf(quote.pipSize))

    /** The least volume an order may have, in lots, and as text. */
    inner class VolumeInfo {
        // Calls getMinLot with no extra minimum. With no plan entry and no minLot but a lot step
        // of 0.01, the result is 0.01.
        val minVolume: BigDecimal
            get() = getMinLot(BigDecimal.ZERO, EProductType.GENERAL)
        val minVolumeText: String
            get() = FormatUtil.formatDecimal(minVolume, 0, lotPrecision, false)
    }

    /** The price and delivery the symbol trades with. */
    inner class TradingInfo {
        /** The last known price: the previous close, 0 before the first quote. */
        val price: Double
            get() = if (quote.prevClose.isNaN()) 0.0 else quote.prevClose

        /**
         * The TrStopPrice attribute as sent, or "1" when the instrument has none.
         */
        val defaultTrStopPrice: String
            get() = attributes["TrStopPrice"] ?: "1"

        val deliveryMethod: Int
            get() = instrument.deliveryMethod
    }

    /** What the risk plan allows: allowedTifs[orderType][tif], TIF 1 day, 2 GTC, 3 IOC, 4 GTD, 5 FOK. */
    inner class TradingRules {
        val allowedTifs: Array<BooleanArray>
            get() {
                val entry = order
                // The array is six rows by six columns, with index 0 unused in both. Every order
                // type gets the same row, and only day (1) and GTC (2) can be true. Without an
                // entry, both are allowed, since != false also passes null. Example:
                // isGtcOrdersAllowed false gives the row [F, T, F, F, F, F].
                return Array(6) { BooleanArray(6) { tif -> tif == 1 && entry?.isDayOrdersAllowed != false || tif == 2 && entry?.isGtcOrdersAllowed != false } }
            }
    }

    /** How a trade in the instrument is delivered; the server sends the ordinal. */
    enum class DeliveryMethod { CASH, PHYSICALLY }

    /** The route and instrument group that risk plans are looked up by. */
    inner class TradingSettings {
        val instrumentGroupId: Int
            get() = instrument.groupId
        val routeId: Int
            get() = route.id

        /** Bit 2 shows the fee and margin sections of the symbol info; the instrument list carries none yet. */
        var flags = 0
    }

    /** Completes tick size and precision from each other once both have been set from the instrument. */
    fun refresh() {
        // Example: a precision of 3 gives a tick size of 0.001 through movePointLeft. A tick size
        // alone gives the precision through FormatUtil. With neither set, both stay null.
        if (tickSize == null) precision?.let { tickSize = BigDecimal.ONE.movePointLeft(it).toDouble() }
        if (precision == null) tickSize?.let { precision = FormatUtil.getPrecision(it) }
    }

    /** The same symbol under another id, as the continuous contract of an expiration. */
    fun copyWithId(id: SymbolID) = SymbolInfo(route, instrument, id).also {
        // The copy starts with its own new quote. The strike price, the other dates, the
        // instrument name, market id, nominal, linked symbol, quote ids and trading flags are not
        // copied and keep their defaults.
        it.routeName = routeName
        it.displayName = displayName
        it.name = name
        it.shortName = shortName
        it.description = description
        it.alias = alias
        it.expirationGroup = expirationGroup
        it.instrumentType = instrumentType
        it.precision = precision
        it.tickSize = tickSize
        it.lowLimit = lowLimit
        it.highLimit = highLimit
        it.priceLimitType = priceLimitType
        it.underlyingInstrument = underlyingInstrument
        it.settlementType = settlementType
        it.expirationType = expirationType
        it.quotingMode = quotingMode
        it.exchange = exchange
        it.currency = currency
        it.tradeSessionId = tradeSessionId
        it.lotSize = lotSize
        it.maxLot = maxLot
        it.minLot = minLot
        it.minPrice = minPrice
        it.maxPrice = maxPrice
        it.sessions = sessions
        it.tradingStatus = tradingStatus
        it.expirationDate = expirationDate
        it.isDemo = isDemo
        // Attributes are copied entry by entry, so the two symbols' maps stay separate.
        it.attributes.putAll(attributes)
        it.marginType = marginType
    }

    /** The price bands of the symbol: the instrument's, or one band of its tick size. */
    private fun bands(): List<VariableTick> = variableTicks.ifEmpty { listOf(VariableTick(0.0, quote.pipSize)) }

    /** The band the price lies in. */
    fun getTickInfo(price: Double): VariableTick = bands().lastOrNull { it.fromPrice <= price } ?: bands().first()

    /** The price as a count of ticks from the first band's start, each band counted in its own tick size. */
    fun toTicks(price: Double): Long {
        var ticks = 0.0
        val bands = bands()
        // Example with one band from 0 at tick 0.01 and another from 10 at tick 0.05: price 12
        // counts (10 − 0) / 0.01 = 1000 ticks in the first band, then (12 − 10) / 0.05 = 40 in the
        // second, 1040 in all. Price 5 stops in the first band at 500. The last band runs to
        // infinity, so any price above every start is counted in it.
        for ((i, band) in bands.withIndex()) {
            val to = bands.getOrNull(i + 1)?.fromPrice ?: Double.POSITIVE_INFINITY
            ticks += (minOf(price, to) - band.fromPrice) / band.pipSize
            // The break comes after the ticks are added, so a price exactly at a band's end is
            // counted fully in that band and never reaches the next.
            if (price <= to) break
        }
        // Rounds to the nearest whole tick, half up, so a price off the tick grid snaps to a
        // neighbouring tick. A price below the first band's start gives a negative count.
        return Math.round(ticks)
    }

    /** The price of a count of ticks, as toTicks counts them. */
    fun fromTicks(ticks: BigDecimal): BigDecimal {
        var left = ticks
        val bands = bands()
        for ((i, band) in bands.withIndex()) {
            val next = bands.getOrNull(i + 1)
            // This is the band's width in ticks; the last band has no width and takes all the
            // remaining ticks. Example with the same bands: 1040 ticks exceeds the first band's
            // 1000, leaving 40, and the last band gives 10 + 40 × 0.05 = 12.
            val width = next?.let { BigDecimal.valueOf((it.fromPrice - band.fromPrice) / band.pipSize) }
            // The <= comparison uses BigDecimal compareTo, so 1000 and 1000.0 count as equal here.
            if (width == null || left <= width) {
                return BigDecimal.valueOf(band.fromPrice).add(left.multiply(BigDecimal.valueOf(band.pipSize)))
            }
            left = left.subtract(width)
        }
        return left
    }

    /** The price moved by a number of ticks, across bands. */
    fun addTicks(price: Double, ticks: Double): Double = fromTicks(BigDecimal.valueOf(toTicks(price) + ticks)).toDouble()

    /** The price as a count of ticks, as toTicks counts them. */
    fun priceToTicks(price: BigDecimal): BigDecimal = BigDecimal.valueOf(toTicks(price.toDouble()))

    /** The price moved by a number of ticks, across bands. */
    fun shiftPriceByTicks(price: BigDecimal, ticks: BigDecimal): BigDecimal = fromTicks(priceToTicks(price).add(ticks))

    /** The price with the symbol's decimals, or with those of its band; "-" when there is none, or it is negative and that is not allowed. */
    fun formatPrice(price: Double, useVariableTickSize: Boolean, allowNegative: Boolean): String {
        // Example: a precision of 2 formats 1.2345 as "1.23". With useVariableTickSize, the tick
        // of the price's band decides the decimals instead. String.format with the default locale
        // may write a comma as the decimal separator.
        if (!DoubleChecks.isValid(price) || (price < 0 && !allowNegative)) return "-"
        val digits = if (useVariableTickSize) FormatUtil.getPrecision(getTickInfo(price).pipSize)
        else precision ?: FormatUtil.getPrecision(quote.pipSize)
        return String.format(Locale.getDefault(), "%.${digits}f", price)
    }

    companion object {
        const val DEFAULT_TICK_SIZE = 0.01
    }
}
