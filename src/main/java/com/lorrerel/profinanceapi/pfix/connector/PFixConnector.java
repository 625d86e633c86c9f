/*
 * Runs a trading session over one or more PFix connections. connect raises a session counter and
 * starts a thread that opens the main connection, answers the server's challenge and then reads
 * messages in a loop. Each message goes to onMessage, which fills the DataCache and the repository
 * stores and posts events. A route message can name a further connection id; addRoute opens each
 * new id once, signs it in with the temporary password from the login acceptance and gives it a
 * reader thread of its own. Every thread keeps the counter value it started with, so only a
 * failure in the current, still open session reaches the ConnectionManager, and only once.
 */
package com.lorrerel.profinanceapi.pfix.connector;

import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.asset.Account;
import com.lorrerel.profinanceapi.connection.ConnectionManager;
import com.lorrerel.profinanceapi.asset.Instrument;
import com.lorrerel.profinanceapi.asset.Asset;
import com.lorrerel.profinanceapi.feedmodels.PositionMessage;
import com.lorrerel.profinanceapi.models.events.MarginUpdatedEvent;
import com.lorrerel.profinanceapi.feedmodels.BrokerMessage;
import com.lorrerel.profinanceapi.feedmodels.CommissionPlanMessage;
import com.lorrerel.profinanceapi.feedmodels.CustodialPlanMessage;
import com.lorrerel.profinanceapi.feedmodels.InstrumentListMessage;
import com.lorrerel.profinanceapi.feedmodels.InstrumentType;
import com.lorrerel.profinanceapi.feedmodels.PFixAbstractMessage;
import com.lorrerel.profinanceapi.feedmodels.PFixAssetTypeMessage;
import com.lorrerel.profinanceapi.feedmodels.PFixCrossRatePlanMessage;
import com.lorrerel.profinanceapi.feedmodels.PFixHistoryResponse;
import com.lorrerel.profinanceapi.feedmodels.PFixSpreadPlanMessage;
import com.lorrerel.profinanceapi.feedmodels.Quote3Message;
import com.lorrerel.profinanceapi.feedmodels.QuoteRoute;
import com.lorrerel.profinanceapi.feedmodels.RiskPlanMessage;
import com.lorrerel.profinanceapi.feedmodels.TradeSession;
import com.lorrerel.profinanceapi.feedmodels.TradingCentralMessage;
import com.lorrerel.profinanceapi.feedmodels.TradingSignalMessage;
import com.lorrerel.profinanceapi.models.events.AccountEvent;
import com.lorrerel.profinanceapi.models.events.InstrumentListEvent;
import com.lorrerel.profinanceapi.models.events.OrdersUpdatedEvent;
import com.lorrerel.profinanceapi.group.MarginRecord;
import com.lorrerel.profinanceapi.models.events.ConnectionState;
import com.lorrerel.profinanceapi.models.events.HistoryResponseEvent;
import com.lorrerel.profinanceapi.models.events.SessionEvent;
import com.lorrerel.profinanceapi.models.records.ServerInfo;
import com.lorrerel.profinanceapi.models.records.User;
import com.lorrerel.utils.TradePasswordManager;
import com.lorrerel.profinanceapi.pfix.client.PFixDataClientHandler;
import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.messages.AccountFigures;
import com.lorrerel.profinanceapi.pfix.messages.InstrumentDayPricesMessage;
import com.lorrerel.profinanceapi.pfix.messages.InstrumentPriceMessage;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessage;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;
import com.lorrerel.profinanceapi.pfix.messages.PFixNewsMessage;
import com.lorrerel.profinanceapi.pfix.messages.Quote1Message;
import com.lorrerel.profinanceapi.pfix.messages.Quote2Message;
import com.lorrerel.profinanceapi.pfix.messages.SubscribeInstrumentMessageResponce;
import com.lorrerel.profinanceapi.managers.repository.RepositoryManager;
import com.lorrerel.profinanceapi.managers.repository.InstrumentFactory;
import com.lorrerel.profinanceapi.plans.DataCache;
import com.lorrerel.profinanceapi.plans.NewsBox;
import com.lorrerel.profinanceapi.plans.QuoteProcessor;
import com.lorrerel.profinanceapi.plans.SymbolCatalog;
import com.lorrerel.profinanceapi.utils.crypto.CryptoHelper;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLHandshakeException;

/**
 * The session with the trading server: it signs in on the main connection, opens a connection for each
 * connection id the routes name, reads every connection on a thread of its own, puts what the server
 * sends into the stores and tells the ConnectionManager how the session goes.
 */
public final class PFixConnector {
    /** The connection the session signs in on. */
    public static final int MAIN_CONNECTION = 0;

    private final ConnectionManager manager;
    private final ServerInfo serverInfo;
    private final String login;
    private final String password;
    /**
     * Open connections by connection id. A connection is put here only while its session is still
     * current, and disconnect empties the map.
     */
    private final Map<Integer, PFixConnection> connections = new ConcurrentHashMap<>();
    /**
     * Connection ids already claimed for opening in this session. Because add returns false for an
     * id already present, addRoute opens a connection only once, even when several routes name the
     * same id.
     */
    private final Set<Integer> opening = ConcurrentHashMap.newKeySet();
    /**
     * Route id to the connection id its orders go over. A route without a connection id maps to
     * MAIN_CONNECTION.
     */
    private final Map<Integer, Integer> routeConnections = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, HashSet<Integer>> routeMap = new ConcurrentHashMap<>();
    /**
     * Starts true, so end reports nothing before connect has run. disconnect sets it, and so does
     * the first reader that fails.
     */
    private volatile boolean closed = true;
    /**
     * Raised by each connect. Threads compare the value they captured with this one, so threads
     * left from an earlier session neither register connections nor report their failures.
     */
    private volatile int generation;

    public PFixConnector(ConnectionManager manager, ServerInfo serverInfo, String login, String password) {
        this.manager = manager;
        this.serverInfo = serverInfo;
        this.login = login;
        this.password = password;
    }

    /** Signs in on a thread of its own; the initial data follows. */
    public synchronized void connect() {
        closed = false;
        // closed is cleared and the counter raised before open captures it, so the thread started
        // below belongs to this session.
        generation++;
        // Only the main connection signs in with the password given to the constructor. The other
        // connections use the temporary password saved in MSG_LOGIN_ACCEPT.
        open(MAIN_CONNECTION, password);
    }

    public synchronized void disconnect() {
        // Because closed is set first, end returns false for any failure the reader threads hit
        // from now on. A requested disconnect is therefore not reported as a lost connection.
        closed = true;
        for (PFixConnection connection : connections.values()) {
            connection.close();
        }
        connections.clear();
        // opening is emptied so that a later connect can open the same ids again. routeConnections
        // and routeMap are left as they are.
        opening.clear();
    }

    /** Quote route id → the ids of the routes that take their quotes from it. */
    public ConcurrentHashMap<Integer, HashSet<Integer>> getRouteMap() {
        return routeMap;
    }

    /** The connection of the route, the main one for a route the server has not named. */
    public PFixConnection getTradeConnection(Integer routeId) {
        // Example: if route 7 is mapped to connection 3, connection 3 comes back. A null route id,
        // or one not seen yet, falls back to connection 0. The result is null when that connection
        // is not open, as after disconnect.
        Integer connectionId = routeId == null ? null : routeConnections.get(routeId);
        return connections.get(connectionId == null ? MAIN_CONNECTION : connectionId);
    }

    public PFixConnection getQuoteConnection(Integer connectionId) {
        // Looks the id up directly, with no fallback to the main connection, and returns null when
        // that connection is not open.
        return connections.get(connectionId);
    }

    /** Opens the main connection on a thread of its own, which signs in and then reads it. */
    private void open(int connectionId, String secret) {
        // The session value is read on the caller's thread while connect holds the lock, which
        // ties the new thread to the session being started.
        int session = generation;
        // With 0 marked as opening here, a route that names connection 0, or names none, never
        // opens a second main connection.
        opening.add(connectionId);
        // Connecting and signing in both run on the new thread, so connect returns without waiting
        // for the network.
        startReading(session, () -> read(session, connect(session, connectionId, secret)));
    }

    /**
     * Works like Runnable, but the body may throw IOException, which startReading then reports.
     */
    private interface Reading {
        void run() throws IOException;
    }

    private void startReading(int session, Reading reading) {
        Thread thread = new Thread(() -> {
            try {
                reading.run();
            } catch (SSLHandshakeException e) {
                // A failed TLS handshake gets its own report. This catch must stay before the
                // IOException one, because SSLHandshakeException is a subclass of IOException.
                if (end(session)) {
                    manager.onConnectSSLError();
                }
            } catch (IOException e) {
                // Any other I/O failure is reported as a lost connection, with the exception's
                // message. If that message is null, String.valueOf passes the text "null".
                if (end(session)) {
                    manager.onConnectionLost(String.valueOf(e.getMessage()));
                }
            }
        }, "PFix connection");
        // A daemon thread does not keep the JVM running once all non-daemon threads have ended.
        thread.setDaemon(true);
        thread.start();
    }

    /** Opens a connection and signs in on it; null when the session has ended meanwhile. */
    private PFixDataClientHandler connect(int session, int connectionId, String secret) throws IOException {
        PFixConnection connection = new PFixConnection(serverInfo, manager.isAllowUnverifiedSert());
        synchronized (this) {
            // disconnect or a newer connect may have run while the connection was being built. In
            // that case it is closed at once, and the null result makes read return immediately.
            if (closed || session != generation) {
                connection.close();
                return null;
            }
            connections.put(connectionId, connection);
        }
        // The connection is registered before the sign-in, so getTradeConnection can already
        // return it while the login request is being sent.
        signIn(connection.getHandler(), connectionId, secret);
        return connection.getHandler();
    }

    private void read(int session, PFixDataClientHandler handler) throws IOException {
        // Loops until handler.read throws. A null handler, which comes from a session that ended
        // during connect, ends the loop at once.
        while (handler != null) {
            onMessage(handler, handler.read());
        }
    }

    /** Ends the session when it is still the current one, so that only the first connection that fails reports it. */
    private synchronized boolean end(int session) {
        if (closed || session != generation) {
            return false;
        }
        closed = true;
        return true;
    }

    /** Answers the server's challenge with the login and the password, encrypted as the server asks. */
    private void signIn(PFixDataClientHandler handler, int connectionId, String secret) throws IOException {
        // The first message read on a new connection is taken as the server's challenge.
        PFixAbstractMessage challenge = handler.read();
        // When the challenge lacks this field, the client's own highest known id,
        // PFixField.getMaxId, is used instead. The manager and the handler both receive the same
        // value.
        int maxServerFieldId = (Integer) challenge.getUnnecessaryFieldValue(PFixField.FIELD_MAX_FIELD_ID, PFixField.getMaxId());
        manager.setMaxServerFieldId(maxServerFieldId);
        handler.setMaxServerFieldId(maxServerFieldId);
        PFixMessage request = new PFixMessage(PFixMessageFactory.MSG_LOGIN);
        request.setFieldValue(PFixField.FIELD_LOGIN, login);
        request.setFieldValue(PFixField.FIELD_PASSWORD, encrypt(secret, challenge));
        // The login names the connection it is sent on: 0 for the main one, or the id a route
        // named.
        request.setFieldValue(PFixField.FIELD_CONNECTION_ID, connectionId);
        handler.send(request);
    }

    /** The password encrypted as the server's challenge asks. */
    public static String encrypt(String password, PFixAbstractMessage challenge) {
        // A challenge without a crypto type passes -1 to the encryption.
        return CryptoHelper.instance.encryptPassword(password, (String) challenge.getFieldValue(PFixField.FIELD_CHECK_PASSWORD),
                (Long) challenge.getUnnecessaryFieldValue(PFixField.FIELD_CRYPTO_TYPE, -1L));
    }

    private void onMessage(PFixDataClientHandler handler, PFixAbstractMessage message) throws IOException {
        DataCache cache = AppServices.ServerApi.getRepositoryManager().getDataCache();
        switch (message.getMessageType()) {
            case PFixMessageFactory.MSG_LOGIN_ACCEPT:
                // When the user must change the password, handling stops here. No temp password or
                // time zone is stored, and the loading flag is left as it was.
                if ((Boolean) message.getUnnecessaryFieldValue(PFixField.FIELD_PASSWORD_CHANGE_REQUIRED, false)) {
                    AppServices.ServerApi.getEventBus().post(new SessionEvent(ConnectionState.PASSWORD_CHANGE_FORCE));
                    break;
                }
                // addRoute signs further connections in with this temp password. The time zone
                // (GMT when absent) and the loading flag are set only when a temp password is
                // present.
                String tempPassword = (String) message.getFieldValue(PFixField.FIELD_TEMP_PASSWORD);
                if (tempPassword != null) {
                    AppServices.ServerApi.getSettingManager().setTempPassword(tempPassword);
                    manager.setServerTimeZone(TimeZone.getTimeZone((String) message.getUnnecessaryFieldValue(PFixField.FIELD_TIME_ZONE, "GMT")));
                    // Loading stays marked unfinished until MSG_END_OF_INITIAL_DATA sets it back
                    // to true.
                    manager.setFinishLoading(false);
                }
                break;
            case PFixMessageFactory.MSG_LOGIN_REJECT:
                manager.onConnectError((String) message.getFieldValue(PFixField.FIELD_TEXT), null);
                break;
            case PFixMessageFactory.MSG_USER:
                // A missing user id becomes 0 and a missing name becomes the empty string.
                cache.setCurrentUser(new User((Integer) message.getUnnecessaryFieldValue(PFixField.FIELD_USER_ID, 0),
                        (String) message.getUnnecessaryFieldValue(PFixField.FIELD_NAME, "")));
                cache.getSettings().setExternalToolName((String) message.getFieldValue(PFixField.FIELD_EXTERNAL_TOOL_NAME));
                cache.getExternalLinks().saveFromJson((String) message.getFieldValue(PFixField.FIELD_EXTERNAL_LINKS));
                TradePasswordManager.INSTANCE.setPasswordRequired((Boolean) message.getUnnecessaryFieldValue(PFixField.FIELD_TRADING_PASSWORD_REQUIRED, false));
                break;
            case PFixMessageFactory.MSG_ACCOUNT:
                Account account = (Account) message;
                account.setAssetAccountGroup(AccountFigures.read(account, cache));
                cache.getAccounts().put(account.getId(), account);
                // The first account received becomes the current one. Later accounts only enter
                // the map, and a repeated id replaces the earlier entry.
                if (cache.getAccount() == null) {
                    cache.setAccount(account);
                }
                AppServices.ServerApi.getEventBus().post(new AccountEvent());
                break;
            case PFixMessageFactory.MSG_ROUTE:
                addRoute(cache, (QuoteRoute) message);
                break;
            case PFixMessageFactory.MSG_ASSET_TYPE:
                PFixAssetTypeMessage assetType = (PFixAssetTypeMessage) message;
                cache.getAssetTypes().put(assetType.getAssetId(), assetType);
                break;
            case PFixMessageFactory.MSG_INSTRUMENT_LIST:
                for (Instrument instrument : InstrumentFactory.INSTANCE.createInstruments((InstrumentListMessage) message)) {
                    cache.getInstrumentMap().put(instrument.getInstrumentId(), instrument);
                }
                AppServices.ServerApi.getEventBus().post(new InstrumentListEvent());
                break;
            case PFixMessageFactory.MSG_TRADE_SESSION:
                TradeSession tradeSession = (TradeSession) message;
                cache.getTradeSessions().put(tradeSession.getId(), tradeSession);
                break;
            case PFixMessageFactory.MSG_PFS_FEED:
                // Feed messages share one type code. Instrument types go to the cache, and every
                // other feed message goes to onQuote.
                if (message instanceof InstrumentType) {
                    InstrumentType instrumentType = (InstrumentType) message;
                    cache.getInstrumentTypes().put(instrumentType.getTypeId(), instrumentType);
                } else {
                    onQuote(message);
                }
                break;
            // Quotes
            case PFixMessageFactory.MSG_SUBSCRIBE_RESPONSE:
                AppServices.ServerApi.getRepositoryManager().getQuoteProcessor().processInstrumentPrices((SubscribeInstrumentMessageResponce) message);
                break;
            // Plans and account figures
            case PFixMessageFactory.MSG_COMMISSION_PLAN:
                AppServices.ServerApi.getRepositoryManager().getPlansBox().addCommissionPlan((CommissionPlanMessage) message);
                break;
            case PFixMessageFactory.MSG_SPREAD_PLAN:
                AppServices.ServerApi.getRepositoryManager().getPlansBox().addSpreadPlan((PFixSpreadPlanMessage) message);
                break;
            case PFixMessageFactory.MSG_CROSS_RATE_PLAN:
                AppServices.ServerApi.getRepositoryManager().getPlansBox().addCrossRatePlan((PFixCrossRatePlanMessage) message);
                break;
            case PFixMessageFactory.MSG_CUSTODIAL_PLAN:
                AppServices.ServerApi.getRepositoryManager().getPlansBox().addCustodialPlanMessage((CustodialPlanMessage) message);
                break;
            case PFixMessageFactory.MSG_RISK_PLAN:
                AppServices.ServerApi.getRepositoryManager().getRiskPlanCache().processRiskPlanMessage((RiskPlanMessage) message);
                break;
            case PFixMessageFactory.MSG_END_OF_INITIAL_DATA:
                SymbolCatalog symbols = AppServices.ServerApi.getRepositoryManager().getSymbolCatalog();
                // Steps at the end of the initial data, in order: favorites and the default list
                // first, then the content requests, then the handler is marked initialized. Only
                // after that are temp positions processed and loading reported finished.
                symbols.fillAllFavorites();
                symbols.ensureDefaultUserList();
                requestContent(handler);
                handler.setInitialized(true);
                AppServices.ServerApi.getRepositoryManager().getPositionsManager().processTempPositions();
                manager.setFinishLoading(true);
                manager.onInCommandFinish();
                break;
            // Sign-in
            case PFixMessageFactory.MSG_VERIFICATION_REQUEST:
                AppServices.ServerApi.getEventBus().post(new SessionEvent(ConnectionState.REQUEST_VERIFICATION, message));
                break;
            // News, trading signals, Trading Central and broker messages
            case PFixMessageFactory.MSG_NEWS:
                AppServices.ServerApi.getRepositoryManager().getNewsBox().processNewsMessage((PFixNewsMessage) message);
                break;
            case PFixMessageFactory.MSG_TRADING_SIGNAL:
                TradingSignalMessage signal = (TradingSignalMessage) message;
                cache.getTradingSignals().put(signal.getId(), signal);
                AppServices.ServerApi.getEventBus().post(signal);
                break;
            case PFixMessageFactory.MSG_TRADING_CENTRAL_ARTICLE:
                cache.getTradingCentralArticles().add((TradingCentralMessage) message);
                AppServices.ServerApi.getEventBus().post(message);
                break;
            case PFixMessageFactory.MSG_BROKER_MESSAGE:
                cache.getBrokerMessages().add((BrokerMessage) message);
                AppServices.ServerApi.getEventBus().post(message);
                break;
            case PFixMessageFactory.MSG_HISTORY_RESPONSE:
                AppServices.ServerApi.getEventBus().post(new HistoryResponseEvent((PFixHistoryResponse) message));
                break;
            // Orders and positions
            case PFixMessageFactory.MSG_ORDER:
                AppServices.ServerApi.getRepositoryManager().getOrdersManager().processOrderMessage(message);
                break;
            case PFixMessageFactory.MSG_POSITION:
                AppServices.ServerApi.getRepositoryManager().getPositionsManager().positionMessageProcessing(handler, (PositionMessage) message);
                AppServices.ServerApi.getEventBus().post(new MarginUpdatedEvent());
                break;
            case PFixMessageFactory.MSG_ASSET:
                // The asset is built field by field and keyed by its position id, so a repeat of
                // that id replaces the earlier asset.
                Asset asset = new Asset();
                asset.setAccountID((Integer) message.getFieldValue(PFixField.FIELD_ACCOUNT_ID));
                asset.setAssetPositionID((Integer) message.getFieldValue(PFixField.FIELD_ASSET_POSITION_ID));
                asset.setSelectedSellExchange((String) message.getFieldValue(PFixField.FIELD_NAME));
                asset.setCurrentQty((Double) message.getFieldValue(PFixField.FIELD_CURRENT_QTY));
                asset.setSodQty((Double) message.getFieldValue(PFixField.FIELD_SOD_QTY));
                asset.setAvailableQty((Double) message.getFieldValue(PFixField.FIELD_AVAILABLE_QTY));
                cache.getAssets().put(asset.getAssetPositionID(), asset);
                break;
            case PFixMessageFactory.MSG_MARGIN:
                // A margin message is wrapped as a single MarginRecord in a one-element list
                // inside an OrdersUpdatedEvent.
                AppServices.ServerApi.getEventBus().post(new OrdersUpdatedEvent(new OrdersUpdatedEvent.Response(java.util.List.of(new MarginRecord(message)))));
                break;
            // Any other message type is dropped without a report.
            default:
                break;
        }
    }

    /** Subscribes to the news routes and asks for their last day's news, when the account may read news; asks for the trading signals and the Trading Central articles. */
    private static void requestContent(PFixDataClientHandler handler) {
        NewsBox news = AppServices.ServerApi.getRepositoryManager().getNewsBox();
        if (news.isNewsAllow()) {
            // Takes the ids of the routes NewsBox holds as news feeds. The same array serves the
            // subscription and the request.
            int[] routeIds = news.getNewsFeeds().keySet().stream().mapToInt(Integer::intValue).toArray();
            news.subscribeNews(routeIds);
            news.requestNews(routeIds);
        }
        // These two requests are sent whether or not news is allowed.
        handler.send(new PFixMessage(PFixMessageFactory.MSG_TRADING_SIGNALS_REQUEST));
        handler.send(new PFixMessage(PFixMessageFactory.MSG_TRADING_CENTRAL_REQUEST));
    }

    /** Puts a feed message of a subscribed symbol into the quotes. */
    private static void onQuote(PFixAbstractMessage message) {
        RepositoryManager repository = AppServices.ServerApi.getRepositoryManager();
        QuoteProcessor quotes = repository.getQuoteProcessor();
        // A feed message of none of the classes below is dropped.
        if (message instanceof Quote1Message) {
            quotes.processQuote1Message((Quote1Message) message);
        } else if (message instanceof Quote2Message) {
            // Quote2Message is stored in the quote storage rather than handed to the
            // QuoteProcessor.
            repository.getQuoteStorage().store((Quote2Message) message);
        } else if (message instanceof Quote3Message) {
            quotes.processQuote3Message((Quote3Message) message);
        } else if (message instanceof InstrumentDayPricesMessage) {
            quotes.processInstrumentDayPrices((InstrumentDayPricesMessage) message);
        } else if (message instanceof InstrumentPriceMessage) {
            quotes.processInstrumentPrices((InstrumentPriceMessage) message);
        }
    }

    /** Keeps the route, maps its quote route to it, and opens the connection it names before the initial data ends. */
    private void addRoute(DataCache cache, QuoteRoute route) throws IOException {
        cache.getRoutes().put(route.getId(), route);
        AppServices.ServerApi.getRepositoryManager().getNewsBox().addRouteFeed(route);
        // Keyed by quote route. Example: routes 5 and 6 that both name quote route 2 leave 2 → {5,
        // 6}.
        routeMap.computeIfAbsent(route.getQuoteRouteId(), id -> new HashSet<>()).add(route.getId());
        // A route without a connection id trades over the main connection.
        int connectionId = route.getConnectionId() == null ? MAIN_CONNECTION : route.getConnectionId();
        routeConnections.put(route.getId(), connectionId);
        // add returns false when the id is already claimed, as 0 is by open or as a second route
        // naming the same id would be. So each connection opens only once per session.
        if (opening.add(connectionId)) {
            int session = generation;
            // Runs on the reader thread of the connection the route arrived on, so that thread
            // waits while the new connection is built and signs in with the temp password saved
            // from MSG_LOGIN_ACCEPT.
            PFixDataClientHandler handler = connect(session, connectionId, AppServices.ServerApi.getSettingManager().getTempPassword());
            // The captured session makes this reader's failure count only while that session is
            // still current.
            startReading(session, () -> read(session, handler));
        }
    }
}
