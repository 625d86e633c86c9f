/*
 * Reads a route message: its id, name and type, with fallbacks 0, empty and 0; whether it is a
 * news route; its connection id; and which route supplies its quotes.
 */
package com.lorrerel.profinanceapi.feedmodels;

import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;

/**
 * A route of the server: trade requests and quote subscriptions go to it over the connection it names.
 * A route that takes its quotes from another route names that one as its quote route.
 */
public class QuoteRoute extends PFixAbstractMessage {
    /** A route that only carries quotes. */
    public static final int TYPE_QUOTE = 1;

    public QuoteRoute() {
        setMessageType(PFixMessageFactory.MSG_ROUTE);
    }

    public int getId() {
        return (Integer) getUnnecessaryFieldValue(PFixField.FIELD_ROUTE_ID, 0);
    }

    public String getName() {
        return (String) getUnnecessaryFieldValue(PFixField.FIELD_NAME, "");
    }

    public int getType() {
        return (Integer) getUnnecessaryFieldValue(PFixField.FIELD_ROUTE_TYPE, 0);
    }

    public boolean hasQuoteRoute() {
        return getFieldValue(PFixField.FIELD_QUOTE_ROUTE_ID) != null;
    }

    public int getQuoteRouteId() {
        // Passes getId() as the fallback, so route 4 without the field reports 4. Use
        // hasQuoteRoute to tell that case apart from a route that names itself.
        return (Integer) getUnnecessaryFieldValue(PFixField.FIELD_QUOTE_ROUTE_ID, getId());
    }

    /** A route of news, whose items NewsBox keeps. */
    public boolean isNewsRoute() {
        return (Boolean) getUnnecessaryFieldValue(PFixField.FIELD_NEWS_ROUTE, false);
    }

    public Integer getConnectionId() {
        // Null when the route names no connection.
        return (Integer) getFieldValue(PFixField.FIELD_CONNECTION_ID);
    }
}
