/*
 * Starts TradingServer through LoginScreens, signs in, and subscribes instrument 100's symbol to
 * level 1, trades and level 2. Trade events and level-2 symbol updates are collected from the
 * DefaultApiSettings event stream. The test waits until the tick has advanced and both kinds of
 * event have arrived, then waits again for the bid or last price to change, and checks the tick
 * and the depth stored in QuoteStorage. tearDown disposes the event subscriptions and stops the
 * server.
 */
package com.lorrerel.profinanceapi.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrerel.core.app.events.DefaultApiSettings;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.asset.TickInfo;
import com.lorrerel.profinanceapi.managers.repository.RepositoryManager;
import com.lorrerel.profinanceapi.models.enums.ESubscribeLevel;
import com.lorrerel.profinanceapi.models.events.Quote3Event;
import com.lorrerel.profinanceapi.models.events.SymbolUpdateEvent;
import com.lorrerel.profinanceapi.models.keys.SymbolID;
import com.lorrerel.profinanceapi.pfix.messages.Quote2Message;
import com.lorrerel.view.login.LoginScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.disposables.CompositeDisposable;
import tradingserver.TradingServer;

/** A symbol subscribed after sign-in gets the stand-in server's quotes, trades and depth. */
@RunWith(RobolectricTestRunner.class)
public class QuoteFlowTest {
    /**
     * Collects every event subscription so tearDown can dispose them all; left alive, they would
     * keep adding to this test's lists after it ends.
     */
    private final CompositeDisposable events = new CompositeDisposable();
    private TradingServer server;

    @After
    public void tearDown() throws Exception {
        events.dispose();
        LoginScreens.stop(server);
    }

    @Test
    public void aSubscribedSymbolGetsMovingQuotesTradesAndDepth() throws Exception {
        server = LoginScreens.startServer();
        LoginScreens.signInToMain("demo", "demo123");
        RepositoryManager repository = AppServices.ServerApi.getRepositoryManager();
        SymbolID id = new SymbolID(1, 100, false, 0);
        SymbolInfo petr4 = repository.getDataCache().getSymbolMap().get(id);
        List<Quote3Event> trades = new CopyOnWriteArrayList<>();
        // Copy-on-write lists let the subscribers add events while the waiting code reads the
        // lists.
        List<SymbolUpdateEvent> depthUpdates = new CopyOnWriteArrayList<>();
        events.add(DefaultApiSettings.INSTANCE.observe(Quote3Event.class).subscribe(trades::add));
        events.add(DefaultApiSettings.INSTANCE.observe(SymbolUpdateEvent.class)
                .filter(event -> event.getLevel() == ESubscribeLevel.QUOTE_LEVEL2).subscribe(depthUpdates::add));

        SubscribeBox box = repository.getSubscribeBox();
        // The test instance itself is the subscriber object passed for all three subscriptions.
        box.subscribeIDBM(id, this, null);
        box.subscribeTrades(id, this, null);
        box.subscribeLevel2(id, this, null);
        TickInfo tick = petr4.getTickInfo();
        // Waits for at least five ticks in the sequence and at least one trade and one depth
        // update.
        LoginScreens.await(() -> tick.getSequence() >= 5 && !trades.isEmpty() && !depthUpdates.isEmpty());
        double bid = tick.getBid();
        double last = tick.getLast();
        // The bid and last are captured first and the test then waits for either one to differ,
        // which shows the quotes keep moving rather than arriving once.
        LoginScreens.await(() -> tick.getBid() != bid || tick.getLast() != last);

        assertEquals("PETR4", petr4.getInstrumentName());
        assertTrue(tick.getBid() < tick.getAsk());
        assertEquals("the server's previous close", 36.20, tick.getPrevClose(), 1e-9);
        assertTrue(tick.getChangePercentText().endsWith("%"));
        assertEquals(id, trades.get(0).getSymbolId());
        // The event carries the symbol's own TickInfo instance, not a copy, which is why identity
        // is compared.
        assertTrue(depthUpdates.get(0).getTickInfo() == tick);
        List<Quote2Message> bids = repository.getQuoteStorage().getBids(id);
        List<Quote2Message> asks = repository.getQuoteStorage().getAsks(id);
        assertTrue(bids.size() > 1 && asks.size() > 1);
        // Bids fall and asks rise from index 0, so the best level on each side comes first.
        assertTrue("the best first", bids.get(0).getPrice() > bids.get(1).getPrice() && asks.get(0).getPrice() < asks.get(1).getPrice());
        assertTrue(bids.get(0).getPrice() < asks.get(0).getPrice());
    }
}
