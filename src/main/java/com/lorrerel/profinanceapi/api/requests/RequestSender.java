/*
 * Builds a subscribe message from the request id, the action and the subscription group, then
 * sends it on the quote connection of the symbol's route.
 */
package com.lorrerel.profinanceapi.api.requests;

import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.feedmodels.QuoteRoute;
import com.lorrerel.profinanceapi.group.InstrumentSubscription;
import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessage;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;

/** Builds the client's requests and sends them on the connection of their route. */
public final class RequestSender {
    /** Subscribes (action 0) or unsubscribes (action 1) on the quote route of the symbol's route. */
    public void sendInstrumentRequest(Integer requestId, InstrumentSubscription subscription, byte action) {
        PFixMessage request = new PFixMessage(PFixMessageFactory.MSG_SUBSCRIBE);
        request.setFieldValue(PFixField.FIELD_REQUEST_ID, requestId);
        request.setFieldValue(PFixField.FIELD_SUBSCRIBE_ACTION, action);
        request.addGroup(subscription);
        int routeId = subscription.getSymbolId().getRouteId();
        // The symbol's route id is looked up in the cached routes; when no route is cached under
        // it, the id itself is used as the quote route id.
        QuoteRoute route = AppServices.ServerApi.getRepositoryManager().getDataCache().getRoutes().get(routeId);
        AppServices.ServerApi.connection().sendQuoteMessage(request, route != null ? route.getQuoteRouteId() : routeId);
    }
}
