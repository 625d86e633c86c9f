/*
 * setUp starts the server, signs in, looks up WINZ26 in the data cache, subscribes to its quotes
 * and waits for a bid, so every test runs with a live quote. order() builds an OrderDetails for
 * that symbol with a side, order type 3 and a price. The tests then call the validation functions
 * of OrderMessagesKt, OrderOperation and orderIsNotEqual directly, without any form.
 */
package com.lorrerel.view.main.dynamicobjects;

import static com.lorrerel.view.login.LoginScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorrerel.brazil.R;
import com.lorrerel.core.app.resources.StringResolver;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.asset.OrderDetails;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.models.enums.OffsetType;
import com.lorrerel.profinanceapi.plans.SubscribeBox;
import com.lorrerel.utils.extensions.OrderMessagesKt;
import com.lorrerel.view.login.LoginScreens;
import com.lorrerel.view.main.marketoperation.OrderOperation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import tradingserver.TradingServer;

/** The rules the order forms rest on, over the symbols and quotes of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {
    private TradingServer server;
    private SymbolInfo win;

    @Before
    public void setUp() throws Exception {
        server = LoginScreens.startServer();
        LoginScreens.signInToMain("demo", "demo123");
        win = AppServices.ServerApi.getRepositoryManager().getDataCache().getSymbolsByName().get("WINZ26");
        // The Kotlin default-arguments bridge: the mask 4 marks the third parameter, passed here
        // as null, as taking its default value.
        SubscribeBox.subscribeIDBM$default(AppServices.ServerApi.getRepositoryManager().getSubscribeBox(), win.getSymbolId(), this, null, 4, null);
        // The bid reads NaN until the first quote arrives, so this wait ensures the market
        // operation has prices to use.
        await(() -> !Double.isNaN(win.getQuote().getBid()));
    }

    @After
    public void tearDown() throws Exception {
        LoginScreens.stop(server);
    }

    private OrderDetails order(int side, String price) {
        OrderDetails order = new OrderDetails(win.getSymbolId());
        order.setSymbolInfo(win);
        order.setSide(side);
        order.setOrderType(3);
        order.setPrice(new BigDecimal(price));
        return order;
    }

    @Test
    public void aStopLossOrTakeProfitPriceMustLieOnItsSideOfTheOrderPrice() {
        // A buy at 120000 with a stop loss of 120000 is refused with the buy stop-loss message,
        // and a take profit of 121000 above the price passes. The sell mirrors this: a stop of
        // 121000 passes and a take profit of 120000 is refused. A price equal to the order price
        // is refused on both sides.
        OrderDetails buy = order(0, "120000");
        buy.setStopLoss(new BigDecimal("120000"));
        buy.setStopLossType(OffsetType.PRICE);
        buy.setTakeProfit(new BigDecimal("121000"));
        buy.setTakeProfitType(OffsetType.PRICE);
        assertEquals(StringResolver.INSTANCE.getString(R.string.oe_error_sl_buy), OrderMessagesKt.getValidationStopLoss(buy));
        assertNull(OrderMessagesKt.getValidationTakeProfit(buy));

        OrderDetails sell = order(1, "120000");
        sell.setStopLoss(new BigDecimal("121000"));
        sell.setStopLossType(OffsetType.PRICE);
        sell.setTakeProfit(new BigDecimal("120000"));
        sell.setTakeProfitType(OffsetType.PRICE);
        assertNull(OrderMessagesKt.getValidationStopLoss(sell));
        assertEquals(StringResolver.INSTANCE.getString(R.string.oe_error_tp_sell), OrderMessagesKt.getValidationTakeProfit(sell));

        // With the OFFSET type the value is a distance, so the side check is skipped for it.
        sell.setStopLoss(new BigDecimal("20"));
        sell.setStopLossType(OffsetType.OFFSET);
        assertNull("an offset is not a price to check", OrderMessagesKt.getValidationStopLoss(sell));
    }

    @Test
    public void aMarketOrderTakesTheAskToBuyAndTheBidToSell() {
        OrderDetails buy = order(0, "0");
        buy.setOrderType(1);
        OrderDetails sell = order(1, "0");
        sell.setOrderType(1);
        // The market price comes from the live quote: the buy takes the higher side and the sell
        // the lower side.
        BigDecimal buyPrice = new OrderOperation(buy).generateMarketOperation().getPrice();
        BigDecimal sellPrice = new OrderOperation(sell).generateMarketOperation().getPrice();
        assertTrue("the ask is above the bid", buyPrice.compareTo(sellPrice) > 0);
    }

    @Test
    public void aModifyCountsTheOrdersTermsButNotItsFillsOrComment() {
        OrderDetails order = order(0, "120000");
        // Comment, filled amount and a price that differs only in scale (120000 and 120000.0) do
        // not make the copy unequal, so prices are compared by value. A changed status or a
        // changed amount does.
        OrderDetails copy = new OrderDetails(order);
        copy.setComment("a note");
        copy.setFilledAmount(BigDecimal.ONE);
        copy.setPrice(new BigDecimal("120000.0"));
        assertFalse(order.orderIsNotEqual(copy));
        copy.setStatus(2);
        assertTrue("the TIF is a term", order.orderIsNotEqual(copy));
        copy = new OrderDetails(order);
        copy.setAmount(new BigDecimal("2"));
        assertTrue(order.orderIsNotEqual(copy));
    }
}
