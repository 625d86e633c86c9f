/*
 * Maps the numeric ids of the wire protocol to the classes that read them. createMessage and
 * createGroup take a decoded message or repeating group and look its id up in maps that the static
 * block fills once. On a hit they build a fresh typed object and move the decoded contents into it
 * with take. All feed messages share one message type, so a second lookup on their feed type tells
 * them apart. Ids without an entry still decode: messages become PFixMessage and groups stay as
 * decoded.
 */
package com.lorrerel.profinanceapi.pfix.messages;

import com.lorrerel.profinanceapi.asset.Account;
import com.lorrerel.profinanceapi.asset.Instrument;
import com.lorrerel.profinanceapi.asset.VariableTick;
import com.lorrerel.profinanceapi.feedmodels.InstrumentListMessage;
import com.lorrerel.profinanceapi.feedmodels.PositionMessage;
import com.lorrerel.profinanceapi.feedmodels.CommissionPlanMessage;
import com.lorrerel.profinanceapi.feedmodels.CustodialPlanMessage;
import com.lorrerel.profinanceapi.feedmodels.PFixCrossRatePlanMessage;
import com.lorrerel.profinanceapi.feedmodels.PFixSpreadPlanMessage;
import com.lorrerel.profinanceapi.feedmodels.RiskPlanMessage;
import com.lorrerel.profinanceapi.group.CommissionEntryGroupBean;
import com.lorrerel.profinanceapi.group.CustodialGroupBean;
import com.lorrerel.profinanceapi.group.MarkupEntryGroup;
import com.lorrerel.profinanceapi.group.RiskPlanEntryMessage;
import com.lorrerel.profinanceapi.models.settings.AccountSettings;
import com.lorrerel.profinanceapi.pfix.group.CommissionGroup;
import com.lorrerel.profinanceapi.pfix.group.CommissionIntervalGroup;
import com.lorrerel.profinanceapi.pfix.group.GroupEntry;
import com.lorrerel.profinanceapi.feedmodels.PFixAssetTypeMessage;
import com.lorrerel.profinanceapi.group.ExpirationDateGroup;
import com.lorrerel.profinanceapi.group.OptionContractGroup;
import com.lorrerel.profinanceapi.group.InstrumentSubscription;
import com.lorrerel.profinanceapi.group.SessionInfo;
import com.lorrerel.profinanceapi.feedmodels.PFixAbstractMessage;
import com.lorrerel.profinanceapi.feedmodels.PFixHistoryFileInfo;
import com.lorrerel.profinanceapi.feedmodels.PFixHistoryResponse;
import com.lorrerel.profinanceapi.feedmodels.BrokerMessage;
import com.lorrerel.profinanceapi.feedmodels.Quote3Message;
import com.lorrerel.profinanceapi.feedmodels.TradingCentralMessage;
import com.lorrerel.profinanceapi.feedmodels.TradingSignalMessage;
import com.lorrerel.profinanceapi.feedmodels.QuoteRoute;
import com.lorrerel.profinanceapi.feedmodels.UserInfo;
import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.group.HolidayGroupBean;
import com.lorrerel.profinanceapi.pfix.group.LineGroupBean;
import com.lorrerel.profinanceapi.pfix.group.NewsMessageItem;
import com.lorrerel.profinanceapi.pfix.group.PFixGroup;
import com.lorrerel.profinanceapi.pfix.group.TradeSessionDayGroupBean;
import com.lorrerel.profinanceapi.pfix.group.TradeSessionPeriodGroupBean;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

/** The message types and group ids of the protocol, and the classes that decoded messages and groups become. */
public final class PFixMessageFactory {
    // Session
    /** Server to client on connect: how to encrypt the password (FIELD_CRYPTO_TYPE, FIELD_CHECK_PASSWORD). */
    public static final int MSG_LOGIN_CHALLENGE = 1;
    /** Client to server: FIELD_LOGIN, FIELD_PASSWORD (encrypted), FIELD_CONNECTION_ID. */
    public static final int MSG_LOGIN = 2;
    /** Server to client: FIELD_TEMP_PASSWORD, FIELD_MAX_FIELD_ID, FIELD_TIME_ZONE. */
    public static final int MSG_LOGIN_ACCEPT = 3;
    /** Server to client: FIELD_TEXT, the reason; the server closes the connection after it. */
    public static final int MSG_LOGIN_REJECT = 4;
    /**
     * No reader is registered for it, so createMessage turns it into a PFixMessage.
     */
    public static final int MSG_END_OF_INITIAL_DATA = 5;
    /** Client to server: ends the session. */
    public static final int MSG_LOGOUT = 6;
    /** Client to server on a connection of its own: FIELD_LOGIN, FIELD_TEMP_PASSWORD; answered by MSG_TOKEN or MSG_LOGIN_REJECT. */
    public static final int MSG_TOKEN_REFRESH = 7;
    /** Server to client: FIELD_TEMP_PASSWORD, the new temp password. */
    public static final int MSG_TOKEN = 8;
    /** A price-feed message; FIELD_FEED_MESSAGE_TYPE tells which. */
    public static final int MSG_PFS_FEED = 9;
    /** Server to client: the signed-in user, FIELD_USER_ID and FIELD_NAME. */
    public static final int MSG_USER = 10;

    // Trading data
    /** Server to client: an account; Account reads it. */
    public static final int MSG_ACCOUNT = 100;
    /** Server to client: a route; QuoteRoute reads it. */
    public static final int MSG_ROUTE = 101;
    /** Server to client: GROUP_INSTRUMENT groups; InstrumentFactory makes Instruments of them. */
    public static final int MSG_INSTRUMENT_LIST = 102;
    /** Server to client: an asset; PFixAssetTypeMessage reads it. */
    public static final int MSG_ASSET_TYPE = 103;
    /** Client to server: FIELD_REQUEST_ID, FIELD_SUBSCRIBE_ACTION (0 subscribe, 1 unsubscribe) and a GROUP_INSTRUMENT_SUBSCRIPTION. */
    public static final int MSG_SUBSCRIBE = 104;

    /**
     * Instrument reads it; its id equals MSG_ACCOUNT's, which works because groups and messages
     * are kept in separate maps.
     */
    public static final int GROUP_INSTRUMENT = 100;
    /** A route of an instrument: FIELD_ROUTE_ID. */
    public static final int GROUP_INSTRUMENT_ROUTE = 101;
    /**
     * These three are read as ExpirationDateGroup, OptionContractGroup and SessionInfo by the
     * registrations below.
     */
    public static final int GROUP_EXPIRATION = 102;
    public static final int GROUP_OPTION = 103;
    public static final int GROUP_SESSION = 104;
    /** An attribute of an instrument: FIELD_KEY, FIELD_VALUE. */
    public static final int GROUP_ATTRIBUTE = 105;
    /**
     * Read as VariableTick.
     */
    public static final int GROUP_VARIABLE_TICK = 106;
    /**
     * Read as InstrumentSubscription whenever it appears in a decoded message.
     */
    public static final int GROUP_INSTRUMENT_SUBSCRIPTION = 107;

    // Trade sessions and instrument types
    /** Server to client: a trade session; TradeSessionReaders fills it. */
    public static final int MSG_TRADE_SESSION = 85;
    /** The feed message type of an instrument type. */
    public static final int FEED_INSTRUMENT_TYPE = 31;
    /** Groups of a trade session: its periods and holidays; of a period: its days; of an instrument type: its names. */
    public static final int GROUP_TRADE_SESSION_PERIOD = 200;
    /**
     * Read as TradeSessionDayGroupBean; GROUP_HOLIDAY is read as HolidayGroupBean.
     */
    public static final int GROUP_TRADE_SESSION_DAY = 201;
    public static final int GROUP_HOLIDAY = 202;
    /**
     * No group class is registered, so these stay plain decoded groups; instrumentType reads their
     * language and name directly.
     */
    public static final int GROUP_LOCALIZATION = 203;

    // Plans and account figures
    /** Server to client: one plan each; the accounts name them by id. */
    public static final int MSG_COMMISSION_PLAN = 300;
    /**
     * Each plan type has its own reader class; the numbers 300 to 304 are also group ids, kept
     * apart in GROUPS.
     */
    public static final int MSG_SPREAD_PLAN = 301;
    public static final int MSG_CROSS_RATE_PLAN = 302;
    public static final int MSG_CUSTODIAL_PLAN = 303;
    public static final int MSG_RISK_PLAN = 304;
    /** Of an account: its settings; of a commission plan: its entries, their groups, the groups' intervals. */
    public static final int GROUP_ACCOUNT_SETTINGS = 300;
    /**
     * Read as CommissionEntryGroupBean, CommissionGroup and CommissionIntervalGroup;
     * GROUP_ACCOUNT_SETTINGS is read as AccountSettings.
     */
    public static final int GROUP_COMMISSION_ENTRY = 301;
    public static final int GROUP_COMMISSION_GROUP = 302;
    public static final int GROUP_COMMISSION_INTERVAL = 303;
    /** Of a custodial plan: its groups; of a cross-rate plan: its entries and their markups; of a spread plan: its levels. */
    public static final int GROUP_CUSTODIAL = 304;
    /**
     * GROUP_MARKUP_ENTRY is read as MarkupEntryGroup, while GROUP_MARKUP and GROUP_SPREAD_LEVEL
     * have no class and stay plain groups.
     */
    public static final int GROUP_MARKUP_ENTRY = 305;
    public static final int GROUP_MARKUP = 306;
    public static final int GROUP_SPREAD_LEVEL = 307;
    /** Of a risk plan: its entries; of an entry: its additional parameters, FIELD_PARAM_VALUE each. */
    public static final int GROUP_RISK_PLAN_ENTRY = 308;
    /**
     * Read as the generic GroupEntry.
     */
    public static final int GROUP_RISK_PARAM = 309;
    // Sign-in
    // Client to server, each on a connection of its own before sign-in; the server answers MSG_SIGN_IN_REPLY,
    // with FIELD_TEXT when it refuses.
    /** The server's config: the reply carries FIELD_SERVER_VERSION, FIELD_BRANDING_VISIBILITY, FIELD_REGISTRATION_VISIBILITY and their urls. */
    public static final int MSG_SERVER_CONFIG_REQUEST = 400;
    /** FIELD_LOGIN, FIELD_EMAIL: the server mails the user a recovery key. */
    public static final int MSG_FORGOT_PASSWORD = 401;
    /** FIELD_LOGIN, FIELD_RECOVERY_KEY, FIELD_PASSWORD (the new one, encrypted as at sign-in). */
    public static final int MSG_RECOVER_PASSWORD = 402;
    /** FIELD_LOGIN: the ICAP gateway sends the user a one-time code to sign in with. */
    public static final int MSG_ICAP_CONNECT = 403;
    /**
     * No reader is registered, so every sign-in reply becomes a PFixMessage.
     */
    public static final int MSG_SIGN_IN_REPLY = 408;
    /** Server to client after MSG_LOGIN of a two-factor user: FIELD_TWO_FACTOR_AUTH_TYPE, FIELD_VERIFICATION_VALUE; UserInfo reads it. */
    public static final int MSG_VERIFICATION_REQUEST = 405;
    /** Client to server on the same connection: FIELD_VERIFICATION_CODE, FIELD_TWO_FACTOR_AUTH_TYPE; a wrong code is answered by MSG_LOGIN_REJECT. */
    public static final int MSG_VERIFICATION = 406;
    /**
     * Client to server on a connection of its own: FIELD_LOGIN, FIELD_PASSWORD (old), FIELD_NEW_PASSWORD (both encrypted
     * as at sign-in), FIELD_PASSWORD_TYPE; answered by MSG_SIGN_IN_REPLY, FIELD_TEXT when refused.
     */
    public static final int MSG_CHANGE_PASSWORD = 407;
    /** Client to server on a connection of its own: FIELD_LOGIN and FIELD_PASSWORD, the trading password (encrypted as at sign-in); FIELD_TEXT answers a wrong one. */
    public static final int MSG_CHECK_TRADING_PASSWORD = 409;
    // Quotes
    /** Server to client: the answer to MSG_SUBSCRIBE, FIELD_REQUEST_ID and FIELD_NAME, the instrument's name. */
    public static final int MSG_SUBSCRIBE_RESPONSE = 105;
    /**
     * The feed messages of a subscribed symbol, each with FIELD_ROUTE_ID (the quote route) and FIELD_CONTRACT_ID: a level-1
     * quote, a level-2 level, a trade, the day prices of one level and the previous session's prices.
     */
    public static final int FEED_QUOTE1 = 1;
    /**
     * Feed types 1 to 5 share their numbers with MSG_LOGIN_CHALLENGE through MSG_LOGOUT, but they
     * are looked up only in FEED_MESSAGES and only for MSG_PFS_FEED messages.
     */
    public static final int FEED_QUOTE2 = 2;
    public static final int FEED_QUOTE3 = 3;
    public static final int FEED_DAY_PRICES = 4;
    public static final int FEED_INSTRUMENT_PRICES = 5;
    // News, trading signals, Trading Central and broker messages
    /** Client to server: FIELD_ROUTE_ID, a news route, and FIELD_SUBSCRIBE_ACTION (0 subscribe, 1 unsubscribe). */
    public static final int MSG_NEWS_SUBSCRIBE = 600;
    /** Client to server: FIELD_REQUEST_ID, FIELD_ROUTE_ID and the period, FIELD_FROM_TIME to FIELD_TO_TIME; answered by MSG_NEWS. */
    public static final int MSG_NEWS_REQUEST = 601;
    /** Server to client: GROUP_NEWS_ITEM groups, each with its GROUP_NEWS_LINE lines (FIELD_TEXT). */
    public static final int MSG_NEWS = 602;
    /** Client to server: answered by a MSG_TRADING_SIGNAL for each signal. */
    public static final int MSG_TRADING_SIGNALS_REQUEST = 603;
    /**
     * Read as TradingSignalMessage.
     */
    public static final int MSG_TRADING_SIGNAL = 604;
    /** Client to server: answered by a MSG_TRADING_CENTRAL_ARTICLE for each article. */
    public static final int MSG_TRADING_CENTRAL_REQUEST = 605;
    /**
     * Read as TradingCentralMessage.
     */
    public static final int MSG_TRADING_CENTRAL_ARTICLE = 606;
    /** Server to client: a message of the broker, FIELD_TITLE and FIELD_TEXT, its HTML. */
    public static final int MSG_BROKER_MESSAGE = 607;
    /**
     * Items are read as NewsMessageItem and their lines as LineGroupBean.
     */
    public static final int GROUP_NEWS_ITEM = 600;
    public static final int GROUP_NEWS_LINE = 601;

    // Chart history
    /** Client to server on the route's connection: HistoryRequest; answered by pages of MSG_HISTORY_RESPONSE. */
    public static final int MSG_HISTORY_REQUEST = 700;
    /** Server to client: PFixHistoryResponse, FIELD_REQUEST_ID, the page's GROUP_HISTORY_BAR groups and its first and last flags. */
    public static final int MSG_HISTORY_RESPONSE = 404;
    /**
     * Read as PFixHistoryFileInfo, one for each bar of a history page.
     */
    public static final int GROUP_HISTORY_BAR = 23;

    // Orders and positions
    /** Client to server on the account's trade route: an order and FIELD_ORDER_ACTION; answered by MSG_ORDER, and MSG_POSITION on a fill. */
    public static final int MSG_ORDER_REQUEST = 800;
    /**
     * No reader is registered for orders or for MSG_MARGIN, so both become PFixMessage.
     */
    public static final int MSG_ORDER = 801;
    /** Server to client: a position (FIELD_POSITION_ID) of a symbol, its side, amount (0 when closed), open price, SL and TP. */
    public static final int MSG_POSITION = 802;
    /** Client to server: an order and FIELD_REQUEST_ID; answered by MSG_MARGIN, FIELD_INITIAL_MARGIN and FIELD_MAINTENANCE_MARGIN the
     * order needs and FIELD_AVAILABLE_FUNDS of the account. */
    public static final int MSG_MARGIN_REQUEST = 803;
    public static final int MSG_MARGIN = 804;
    /** Client to server on the trade route: exercise a position (FIELD_POSITION_ID, FIELD_EXERCISE_STATUS); answered by MSG_POSITION. */
    public static final int MSG_EXERCISE_REQUEST = 900;
    /** Client to server on the trade route: a position's new product type; answered by MSG_POSITION. */
    public static final int MSG_POSITION_MODIFY = 901;
    /** Server to client with the initial data: an asset of an account (FIELD_ASSET_POSITION_ID...). */
    public static final int MSG_ASSET = 902;

    /**
     * Maps a message type to a reader that builds a new typed message from the decoded set. These
     * fields sit above the static block because static initializers run in textual order; moved
     * below it, register would find the maps null.
     */
    private static final Map<Integer, Function<PFixGroup, ? extends PFixAbstractMessage>> MESSAGES = new HashMap<>();
    /**
     * Maps a feed type to a reader; it is consulted only for MSG_PFS_FEED messages, which have no
     * entry in MESSAGES.
     */
    private static final Map<Integer, Function<PFixGroup, ? extends PFixAbstractMessage>> FEED_MESSAGES = new HashMap<>();
    /**
     * Maps a group id to the constructor of its typed group. It holds a supplier rather than a
     * function because createGroup moves the decoded contents in itself.
     */
    private static final Map<Integer, Supplier<? extends PFixGroup>> GROUPS = new HashMap<>();

    private PFixMessageFactory() {
    }

    /** The typed message of a decoded one: the registered class of its type, else a PFixMessage. */
    public static PFixAbstractMessage createMessage(int messageType, PFixGroup decoded) {
        Function<PFixGroup, ? extends PFixAbstractMessage> reader = MESSAGES.get(messageType);
        // A feed message is chosen by its feed type instead. A missing feed type defaults to 0,
        // which has no reader, so the message falls back to PFixMessage; feed type 4, for example,
        // picks InstrumentDayPricesMessage. The cast requires the feed type to be decoded as an
        // Integer.
        if (messageType == MSG_PFS_FEED) {
            reader = FEED_MESSAGES.get((Integer) decoded.getUnnecessaryFieldValue(PFixField.FIELD_FEED_MESSAGE_TYPE, 0));
        }
        // Without a reader, the decoded set still reaches the caller, moved into a PFixMessage of
        // the same type.
        PFixAbstractMessage message = reader != null ? reader.apply(decoded) : typed(new PFixMessage(messageType), decoded);
        // Forces the outer type onto every result whatever a reader's constructor set, so feed
        // messages report MSG_PFS_FEED and keep the feed type their constructor gave them.
        message.setMessageType(messageType);
        return message;
    }

    /** The typed group of a decoded one: the registered class of its id, else the decoded group itself. */
    public static PFixGroup createGroup(int groupId, PFixGroup decoded) {
        // Looked up for each call, so every decoded group gets its own typed object.
        Supplier<? extends PFixGroup> supplier = GROUPS.get(groupId);
        PFixGroup group = decoded;
        // With a registered class, a fresh object takes over the decoded contents and the decoded
        // group itself is not returned; otherwise the decoded group is returned unchanged.
        if (supplier != null) {
            group = supplier.get();
            group.take(decoded);
        }
        // Set on both paths, so even untyped groups carry their id.
        group.setRepeatingGroupId(groupId);
        return group;
    }

    /** Moves the decoded fields and groups into the given message. */
    public static <T extends PFixAbstractMessage> T typed(T message, PFixGroup decoded) {
        message.take(decoded);
        return message;
    }

    /**
     * The register methods are private and called only from the static block, so the maps never
     * change after class initialization; because HashMap.put is used, a second registration of the
     * same id replaces the first.
     */
    private static void register(int messageType, Function<PFixGroup, ? extends PFixAbstractMessage> reader) {
        MESSAGES.put(messageType, reader);
    }

    private static void registerFeed(int feedMessageType, Function<PFixGroup, ? extends PFixAbstractMessage> reader) {
        FEED_MESSAGES.put(feedMessageType, reader);
    }

    private static void registerGroup(int groupId, Supplier<? extends PFixGroup> supplier) {
        GROUPS.put(groupId, supplier);
    }

    static {
        // Most readers just type a fresh instance, while trade sessions and instrument types also
        // copy fields into setters through TradeSessionReaders.
        register(MSG_ACCOUNT, decoded -> typed(new Account(), decoded));
        register(MSG_ROUTE, decoded -> typed(new QuoteRoute(), decoded));
        register(MSG_INSTRUMENT_LIST, decoded -> typed(new InstrumentListMessage(), decoded));
        register(MSG_ASSET_TYPE, decoded -> typed(new PFixAssetTypeMessage(), decoded));
        registerGroup(GROUP_INSTRUMENT, Instrument::new);
        registerGroup(GROUP_EXPIRATION, ExpirationDateGroup::new);
        registerGroup(GROUP_OPTION, OptionContractGroup::new);
        registerGroup(GROUP_SESSION, SessionInfo::new);
        registerGroup(GROUP_VARIABLE_TICK, VariableTick::new);
        registerGroup(GROUP_INSTRUMENT_SUBSCRIPTION, InstrumentSubscription::new);
        // Trade sessions and instrument types
        register(MSG_TRADE_SESSION, TradeSessionReaders::tradeSession);
        // Instrument types arrive as MSG_PFS_FEED messages, so they are registered in
        // FEED_MESSAGES.
        registerFeed(FEED_INSTRUMENT_TYPE, TradeSessionReaders::instrumentType);
        registerGroup(GROUP_TRADE_SESSION_PERIOD, TradeSessionPeriodGroupBean::new);
        registerGroup(GROUP_TRADE_SESSION_DAY, TradeSessionDayGroupBean::new);
        registerGroup(GROUP_HOLIDAY, HolidayGroupBean::new);
        // Plans and account figures
        register(MSG_COMMISSION_PLAN, decoded -> typed(new CommissionPlanMessage(), decoded));
        register(MSG_SPREAD_PLAN, decoded -> typed(new PFixSpreadPlanMessage(), decoded));
        register(MSG_CROSS_RATE_PLAN, decoded -> typed(new PFixCrossRatePlanMessage(), decoded));
        register(MSG_CUSTODIAL_PLAN, decoded -> typed(new CustodialPlanMessage(), decoded));
        register(MSG_RISK_PLAN, decoded -> typed(new RiskPlanMessage(), decoded));
        registerGroup(GROUP_ACCOUNT_SETTINGS, AccountSettings::new);
        registerGroup(GROUP_COMMISSION_ENTRY, CommissionEntryGroupBean::new);
        registerGroup(GROUP_COMMISSION_GROUP, CommissionGroup::new);
        registerGroup(GROUP_COMMISSION_INTERVAL, CommissionIntervalGroup::new);
        registerGroup(GROUP_CUSTODIAL, CustodialGroupBean::new);
        registerGroup(GROUP_MARKUP_ENTRY, MarkupEntryGroup::new);
        registerGroup(GROUP_RISK_PLAN_ENTRY, RiskPlanEntryMessage::new);
        registerGroup(GROUP_RISK_PARAM, GroupEntry::new);
        // Sign-in
        register(MSG_VERIFICATION_REQUEST, decoded -> typed(new UserInfo(), decoded));
        // Quotes
        register(MSG_SUBSCRIBE_RESPONSE, decoded -> typed(new SubscribeInstrumentMessageResponce(), decoded));
        registerFeed(FEED_QUOTE1, decoded -> typed(new Quote1Message(), decoded));
        registerFeed(FEED_QUOTE2, decoded -> typed(new Quote2Message(), decoded));
        registerFeed(FEED_QUOTE3, decoded -> typed(new Quote3Message(), decoded));
        registerFeed(FEED_DAY_PRICES, decoded -> typed(new InstrumentDayPricesMessage(), decoded));
        registerFeed(FEED_INSTRUMENT_PRICES, decoded -> typed(new InstrumentPriceMessage(), decoded));
        // News, trading signals, Trading Central and broker messages
        register(MSG_NEWS, decoded -> typed(new PFixNewsMessage(), decoded));
        register(MSG_TRADING_SIGNAL, decoded -> typed(new TradingSignalMessage(), decoded));
        register(MSG_TRADING_CENTRAL_ARTICLE, decoded -> typed(new TradingCentralMessage(), decoded));
        register(MSG_BROKER_MESSAGE, decoded -> typed(new BrokerMessage(), decoded));
        registerGroup(GROUP_NEWS_ITEM, NewsMessageItem::new);
        registerGroup(GROUP_NEWS_LINE, LineGroupBean::new);
        // Chart history
        register(MSG_POSITION, decoded -> typed(new PositionMessage(), decoded));
        register(MSG_HISTORY_RESPONSE, decoded -> typed(new PFixHistoryResponse(), decoded));
        registerGroup(GROUP_HISTORY_BAR, PFixHistoryFileInfo::new);
    }
}
