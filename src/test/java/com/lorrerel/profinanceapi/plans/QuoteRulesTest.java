/*
 * Signs in to TradingServer through ConnectionManager and waits for connection state 2, then takes
 * the QuoteProcessor and the TickInfo of VALE3, which is instrument 101. Each test builds messages
 * on route 2 for contract 101 by hand and passes them straight to the processor or to
 * QuoteStorage, then checks the tick or the stored depth. The order of the calls matters, because
 * each message changes the tick that the next one reads.
 */
package com.lorrerel.profinanceapi.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.asset.TickInfo;
import com.lorrerel.profinanceapi.connection.ConnectionManager;
import com.lorrerel.profinanceapi.feedmodels.Quote3Message;
import com.lorrerel.profinanceapi.managers.repository.RepositoryManager;
import com.lorrerel.profinanceapi.models.keys.SymbolID;
import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.group.PFixGroup;
import com.lorrerel.profinanceapi.pfix.messages.InstrumentDayPricesMessage;
import com.lorrerel.profinanceapi.pfix.messages.InstrumentPriceMessage;
import com.lorrerel.profinanceapi.pfix.messages.Quote1Message;
import com.lorrerel.profinanceapi.pfix.messages.Quote2Message;
import com.lorrerel.profinanceapi.pfix.messages.sides.PriceSide;
import com.lorrerel.view.login.LoginScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import tradingserver.TradingServer;

/** How quotes, trades, day prices and depth levels of the feed route change VALE3's quote, signed in to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class QuoteRulesTest {
    private static final SymbolID VALE3 = new SymbolID(1, 101, false, 0);
    private final ConnectionManager connection = AppServices.ServerApi.connection();
    private TradingServer server;
    private RepositoryManager repository;
    private QuoteProcessor quotes;
    private TickInfo tick;

    @Before
    public void signIn() throws Exception {
        server = LoginScreens.startServer();
        connection.connect("demo", "demo123");
        // The repository, processor and tick are read only after this wait, since VALE3's tick is
        // looked up in the signed-in data cache.
        LoginScreens.await(() -> connection.getMState() == 2);
        repository = AppServices.ServerApi.getRepositoryManager();
        quotes = repository.getQuoteProcessor();
        tick = repository.getDataCache().getSymbolMap().get(VALE3).getTickInfo();
    }

    @After
    public void tearDown() throws Exception {
        connection.stop();
        server.stop();
    }

    /** The message with these fields and values, of VALE3 on the feed route. */
    private static <T extends PFixGroup> T feed(T message, Object... fieldsAndValues) {
        // Every message is put on route 2 and contract 101, so all of them reach VALE3's tick.
        message.setFieldValue(PFixField.FIELD_ROUTE_ID, 2);
        message.setFieldValue(PFixField.FIELD_CONTRACT_ID, 101L);
        // Arguments come in field and value pairs; an odd count throws on the missing value.
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            message.setFieldValue((PFixField) fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        return message;
    }

    private void quote(Object... fieldsAndValues) {
        quotes.processQuote1Message(feed(new Quote1Message(), fieldsAndValues));
    }

    @Test
    public void absentFieldsKeepTheirValuesAndTheLastPriceFollowsTheBidUntilATrade() {
        // A bid close of 60 is the base for the change: (61 − 60) / 60 is 1.666… %, shown as
        // "1.67%".
        quotes.processInstrumentPrices(feed(new InstrumentPriceMessage(), PFixField.FIELD_BID_CLOSE, 60.0));
        quote(PFixField.FIELD_BID, 61.0, PFixField.FIELD_ASK, 61.2);
        assertEquals("quoted by the bid", 61.0, tick.getLast(), 0);
        assertEquals("1.67%", tick.getChangePercentText());

        // Only the ask is sent: the bid stays at 61, the ask moves up from 61.2 to 61.3 (direction
        // 1), and the bid direction is 0.
        quote(PFixField.FIELD_ASK, 61.3);
        assertEquals(61.0, tick.getBid(), 0);
        assertEquals(1, tick.getAskDirection());
        assertEquals(0, tick.getBidDirection());
        assertEquals("the first ask opened the ask bar", 61.2, tick.getAskOpen(), 0);

        // A trade at 60.6 for 300 sets the last price and adds to the total volume.
        quotes.processQuote3Message(feed(new Quote3Message(), PFixField.FIELD_PRICE, 60.6, PFixField.FIELD_SIZE, 300.0));
        quote(PFixField.FIELD_BID, 60.9);
        assertEquals(-1, tick.getBidDirection());
        // The last price stays at 60.6 even though the bid has moved to 60.9; it went down from
        // 61, so its direction is -1, and the change is 60.6 − 60 = 0.6.
        assertEquals("a trade fixed the last price", 60.6, tick.getLast(), 0);
        assertEquals(-1, tick.getLastDirection());
        assertEquals(0.6, tick.getChange(), 1e-9);
        assertEquals(300, tick.getTotalVolume(), 0);
    }

    @Test
    public void dayPricesFillTheBarOfTheirLevelAndLevelOneTheLastPrice() {
        // A level 1 bar with every field, including a last price and a total volume of 5000.
        InstrumentDayPricesMessage last = feed(new InstrumentDayPricesMessage(), PFixField.FIELD_LEVEL, 1, PFixField.FIELD_OPEN, 60.0,
                PFixField.FIELD_HIGH, 62.0, PFixField.FIELD_LOW, 59.5, PFixField.FIELD_CLOSE, 61.0, PFixField.FIELD_LAST_PRICE, 61.0,
                PFixField.FIELD_TOTAL_VOLUME, 5000.0);
        quotes.processInstrumentDayPrices(last);
        // A level 0 bar sets the bid open to 59.9; its volume of 1 does not replace the total
        // volume.
        quotes.processInstrumentDayPrices(feed(new InstrumentDayPricesMessage(), PFixField.FIELD_LEVEL, 0, PFixField.FIELD_OPEN, 59.9,
                PFixField.FIELD_TOTAL_VOLUME, 1.0));
        // A second level 1 bar with only a close changes the close to 61.5 and leaves the rest of
        // that bar as it was.
        quotes.processInstrumentDayPrices(feed(new InstrumentDayPricesMessage(), PFixField.FIELD_LEVEL, 1, PFixField.FIELD_CLOSE, 61.5));

        assertEquals(59.9, tick.getBidOpen(), 0);
        // No message filled the ask bar, so its open is still NaN.
        assertTrue(Double.isNaN(tick.getAskOpen()));
        assertEquals("absent fields keep the last bar's own values", 60.0, tick.getLastOpen(), 0);
        assertEquals(62.0, tick.getLastHigh(), 0);
        assertEquals(61.5, tick.getLastClose(), 0);
        assertEquals("only level 1 gives the total volume", 5000, tick.getTotalVolume(), 0);
        assertEquals(61.0, tick.getLast(), 0);

        // After a level 1 day price has set the last price, a bid no longer moves it.
        quote(PFixField.FIELD_BID, 60.8);
        assertEquals("level 1 fixed the last price", 61.0, tick.getLast(), 0);
    }

    @Test
    public void depthLevelsAreKeptByPriceBestFirstAndALevelOneQuoteDropsThoseItCrossed() {
        QuoteStorage storage = repository.getQuoteStorage();
        level(PriceSide.INSTANCE.getBid(), 60.8, 100);
        level(PriceSide.INSTANCE.getBid(), 61.0, 100);
        level(PriceSide.INSTANCE.getBid(), 60.9, 100);
        level(PriceSide.INSTANCE.getAsk(), 61.3, 100);
        level(PriceSide.INSTANCE.getAsk(), 61.1, 100);
        level(PriceSide.INSTANCE.getAsk(), 61.2, 100);
        // A size of 0 removes the 60.8 bid level.
        level(PriceSide.INSTANCE.getBid(), 60.8, 0);
        assertEquals(List.of(61.0, 60.9), prices(storage.getBids(VALE3)));
        assertEquals(List.of(61.1, 61.2, 61.3), prices(storage.getAsks(VALE3)));
        // getAskQuote returns 61.2, the ask stored last, not the best ask of 61.1.
        assertEquals(61.2, storage.getAskQuote().getPrice(), 0);

        // Bid 61.0 lies above the new bid and ask 61.1 lies below the new ask, so both are
        // dropped; levels equal to the quote stay.
        quote(PFixField.FIELD_BID, 60.9, PFixField.FIELD_ASK, 61.2);
        assertEquals(List.of(60.9), prices(storage.getBids(VALE3)));
        assertEquals(List.of(61.2, 61.3), prices(storage.getAsks(VALE3)));
    }

    private void level(int side, double price, double size) {
        repository.getQuoteStorage().store(feed(new Quote2Message(), PFixField.FIELD_SIDE, side, PFixField.FIELD_PRICE, price,
                PFixField.FIELD_SIZE, size));
    }

    private static List<Double> prices(List<Quote2Message> levels) {
        return levels.stream().map(Quote2Message::getPrice).toList();
    }
}
