// Stand-in for the trading server, which cannot be had here: a small server that speaks the app's own
// PFix codec on a loopback port. Its users and what it sends come from server-data.json beside it; it
// checks login and password, answers a bad login with the error texts the client knows, issues a temp
// password for reconnects and renews it, and streams each user's initial data. For sign-in it asks a
// two-factor user for the code it "sent" them, answers the config request, sends recovery keys and sets a
// new password with one, and issues ICAP one-time codes; lastCodeSent shows what a user was sent. It changes the
// password or trading password given the old one, makes a user whose password expired change it before a session,
// tracks sessions (isSignedIn) and sends the user's external links. It answers quote subscriptions and streams
// each subscribed symbol's level-1 quotes, trades, day prices and level-2 depth from a seeded random walk.
// It answers news requests with the items of a news route in the period asked, and requests for the trading
// signals and the Trading Central articles; it sends a user their broker messages after the initial data.
// It answers history requests with the minute or day bars of the same walk, in pages; advanceClock moves its clock on.
// It places, modifies and cancels orders: a market order fills at the ask (buy) or bid (sell) into a new position,
// limit and stop orders work until the quote crosses them; it answers margin checks from the risk plan. It keeps the
// positions: an order naming one closes it in full or in part at the quote; a stop loss or take profit is an order
// linked to its position, placed, moved or cancelled like any other, whose fill closes it; it marks an option
// position for exercise (or takes the mark off) and changes a position's product type. It sends the accounts' assets
// with the initial data.
package tradingserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.lorrerel.profinanceapi.feedmodels.PFixAbstractMessage;
import com.lorrerel.profinanceapi.group.InstrumentSubscription;
import com.lorrerel.profinanceapi.models.enums.ESubscribeLevel;
import com.lorrerel.profinanceapi.models.keys.SymbolID;
import com.lorrerel.profinanceapi.pfix.codec.PFixCodec;
import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.group.PFixGroup;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessage;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;
import com.lorrerel.profinanceapi.pfix.messages.sides.PriceSide;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class TradingServer {
    /**
     * The data file: users, and the records the server sends. A record is a JSON object whose keys name
     * PFixField constants (its fields) and PFixMessageFactory GROUP_ constants (arrays of its groups). A
     * number field may name an enum constant under com.lorrerel.profinanceapi.models, as
     * "commission.CommissionType.VAT"; its ordinal is sent.
     */
    public static final class Data {
        String timeZone;
        int maxLoginAttempts;
        List<User> users;
        List<JsonObject> accounts;
        /** The assets the accounts hold: FIELD_ACCOUNT_ID, FIELD_ASSET_POSITION_ID, FIELD_NAME (its asset type) and quantities. */
        List<JsonObject> assets;
        List<JsonObject> routes;
        List<JsonObject> assetTypes;
        List<JsonObject> instruments;
        List<JsonObject> tradeSessions;
        List<JsonObject> instrumentTypes;
        List<JsonObject> commissionPlans;
        List<JsonObject> spreadPlans;
        List<JsonObject> crossRatePlans;
        List<JsonObject> custodialPlans;
        List<JsonObject> riskPlans;
        /** Sign-in: the server's config, as MSG_SERVER_CONFIG_REQUEST answers it. */
        JsonObject config;
        /** The user's external links, as {type, name, url} objects, and the name of the external tool. */
        JsonArray externalLinks;
        String externalToolName;
        /** Quotes: the instruments and contracts that have them, each with the previous close its random walk starts from. */
        List<QuoteSeed> quotes;
        /** News items of the news routes, each so many minutes old; trading signals; Trading Central articles as {type, article}. */
        List<NewsSeed> news;
        List<JsonObject> tradingSignals;
        List<JsonObject> tradingCentral;
    }

    static final class NewsSeed {
        long id;
        int routeId;
        long minutesAgo;
        int priority;
        String title;
        String link;
        List<String> lines;
    }

    static final class QuoteSeed {
        long id;
        double prevClose;
    }

    static final class User {
        int id;
        String login;
        String password;
        String name;
        boolean locked;
        List<Integer> accounts;
        transient int failedAttempts;
        transient volatile String tempPassword;
        // Sign-in: the e-mail recovery keys go to; a two-factor user's AuthType ordinal and where their codes go
        String email;
        Integer twoFactorAuthType;
        String verificationValue;
        transient volatile String recoveryKey;
        transient volatile String oneTimeCode;
        // The trading password, and whether the password must be changed before a session begins
        String tradingPassword;
        boolean mustChangePassword;
        /** The broker's messages to the user, records of FIELD_TITLE and FIELD_TEXT (HTML). */
        List<JsonObject> brokerMessages;
    }

    private static final int CRYPTO_AES = 1;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Data data;
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    /** Sign-in: the last code or key sent to each user (by SMS or e-mail, which the stand-in does not have). */
    private final Map<String, String> sent = new ConcurrentHashMap<>();
    /** The login of each main connection whose sign-in was accepted. */
    private final Map<Socket, String> sessions = new ConcurrentHashMap<>();
    private ServerSocket serverSocket;
    /** The random walk of each instrument or contract whose quotes were asked for. */
    private final Map<Long, Walk> walks = new ConcurrentHashMap<>();
    /** How far the server's clock is ahead of this machine's (ms). */
    private volatile long clockOffset;

    public TradingServer(Data data) {
        this.data = data;
    }

    /** The data file that ships beside this server. */
    public static Data load() throws IOException {
        try (InputStream in = TradingServer.class.getResourceAsStream("server-data.json")) {
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
        }
    }

    /** Listens on the loopback port (0 for a free one), over TLS with a self-signed certificate when asked; gives the port. */
    public synchronized int start(int port, boolean tls) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        serverSocket = tls ? tlsContext().getServerSocketFactory().createServerSocket(port, 50, loopback)
                : new ServerSocket(port, 50, loopback);
        ServerSocket listening = serverSocket;
        Thread acceptor = new Thread(() -> accept(listening), "Trading server");
        acceptor.setDaemon(true);
        acceptor.start();
        return serverSocket.getLocalPort();
    }

    /** Stops listening and drops every connection. */
    public synchronized void stop() throws IOException {
        if (serverSocket != null) {
            serverSocket.close();
        }
        dropConnections();
    }

    /** Drops every client connection, as a broken network does. */
    public void dropConnections() throws IOException {
        for (Socket client : clients) {
            client.close();
        }
        clients.clear();
    }

    /** Moves the server's clock on, as time passing does: the quotes and bars that follow are stamped that much later. */
    public void advanceClock(long ms) {
        clockOffset += ms;
    }

    private long clock() {
        return System.currentTimeMillis() + clockOffset;
    }

    public static void main(String[] args) throws Exception {
        int port = new TradingServer(load()).start(Integer.parseInt(args[0]), args.length > 1 && args[1].equals("tls"));
        System.out.println("Trading server on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    private void accept(ServerSocket listening) {
        try {
            while (true) {
                Socket client = listening.accept();
                clients.add(client);
                Thread thread = new Thread(() -> serve(client), "Trading server client");
                thread.setDaemon(true);
                thread.start();
            }
        } catch (IOException closed) {
            // stopped
        }
    }

    private void serve(Socket socket) {
        try (Socket client = socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(client.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(client.getOutputStream()));
            String checkPassword = randomText(16);
            PFixMessage challenge = new PFixMessage(PFixMessageFactory.MSG_LOGIN_CHALLENGE);
            challenge.setFieldValue(PFixField.FIELD_CRYPTO_TYPE, (long) CRYPTO_AES);
            challenge.setFieldValue(PFixField.FIELD_CHECK_PASSWORD, checkPassword);
            challenge.setFieldValue(PFixField.FIELD_MAX_FIELD_ID, PFixField.getMaxId());
            send(out, challenge);
            PFixAbstractMessage request = PFixCodec.read(in);
            if (request.getMessageType() == PFixMessageFactory.MSG_TOKEN_REFRESH) {
                renewToken(out, request);
                return;
            }
            if (request.getMessageType() != PFixMessageFactory.MSG_LOGIN) {
                send(out, signInRequest(request, checkPassword));
                return;
            }
            User user = user((String) request.getFieldValue(PFixField.FIELD_LOGIN));
            String password = decrypt((String) request.getFieldValue(PFixField.FIELD_PASSWORD), checkPassword);
            String error = checkLogin(user, password);
            if (error == null && !verified(user, password, in, out)) {
                error = "Verification password not valid";
            }
            if (error != null) {
                PFixMessage reject = new PFixMessage(PFixMessageFactory.MSG_LOGIN_REJECT);
                reject.setFieldValue(PFixField.FIELD_TEXT, error);
                send(out, reject);
                return;
            }
            PFixMessage accept = new PFixMessage(PFixMessageFactory.MSG_LOGIN_ACCEPT);
            boolean main = (Integer) request.getUnnecessaryFieldValue(PFixField.FIELD_CONNECTION_ID, 0) == 0;
            if (main) {
                sessions.put(socket, user.login);
            }
            if (main && user.mustChangePassword) {
                accept.setFieldValue(PFixField.FIELD_PASSWORD_CHANGE_REQUIRED, true);
                send(out, accept);
            } else if (main) {
                user.tempPassword = randomText(24);
                accept.setFieldValue(PFixField.FIELD_TEMP_PASSWORD, user.tempPassword);
                accept.setFieldValue(PFixField.FIELD_TIME_ZONE, data.timeZone);
                send(out, accept);
                for (PFixAbstractMessage message : initialData(user)) {
                    send(out, message);
                }
                send(out, new PFixMessage(PFixMessageFactory.MSG_END_OF_INITIAL_DATA));
                if (user.brokerMessages != null) {
                    records(user.brokerMessages, PFixMessageFactory.MSG_BROKER_MESSAGE, out);
                }
            } else {
                send(out, accept);
            }
            // read until the client logs out or closes the connection
            Quotes quotes = new Quotes(client, out);
            PFixAbstractMessage message;
            while ((message = PFixCodec.read(in)).getMessageType() != PFixMessageFactory.MSG_LOGOUT) {
                if (message.getMessageType() == PFixMessageFactory.MSG_SUBSCRIBE) {
                    quotes.subscribe(message);
                } else if (message.getMessageType() == PFixMessageFactory.MSG_ORDER_REQUEST) {
                    order(message, out);
                } else if (message.getMessageType() == PFixMessageFactory.MSG_EXERCISE_REQUEST
                        || message.getMessageType() == PFixMessageFactory.MSG_POSITION_MODIFY) {
                    changePosition(message);
                } else if (message.getMessageType() == PFixMessageFactory.MSG_MARGIN_REQUEST) {
                    send(out, margin(message));
                } else {
                    content(message, out);
                }
            }
        } catch (IOException | GeneralSecurityException closed) {
            // the client is gone
        } finally {
            clients.remove(socket);
            sessions.remove(socket);
        }
    }

    /**
     * Answers a request for news, trading signals or Trading Central articles. The data's news items are all past, so
     * a news subscription has nothing to send later.
     */
    private void content(PFixAbstractMessage request, DataOutputStream out) throws IOException {
        switch (request.getMessageType()) {
            case PFixMessageFactory.MSG_NEWS_REQUEST:
                int routeId = (Integer) request.getFieldValue(PFixField.FIELD_ROUTE_ID);
                long from = (Long) request.getFieldValue(PFixField.FIELD_FROM_TIME);
                long to = (Long) request.getFieldValue(PFixField.FIELD_TO_TIME);
                PFixMessage news = new PFixMessage(PFixMessageFactory.MSG_NEWS);
                long now = System.currentTimeMillis();
                for (NewsSeed seed : data.news) {
                    long time = now - seed.minutesAgo * 60_000;
                    if (seed.routeId == routeId && time >= from && time <= to) {
                        news.addGroup(newsItem(seed, time));
                    }
                }
                send(out, news);
                break;
            case PFixMessageFactory.MSG_HISTORY_REQUEST:
                history(request, out);
                break;
            case PFixMessageFactory.MSG_TRADING_SIGNALS_REQUEST:
                records(data.tradingSignals, PFixMessageFactory.MSG_TRADING_SIGNAL, out);
                break;
            case PFixMessageFactory.MSG_TRADING_CENTRAL_REQUEST:
                for (JsonObject article : data.tradingCentral) {
                    PFixMessage message = new PFixMessage(PFixMessageFactory.MSG_TRADING_CENTRAL_ARTICLE);
                    message.setFieldValue(PFixField.FIELD_ARTICLE_TYPE, article.get("type").getAsInt());
                    message.setFieldValue(PFixField.FIELD_ARTICLE, article.get("article").toString());
                    send(out, message);
                }
                break;
            default:
                break;
        }
    }

    private static PFixGroup newsItem(NewsSeed seed, long time) {
        PFixGroup item = new PFixGroup(PFixMessageFactory.GROUP_NEWS_ITEM);
        item.setFieldValue(PFixField.FIELD_NEWS_ID, seed.id);
        item.setFieldValue(PFixField.FIELD_ROUTE_ID, seed.routeId);
        item.setFieldValue(PFixField.FIELD_TIME, time);
        item.setFieldValue(PFixField.FIELD_PRIORITY, seed.priority);
        item.setFieldValue(PFixField.FIELD_TITLE, seed.title);
        item.setFieldValue(PFixField.FIELD_LINK, seed.link);
        for (String text : seed.lines) {
            PFixGroup line = new PFixGroup(PFixMessageFactory.GROUP_NEWS_LINE);
            line.setFieldValue(PFixField.FIELD_TEXT, text);
            item.addGroup(line);
        }
        return item;
    }

    /** Sends a message of this type for each record. */
    private static void records(List<JsonObject> records, int messageType, DataOutputStream out) throws IOException {
        for (JsonObject json : records) {
            send(out, record(new PFixMessage(messageType), json));
        }
    }

    /** The error text the client knows, or null when the login is good; wrong passwords lock the user after maxLoginAttempts. */
    private synchronized String checkLogin(User user, String password) {
        if (user != null && user.locked) {
            return "User is locked after brute force!";
        }
        if (user == null || !(user.password.equals(password) || password.equals(user.tempPassword) || oneTimeCode(user, password))) {
            if (user != null && ++user.failedAttempts >= data.maxLoginAttempts) {
                user.locked = true;
            }
            return "User/password combination is not valid";
        }
        user.failedAttempts = 0;
        return null;
    }

    /** True while a main-connection session of this login is open. */
    public boolean isSignedIn(String login) {
        return sessions.containsValue(login);
    }

    // Sign-in

    /** The last code or key sent to the user, as their phone or mailbox would show it. */
    public String lastCodeSent(String login) {
        return sent.get(login);
    }

    /** Answers a request made on a connection of its own: the config, a recovery key by e-mail, a new password with that key or the old one, an ICAP code, a trading password check. */
    private PFixMessage signInRequest(PFixAbstractMessage request, String checkPassword) throws GeneralSecurityException {
        PFixMessage reply = new PFixMessage(PFixMessageFactory.MSG_SIGN_IN_REPLY);
        User user = user((String) request.getUnnecessaryFieldValue(PFixField.FIELD_LOGIN, ""));
        String error = null;
        switch (request.getMessageType()) {
            case PFixMessageFactory.MSG_SERVER_CONFIG_REQUEST:
                return record(reply, data.config);
            case PFixMessageFactory.MSG_FORGOT_PASSWORD:
                if (user == null || !((String) request.getFieldValue(PFixField.FIELD_EMAIL)).equalsIgnoreCase(user.email)) {
                    error = "Login/e-mail combination is not valid";
                } else {
                    user.recoveryKey = sendCode(user);
                }
                break;
            case PFixMessageFactory.MSG_RECOVER_PASSWORD:
                if (user == null || user.recoveryKey == null || !user.recoveryKey.equals(request.getFieldValue(PFixField.FIELD_RECOVERY_KEY))) {
                    error = "Recovery key is not valid";
                } else {
                    user.password = decrypt((String) request.getFieldValue(PFixField.FIELD_PASSWORD), checkPassword);
                    user.recoveryKey = null;
                }
                break;
            case PFixMessageFactory.MSG_CHANGE_PASSWORD:
                boolean trading = (Integer) request.getUnnecessaryFieldValue(PFixField.FIELD_PASSWORD_TYPE, 0) == 1;
                String oldPassword = user == null ? null : trading ? user.tradingPassword : user.password;
                String newPassword = decrypt((String) request.getFieldValue(PFixField.FIELD_NEW_PASSWORD), checkPassword);
                if (oldPassword == null || !oldPassword.equals(decrypt((String) request.getFieldValue(PFixField.FIELD_PASSWORD), checkPassword))) {
                    error = "Old password is not valid";
                } else if (trading) {
                    user.tradingPassword = newPassword;
                } else {
                    user.password = newPassword;
                    user.mustChangePassword = false;
                }
                break;
            case PFixMessageFactory.MSG_CHECK_TRADING_PASSWORD:
                if (user == null || user.tradingPassword == null
                        || !user.tradingPassword.equals(decrypt((String) request.getFieldValue(PFixField.FIELD_PASSWORD), checkPassword))) {
                    error = "Trading password is not valid";
                }
                break;
            case PFixMessageFactory.MSG_ICAP_CONNECT:
                if (user == null) {
                    error = "User not found";
                } else {
                    user.oneTimeCode = sendCode(user);
                }
                break;
            default:
                error = "Unknown request";
        }
        if (error != null) {
            reply.setFieldValue(PFixField.FIELD_TEXT, error);
        }
        return reply;
    }

    /** A two-factor user signing in with their password must give the code sent to them; other sign-ins pass. */
    private boolean verified(User user, String password, DataInputStream in, DataOutputStream out) throws IOException {
        if (user.twoFactorAuthType == null || !user.password.equals(password)) {
            return true;
        }
        String code = sendCode(user);
        PFixMessage request = new PFixMessage(PFixMessageFactory.MSG_VERIFICATION_REQUEST);
        request.setFieldValue(PFixField.FIELD_TWO_FACTOR_AUTH_TYPE, user.twoFactorAuthType);
        request.setFieldValue(PFixField.FIELD_VERIFICATION_VALUE, user.verificationValue);
        send(out, request);
        PFixAbstractMessage answer = PFixCodec.read(in);
        return answer.getMessageType() == PFixMessageFactory.MSG_VERIFICATION && code.equals(answer.getFieldValue(PFixField.FIELD_VERIFICATION_CODE));
    }

    /** An ICAP code signs in once. */
    private static boolean oneTimeCode(User user, String password) {
        boolean match = password.equals(user.oneTimeCode);
        if (match) {
            user.oneTimeCode = null;
        }
        return match;
    }

    private String sendCode(User user) {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        sent.put(user.login, code);
        return code;
    }

    private void renewToken(DataOutputStream out, PFixAbstractMessage request) throws IOException {
        User user = user((String) request.getFieldValue(PFixField.FIELD_LOGIN));
        Object tempPassword = request.getFieldValue(PFixField.FIELD_TEMP_PASSWORD);
        if (user == null || user.tempPassword == null || !user.tempPassword.equals(tempPassword)) {
            PFixMessage reject = new PFixMessage(PFixMessageFactory.MSG_LOGIN_REJECT);
            reject.setFieldValue(PFixField.FIELD_TEXT, "Session was closed by server");
            send(out, reject);
            return;
        }
        user.tempPassword = randomText(24);
        PFixMessage token = new PFixMessage(PFixMessageFactory.MSG_TOKEN);
        token.setFieldValue(PFixField.FIELD_TEMP_PASSWORD, user.tempPassword);
        send(out, token);
    }

    /** What the server sends the user of this login as the session begins. */
    public List<PFixAbstractMessage> initialData(String login) {
        return initialData(user(login));
    }

    /** The user, their routes, assets, accounts, instruments, trade sessions, instrument types and plans, as the session begins. */
    private List<PFixAbstractMessage> initialData(User user) {
        List<PFixAbstractMessage> messages = new ArrayList<>();
        PFixMessage userMessage = new PFixMessage(PFixMessageFactory.MSG_USER);
        userMessage.setFieldValue(PFixField.FIELD_USER_ID, user.id);
        userMessage.setFieldValue(PFixField.FIELD_NAME, user.name);
        userMessage.setFieldValue(PFixField.FIELD_EXTERNAL_LINKS, data.externalLinks.toString());
        userMessage.setFieldValue(PFixField.FIELD_EXTERNAL_TOOL_NAME, data.externalToolName);
        userMessage.setFieldValue(PFixField.FIELD_TRADING_PASSWORD_REQUIRED, user.tradingPassword != null);
        messages.add(userMessage);
        for (JsonObject route : data.routes) {
            messages.add(record(new PFixMessage(PFixMessageFactory.MSG_ROUTE), route));
        }
        for (JsonObject assetType : data.assetTypes) {
            messages.add(record(new PFixMessage(PFixMessageFactory.MSG_ASSET_TYPE), assetType));
        }
        for (JsonObject account : data.accounts) {
            if (user.accounts.contains(account.get("FIELD_ACCOUNT_ID").getAsInt())) {
                messages.add(record(new PFixMessage(PFixMessageFactory.MSG_ACCOUNT), account));
            }
        }
        PFixMessage instruments = new PFixMessage(PFixMessageFactory.MSG_INSTRUMENT_LIST);
        for (JsonObject instrument : data.instruments) {
            instruments.addGroup(record(new PFixGroup(PFixMessageFactory.GROUP_INSTRUMENT), instrument));
        }
        messages.add(instruments);
        for (JsonObject tradeSession : data.tradeSessions) {
            messages.add(record(new PFixMessage(PFixMessageFactory.MSG_TRADE_SESSION), tradeSession));
        }
        for (JsonObject instrumentType : data.instrumentTypes) {
            messages.add(record(new PFixMessage(PFixMessageFactory.MSG_PFS_FEED), instrumentType));
        }
        records(messages, PFixMessageFactory.MSG_COMMISSION_PLAN, data.commissionPlans);
        records(messages, PFixMessageFactory.MSG_SPREAD_PLAN, data.spreadPlans);
        records(messages, PFixMessageFactory.MSG_CROSS_RATE_PLAN, data.crossRatePlans);
        records(messages, PFixMessageFactory.MSG_CUSTODIAL_PLAN, data.custodialPlans);
        records(messages, PFixMessageFactory.MSG_RISK_PLAN, data.riskPlans);
        records(messages, PFixMessageFactory.MSG_ASSET, data.assets.stream()
                .filter(asset -> user.accounts.contains(asset.get("FIELD_ACCOUNT_ID").getAsInt())).toList());
        return messages;
    }

    /** A message of this type for each record. */
    private static void records(List<PFixAbstractMessage> messages, int messageType, List<JsonObject> records) {
        for (JsonObject json : records) {
            messages.add(record(new PFixMessage(messageType), json));
        }
    }

    /** Fills the set from a record of the data file. */
    private static <T extends PFixGroup> T record(T set, JsonObject json) {
        try {
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                if (entry.getKey().startsWith("GROUP_")) {
                    int groupId = PFixMessageFactory.class.getField(entry.getKey()).getInt(null);
                    for (JsonElement group : entry.getValue().getAsJsonArray()) {
                        set.addGroup(record(new PFixGroup(groupId), group.getAsJsonObject()));
                    }
                } else {
                    PFixField field = (PFixField) PFixField.class.getField(entry.getKey()).get(null);
                    set.setFieldValue(field, value(field.getType(), entry.getValue()));
                }
            }
            return set;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Not a field or group: " + json, e);
        }
    }

    private static Object value(byte type, JsonElement json) {
        if (type != PFixField.TYPE_STRING && json.getAsJsonPrimitive().isString()) {
            json = new JsonPrimitive(ordinal(json.getAsString()));
        }
        switch (type) {
            case PFixField.TYPE_BYTE: return json.getAsByte();
            case PFixField.TYPE_SHORT: return json.getAsShort();
            case PFixField.TYPE_INT: return json.getAsInt();
            case PFixField.TYPE_LONG: return json.getAsLong();
            case PFixField.TYPE_DOUBLE: return json.getAsDouble();
            case PFixField.TYPE_BOOLEAN: return json.getAsBoolean();
            default: return json.getAsString();
        }
    }

    /** The ordinal of an enum constant named as "commission.CommissionType.VAT" under com.lorrerel.profinanceapi.models. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int ordinal(String name) {
        int dot = name.lastIndexOf('.');
        try {
            Class type = Class.forName("com.lorrerel.profinanceapi.models." + name.substring(0, dot));
            return Enum.valueOf(type, name.substring(dot + 1)).ordinal();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Not an enum constant: " + name, e);
        }
    }

    // Quotes

    /** How often each connection's subscribed quotes move, and how many levels of each side level 2 shows. */
    private static final long TICK_MS = 300;
    private static final int DEPTH = 5;

    /**
     * A connection's quote subscriptions. Its thread moves each subscribed symbol's walk a step every tick and sends the
     * levels subscribed, until the connection closes. Both its thread and the reading one write through PFixCodec, which
     * writes a message to the stream while holding the stream's lock.
     */
    private final class Quotes {
        private final Socket socket;
        private final DataOutputStream out;
        /** The subscriptions as (quote route, instrument or contract, level), each with the bid and ask its depth was last sent for. */
        private final Map<List<Number>, long[]> subscribed = new ConcurrentHashMap<>();
        private Thread thread;

        Quotes(Socket socket, DataOutputStream out) {
            this.socket = socket;
            this.out = out;
        }

        /** Answers each subscription of the request with the instrument's name, and streams it; or unsubscribes. */
        void subscribe(PFixAbstractMessage request) throws IOException {
            boolean subscribe = ((Number) request.getUnnecessaryFieldValue(PFixField.FIELD_SUBSCRIBE_ACTION, 0)).intValue() == 0;
            for (Object group : request.getRepeatingField(PFixMessageFactory.GROUP_INSTRUMENT_SUBSCRIPTION)) {
                SymbolID symbol = ((InstrumentSubscription) group).getSymbolId();
                int level = ((Number) ((InstrumentSubscription) group).getFieldValue(PFixField.FIELD_SUBSCRIBE_LEVEL)).intValue();
                List<Number> key = List.of(quoteRoute(symbol.getRouteId()), symbol.getInstrumentId(), level);
                if (!subscribe) {
                    subscribed.remove(key);
                    continue;
                }
                PFixMessage answer = new PFixMessage(PFixMessageFactory.MSG_SUBSCRIBE_RESPONSE);
                answer.setFieldValue(PFixField.FIELD_REQUEST_ID, request.getFieldValue(PFixField.FIELD_REQUEST_ID));
                answer.setFieldValue(PFixField.FIELD_NAME, name(symbol.getInstrumentId()));
                send(out, answer);
                Walk walk = walk(symbol.getInstrumentId());
                if (walk != null) {
                    if (level == ESubscribeLevel.QUOTE_IDBM.getKey()) {
                        PFixMessage prices = feed(PFixMessageFactory.FEED_INSTRUMENT_PRICES, key);
                        prices.setFieldValue(PFixField.FIELD_BID_CLOSE, walk.price(walk.prevClose));
                        prices.setFieldValue(PFixField.FIELD_NAME, name(symbol.getInstrumentId()));
                        send(out, prices);
                    }
                    subscribed.put(key, new long[0]);
                    start();
                }
            }
        }

        private synchronized void start() {
            if (thread == null) {
                thread = new Thread(this::stream, "Trading server quotes");
                thread.setDaemon(true);
                thread.start();
            }
        }

        private void stream() {
            try {
                while (!socket.isClosed()) {
                    Thread.sleep(TICK_MS);
                    Set<Walk> moved = new HashSet<>();
                    for (Map.Entry<List<Number>, long[]> entry : subscribed.entrySet()) {
                        Walk walk = walk(entry.getKey().get(1).longValue());
                        synchronized (walk) {
                            if (moved.add(walk)) {
                                walk.step(clock());
                                cross(walk);
                            }
                            for (PFixMessage message : messages(entry, walk)) {
                                send(out, message);
                            }
                        }
                    }
                }
            } catch (IOException | InterruptedException closed) {
                // the connection is gone
            }
        }

        /** What the subscription's level sends for the walk's current step. */
        private List<PFixMessage> messages(Map.Entry<List<Number>, long[]> subscription, Walk walk) {
            List<Number> key = subscription.getKey();
            int level = key.get(2).intValue();
            List<PFixMessage> messages = new ArrayList<>();
            if (level == ESubscribeLevel.QUOTE_LEVEL1.getKey()) {
                PFixMessage quote = feed(PFixMessageFactory.FEED_QUOTE1, key);
                quote.setFieldValue(PFixField.FIELD_SEQUENCE, walk.sequence);
                quote.setFieldValue(PFixField.FIELD_BID, walk.price(walk.bid));
                quote.setFieldValue(PFixField.FIELD_ASK, walk.price(walk.ask));
                quote.setFieldValue(PFixField.FIELD_LAST_PRICE, walk.price(walk.last));
                quote.setFieldValue(PFixField.FIELD_LAST_SIZE, walk.size);
                messages.add(quote);
            } else if (level == ESubscribeLevel.QUOTE_TRADES.getKey()) {
                PFixMessage trade = feed(PFixMessageFactory.FEED_QUOTE3, key);
                trade.setFieldValue(PFixField.FIELD_SEQUENCE, walk.sequence);
                trade.setFieldValue(PFixField.FIELD_PRICE, walk.price(walk.last));
                trade.setFieldValue(PFixField.FIELD_SIZE, walk.size);
                messages.add(trade);
            } else if (level == ESubscribeLevel.QUOTE_IDBM.getKey()) {
                long[] now = {walk.bid, walk.last, walk.ask};
                for (int side = 0; side < 3; side++) {
                    PFixMessage day = feed(PFixMessageFactory.FEED_DAY_PRICES, key);
                    day.setFieldValue(PFixField.FIELD_LEVEL, side);
                    day.setFieldValue(PFixField.FIELD_OPEN, walk.price(walk.bars[side][0]));
                    day.setFieldValue(PFixField.FIELD_HIGH, walk.price(walk.bars[side][1]));
                    day.setFieldValue(PFixField.FIELD_LOW, walk.price(walk.bars[side][2]));
                    day.setFieldValue(PFixField.FIELD_CLOSE, walk.price(now[side]));
                    day.setFieldValue(PFixField.FIELD_DAY_VOLUME, (long) walk.volume);
                    if (side == 1) {
                        day.setFieldValue(PFixField.FIELD_TOTAL_VOLUME, walk.volume);
                        day.setFieldValue(PFixField.FIELD_LAST_PRICE, walk.price(walk.last));
                        day.setFieldValue(PFixField.FIELD_LAST_SIZE, walk.size);
                    }
                    messages.add(day);
                }
            } else if (level == ESubscribeLevel.QUOTE_LEVEL2.getKey()) {
                // the levels a tick apart from the bid down and the ask up; those of the last depth that are gone get size 0
                long[] last = subscription.getValue();
                for (int i = 0; i < DEPTH && last.length > 0; i++) {
                    if (last[0] - i > 0 && gone(walk.bid - (last[0] - i))) {
                        messages.add(level(key, PriceSide.INSTANCE.getBid(), walk.price(last[0] - i), 0));
                    }
                    if (gone(last[1] + i - walk.ask)) {
                        messages.add(level(key, PriceSide.INSTANCE.getAsk(), walk.price(last[1] + i), 0));
                    }
                }
                for (int i = 0; i < DEPTH && walk.bid - i > 0; i++) {
                    messages.add(level(key, PriceSide.INSTANCE.getBid(), walk.price(walk.bid - i), 100 * (1 + walk.random.nextInt(20))));
                }
                for (int i = 0; i < DEPTH; i++) {
                    messages.add(level(key, PriceSide.INSTANCE.getAsk(), walk.price(walk.ask + i), 100 * (1 + walk.random.nextInt(20))));
                }
                subscription.setValue(new long[] {walk.bid, walk.ask});
            }
            return messages;
        }

        /** Whether a level this many ticks from the top of its side is out of the depth. */
        private boolean gone(long ticks) {
            return ticks < 0 || ticks >= DEPTH;
        }

        private PFixMessage level(List<Number> key, int side, double price, double size) {
            PFixMessage level = feed(PFixMessageFactory.FEED_QUOTE2, key);
            level.setFieldValue(PFixField.FIELD_SIDE, side);
            level.setFieldValue(PFixField.FIELD_PRICE, price);
            level.setFieldValue(PFixField.FIELD_SIZE, size);
            return level;
        }
    }

    /** A feed message of the subscription's symbol, of now. */
    private PFixMessage feed(int feedMessageType, List<Number> key) {
        PFixMessage message = new PFixMessage(PFixMessageFactory.MSG_PFS_FEED);
        message.setFieldValue(PFixField.FIELD_FEED_MESSAGE_TYPE, feedMessageType);
        message.setFieldValue(PFixField.FIELD_ROUTE_ID, key.get(0).intValue());
        message.setFieldValue(PFixField.FIELD_CONTRACT_ID, key.get(1).longValue());
        message.setFieldValue(PFixField.FIELD_TIME, clock());
        return message;
    }

    /** The route the quotes of a route come from: its quote route, else itself. */
    private int quoteRoute(int routeId) {
        for (JsonObject route : data.routes) {
            if (route.get("FIELD_ROUTE_ID").getAsInt() == routeId && route.has("FIELD_QUOTE_ROUTE_ID")) {
                return route.get("FIELD_QUOTE_ROUTE_ID").getAsInt();
            }
        }
        return routeId;
    }

    /** The instrument of the data with this id, or whose expiration or option contract has it; null when none. */
    private JsonObject instrument(long id) {
        for (JsonObject instrument : data.instruments) {
            if (name(instrument, id) != null) {
                return instrument;
            }
        }
        return null;
    }

    /** The name of the instrument or contract; null when the data has none of this id. */
    private String name(long id) {
        JsonObject instrument = instrument(id);
        return instrument == null ? null : name(instrument, id);
    }

    /** The name of the id in this record or the expirations and options under it. */
    private static String name(JsonObject record, long id) {
        if ((record.has("FIELD_INSTRUMENT_ID") ? record.get("FIELD_INSTRUMENT_ID") : record.get("FIELD_CONTRACT_ID")).getAsLong() == id) {
            return record.get("FIELD_NAME").getAsString();
        }
        for (String groups : new String[] {"GROUP_EXPIRATION", "GROUP_OPTION"}) {
            if (record.has(groups)) {
                for (JsonElement group : record.getAsJsonArray(groups)) {
                    String name = name(group.getAsJsonObject(), id);
                    if (name != null) {
                        return name;
                    }
                }
            }
        }
        return null;
    }

    /** The walk of a seeded instrument or contract, in its instrument's ticks; null without a seed. */
    private Walk walk(long id) {
        return walks.computeIfAbsent(id, key -> {
            for (QuoteSeed seed : data.quotes) {
                if (seed.id == key) {
                    return new Walk(key, instrument(key).get("FIELD_TICK_SIZE").getAsDouble(), seed.prevClose, clock());
                }
            }
            return null;
        });
    }

    /** A random walk seeded by the id, counted in ticks: the last price, a bid and ask a tick or two from it, trade sizes and the day's bars. */
    private static final class Walk {
        final long id;
        final double tick;
        final long prevClose;
        final Random random;
        long last;
        long bid;
        long ask;
        double size;
        double volume;
        short sequence;
        /** The open, high and low of the bid, the last price and the ask. */
        final long[][] bars = new long[3][];
        /** When the walk started, and each step since: its time, bid, last price, ask and size. */
        final long start;
        final List<long[]> steps = new ArrayList<>();

        Walk(long id, double tick, double prevClose, long start) {
            this.id = id;
            this.tick = tick;
            this.prevClose = Math.round(prevClose / tick);
            this.random = new Random(id);
            this.start = start;
            last = this.prevClose;
        }

        void step(long time) {
            last = Math.max(3, last + random.nextInt(5) - 2);
            bid = last - 1 - random.nextInt(2);
            ask = last + 1 + random.nextInt(2);
            size = 100 * (1 + random.nextInt(10));
            volume += size;
            sequence++;
            long[] now = {bid, last, ask};
            steps.add(new long[] {time, bid, last, ask, (long) size});
            for (int i = 0; i < 3; i++) {
                bars[i] = bars[i] == null ? new long[] {now[i], now[i], now[i]}
                        : new long[] {bars[i][0], Math.max(bars[i][1], now[i]), Math.min(bars[i][2], now[i])};
            }
        }

        /**
         * The bars of the side (0 bid, 1 last, 2 ask) of this length (ms) from..to, in time order: those of the steps since the
         * walk started, and before that a walk back from the previous close, seeded by the instrument and the length, with
         * the bid and ask a tick from the last price.
         */
        List<PFixGroup> bars(long from, long to, long length, int side) {
            List<PFixGroup> result = new ArrayList<>();
            Random back = new Random(id * 31 + length);
            long close = prevClose;
            int moves = (int) Math.min(40, length / 15_000);
            for (long slot = Math.floorDiv(start, length) * length - length; slot >= from - length + 1; slot -= length) {
                long open = close;
                long high = close;
                long low = close;
                double volume = 0;
                for (int i = 0; i < moves; i++) {
                    open = Math.max(3, open - back.nextInt(5) + 2);
                    high = Math.max(high, open);
                    low = Math.min(low, open);
                    volume += 100 * (1 + back.nextInt(10));
                }
                if (slot <= to) {
                    result.add(bar(slot, new long[] {open, high, low, close}, side - 1, volume, moves));
                }
                close = open;
            }
            Collections.reverse(result);
            long[] bar = null;
            for (long[] step : steps) {
                long slot = Math.floorDiv(step[0], length) * length;
                if (slot < from || step[0] > to) {
                    continue;
                }
                if (bar == null || bar[0] != slot) {
                    if (bar != null) {
                        result.add(bar(bar[0], new long[] {bar[1], bar[2], bar[3], bar[4]}, 0, bar[5], (int) bar[6]));
                    }
                    bar = new long[] {slot, step[1 + side], step[1 + side], step[1 + side], 0, 0, 0};
                }
                bar[2] = Math.max(bar[2], step[1 + side]);
                bar[3] = Math.min(bar[3], step[1 + side]);
                bar[4] = step[1 + side];
                bar[5] += step[4];
                bar[6]++;
            }
            if (bar != null) {
                result.add(bar(bar[0], new long[] {bar[1], bar[2], bar[3], bar[4]}, 0, bar[5], (int) bar[6]));
            }
            return result;
        }

        /** A bar of the time, its open, high, low and close moved by offset ticks. */
        private PFixGroup bar(long time, long[] prices, int offset, double volume, int quotes) {
            PFixGroup bar = new PFixGroup(PFixMessageFactory.GROUP_HISTORY_BAR);
            bar.setFieldValue(PFixField.FIELD_TIME, time);
            PFixField[] fields = {PFixField.FIELD_OPEN, PFixField.FIELD_HIGH, PFixField.FIELD_LOW, PFixField.FIELD_CLOSE};
            for (int i = 0; i < 4; i++) {
                bar.setFieldValue(fields[i], price(prices[i] + offset));
            }
            bar.setFieldValue(PFixField.FIELD_TOTAL_VOLUME, volume);
            bar.setFieldValue(PFixField.FIELD_QUOTE_COUNT, (long) quotes);
            return bar;
        }

        double price(long ticks) {
            return BigDecimal.valueOf(ticks).multiply(BigDecimal.valueOf(tick)).doubleValue();
        }
    }

    /** How many bars a page of a history answer holds. */
    private static final int HISTORY_PAGE = 500;

    /**
     * Answers a history request with the walk's bars of its base period (4 a day, else a minute) and bar type in the period
     * of time asked, in pages, the first and the last flagged.
     */
    private void history(PFixAbstractMessage request, DataOutputStream out) throws IOException {
        Walk walk = walk(((Number) request.getFieldValue(PFixField.FIELD_CONTRACT_ID)).longValue());
        long length = ((Number) request.getFieldValue(PFixField.FIELD_BASE_PERIOD)).intValue() == 4 ? 86_400_000L : 60_000L;
        int barType = ((Number) request.getFieldValue(PFixField.FIELD_BAR_TYPE)).intValue();
        List<PFixGroup> bars = new ArrayList<>();
        if (walk != null) {
            synchronized (walk) {
                // an EQuoteBarType ordinal: TRADE and ASK_BID are made of the last price, BID of the bid, ASK of the ask
                bars = walk.bars((Long) request.getFieldValue(PFixField.FIELD_FROM_TIME), (Long) request.getFieldValue(PFixField.FIELD_TO_TIME),
                        length, new int[] {1, 0, 2, 1}[barType]);
            }
        }
        for (int page = 0; page == 0 || page * HISTORY_PAGE < bars.size(); page++) {
            PFixMessage answer = new PFixMessage(PFixMessageFactory.MSG_HISTORY_RESPONSE);
            answer.setFieldValue(PFixField.FIELD_REQUEST_ID, request.getFieldValue(PFixField.FIELD_REQUEST_ID));
            answer.setFieldValue(PFixField.FIELD_RESPONSE_FIRST, page == 0);
            answer.setFieldValue(PFixField.FIELD_RESPONCE_END, (page + 1) * HISTORY_PAGE >= bars.size());
            for (PFixGroup bar : bars.subList(page * HISTORY_PAGE, Math.min(bars.size(), (page + 1) * HISTORY_PAGE))) {
                answer.addGroup(bar);
            }
            send(out, answer);
        }
    }

    // Orders and positions

    /** A working order and the connection its messages go to. */
    private record Working(PFixMessage order, DataOutputStream out) {
    }

    private final Map<Long, Working> working = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);

    /**
     * Places, modifies or cancels an order: each is answered by its MSG_ORDER. A market order, or one the quote has
     * crossed, is filled at once at the ask (buy) or bid (sell) into a new position; the others work until it does.
     */
    private void order(PFixAbstractMessage request, DataOutputStream out) throws IOException {
        int action = (Integer) request.getFieldValue(PFixField.FIELD_ORDER_ACTION);
        Long id = (Long) request.getFieldValue(PFixField.FIELD_ORDER_ID);
        Working old = id == null ? null : working.remove(id);
        PFixMessage order = new PFixMessage(PFixMessageFactory.MSG_ORDER);
        order.take(old != null && action == 2 ? old.order() : request);
        order.setMessageType(PFixMessageFactory.MSG_ORDER);
        order.setFieldValue(PFixField.FIELD_ORDER_ACTION, null);
        order.setFieldValue(PFixField.FIELD_ORDER_ID, action == 0 ? ids.incrementAndGet() : id);
        Walk walk = walk((Long) order.getFieldValue(PFixField.FIELD_CONTRACT_ID));
        String error = action != 0 && old == null ? "Order not found" : walk == null ? "No quotes for the instrument"
                : (Double) order.getFieldValue(PFixField.FIELD_AMOUNT) <= 0 ? "Invalid quantity" : null;
        order.setFieldValue(PFixField.FIELD_ORDER_STATUS, error != null ? 3 : action == 2 ? 2 : 0);
        if (error != null) {
            order.setFieldValue(PFixField.FIELD_TEXT, error);
        }
        send(out, order);
        if (error == null) {
            attach(order, action == 2);
        }
        if (error == null && action != 2) {
            synchronized (walk) {
                if (walk.sequence == 0) {
                    walk.step(clock());
                }
                working.put((Long) order.getFieldValue(PFixField.FIELD_ORDER_ID), new Working(order, out));
                cross(walk);
            }
        }
    }

    /** Fills the working orders of the walk's instrument that its quote has crossed. */
    private void cross(Walk walk) throws IOException {
        for (Working each : working.values()) {
            PFixMessage order = each.order();
            if ((Long) order.getFieldValue(PFixField.FIELD_CONTRACT_ID) != walk.id) {
                continue;
            }
            boolean buy = (Integer) order.getFieldValue(PFixField.FIELD_SIDE) == 0;
            double market = walk.price(buy ? walk.ask : walk.bid);
            double price = (Double) order.getFieldValue(PFixField.FIELD_PRICE);
            Double stop = (Double) order.getFieldValue(PFixField.FIELD_STOP_PRICE);
            int type = (Integer) order.getFieldValue(PFixField.FIELD_ORDER_TYPE);
            // 1 market; 3 limit: at the price or better; 2 stop, 4 stop-limit, 5 trailing: once the quote reaches the stop
            boolean crossed = type == 1 || (type == 3 ? (buy ? market <= price : market >= price)
                    : (buy ? market >= (stop != null ? stop : price) : market <= (stop != null ? stop : price)));
            if (crossed && working.remove((Long) order.getFieldValue(PFixField.FIELD_ORDER_ID)) != null) {
                fill(order, market, each.out());
            }
        }
    }

    /** An open position (its last MSG_POSITION) and the connection its messages go to. */
    private final Map<Long, Working> positions = new ConcurrentHashMap<>();

    /**
     * Fills the order at the market price. An order naming an open position takes its amount off it (0 closes it and
     * cancels its linked orders); any other opens a new position, its stop loss and take profit placed as linked orders.
     */
    private void fill(PFixMessage order, double market, DataOutputStream out) throws IOException {
        order.setFieldValue(PFixField.FIELD_PRICE, market);
        order.setFieldValue(PFixField.FIELD_ORDER_STATUS, 1);
        Working held = positions.get((Long) order.getUnnecessaryFieldValue(PFixField.FIELD_POSITION_ID, 0L));
        if (held != null) {
            PFixMessage position = held.order();
            double left = Math.max(0, (Double) position.getFieldValue(PFixField.FIELD_AMOUNT) - (Double) order.getFieldValue(PFixField.FIELD_AMOUNT));
            send(out, order);
            position.setFieldValue(PFixField.FIELD_AMOUNT, left);
            if (left == 0) {
                positions.remove((Long) position.getFieldValue(PFixField.FIELD_POSITION_ID));
                for (PFixField linked : List.of(PFixField.FIELD_SL_ORDER_ID, PFixField.FIELD_TP_ORDER_ID)) {
                    Working other = position.getFieldValue(linked) == null ? null : working.remove((Long) position.getFieldValue(linked));
                    if (other != null) {
                        other.order().setFieldValue(PFixField.FIELD_ORDER_STATUS, 2);
                        send(other.out(), other.order());
                    }
                }
            }
            send(held.out(), position);
            return;
        }
        PFixMessage position = new PFixMessage(PFixMessageFactory.MSG_POSITION);
        for (PFixField field : List.of(PFixField.FIELD_ACCOUNT_ID, PFixField.FIELD_ROUTE_ID, PFixField.FIELD_CONTRACT_ID,
                PFixField.FIELD_CONTINUOUS, PFixField.FIELD_TRADING_MODE, PFixField.FIELD_SIDE, PFixField.FIELD_PRODUCT_TYPE,
                PFixField.FIELD_AMOUNT)) {
            position.setFieldValue(field, order.getFieldValue(field));
        }
        long id = ids.incrementAndGet();
        position.setFieldValue(PFixField.FIELD_POSITION_ID, id);
        position.setFieldValue(PFixField.FIELD_PRICE, market);
        position.setFieldValue(PFixField.FIELD_OPEN_DATE, clock());
        order.setFieldValue(PFixField.FIELD_POSITION_ID, id);
        send(out, order);
        positions.put(id, new Working(position, out));
        boolean buy = (Integer) order.getFieldValue(PFixField.FIELD_SIDE) == 0;
        for (PFixField attached : List.of(PFixField.FIELD_STOP_LOSS, PFixField.FIELD_TAKE_PROFIT)) {
            if (order.getFieldValue(attached) != null) {
                PFixMessage linked = new PFixMessage(PFixMessageFactory.MSG_ORDER);
                linked.take(position);
                linked.setMessageType(PFixMessageFactory.MSG_ORDER);
                for (PFixField other : List.of(PFixField.FIELD_STOP_LOSS, PFixField.FIELD_SL_ORDER_ID, PFixField.FIELD_OPEN_DATE)) {
                    linked.setFieldValue(other, null);
                }
                linked.setFieldValue(PFixField.FIELD_ORDER_ID, ids.incrementAndGet());
                linked.setFieldValue(PFixField.FIELD_SIDE, buy ? 1 : 0);
                linked.setFieldValue(PFixField.FIELD_ORDER_TYPE, attached == PFixField.FIELD_STOP_LOSS ? 2 : 3);
                linked.setFieldValue(PFixField.FIELD_PRICE, order.getFieldValue(attached));
                linked.setFieldValue(PFixField.FIELD_TIF, 1);
                linked.setFieldValue(PFixField.FIELD_ORDER_STATUS, 0);
                send(out, linked);
                working.put((Long) linked.getFieldValue(PFixField.FIELD_ORDER_ID), new Working(linked, out));
                position.setFieldValue(attached == PFixField.FIELD_STOP_LOSS ? PFixField.FIELD_SL_ORDER_ID : PFixField.FIELD_TP_ORDER_ID,
                        linked.getFieldValue(PFixField.FIELD_ORDER_ID));
                position.setFieldValue(attached, order.getFieldValue(attached));
            }
        }
        send(out, position);
    }

    /**
     * Sets (or, cancelled, clears) the stop loss (a stop) or take profit (a limit) of the position the order is linked to
     * and sends the position. An order naming no open position, or a market order, is no stop loss or take profit.
     */
    private void attach(PFixMessage order, boolean cancelled) throws IOException {
        Working held = positions.get((Long) order.getUnnecessaryFieldValue(PFixField.FIELD_POSITION_ID, 0L));
        int type = (Integer) order.getFieldValue(PFixField.FIELD_ORDER_TYPE);
        if (held == null || type == 1) {
            return;
        }
        boolean takeProfit = type == 3;
        PFixMessage position = held.order();
        Object id = order.getFieldValue(PFixField.FIELD_ORDER_ID);
        PFixField idField = takeProfit ? PFixField.FIELD_TP_ORDER_ID : PFixField.FIELD_SL_ORDER_ID;
        if (cancelled && !id.equals(position.getFieldValue(idField))) {
            return;
        }
        Object stop = order.getFieldValue(PFixField.FIELD_STOP_PRICE);
        position.setFieldValue(idField, cancelled ? null : id);
        position.setFieldValue(takeProfit ? PFixField.FIELD_TAKE_PROFIT : PFixField.FIELD_STOP_LOSS,
                cancelled ? null : stop != null ? stop : order.getFieldValue(PFixField.FIELD_PRICE));
        send(held.out(), position);
    }

    /** Marks an option position for exercise or takes the mark off (FIELD_EXERCISE_STATUS 0 or 1), or sets its product type. */
    private void changePosition(PFixAbstractMessage request) throws IOException {
        Working held = positions.get((Long) request.getFieldValue(PFixField.FIELD_POSITION_ID));
        if (held == null) {
            return;
        }
        PFixMessage position = held.order();
        if (request.getMessageType() == PFixMessageFactory.MSG_EXERCISE_REQUEST) {
            position.setFieldValue(PFixField.FIELD_POSITION_STATE, (Integer) request.getFieldValue(PFixField.FIELD_EXERCISE_STATUS) == 0 ? 1 : 0);
        } else {
            position.setFieldValue(PFixField.FIELD_PRODUCT_TYPE, request.getFieldValue(PFixField.FIELD_PRODUCT_TYPE));
        }
        send(held.out(), position);
    }

    /**
     * The margin an order needs, from the risk plan's entry of its instrument (else the plan's default entry): the
     * entry's initial and maintenance margin a lot, else its coefficient of the order's value; and the account's funds.
     */
    private PFixMessage margin(PFixAbstractMessage request) {
        long contract = (Long) request.getFieldValue(PFixField.FIELD_CONTRACT_ID);
        JsonObject instrument = instrument(contract);
        JsonObject entry = null;
        for (JsonElement each : data.riskPlans.get(0).getAsJsonArray("GROUP_RISK_PLAN_ENTRY")) {
            JsonObject candidate = each.getAsJsonObject();
            if (!candidate.has("FIELD_INSTRUMENT_ID") ? entry == null
                    : candidate.get("FIELD_INSTRUMENT_ID").getAsLong() == instrument.get("FIELD_INSTRUMENT_ID").getAsLong()) {
                entry = candidate;
            }
        }
        double lots = (Double) request.getFieldValue(PFixField.FIELD_AMOUNT);
        double value = lots * instrument.get("FIELD_LOT_SIZE").getAsDouble() * (Double) request.getFieldValue(PFixField.FIELD_PRICE)
                * (entry.has("FIELD_MARGIN_COEFFICIENT") ? entry.get("FIELD_MARGIN_COEFFICIENT").getAsDouble() : 1);
        PFixMessage answer = new PFixMessage(PFixMessageFactory.MSG_MARGIN);
        answer.setFieldValue(PFixField.FIELD_REQUEST_ID, request.getFieldValue(PFixField.FIELD_REQUEST_ID));
        answer.setFieldValue(PFixField.FIELD_MARGIN_TYPE, entry.has("FIELD_MARGIN_TYPE") ? entry.get("FIELD_MARGIN_TYPE").getAsInt() : 0);
        answer.setFieldValue(PFixField.FIELD_INITIAL_MARGIN, entry.has("FIELD_INITIAL_MARGIN") ? lots * entry.get("FIELD_INITIAL_MARGIN").getAsDouble() : value);
        answer.setFieldValue(PFixField.FIELD_MAINTENANCE_MARGIN, entry.has("FIELD_MAINTENANCE_MARGIN") ? lots * entry.get("FIELD_MAINTENANCE_MARGIN").getAsDouble() : value);
        for (JsonObject account : data.accounts) {
            if (account.get("FIELD_ACCOUNT_ID").getAsInt() == (Integer) request.getFieldValue(PFixField.FIELD_ACCOUNT_ID) && account.has("FIELD_AVAILABLE_FUNDS")) {
                answer.setFieldValue(PFixField.FIELD_AVAILABLE_FUNDS, account.get("FIELD_AVAILABLE_FUNDS").getAsDouble());
            }
        }
        return answer;
    }

    private User user(String login) {
        for (User user : data.users) {
            if (user.login.equals(login)) {
                return user;
            }
        }
        return null;
    }

    private static void send(DataOutputStream out, PFixAbstractMessage message) throws IOException {
        PFixCodec.write(out, message, PFixField.getMaxId());
    }

    /** The password the client encrypted with AES/CBC, the check password as key and a zero IV. */
    private static String decrypt(String encrypted, String checkPassword) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(checkPassword.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(new byte[16]));
        return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
    }

    private static String randomText(int length) {
        String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(letters.charAt(RANDOM.nextInt(letters.length())));
        }
        return text.toString();
    }

    private static SSLContext tlsContext() throws IOException {
        try (InputStream in = TradingServer.class.getResourceAsStream("server.p12")) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, "standin".toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, "standin".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
