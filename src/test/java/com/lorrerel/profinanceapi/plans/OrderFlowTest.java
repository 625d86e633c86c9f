/*
 * Signs in through the login screens against a local TradingServer and drives the orders manager
 * through placing, modifying, cancelling and rejecting orders, waiting on the data cache for each
 * result. setUp starts the server and tearDown stops it, both through LoginScreens. order() builds
 * a one-lot order on account 1001 for a symbol looked up by name. The side and order type are bare
 * ints: side 0 with type 2 is the buy stop named in the last assertion, and type 3 is used for the
 * limit order.
 */
package com.lorrerel.profinanceapi.plans;

import static com.lorrerel.view.login.LoginScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrerel.brazil.R;
import com.lorrerel.core.app.events.DefaultApiSettings;
import com.lorrerel.core.managers.events.EventsManager;
import com.lorrerel.core.models.data.TradeEvent;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.asset.OrderDetails;
import com.lorrerel.profinanceapi.asset.Position;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.models.events.OrderUpdatedEvent;
import com.lorrerel.view.login.LoginScreens;
import com.lorrerel.view.main.MainScreenTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tradingserver.TradingServer;

/** The stand-in server's order rules as the orders manager meets them: fills, working orders, modify, cancel, rejects. */
@RunWith(RobolectricTestRunner.class)
public class OrderFlowTest {
    private TradingServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginScreens.startServer();
    }

    @After
    public void tearDown() throws Exception {
        LoginScreens.stop(server);
    }

    /**
     * Read through AppServices on each call, so the cache filled by sign-in is always the one
     * used.
     */
    private static DataCache cache() {
        return AppServices.ServerApi.getRepositoryManager().getDataCache();
    }

    private static OrderDetails order(String name, int side, int type, String price) {
        SymbolInfo symbol = cache().getSymbolsByName().get(name);
        OrderDetails order = new OrderDetails(symbol.getSymbolId());
        order.setSymbolInfo(symbol);
        order.setAccountId(1001);
        order.setSide(side);
        order.setOrderType(type);
        order.setAmount(BigDecimal.ONE);
        // Built from a string, so the price is the exact decimal given.
        order.setPrice(new BigDecimal(price));
        return order;
    }

    @Test
    public void aLimitWorksUntilModifiedAcrossTheQuoteThenFillsIntoAPositionAndACancelledOneLeavesTheLog() throws Exception {
        LoginScreens.signInToMain("demo", "demo123");
        OrdersManager orders = AppServices.ServerApi.getRepositoryManager().getOrdersManager();
        // At 1.00 this buy limit does not fill and stays working, as the single order in the
        // dictionary shows.
        OrderDetails limit = order("PETR4", 0, 3, "1.00");
        limit.setStopLoss(new BigDecimal("0.90"));
        orders.placeOrder(limit);
        // await polls until the condition holds, because the server's replies arrive
        // asynchronously.
        await(() -> cache().getOrderDictionary().size() == 1);
        OrderDetails placed = cache().getOrderDictionary().values().iterator().next();
        // compareTo is used because BigDecimal.equals also compares scale, so 0.90 would not equal
        // 0.9.
        assertEquals(0, new BigDecimal("0.90").compareTo(placed.getStopLoss()));
        // A copy of the placed order with only the price changed is what gets sent as the modify.
        OrderDetails raised = new OrderDetails(placed);
        raised.setPrice(new BigDecimal("99.00"));
        orders.modifyOrder(raised);
        // Raised to 99, the limit fills into a position, and the one order left is the position's
        // stop loss.
        await(() -> cache().getPositionsDictionary().size() == 1 && cache().getOrderDictionary().size() == 1);
        Position position = cache().getPositionsDictionary().values().iterator().next();
        // The fill price is under the 99 limit, so the order filled at the market price.
        assertTrue(position.getPrice().doubleValue() < 99);
        assertEquals(0, new BigDecimal("0.90").compareTo(position.getStopLoss()));
        assertEquals("its stop loss works as a stop linked to it", position.getPositionId(), position.getStopLossOrder().getPositionID());

        // A sell stop on a second symbol, to cancel next.
        OrderDetails stop = order("VALE3", 1, 2, "1.00");
        orders.placeOrder(stop);
        await(() -> cache().getOrderDictionary().size() == 2);
        // The order without a position id is the stop just placed, not the position's stop loss.
        orders.cancelOrder(cache().getOrderDictionary().values().stream().filter(o -> o.getPositionID() == 0).findFirst().get(), 1001);
        await(() -> cache().getOrderDictionary().size() == 1);
        // The newest entry in the event log records the cancel.
        TradeEvent last = EventsManager.INSTANCE.getEvents().get(EventsManager.INSTANCE.getEvents().size() - 1);
        assertEquals(TradeEvent.Type.CANCELLED, last.getType());
        assertEquals(1, cache().getPositionsDictionary().size());

        // A buy stop at 1.00 is under the ask, so it fills at once and adds a position, and the
        // number of working orders does not change.
        orders.placeOrder(order("VALE3", 0, 2, "1.00"));
        await(() -> cache().getPositionsDictionary().size() == 2);
        assertEquals("a buy stop under the ask triggers at once", 1, cache().getOrderDictionary().size());
    }

    @Test
    public void aZeroQuantityOrAnUnknownOrderIsRejectedWithItsReasonAndNothingWorks() throws Exception {
        LoginScreens.signInToMain("demo", "demo123");
        OrdersManager orders = AppServices.ServerApi.getRepositoryManager().getOrdersManager();
        List<OrderDetails> rejected = new CopyOnWriteArrayList<>();
        // Every order update is collected; the count of two below also shows that nothing but the
        // two rejects was posted.
        DefaultApiSettings.INSTANCE.observe(OrderUpdatedEvent.class).subscribe(event -> rejected.add(event.getOrder()));
        OrderDetails empty = order("PETR4", 0, 1, "36");
        // A zero amount is refused as an invalid quantity.
        empty.setAmount(BigDecimal.ZERO);
        orders.placeOrder(empty);
        OrderDetails unknown = order("PETR4", 0, 3, "30");
        // Id 99 matches no order, so the modify is refused as not found.
        unknown.setId(99);
        orders.modifyOrder(unknown);
        await(() -> rejected.size() == 2);
        // Rejects arrive in the order the requests were sent, each with the server's reason as its
        // comment.
        assertEquals("Invalid quantity", rejected.get(0).getComment());
        assertEquals("Order not found", rejected.get(1).getComment());
        // MainScreenTest's helpers count how many times the reject sound played.
        assertEquals("each with the reject's sound", 2, MainScreenTest.plays(MainScreenTest.soundPool(), R.raw.reject));
        assertTrue(cache().getOrderDictionary().isEmpty());
        assertTrue(cache().getPositionsDictionary().isEmpty());
    }
}
