/*
 * Reads a trading-signal message through typed getters over the PFix fields it inherits. Each
 * getter reads its field again on every call, so nothing is cached. The init block sets the
 * message type to the factory's trading-signal type.
 */
package com.lorrerel.profinanceapi.feedmodels

import com.lorrerel.profinanceapi.models.keys.SymbolID
import com.lorrerel.profinanceapi.pfix.fields.PFixField
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory
import java.util.Date

/** A trading signal of the server on a symbol: its title, subtitle, side (1 sell) and time; the trading ideas show it. */
class TradingSignalMessage : PFixAbstractMessage() {
    init {
        messageType = PFixMessageFactory.MSG_TRADING_SIGNAL
    }

    val id: Long?
        get() = getFieldValue(PFixField.FIELD_SIGNAL_ID) as Long?

    val title: String?
        get() = getString(PFixField.FIELD_TITLE)

    val subtitle: String?
        get() = getString(PFixField.FIELD_SUBTITLE)

    /**
     * A message without the highlight field reads as not highlighted.
     */
    val isHighlighted: Boolean
        get() = getUnnecessaryFieldValue(PFixField.FIELD_HIGHLIGHTED, false) as Boolean

    /**
     * 0 stands in for a missing instrument id, and symbolId reuses it as the contract fallback.
     * For example, route 3 with no contract and instrument 42 gives SymbolID(3, 42, false, 0).
     */
    val instrumentId: Int
        get() = getInt(PFixField.FIELD_INSTRUMENT_ID, 0)

    /** The symbol on the signal's route: of its contract, else of its instrument. */
    val symbolId: SymbolID
        get() = SymbolID(getInt(PFixField.FIELD_ROUTE_ID, 0), getLong(PFixField.FIELD_CONTRACT_ID, instrumentId.toLong()), false, 0)

    /**
     * Null when the server sends no side.
     */
    val side: Int?
        get() = getFieldValue(PFixField.FIELD_SIDE) as Int?

    val date: Date?
        get() = (getFieldValue(PFixField.FIELD_TIME) as Long?)?.let { Date(it) }
}
