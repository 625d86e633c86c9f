package com.lorrerel.profinanceapi.asset;

import com.lorrerel.profinanceapi.feedmodels.PFixAbstractMessage;
import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;

/** A trading account, as the server sends it. */
public class Account extends PFixAbstractMessage {
    public Account() {
        setMessageType(PFixMessageFactory.MSG_ACCOUNT);
    }

    public int getId() {
        return (Integer) getUnnecessaryFieldValue(PFixField.FIELD_ACCOUNT_ID, 0);
    }

    /** The route that trade requests of this account go to. */
    public Integer getTradeRouteId() {
        return (Integer) getFieldValue(PFixField.FIELD_ROUTE_ID);
    }
}
