/*
 * Tags the message with the article message type and reads its kind, with ALERTS as the fallback,
 * and its JSON text.
 */
package com.lorrerel.profinanceapi.feedmodels

import com.lorrerel.profinanceapi.pfix.fields.PFixField
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory

/** A Trading Central article: its kind (ALERTS, CANDLESTICK, TECHNICAL_ANALYSIS) and its JSON. */
class TradingCentralMessage : PFixAbstractMessage() {
    init {
        messageType = PFixMessageFactory.MSG_TRADING_CENTRAL_ARTICLE
    }

    val articleType: Int
        get() = getInt(PFixField.FIELD_ARTICLE_TYPE, ALERTS)

    /**
     * Passes "{}" as the fallback, so an absent article still reads as an empty JSON object.
     */
    val article: String
        get() = getUnnecessaryFieldValue(PFixField.FIELD_ARTICLE, "{}") as String

    companion object {
        const val ALERTS = 0
        const val CANDLESTICK = 1
        const val TECHNICAL_ANALYSIS = 2
    }
}
