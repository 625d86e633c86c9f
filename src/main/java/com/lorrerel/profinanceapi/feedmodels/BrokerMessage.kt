/*
 * Tags the message as MSG_BROKER_MESSAGE and reads its title and text as strings, passing an empty
 * string as the fallback for either field.
 */
package com.lorrerel.profinanceapi.feedmodels

import com.lorrerel.profinanceapi.pfix.fields.PFixField
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory

/** A message of the broker to the user: its title and its HTML, which may hold tables. */
class BrokerMessage : PFixAbstractMessage() {
    init {
        messageType = PFixMessageFactory.MSG_BROKER_MESSAGE
    }

    val title: String
        get() = getUnnecessaryFieldValue(PFixField.FIELD_TITLE, "") as String

    val text: String
        get() = getUnnecessaryFieldValue(PFixField.FIELD_TEXT, "") as String
}
