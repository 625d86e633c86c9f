/*
 * Tests the stop loss and take profit rules for positions, on the client side and in PositionBox.
 * The open helper places a one-lot market order straight through the orders manager, without any
 * screen, and waits for its position. The tests cover the validation messages for a short, the
 * events sent when attached orders are left unchanged or removed, and the closing of a position
 * together with its orders. The last test feeds PositionMessages into PositionBox by hand through
 * a handler on a loopback socket, to show messages are held until the initial data is in.
 */
package com.lorrerel.view.main.positions;

import static com.lorrerel.view.login.LoginScreens.await;
import static com.lorrerel.view.main.marketoperation.OrderScreens.cache;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.lorrerel.brazil.R;
import com.lorrerel.core.app.events.DefaultApiSettings;
import com.lorrerel.core.app.resources.StringResolver;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.asset.OrderDetails;
import com.lorrerel.profinanceapi.asset.Position;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.models.events.OrderUnchangedEvent;
import com.lorrerel.profinanceapi.models.events.OrderUpdatedEvent;
import com.lorrerel.profinanceapi.plans.PositionBox;
import com.lorrerel.utils.extensions.PositionExtensionsKt;
import com.lorrerel.view.login.LoginScreens;
import com.lorrerel.view.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.lorrerel.profinanceapi.feedmodels.PositionMessage;
import com.lorrerel.profinanceapi.pfix.client.PFixDataClientHandler;
import com.lorrerel.profinanceapi.pfix.fields.PFixField;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tradingserver.TradingServer;

/** The rules a position's stop loss and take profit follow, at the client and in PositionBox's reconciling. */
@RunWith(RobolectricTestRunner.class)
public class PositionRulesTest {
    private TradingServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = LoginScreens.startServer();
        main = LoginScreens.signInToMain("demo", "demo123");
    }

    @After
    public void tearDown() throws Exception {
        LoginScreens.stop(server);
    }

    /** A market order of one lot with the stop loss and take profit given (null for none); its position once filled. */
    private static Position open(String name, int side, String stopLoss, String takeProfit) throws InterruptedException {
        // Throws NullPointerException if the name is not among the cached symbols.
        SymbolInfo symbol = cache().getSymbolsByName().get(name);
        OrderDetails order = new OrderDetails(symbol.getSymbolId());
        order.setSymbolInfo(symbol);
        order.setAccountId(1001);
        order.setSide(side);
        order.setAmount(BigDecimal.ONE);
        order.setStopLoss(stopLoss == null ? null : new BigDecimal(stopLoss));
        order.setTakeProfit(takeProfit == null ? null : new BigDecimal(takeProfit));
        // The position count is taken before placing, so the wait below ends on any new position,
        // not just one for this symbol.
        int before = cache().getPositionsDictionary().size();
        AppServices.ServerApi.getRepositoryManager().getOrdersManager().placeOrder(order);
        await(() -> cache().getPositionsDictionary().size() > before);
        // Matches by identity with the looked-up SymbolInfo. If several positions share the
        // symbol, the one returned is whichever the stream yields first; get() throws if none
        // matches.
        return cache().getPositionsDictionary().values().stream().filter(p -> p.getSymbolInfo() == symbol).findFirst().get();
    }

    @Test
    public void aShortsStopLossLiesAboveTheAskAndItsTakeProfitBelowAndOnlyAnOptionOffersTheExercise() throws Exception {
        // Side 1 opens the short this test relies on. Work is done on a new Position object so
        // that the setters below leave the one the cache holds alone.
        Position shortPosition = new Position(open("VALE3", 1, null, null));
        // The ask reads NaN until a quote has arrived, and the bounds below are built from it.
        await(() -> !Double.isNaN(shortPosition.getSymbolInfo().getQuote().getAsk()));
        double ask = shortPosition.getSymbolInfo().getQuote().getAsk();
        // For a short the rules are reversed. With an ask of 60, a stop loss of 59 and a take
        // profit of 61 each return an error string; 61 and 59 return null, meaning valid.
        shortPosition.setStopLoss(BigDecimal.valueOf(ask - 1));
        shortPosition.setTakeProfit(BigDecimal.valueOf(ask + 1));
        assertEquals(StringResolver.INSTANCE.getString(R.string.oe_error_sl_sell), PositionExtensionsKt.getValidationStopLoss(shortPosition));
        assertEquals(StringResolver.INSTANCE.getString(R.string.oe_error_tp_sell), PositionExtensionsKt.getValidationTakeProfit(shortPosition));
        shortPosition.setStopLoss(BigDecimal.valueOf(ask + 1));
        shortPosition.setTakeProfit(BigDecimal.valueOf(ask - 1));
        assertNull(PositionExtensionsKt.getValidationStopLoss(shortPosition));
        assertNull(PositionExtensionsKt.getValidationTakeProfit(shortPosition));

        ViewGroup rows = PositionsTest.openPositions(main);
        // A stock position does not show the exercise button, only modify.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.btnExercise).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.btnModify).getVisibility());
    }

    @Test
    public void anUnchangedStopLossOrTakeProfitSendsNothingARemovedOneIsCancelledAndAClosedPositionTakesItsOrdersAlong() throws Exception {
        // Side 0 with both prices given; the wait covers the two attached orders reaching the
        // cache and being linked to the position.
        Position position = open("WINZ26", 0, "100000", "200000");
        await(() -> cache().getOrderDictionary().size() == 2 && position.getStopLossOrder() != null && position.getTakeProfitOrder() != null);
        // A CopyOnWriteArrayList lets the test thread read the list while events are added by
        // whichever thread delivers them.
        List<Object> events = new CopyOnWriteArrayList<>();
        DefaultApiSettings.INSTANCE.observe(OrderUnchangedEvent.class).subscribe(events::add);
        DefaultApiSettings.INSTANCE.observe(OrderUpdatedEvent.class).subscribe(events::add);
        PositionBox positions = AppServices.ServerApi.getRepositoryManager().getPositionsManager();

        // An unmodified copy must bring two OrderUnchangedEvents, one per attached order, and no
        // OrderUpdatedEvent.
        positions.modifyPosition(new Position(position));
        await(() -> events.size() == 2);
        assertTrue("nothing sent for either", events.stream().allMatch(e -> e instanceof OrderUnchangedEvent));

        Position withoutTakeProfit = new Position(position);
        withoutTakeProfit.setTakeProfit(null);
        // Nulling only the take profit cancels its order, leaving the stop loss order as the
        // single order and the stop loss price at 100000.
        positions.modifyPosition(withoutTakeProfit);
        await(() -> position.getTakeProfit() == null && cache().getOrderDictionary().size() == 1);
        assertEquals(0, new BigDecimal("100000").compareTo(position.getStopLoss()));

        // Closing the whole amount must also remove the remaining stop loss order from the cache.
        positions.closePosition(position, position.getAmount());
        await(() -> cache().getPositionsDictionary().isEmpty() && cache().getOrderDictionary().isEmpty());
    }

    @Test
    public void aPositionMessageBeforeTheInitialDataWaitsForItAndAZeroAmountClosesThePosition() throws Exception {
        // Port 0 takes any free port, with a backlog of 1 on loopback; the client socket gives
        // PFixDataClientHandler a real connection. The accepted side is never read, and
        // try-with-resources closes both sockets.
        try (ServerSocket listening = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket socket = new Socket(InetAddress.getLoopbackAddress(), listening.getLocalPort())) {
            PFixDataClientHandler handler = new PFixDataClientHandler(socket);
            PositionBox positions = AppServices.ServerApi.getRepositoryManager().getPositionsManager();
            PositionMessage message = new PositionMessage();
            message.setFieldValue(PFixField.FIELD_ACCOUNT_ID, 1001);
            message.setFieldValue(PFixField.FIELD_ROUTE_ID, 1);
            message.setFieldValue(PFixField.FIELD_CONTRACT_ID, cache().getSymbolsByName().get("VALE3").getSymbolId().getInstrumentId());
            message.setFieldValue(PFixField.FIELD_POSITION_ID, 77L);
            message.setFieldValue(PFixField.FIELD_AMOUNT, 2.0);
            message.setFieldValue(PFixField.FIELD_PRICE, 61.5);
            // The handler has not been marked initialized, so the message is held and the cache
            // stays empty until processTempPositions applies it as position 77 with amount 2.
            positions.positionMessageProcessing(handler, message);
            assertTrue("held until the initial data is in", cache().getPositionsDictionary().isEmpty());
            positions.processTempPositions();
            assertEquals(0, new BigDecimal(2).compareTo(cache().getPositionsDictionary().get(77L).getAmount()));

            // Once initialized, messages apply at once. The same position id with amount 0 removes
            // position 77 rather than storing a zero amount.
            handler.setInitialized(true);
            message.setFieldValue(PFixField.FIELD_AMOUNT, 0.0);
            positions.positionMessageProcessing(handler, message);
            assertTrue(cache().getPositionsDictionary().isEmpty());
        }
    }
}
