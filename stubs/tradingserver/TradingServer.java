// Stand-in for the trading server, which cannot be had here: a small server that speaks the app's own
// PFix codec on a loopback port. Its users, accounts and routes come from server-data.json beside it; it
// checks login and password, answers a bad login with the error texts the client knows, issues a temp
// password for reconnects and renews it, and streams each user's initial data (with the trade sessions and
// instrument types).
package tradingserver;

import com.google.gson.Gson;
import com.lorrerel.profinanceapi.asset.Account;
import com.lorrerel.profinanceapi.feedmodels.InstrumentType;
import com.lorrerel.profinanceapi.feedmodels.PFixAbstractMessage;
import com.lorrerel.profinanceapi.feedmodels.QuoteRoute;
import com.lorrerel.profinanceapi.feedmodels.TradeSession;
import com.lorrerel.profinanceapi.pfix.codec.PFixCodec;
import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.group.PFixGroup;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessage;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class TradingServer {
    /** The data file: users with their accounts, the routes, the trade sessions and the instrument types. */
    public static final class Data {
        String timeZone;
        int maxLoginAttempts;
        List<User> users;
        List<AccountData> accounts;
        List<RouteData> routes;
        List<TradeSessionData> tradeSessions;
        List<InstrumentTypeData> instrumentTypes;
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
    }

    static final class AccountData {
        int id;
        String name;
        int routeId;
    }

    static final class RouteData {
        int id;
        String name;
        int type;
        Integer quoteRouteId;
        int connectionId;
    }

    /** Times in minutes from the day's start, a [start, end] pair per session day: Sunday to Saturday, then a shortened day. */
    static final class TradeSessionData {
        long id;
        String name;
        String timeZone;
        long beginDayTime;
        long beginDayTimeGMTOffset;
        boolean intraday;
        boolean dst;
        boolean blockedTrading;
        int currentPeriodId;
        int startMainPeriodId;
        int endMainPeriodId;
        List<PeriodData> periods;
        List<HolidayData> holidays;
    }

    static final class PeriodData {
        int id;
        String name;
        List<long[]> days;
    }

    /** Status: the ordinal of WorkingStatus. */
    static final class HolidayData {
        int year;
        int month;
        int day;
        int status;
    }

    static final class InstrumentTypeData {
        int id;
        int superTypeId;
        int marginType;
        String name;
        Map<String, String> names;
        int instrumentCount;
    }

    private static final int CRYPTO_AES = 1;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Data data;
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private ServerSocket serverSocket;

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
            User user = user((String) request.getFieldValue(PFixField.FIELD_LOGIN));
            String error = checkLogin(user, decrypt((String) request.getFieldValue(PFixField.FIELD_PASSWORD), checkPassword));
            if (error != null) {
                PFixMessage reject = new PFixMessage(PFixMessageFactory.MSG_LOGIN_REJECT);
                reject.setFieldValue(PFixField.FIELD_TEXT, error);
                send(out, reject);
                return;
            }
            PFixMessage accept = new PFixMessage(PFixMessageFactory.MSG_LOGIN_ACCEPT);
            if ((Integer) request.getUnnecessaryFieldValue(PFixField.FIELD_CONNECTION_ID, 0) == 0) {
                user.tempPassword = randomText(24);
                accept.setFieldValue(PFixField.FIELD_TEMP_PASSWORD, user.tempPassword);
                accept.setFieldValue(PFixField.FIELD_TIME_ZONE, data.timeZone);
                send(out, accept);
                for (PFixAbstractMessage message : initialData(user)) {
                    send(out, message);
                }
                send(out, new PFixMessage(PFixMessageFactory.MSG_END_OF_INITIAL_DATA));
            } else {
                send(out, accept);
            }
            while (true) {
                PFixCodec.read(in);
            }
        } catch (IOException | GeneralSecurityException closed) {
            // the client is gone
        } finally {
            clients.remove(socket);
        }
    }

    /** The error text the client knows, or null when the login is good; wrong passwords lock the user after maxLoginAttempts. */
    private synchronized String checkLogin(User user, String password) {
        if (user != null && user.locked) {
            return "User is locked after brute force!";
        }
        if (user == null || !(user.password.equals(password) || password.equals(user.tempPassword))) {
            if (user != null && ++user.failedAttempts >= data.maxLoginAttempts) {
                user.locked = true;
            }
            return "User/password combination is not valid";
        }
        user.failedAttempts = 0;
        return null;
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

    /** The user, their accounts, the routes, the trade sessions and the instrument types, as the session begins. */
    private List<PFixAbstractMessage> initialData(User user) {
        List<PFixAbstractMessage> messages = new ArrayList<>();
        PFixMessage userMessage = new PFixMessage(PFixMessageFactory.MSG_USER);
        userMessage.setFieldValue(PFixField.FIELD_USER_ID, user.id);
        userMessage.setFieldValue(PFixField.FIELD_NAME, user.name);
        messages.add(userMessage);
        for (RouteData routeData : data.routes) {
            QuoteRoute route = new QuoteRoute();
            route.setFieldValue(PFixField.FIELD_ROUTE_ID, routeData.id);
            route.setFieldValue(PFixField.FIELD_NAME, routeData.name);
            route.setFieldValue(PFixField.FIELD_ROUTE_TYPE, routeData.type);
            route.setFieldValue(PFixField.FIELD_QUOTE_ROUTE_ID, routeData.quoteRouteId);
            route.setFieldValue(PFixField.FIELD_CONNECTION_ID, routeData.connectionId);
            messages.add(route);
        }
        for (AccountData accountData : data.accounts) {
            if (user.accounts.contains(accountData.id)) {
                Account account = new Account();
                account.setFieldValue(PFixField.FIELD_ACCOUNT_ID, accountData.id);
                account.setFieldValue(PFixField.FIELD_NAME, accountData.name);
                account.setFieldValue(PFixField.FIELD_ROUTE_ID, accountData.routeId);
                messages.add(account);
            }
        }
        for (TradeSessionData sessionData : data.tradeSessions) {
            messages.add(tradeSession(sessionData));
        }
        for (InstrumentTypeData typeData : data.instrumentTypes) {
            InstrumentType type = new InstrumentType();
            type.setFieldValue(PFixField.FIELD_INSTRUMENT_TYPE_ID, typeData.id);
            type.setFieldValue(PFixField.FIELD_SUPER_TYPE_ID, typeData.superTypeId);
            type.setFieldValue(PFixField.FIELD_MARGIN_TYPE, typeData.marginType);
            type.setFieldValue(PFixField.FIELD_NAME, typeData.name);
            type.setFieldValue(PFixField.FIELD_INSTRUMENT_COUNT, typeData.instrumentCount);
            for (Map.Entry<String, String> name : typeData.names.entrySet()) {
                PFixGroup localization = new PFixGroup(PFixMessageFactory.GROUP_LOCALIZATION);
                localization.setFieldValue(PFixField.FIELD_LANGUAGE, name.getKey());
                localization.setFieldValue(PFixField.FIELD_NAME, name.getValue());
                type.addGroup(localization);
            }
            messages.add(type);
        }
        return messages;
    }

    private static TradeSession tradeSession(TradeSessionData sessionData) {
        TradeSession session = new TradeSession();
        session.setFieldValue(PFixField.FIELD_TRADE_SESSION_ID, sessionData.id);
        session.setFieldValue(PFixField.FIELD_NAME, sessionData.name);
        session.setFieldValue(PFixField.FIELD_TIME_ZONE, sessionData.timeZone);
        session.setFieldValue(PFixField.FIELD_BEGIN_DAY_TIME, sessionData.beginDayTime);
        session.setFieldValue(PFixField.FIELD_BEGIN_DAY_TIME_GMT_OFFSET, sessionData.beginDayTimeGMTOffset);
        session.setFieldValue(PFixField.FIELD_IS_INTRADAY, sessionData.intraday);
        session.setFieldValue(PFixField.FIELD_IS_DST, sessionData.dst);
        session.setFieldValue(PFixField.FIELD_IS_BLOCKED_TRADING, sessionData.blockedTrading);
        session.setFieldValue(PFixField.FIELD_TRADE_SESSION_CURRENT_PERIOD_ID, sessionData.currentPeriodId);
        session.setFieldValue(PFixField.FIELD_START_MAIN_SESSION_PERIOD_ID, sessionData.startMainPeriodId);
        session.setFieldValue(PFixField.FIELD_END_MAIN_SESSION_PERIOD_ID, sessionData.endMainPeriodId);
        for (PeriodData periodData : sessionData.periods) {
            PFixGroup period = new PFixGroup(PFixMessageFactory.GROUP_TRADE_SESSION_PERIOD);
            period.setFieldValue(PFixField.FIELD_TRADE_SESSION_PERIOD_ID, periodData.id);
            period.setFieldValue(PFixField.FIELD_NAME, periodData.name);
            for (long[] times : periodData.days) {
                PFixGroup day = new PFixGroup(PFixMessageFactory.GROUP_TRADE_SESSION_DAY);
                day.setFieldValue(PFixField.FIELD_START_OFFSET, times[0] * 60000L);
                day.setFieldValue(PFixField.FIELD_END_OFFSET, times[1] * 60000L);
                period.addGroup(day);
            }
            session.addGroup(period);
        }
        for (HolidayData holidayData : sessionData.holidays) {
            PFixGroup holiday = new PFixGroup(PFixMessageFactory.GROUP_HOLIDAY);
            holiday.setFieldValue(PFixField.FIELD_YEAR, holidayData.year);
            holiday.setFieldValue(PFixField.FIELD_MONTH, holidayData.month);
            holiday.setFieldValue(PFixField.FIELD_DAY, holidayData.day);
            holiday.setFieldValue(PFixField.FIELD_WORKING_STATUS, holidayData.status);
            session.addGroup(holiday);
        }
        return session;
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
