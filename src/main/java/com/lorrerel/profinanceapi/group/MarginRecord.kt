/*
 * Copies the margin fields out of a margin answer once, at construction, so every value is fixed
 * when the record is made.
 */
package com.lorrerel.profinanceapi.group

import com.lorrerel.profinanceapi.feedmodels.PFixAbstractMessage
import com.lorrerel.profinanceapi.pfix.fields.PFixField

/**
 * The server's answer to a margin check of an order (MSG_MARGIN): the initial and maintenance margin it needs, the
 * same for either side, and the account's funds after it (available funds less the initial margin).
 */
class MarginRecord(message: PFixAbstractMessage) {
    /**
     * 0 when the answer carries no request id.
     */
    val requestId = message.getUnnecessaryFieldValue(PFixField.FIELD_REQUEST_ID, 0) as Int
    /**
     * The answer holds one initial and one maintenance margin, so each short value is the same
     * object as its long value.
     */
    val initMarginLong = message.getFieldValue(PFixField.FIELD_INITIAL_MARGIN) as Double?
    val initMarginShort = initMarginLong
    val maintMarginLong = message.getFieldValue(PFixField.FIELD_MAINTENANCE_MARGIN) as Double?
    val maintMarginShort = maintMarginLong
    /** Margin warnings start at the maintenance margin. */
    val warnMarginLong = maintMarginLong
    val warnMarginShort = maintMarginLong
    /** The risk plan's margin type the answer is for. */
    val marginType = message.getUnnecessaryFieldValue(PFixField.FIELD_MARGIN_TYPE, 0) as Int
    /**
     * Available funds 1000.0 with initial margin 250.0 give 750.0. A missing margin subtracts 0,
     * and missing funds count as 0.0.
     */
    val value = (message.getUnnecessaryFieldValue(PFixField.FIELD_AVAILABLE_FUNDS, 0.0) as Double) - (initMarginLong ?: 0.0)
}
