/*
 * Tags the message as FEED_QUOTE3 through SymbolFeedMessage and reads the trade's price and size,
 * each null when its field is absent.
 */
package com.lorrerel.profinanceapi.feedmodels

import com.lorrerel.profinanceapi.pfix.fields.PFixField
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory
import com.lorrerel.profinanceapi.pfix.messages.SymbolFeedMessage

/** A trade of a symbol, as time and sales lists it: its price, size and time (ms). */
class Quote3Message : SymbolFeedMessage(PFixMessageFactory.FEED_QUOTE3) {
    val price: Double?
        get() = getDouble(PFixField.FIELD_PRICE)

    val size: Double?
        get() = getDouble(PFixField.FIELD_SIZE)
}
