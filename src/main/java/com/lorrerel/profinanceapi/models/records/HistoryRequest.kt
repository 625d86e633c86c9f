/*
 * The whole outgoing history request is built in the init block, so the object is ready to send as
 * soon as it is constructed. Only symbol stays readable as a property.
 */
package com.lorrerel.profinanceapi.models.records

import com.lorrerel.profinanceapi.feedmodels.PFixAbstractMessage
import com.lorrerel.profinanceapi.models.enums.SortDirection
import com.lorrerel.profinanceapi.models.keys.SymbolID
import com.lorrerel.profinanceapi.pfix.fields.PFixField
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory

/**
 * A request for the bars of a symbol in a period of time (ms), of a base period (0 minute, 4 day, 8 tick) and bar type
 * (an EQuoteBarType ordinal). The two numbers the chart passes as 4 and -1 and the sort order are not sent: bars come in
 * ascending time.
 */
class HistoryRequest(val symbol: SymbolID, fromTime: Long, toTime: Long, requestId: Int, basePeriod: Short, barType: Byte,
                     @Suppress("UNUSED_PARAMETER") first: Int, @Suppress("UNUSED_PARAMETER") second: Int,
                     @Suppress("UNUSED_PARAMETER") sort: SortDirection) : PFixAbstractMessage() {
    init {
        messageType = PFixMessageFactory.MSG_HISTORY_REQUEST
        // The request id is copied as given; this class neither picks nor checks it.
        setFieldValue(PFixField.FIELD_REQUEST_ID, requestId)
        setFieldValue(PFixField.FIELD_ROUTE_ID, symbol.routeId)
        // The symbol's instrumentId goes into the contract field; its continuous flag and mode are
        // not sent.
        setFieldValue(PFixField.FIELD_CONTRACT_ID, symbol.instrumentId)
        // Both bounds are sent as given, with no check that fromTime comes before toTime.
        setFieldValue(PFixField.FIELD_FROM_TIME, fromTime)
        setFieldValue(PFixField.FIELD_TO_TIME, toTime)
        // basePeriod and barType keep their Short and Byte types, and the codec writes each by the
        // field's declared type, not by the value's class.
        setFieldValue(PFixField.FIELD_BASE_PERIOD, basePeriod)
        // Example: ASK_BID, the fourth EQuoteBarType, is sent as 3.
        setFieldValue(PFixField.FIELD_BAR_TYPE, barType)
    }
}
