package com.lorrerel.profinanceapi.asset;

import com.lorrerel.profinanceapi.feedmodels.PFixAbstractMessage;
import com.lorrerel.profinanceapi.models.filters.SymbolFilter;
import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;

import java.util.HashSet;
import java.util.Set;

/** A trading account, as the server sends it. */
public class Account extends PFixAbstractMessage {
    public Account() {
        setMessageType(PFixMessageFactory.MSG_ACCOUNT);
    }

    public int getId() {
        return (Integer) getUnnecessaryFieldValue(PFixField.FIELD_ACCOUNT_ID, 0);
    }

    /** The instrument groups the account may trade, or null when it may trade all. */
    public SymbolFilter getSymbolFilter() {
        String groupIds = getString(PFixField.FIELD_ALLOWED_GROUP_IDS);
        if (groupIds == null) {
            return null;
        }
        Set<Integer> ids = new HashSet<>();
        for (String id : groupIds.split(",")) {
            ids.add(Integer.parseInt(id.trim()));
        }
        return new SymbolFilter(ids, (Boolean) getUnnecessaryFieldValue(PFixField.FIELD_NEWS_ALLOWED, true));
    }

    /** The route that trade requests of this account go to. */
    public Integer getTradeRouteId() {
        return (Integer) getFieldValue(PFixField.FIELD_ROUTE_ID);
    }
}
