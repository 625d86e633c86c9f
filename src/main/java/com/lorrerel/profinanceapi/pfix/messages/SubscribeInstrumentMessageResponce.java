/*
 * Reads the answer to MSG_SUBSCRIBE; its request id pairs it with the FIELD_REQUEST_ID the client
 * sent.
 */
package com.lorrerel.profinanceapi.pfix.messages;

import com.lorrerel.profinanceapi.feedmodels.PFixAbstractMessage;
import com.lorrerel.profinanceapi.pfix.fields.PFixField;

/** The server's answer to a subscribe request: its request id and the instrument's name. */
public class SubscribeInstrumentMessageResponce extends PFixAbstractMessage {
    public SubscribeInstrumentMessageResponce() {
        setMessageType(PFixMessageFactory.MSG_SUBSCRIBE_RESPONSE);
    }

    public int getRequestId() {
        // An absent id reads as 0, which then matches a request sent with id 0.
        return getInt(PFixField.FIELD_REQUEST_ID, 0);
    }

    public String getInstrumentName() {
        return getString(PFixField.FIELD_NAME);
    }
}
