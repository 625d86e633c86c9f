/*
 * Drives the connection manager against an in-process TradingServer over a real socket, under
 * Robolectric, and checks sign-in and the data it loads, refused logins, reconnects after a
 * dropped link or a downed server, stop, and certificate refusal. Session events posted on
 * DefaultApiSettings are queued as they arrive, and tests take them in order with a bounded wait.
 * Because the manager's numeric state lags its events, the tests also poll that state. Every test
 * must call startServer first, since that points the current server info at the newly bound port,
 * and tearDown then shuts down the subscription, the manager and the server.
 */
package com.lorrerel.profinanceapi.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorrerel.core.app.events.DefaultApiSettings;
import com.lorrerel.core.app.settings.AppSettings;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.asset.AssetAccountGroup;
import com.lorrerel.profinanceapi.feedmodels.InstrumentType;
import com.lorrerel.profinanceapi.feedmodels.TradeSession;
import com.lorrerel.profinanceapi.models.enums.EConnectionsError;
import com.lorrerel.profinanceapi.models.enums.SpreadMode;
import com.lorrerel.profinanceapi.models.events.ConnectionState;
import com.lorrerel.profinanceapi.models.events.SessionEvent;
import com.lorrerel.profinanceapi.models.records.ServerInfo;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.models.keys.SymbolID;
import com.lorrerel.profinanceapi.plans.DataCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import tradingserver.TradingServer;

@RunWith(RobolectricTestRunner.class)
public class ConnectionManagerTest {
    /**
     * Unbounded and thread-safe, because the subscriber adds events from whatever thread posts
     * them while the test thread takes them.
     */
    private final BlockingQueue<SessionEvent> events = new LinkedBlockingQueue<>();
    /** How the session goes: the links the server sends are not part of it. */
    private final Disposable subscription = DefaultApiSettings.INSTANCE.observe(SessionEvent.class)
            .filter(event -> event.getConnectionState() != ConnectionState.EXTERNAL_LINK_UPDATED).subscribe(events::add);
    private final ConnectionManager connection = AppServices.ServerApi.connection();
    /**
     * Kept after the first start so the retry test can bring the server back on the same port that
     * the saved server info names.
     */
    private TradingServer server;
    private int port;

    private void startServer(boolean tls) throws Exception {
        server = new TradingServer(TradingServer.load());
        // Port 0 lets the server take any free port; start returns the port it bound.
        port = server.start(0, tls);
        // Only the port and the TLS flag change, and the configured address is reused.
        String address = AppServices.ServerApi.getSettingManager().getCurrentServerInfo().getAddress();
        AppServices.ServerApi.getSettingManager().setCurrentServerInfo(new ServerInfo("test", address, port, tls));
    }

    @After
    public void tearDown() throws Exception {
        // The subscription is on a global event bus, so without disposing it, this instance's
        // queue would keep collecting events from later tests.
        subscription.dispose();
        connection.stop();
        // Restores the default refusal of unverified certificates, which the last test turns on.
        connection.setAllowUnverifiedSert(false);
        server.stop();
    }

    private SessionEvent next() throws InterruptedException {
        SessionEvent event = events.poll(15, TimeUnit.SECONDS);
        // poll returns null after 15 s, and this turns a timeout into a clear failure rather than
        // a NullPointerException later on.
        assertNotNull("no session event came", event);
        return event;
    }

    /** The manager posts its event before it sets its state. */
    private void awaitState(int state) throws InterruptedException {
        // Waits up to 100 × 50 ms, about 5 s, for the state to catch up.
        for (int i = 0; i < 100 && connection.getMState() != state; i++) {
            Thread.sleep(50);
        }
        assertEquals(state, connection.getMState());
    }

    private void signIn() throws Exception {
        connection.connect("demo", "demo123");
        assertEquals(ConnectionState.FINISH, next().getConnectionState());
        // The tests treat state 2 as signed in and state 0 as stopped.
        awaitState(2);
    }

    @Test
    public void signInLoadsTheInitialData() throws Exception {
        startServer(false);
        signIn();
        DataCache cache = AppServices.ServerApi.getRepositoryManager().getDataCache();
        assertEquals("Demo Trader", cache.getCurrentUser().getName());
        assertEquals(2, cache.getAccounts().size());
        assertEquals(1001, cache.getAccount().getId());
        assertEquals("two trade routes and the news route", 3, cache.getRoutes().size());
        // The route map's entry for route 2 lists route 1.
        assertTrue(connection.getConnector().getRouteMap().get(2).contains(1));
        assertNotNull("the feed route's connection is open", connection.getConnector().getQuoteConnection(1));

        // The lookup uses a newly built key, so it depends on SymbolID comparing by value.
        SymbolInfo petr4 = cache.getSymbolMap().get(new SymbolID(1, 100, false, 0));
        assertEquals("PETR4", petr4.getDisplayName());
        assertEquals(0.01, petr4.getTickSize(), 0);
        assertEquals(Integer.valueOf(2), petr4.getPrecision());
        assertNull("the feed route is left out", cache.getSymbolMap().get(new SymbolID(2, 100, false, 0)));
        // The same SymbolInfo instance is also reachable by its display name.
        assertEquals(petr4, cache.getSymbolsByName().get("PETR4"));
        assertEquals(2, cache.getSymbolGroups().get(11001L).size());
        assertNotNull("the continuous WIN", cache.getSymbolMap().get(new SymbolID(1, 11001, true, 1)));
        assertEquals(35.0, cache.getSymbolMap().get(new SymbolID(1, 12101, false, 0)).getStrikePrice(), 0);
        assertEquals(1, cache.getUserListsMap().size());

        assertEquals(2, cache.getTradeSessions().size());
        TradeSession equities = cache.getTradeSessions().get(1L);
        assertEquals("America/Sao_Paulo", equities.getTimeZoneID());
        long monday = 1797217200000L; // 2026-12-14 00:00 in São Paulo
        // The main session of a weekday starts 600 minutes, that is 10:00, after the day's start.
        assertEquals(monday + 600 * 60000L, equities.getDatePlusStartMainSessionOffset(monday));
        // Ten days after that Monday, the calendar gives no session day, which the index marks
        // with -1.
        assertEquals(-1, equities.getSessionDayIndex(monday + 10 * 86400000L));
        assertEquals(4, cache.getInstrumentTypes().size());
        InstrumentType options = cache.getInstrumentTypes().get(2);
        assertEquals(1, options.getParentTypeId());
        assertEquals(1, options.getMargintype());
        assertEquals(2, options.getInstrumentCount());
        // The type's name follows the app language; the language is left as "en" at the end.
        AppSettings.INSTANCE.setLanguage("pt");
        assertEquals("Opções de ações", options.getInstrumentTypeName());
        AppSettings.INSTANCE.setLanguage("en");
        assertEquals("Equity options", options.getInstrumentTypeName());

        assertNotNull(cache.getCommissionPlans().get(1));
        assertNotNull(cache.getCrossRatePlans().get(1L));
        assertNotNull("the group with neither instrument nor type", cache.getCustodialPlans().get(1L).getDefaultGroup());
        assertEquals(SpreadMode.BID_ASK, cache.getSpreadPlan().getSpreadLevel(petr4).getSpreadMode());
        // This symbol has no level of its own, so it gets the level set for its parent instrument
        // type.
        assertEquals("the level of the parent type", SpreadMode.LIMEN,
                cache.getSpreadPlan().getSpreadLevel(cache.getSymbolMap().get(new SymbolID(1, 11002, false, 0))).getSpreadMode());
        assertEquals(6, cache.getRiskPlans().get(1L).getEntries().size());
        AssetAccountGroup figures = cache.getAccount().getAssetAccountGroup();
        assertEquals("BRL", figures.getAssetType().getName());
        // The account's balance and trade amount come from the server's seeded data.
        assertEquals(50000, figures.getBalance(), 0);
        assertEquals(94500, figures.getTradeAmount(), 0);
    }

    @Test
    public void wrongPasswordAndBlockedUserAreRefused() throws Exception {
        startServer(false);
        connection.connect("demo", "wrong");
        SessionEvent event = next();
        // A refused login arrives as CONNECTION_LOST, with the translated error carried as the
        // event's data.
        assertEquals(ConnectionState.CONNECTION_LOST, event.getConnectionState());
        assertEquals(EConnectionsError.ERROR_USER_PASSWORD_NOT_VALID, event.getData());

        // The same manager connects again after a refusal, with no stop in between.
        connection.connect("blocked", "blocked123");
        assertEquals(EConnectionsError.ERROR_USER_BLOCKED_BRUTE_FORCE, next().getData());
    }

    @Test
    public void droppedConnectionReconnectsWithTheTempPassword() throws Exception {
        startServer(false);
        signIn();
        // Read before the drop, so it can be compared with the temp password issued on the new
        // sign-in.
        String tempPassword = AppServices.ServerApi.getSettingManager().getTempPassword();
        // Closes the open sockets while the server keeps listening, so the first reconnect attempt
        // can succeed.
        server.dropConnections();

        // A reconnect posts RECONNECT, then the FINISH of the new sign-in, then END_OF_RECONNECT.
        assertEquals(ConnectionState.RECONNECT, next().getConnectionState());
        assertEquals(ConnectionState.FINISH, next().getConnectionState());
        assertEquals(ConnectionState.END_OF_RECONNECT, next().getConnectionState());
        awaitState(2);
        assertTrue(!tempPassword.equals(AppServices.ServerApi.getSettingManager().getTempPassword()));
    }

    @Test
    public void whileTheServerIsDownReconnectRetries() throws Exception {
        startServer(false);
        signIn();
        server.stop();
        assertEquals(ConnectionState.RECONNECT, next().getConnectionState());
        long lost = System.currentTimeMillis();
        assertEquals(ConnectionState.RECONNECT, next().getConnectionState());
        // Retries come about 5 s apart; 4500 ms leaves room for timing jitter.
        assertTrue("the retry comes 5 s later", System.currentTimeMillis() - lost >= 4500);

        // Restarts on the same port, because the manager keeps retrying the saved address and
        // port.
        server.start(port, false);
        SessionEvent event = next();
        // How many retries fail before the server is back depends on timing, so any further
        // RECONNECT events are skipped.
        while (event.getConnectionState() == ConnectionState.RECONNECT) {
            event = next();
        }
        assertEquals(ConnectionState.FINISH, event.getConnectionState());
        assertEquals(ConnectionState.END_OF_RECONNECT, next().getConnectionState());
    }

    @Test
    public void stopDisconnectsAndClearsTheSession() throws Exception {
        startServer(false);
        signIn();
        connection.stop();

        // These checks run straight after stop with no wait, so the state, the connection and the
        // cleared session are all in place by the time stop returns.
        assertEquals(0, connection.getMState());
        assertNull(connection.getConnector().getTradeConnection(1));
        assertEquals("", AppServices.ServerApi.getSettingManager().getPassword());
        assertEquals("", AppServices.ServerApi.getSettingManager().getTempPassword());
        assertNull(AppServices.ServerApi.getRepositoryManager().getDataCache().getCurrentUser());
    }

    @Test
    public void unverifiedCertificateIsRefusedUntilAllowed() throws Exception {
        startServer(true);
        connection.connect("demo", "demo123");
        // The TLS server's certificate cannot be verified, so the attempt ends in
        // CONNECTION_LOST_SSL rather than a login error.
        assertEquals(ConnectionState.CONNECTION_LOST_SSL, next().getConnectionState());

        connection.setAllowUnverifiedSert(true);
        // Signs in again with the credentials from the failed attempt, with no new call to
        // connect.
        connection.reconnectSSL();
        assertEquals(ConnectionState.FINISH, next().getConnectionState());
    }
}
