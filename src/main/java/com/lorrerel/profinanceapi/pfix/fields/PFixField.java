/*
 * Defines the PFix protocol's fields as constants, each pairing a numeric id with a one-byte code
 * for its value type. Every constant registers itself while being built: the constructor puts it
 * into BY_ID, so byId can turn an id read off the wire back into its field, and raises maxId, so
 * getMaxId gives the highest id the client knows. PFixConnector takes getMaxId as the fallback
 * when the server's challenge names no maximum field id. Registration happens during class
 * initialization, so BY_ID must exist before the first constant is built.
 */
package com.lorrerel.profinanceapi.pfix.fields;

import java.util.HashMap;
import java.util.Map;

/**
 * A field of the PFix protocol: its numeric id and the type of its value. Ids 1-99 belong to the session
 * (login, connection), 100 and above to the trading data.
 */
public final class PFixField {
    /**
     * The value type codes returned by getType, one per field. PFixConnector casts the values to
     * match: TYPE_INT to Integer, TYPE_LONG to Long, TYPE_DOUBLE to Double, TYPE_BOOLEAN to
     * Boolean and TYPE_STRING to String. Casting to a different box, such as a Long to Integer,
     * throws ClassCastException.
     */
    public static final byte TYPE_BYTE = 1;
    public static final byte TYPE_SHORT = 2;
    public static final byte TYPE_INT = 3;
    public static final byte TYPE_LONG = 4;
    public static final byte TYPE_DOUBLE = 5;
    public static final byte TYPE_BOOLEAN = 6;
    public static final byte TYPE_STRING = 7;

    /**
     * Declared and initialized before the field constants. Static initializers run top to bottom,
     * so if this were moved below them, BY_ID would still be null when the first constructor calls
     * put, and class loading would fail.
     */
    private static final Map<Integer, PFixField> BY_ID = new HashMap<>();
    /**
     * Has no initializer, so it starts at 0 and only grows. With the constants below it ends at
     * 910, the id of FIELD_AVAILABLE_QTY.
     */
    private static int maxId;

    // Session
    public static final PFixField FIELD_LOGIN = new PFixField(1, TYPE_STRING);
    /**
     * The login request carries this password as produced by PFixConnector.encrypt, not as the
     * user typed it.
     */
    public static final PFixField FIELD_PASSWORD = new PFixField(2, TYPE_STRING);
    /**
     * Read from the server's challenge and passed, together with the password, to the encryption.
     */
    public static final PFixField FIELD_CHECK_PASSWORD = new PFixField(3, TYPE_STRING);
    /**
     * Read as a Long, with -1 when the challenge lacks it.
     */
    public static final PFixField FIELD_CRYPTO_TYPE = new PFixField(4, TYPE_LONG);
    /**
     * Arrives in MSG_LOGIN_ACCEPT. It is saved in the settings and used as the secret when further
     * connections sign in.
     */
    public static final PFixField FIELD_TEMP_PASSWORD = new PFixField(5, TYPE_STRING);
    /**
     * Comes in the challenge as the highest field id the server knows. When the field is absent,
     * the client's getMaxId is used instead.
     */
    public static final PFixField FIELD_MAX_FIELD_ID = new PFixField(6, TYPE_INT);
    /**
     * A time zone id for TimeZone.getTimeZone, with GMT used when the field is absent. An id
     * TimeZone does not recognise also yields GMT.
     */
    public static final PFixField FIELD_TIME_ZONE = new PFixField(7, TYPE_STRING);
    /**
     * The reason text of MSG_LOGIN_REJECT, which is passed on to the ConnectionManager.
     */
    public static final PFixField FIELD_TEXT = new PFixField(8, TYPE_STRING);
    /**
     * Sent in the login request: 0 for the main connection, otherwise the id a route named.
     */
    public static final PFixField FIELD_CONNECTION_ID = new PFixField(9, TYPE_INT);
    public static final PFixField FIELD_REQUEST_ID = new PFixField(10, TYPE_INT);
    public static final PFixField FIELD_FEED_MESSAGE_TYPE = new PFixField(11, TYPE_INT);
    public static final PFixField FIELD_RESPONCE_END = new PFixField(12, TYPE_BOOLEAN);
    public static final PFixField FIELD_QUOTE_HISTORY_DEPTH_LIMIT_REACHED = new PFixField(13, TYPE_BOOLEAN);
    /**
     * In MSG_USER a missing user id is read as 0.
     */
    public static final PFixField FIELD_USER_ID = new PFixField(14, TYPE_INT);
    /**
     * Shared by several messages. In MSG_USER it is the user's name and defaults to the empty
     * string. In MSG_ASSET it is the value given to setSelectedSellExchange.
     */
    public static final PFixField FIELD_NAME = new PFixField(15, TYPE_STRING);

    // Trading data
    public static final PFixField FIELD_ACCOUNT_ID = new PFixField(100, TYPE_INT);
    public static final PFixField FIELD_ROUTE_ID = new PFixField(101, TYPE_INT);
    public static final PFixField FIELD_QUOTE_ROUTE_ID = new PFixField(102, TYPE_INT);
    public static final PFixField FIELD_ROUTE_TYPE = new PFixField(103, TYPE_INT);
    public static final PFixField FIELD_NEWS_ROUTE = new PFixField(104, TYPE_BOOLEAN);
    // Instruments, their expiration and option groups, asset types
    public static final PFixField FIELD_INSTRUMENT_ID = new PFixField(110, TYPE_INT);
    public static final PFixField FIELD_INSTRUMENT_TYPE_ID = new PFixField(111, TYPE_INT);
    public static final PFixField FIELD_TYPE_CODE = new PFixField(112, TYPE_INT);
    public static final PFixField FIELD_SHORT_NAME = new PFixField(113, TYPE_STRING);
    public static final PFixField FIELD_DESCRIPTION = new PFixField(114, TYPE_STRING);
    public static final PFixField FIELD_ALIAS = new PFixField(115, TYPE_STRING);
    public static final PFixField FIELD_TICKER = new PFixField(116, TYPE_STRING);
    public static final PFixField FIELD_TRADING_MODE = new PFixField(117, TYPE_INT);
    public static final PFixField FIELD_UNDERLYING_ID = new PFixField(118, TYPE_INT);
    public static final PFixField FIELD_PRICE_LIMIT_TYPE = new PFixField(119, TYPE_INT);
    public static final PFixField FIELD_HIGH_LIMIT = new PFixField(120, TYPE_DOUBLE);
    public static final PFixField FIELD_LOW_LIMIT = new PFixField(121, TYPE_DOUBLE);
    public static final PFixField FIELD_QUOTING_MODE = new PFixField(122, TYPE_INT);
    public static final PFixField FIELD_EXCHANGE = new PFixField(123, TYPE_STRING);
    public static final PFixField FIELD_CURRENCY = new PFixField(124, TYPE_STRING);
    public static final PFixField FIELD_TICK_SIZE = new PFixField(125, TYPE_DOUBLE);
    public static final PFixField FIELD_PRECISION = new PFixField(126, TYPE_INT);
    /**
     * Id 127 is skipped, so byId(127) returns null.
     */
    public static final PFixField FIELD_LOT_SIZE = new PFixField(128, TYPE_DOUBLE);
    public static final PFixField FIELD_LOT_STEP = new PFixField(129, TYPE_DOUBLE);
    public static final PFixField FIELD_MIN_LOT = new PFixField(130, TYPE_DOUBLE);
    public static final PFixField FIELD_MAX_LOT = new PFixField(131, TYPE_DOUBLE);
    public static final PFixField FIELD_MIN_PRICE = new PFixField(132, TYPE_DOUBLE);
    public static final PFixField FIELD_MAX_PRICE = new PFixField(133, TYPE_DOUBLE);
    public static final PFixField FIELD_QUOTE_ID = new PFixField(134, TYPE_INT);
    public static final PFixField FIELD_QUOTE_SOURCE = new PFixField(135, TYPE_STRING);
    public static final PFixField FIELD_MARKET_ID = new PFixField(136, TYPE_INT);
    public static final PFixField FIELD_NOMINAL = new PFixField(137, TYPE_DOUBLE);
    public static final PFixField FIELD_ASSET_TYPE_ID = new PFixField(138, TYPE_INT);
    public static final PFixField FIELD_UNDERLYING_ASSET_TYPE_ID = new PFixField(139, TYPE_INT);
    public static final PFixField FIELD_GROUP_ID = new PFixField(140, TYPE_INT);
    public static final PFixField FIELD_DELIVERY_METHOD = new PFixField(141, TYPE_INT);
    public static final PFixField FIELD_SETTLEMENT_TYPE = new PFixField(142, TYPE_INT);
    public static final PFixField FIELD_POSITION_MODE = new PFixField(143, TYPE_BYTE);
    public static final PFixField FIELD_EXPIRATION_TYPE = new PFixField(144, TYPE_BYTE);
    public static final PFixField FIELD_CONTINUOUS = new PFixField(145, TYPE_BOOLEAN);
    public static final PFixField FIELD_ENABLED = new PFixField(146, TYPE_BOOLEAN);
    public static final PFixField FIELD_STRIKE_PRICE = new PFixField(147, TYPE_DOUBLE);
    public static final PFixField FIELD_TRADING_STATUS = new PFixField(148, TYPE_INT);
    public static final PFixField FIELD_CONTRACT_MONTH = new PFixField(149, TYPE_INT);
    /**
     * The date fields up to 157 are TYPE_LONG and are read back as Long, not Integer.
     */
    public static final PFixField FIELD_LAST_TRADE_DATE = new PFixField(150, TYPE_LONG);
    public static final PFixField FIELD_OPEN_DATE = new PFixField(151, TYPE_LONG);
    public static final PFixField FIELD_CLOSE_DATE = new PFixField(152, TYPE_LONG);
    public static final PFixField FIELD_FIRST_NOTICE_DATE = new PFixField(153, TYPE_LONG);
    public static final PFixField FIELD_DELIVERY_DATE = new PFixField(154, TYPE_LONG);
    public static final PFixField FIELD_SETTLEMENT_DATE = new PFixField(155, TYPE_LONG);
    public static final PFixField FIELD_EXPIRATION_TIME = new PFixField(156, TYPE_LONG);
    public static final PFixField FIELD_EXPIRATION_DATE = new PFixField(157, TYPE_LONG);
    public static final PFixField FIELD_MARGIN_TYPE = new PFixField(158, TYPE_INT);
    public static final PFixField FIELD_KEY = new PFixField(159, TYPE_STRING);
    public static final PFixField FIELD_VALUE = new PFixField(160, TYPE_STRING);
    public static final PFixField FIELD_PRICE = new PFixField(161, TYPE_DOUBLE);
    public static final PFixField FIELD_POINT_SIZE = new PFixField(162, TYPE_DOUBLE);
    public static final PFixField FIELD_LIQ_RATE = new PFixField(163, TYPE_DOUBLE);
    public static final PFixField FIELD_SYMBOL_ROUTE_ID = new PFixField(164, TYPE_INT);
    public static final PFixField FIELD_ALLOWED_GROUP_IDS = new PFixField(165, TYPE_STRING);
    /**
     * A long, whereas FIELD_INSTRUMENT_ID is an int. The quote, signal and order fields below name
     * a symbol by a route id together with this contract id.
     */
    public static final PFixField FIELD_CONTRACT_ID = new PFixField(166, TYPE_LONG);
    public static final PFixField FIELD_NEWS_ALLOWED = new PFixField(167, TYPE_BOOLEAN);
    public static final PFixField FIELD_SUBSCRIBE_LEVEL = new PFixField(168, TYPE_INT);
    public static final PFixField FIELD_SUBSCRIBE_ACTION = new PFixField(169, TYPE_BYTE);
    /**
     * The trading-data fields end at 170, leaving 171 to 199 free.
     */
    public static final PFixField FIELD_TRADING_CENTRAL_ALLOWED = new PFixField(170, TYPE_BOOLEAN);

    // Trade sessions and instrument types
    public static final PFixField FIELD_TRADE_SESSION_ID = new PFixField(200, TYPE_LONG);
    public static final PFixField FIELD_TRADE_SESSION_CURRENT_PERIOD_ID = new PFixField(201, TYPE_INT);
    public static final PFixField FIELD_BEGIN_DAY_TIME = new PFixField(202, TYPE_LONG);
    public static final PFixField FIELD_BEGIN_DAY_TIME_GMT_OFFSET = new PFixField(203, TYPE_LONG);
    public static final PFixField FIELD_IS_INTRADAY = new PFixField(204, TYPE_BOOLEAN);
    public static final PFixField FIELD_IS_DST = new PFixField(205, TYPE_BOOLEAN);
    public static final PFixField FIELD_IS_BLOCKED_TRADING = new PFixField(206, TYPE_BOOLEAN);
    /** The period ids of the main session's start and of its end without clearing. */
    public static final PFixField FIELD_START_MAIN_SESSION_PERIOD_ID = new PFixField(207, TYPE_INT);
    public static final PFixField FIELD_END_MAIN_SESSION_PERIOD_ID = new PFixField(208, TYPE_INT);
    public static final PFixField FIELD_TRADE_SESSION_PERIOD_ID = new PFixField(209, TYPE_INT);
    /** Milliseconds from the day's start. */
    public static final PFixField FIELD_START_OFFSET = new PFixField(210, TYPE_LONG);
    /**
     * Uses the same unit as FIELD_START_OFFSET. For example, a period ending at 17:00 holds 17 ×
     * 3,600,000 = 61,200,000.
     */
    public static final PFixField FIELD_END_OFFSET = new PFixField(211, TYPE_LONG);
    public static final PFixField FIELD_YEAR = new PFixField(212, TYPE_INT);
    /** 1 to 12. */
    public static final PFixField FIELD_MONTH = new PFixField(213, TYPE_INT);
    public static final PFixField FIELD_DAY = new PFixField(214, TYPE_INT);
    /** The ordinal of WorkingStatus. */
    public static final PFixField FIELD_WORKING_STATUS = new PFixField(215, TYPE_INT);
    /**
     * Ids 216 and 218 are skipped, so byId returns null for them.
     */
    public static final PFixField FIELD_SUPER_TYPE_ID = new PFixField(217, TYPE_INT);
    public static final PFixField FIELD_INSTRUMENT_COUNT = new PFixField(219, TYPE_INT);
    /**
     * 221 to 299 are free.
     */
    public static final PFixField FIELD_LANGUAGE = new PFixField(220, TYPE_STRING);

    // Plans and account figures
    /** The plans of an account; each plan message carries its own id in the same field. */
    public static final PFixField FIELD_COMMISSION_PLAN_ID = new PFixField(300, TYPE_INT);
    /**
     * The plan ids differ in type. Commission and spread plan ids are ints, read as Integer.
     * Cross-rate, custodial and risk plan ids are longs, read as Long.
     */
    public static final PFixField FIELD_CROSS_RATE_PLAN_ID = new PFixField(301, TYPE_LONG);
    public static final PFixField FIELD_SPREAD_PLAN_ID = new PFixField(302, TYPE_INT);
    public static final PFixField FIELD_CUSTODIAL_PLAN_ID = new PFixField(303, TYPE_LONG);
    public static final PFixField FIELD_RISK_PLAN_ID = new PFixField(304, TYPE_LONG);
    public static final PFixField FIELD_HEDGED = new PFixField(305, TYPE_BOOLEAN);
    /** A percentage. */
    public static final PFixField FIELD_MARGIN_WARNING_LEVEL = new PFixField(306, TYPE_DOUBLE);
    /** -1 for no limit. */
    public static final PFixField FIELD_MAX_LOTS = new PFixField(307, TYPE_INT);
    public static final PFixField FIELD_PHONE_TRADING_ENABLED = new PFixField(308, TYPE_BOOLEAN);
    public static final PFixField FIELD_PHONE_TRANSACTION_COMMISSION_ENABLED = new PFixField(309, TYPE_BOOLEAN);
    /** Commission entries, groups and intervals; the enum codes are ordinals of models.commission. */
    public static final PFixField FIELD_ENTRY_TYPE = new PFixField(310, TYPE_BYTE);
    /** An asset id; -1 the instrument's first asset, -2 its second. */
    public static final PFixField FIELD_CURRENCY_ID = new PFixField(311, TYPE_INT);
    public static final PFixField FIELD_COMMISSION_TYPE = new PFixField(312, TYPE_BYTE);
    public static final PFixField FIELD_PAYMENT_TYPE = new PFixField(313, TYPE_BYTE);
    public static final PFixField FIELD_OPERATION_TYPE = new PFixField(314, TYPE_BYTE);
    public static final PFixField FIELD_FROM_AMOUNT = new PFixField(315, TYPE_DOUBLE);
    /** -1 for no upper bound. */
    public static final PFixField FIELD_TO_AMOUNT = new PFixField(316, TYPE_DOUBLE);
    public static final PFixField FIELD_COMMISSION_VALUE = new PFixField(317, TYPE_DOUBLE);
    public static final PFixField FIELD_MIN_VALUE = new PFixField(318, TYPE_DOUBLE);
    public static final PFixField FIELD_MAX_VALUE = new PFixField(319, TYPE_DOUBLE);
    /** A markup of a cross-rate plan: from FIELD_CURRENCY to this currency. */
    public static final PFixField FIELD_TO_CURRENCY = new PFixField(320, TYPE_STRING);
    public static final PFixField FIELD_MARKUP = new PFixField(321, TYPE_DOUBLE);
    /** Spread levels; mode and measure are ordinals of SpreadMode and SpreadMeasure. */
    public static final PFixField FIELD_SPREAD = new PFixField(322, TYPE_DOUBLE);
    public static final PFixField FIELD_BID_SHIFT = new PFixField(323, TYPE_DOUBLE);
    public static final PFixField FIELD_ASK_SHIFT = new PFixField(324, TYPE_DOUBLE);
    public static final PFixField FIELD_SPREAD_MODE = new PFixField(325, TYPE_INT);
    public static final PFixField FIELD_SPREAD_MEASURE = new PFixField(326, TYPE_INT);
    /** Risk plans and their entries; an entry's key type is its FIELD_TRADING_MODE. */
    public static final PFixField FIELD_UPDATE_TIME = new PFixField(327, TYPE_LONG);
    public static final PFixField FIELD_VERSION = new PFixField(328, TYPE_INT);
    public static final PFixField FIELD_PLAN_TYPE = new PFixField(329, TYPE_INT);
    public static final PFixField FIELD_SYMBOL_ID = new PFixField(330, TYPE_LONG);
    public static final PFixField FIELD_PRODUCT_TYPE = new PFixField(331, TYPE_INT);
    public static final PFixField FIELD_TRADING_ALLOWED = new PFixField(332, TYPE_BOOLEAN);
    public static final PFixField FIELD_MARGIN_COEFFICIENT = new PFixField(333, TYPE_DOUBLE);
    public static final PFixField FIELD_MARGIN_ENABLED = new PFixField(334, TYPE_BOOLEAN);
    public static final PFixField FIELD_MAX_POSITION_QUANTITY = new PFixField(335, TYPE_INT);
    public static final PFixField FIELD_MAINTENANCE_MARGIN = new PFixField(336, TYPE_DOUBLE);
    public static final PFixField FIELD_SHORT_POSITIONS_ALLOWED = new PFixField(337, TYPE_BOOLEAN);
    public static final PFixField FIELD_INITIAL_MARGIN = new PFixField(338, TYPE_DOUBLE);
    /** In lots. */
    public static final PFixField FIELD_MAX_ORDER_QUANTITY = new PFixField(339, TYPE_INT);
    public static final PFixField FIELD_MIN_ORDER_QUANTITY = new PFixField(340, TYPE_INT);
    public static final PFixField FIELD_MARKET_ORDERS_ALLOWED = new PFixField(341, TYPE_BOOLEAN);
    public static final PFixField FIELD_LIMIT_ORDERS_ALLOWED = new PFixField(342, TYPE_BOOLEAN);
    public static final PFixField FIELD_STOP_ORDERS_ALLOWED = new PFixField(343, TYPE_BOOLEAN);
    public static final PFixField FIELD_STOP_LIMIT_ORDERS_ALLOWED = new PFixField(344, TYPE_BOOLEAN);
    public static final PFixField FIELD_PARTIAL_CLOSE_ALLOWED = new PFixField(345, TYPE_BOOLEAN);
    public static final PFixField FIELD_DAY_ORDERS_ALLOWED = new PFixField(346, TYPE_BOOLEAN);
    public static final PFixField FIELD_GTC_ORDERS_ALLOWED = new PFixField(347, TYPE_BOOLEAN);
    public static final PFixField FIELD_LEVERAGE_TYPE = new PFixField(348, TYPE_BYTE);
    /** The ordinal of RiskPlanCalcType. */
    public static final PFixField FIELD_CALC_TYPE = new PFixField(349, TYPE_BYTE);
    public static final PFixField FIELD_HEDGING_ALLOWED = new PFixField(350, TYPE_BOOLEAN);
    public static final PFixField FIELD_PARAM_VALUE = new PFixField(351, TYPE_DOUBLE);
    /** The money figures of an account, each the input of the AssetAccountGroup setter of its name. */
    public static final PFixField FIELD_BALANCE = new PFixField(360, TYPE_DOUBLE);
    public static final PFixField FIELD_STOCK_ORDERS_REQ = new PFixField(361, TYPE_DOUBLE);
    public static final PFixField FIELD_UNSETTLED_POSITIVE_PREMIUM = new PFixField(362, TYPE_DOUBLE);
    public static final PFixField FIELD_UNSETTLED_PREMIUM_FROM_OPEN_SELL = new PFixField(363, TYPE_DOUBLE);
    public static final PFixField FIELD_BLOCKED_FOR_ORDERS = new PFixField(364, TYPE_DOUBLE);
    public static final PFixField FIELD_CURRENT_FUND_CAPITAL = new PFixField(365, TYPE_DOUBLE);
    public static final PFixField FIELD_DAILY_GROSS_PL = new PFixField(366, TYPE_DOUBLE);
    public static final PFixField FIELD_BALANCE_PLUS_ALL_RISKS = new PFixField(367, TYPE_DOUBLE);
    public static final PFixField FIELD_INITIAL_MARGIN_REQ_PERCENTS = new PFixField(368, TYPE_DOUBLE);
    public static final PFixField FIELD_CASHE_BALANCE = new PFixField(369, TYPE_DOUBLE);
    public static final PFixField FIELD_INIT_MARGIN = new PFixField(370, TYPE_DOUBLE);
    public static final PFixField FIELD_POSITION_VALUE = new PFixField(371, TYPE_DOUBLE);
    public static final PFixField FIELD_PROJECTED_BALANCE = new PFixField(372, TYPE_DOUBLE);
    public static final PFixField FIELD_NET_PL = new PFixField(373, TYPE_DOUBLE);
    public static final PFixField FIELD_OPTION_PREMIUM_REQ = new PFixField(374, TYPE_DOUBLE);
    public static final PFixField FIELD_UNSETTLED_LOSS = new PFixField(375, TYPE_DOUBLE);
    public static final PFixField FIELD_OPTION_VALUE = new PFixField(376, TYPE_DOUBLE);
    public static final PFixField FIELD_GROSS_PL = new PFixField(377, TYPE_DOUBLE);
    public static final PFixField FIELD_PNL_FOR_MARGIN = new PFixField(378, TYPE_DOUBLE);
    public static final PFixField FIELD_USED_UNSETTLED_NEGATIVE_CASH_FOR_STOCKS = new PFixField(379, TYPE_DOUBLE);
    public static final PFixField FIELD_BLOCKED_SUM = new PFixField(380, TYPE_DOUBLE);
    public static final PFixField FIELD_MARGIN_BEFORE_WARNING = new PFixField(381, TYPE_DOUBLE);
    public static final PFixField FIELD_BEGIN_BALANCE = new PFixField(382, TYPE_DOUBLE);
    public static final PFixField FIELD_MARGIN_WARNING = new PFixField(383, TYPE_DOUBLE);
    public static final PFixField FIELD_FUND_CAPITAL_GAIN = new PFixField(384, TYPE_DOUBLE);
    public static final PFixField FIELD_AVAILABLE_FUNDS = new PFixField(385, TYPE_DOUBLE);
    public static final PFixField FIELD_UNUSED_UNSETTLED_NEGATIVE_CASH_FOR_STOCKS = new PFixField(386, TYPE_DOUBLE);
    public static final PFixField FIELD_WITHDRAWABLE_UNSETTLED_COLLATERAL = new PFixField(387, TYPE_DOUBLE);
    public static final PFixField FIELD_BLOCKED_FOR_STOCKS = new PFixField(388, TYPE_DOUBLE);
    /**
     * The account figures fill 360 to 389 without a gap, 30 in all. 390 to 399 are free.
     */
    public static final PFixField FIELD_WITHDRAWAL_AVAILABLE = new PFixField(389, TYPE_DOUBLE);
    // Sign-in
    /** The server's config: its version, and how branding and registration show (BrandingVisibility ordinals) with their urls. */
    public static final PFixField FIELD_SERVER_VERSION = new PFixField(400, TYPE_INT);
    public static final PFixField FIELD_BRANDING_VISIBILITY = new PFixField(401, TYPE_INT);
    public static final PFixField FIELD_REGISTRATION_VISIBILITY = new PFixField(402, TYPE_INT);
    public static final PFixField FIELD_BRANDING_URL = new PFixField(403, TYPE_STRING);
    public static final PFixField FIELD_REGISTRATION_URL = new PFixField(404, TYPE_STRING);
    /** An AuthType ordinal. */
    public static final PFixField FIELD_TWO_FACTOR_AUTH_TYPE = new PFixField(405, TYPE_INT);
    /** Where the verification code went, e.g. a masked phone number. */
    public static final PFixField FIELD_VERIFICATION_VALUE = new PFixField(406, TYPE_STRING);
    /**
     * The code the user enters, sent back for the verification whose FIELD_VERIFICATION_VALUE told
     * where the code went.
     */
    public static final PFixField FIELD_VERIFICATION_CODE = new PFixField(407, TYPE_STRING);
    public static final PFixField FIELD_EMAIL = new PFixField(408, TYPE_STRING);
    public static final PFixField FIELD_RECOVERY_KEY = new PFixField(409, TYPE_STRING);
    /** A password change: the new password (encrypted as at sign-in) and which one, 0 the password, 1 the trading password. */
    public static final PFixField FIELD_NEW_PASSWORD = new PFixField(410, TYPE_STRING);
    public static final PFixField FIELD_PASSWORD_TYPE = new PFixField(411, TYPE_INT);
    /** In MSG_LOGIN_ACCEPT: the user must change their password before the session begins. */
    public static final PFixField FIELD_PASSWORD_CHANGE_REQUIRED = new PFixField(412, TYPE_BOOLEAN);
    /** In MSG_USER: the user's external links, a JSON array of {type, name, url}, and the name of the external tool. */
    public static final PFixField FIELD_EXTERNAL_LINKS = new PFixField(413, TYPE_STRING);
    public static final PFixField FIELD_EXTERNAL_TOOL_NAME = new PFixField(414, TYPE_STRING);
    /** In MSG_USER: the user's trades need their trading password. */
    public static final PFixField FIELD_TRADING_PASSWORD_REQUIRED = new PFixField(415, TYPE_BOOLEAN);
    // Quotes
    /** A quote, trade or level-2 level of a symbol (FIELD_ROUTE_ID, the quote route, and FIELD_CONTRACT_ID): its number and time in ms. */
    public static final PFixField FIELD_SEQUENCE = new PFixField(500, TYPE_SHORT);
    /**
     * In milliseconds and read as a Long. Quotes, news items, trading signals and history bars all
     * use this field for their time.
     */
    public static final PFixField FIELD_TIME = new PFixField(501, TYPE_LONG);
    public static final PFixField FIELD_BID = new PFixField(502, TYPE_DOUBLE);
    public static final PFixField FIELD_ASK = new PFixField(503, TYPE_DOUBLE);
    public static final PFixField FIELD_PREV_BID = new PFixField(504, TYPE_DOUBLE);
    public static final PFixField FIELD_PREV_ASK = new PFixField(505, TYPE_DOUBLE);
    /**
     * Open interest and FIELD_DAY_VOLUME are longs, while the other sizes and volumes are doubles,
     * so these two are read as Long.
     */
    public static final PFixField FIELD_OPEN_INTEREST = new PFixField(506, TYPE_LONG);
    public static final PFixField FIELD_LAST_PRICE = new PFixField(507, TYPE_DOUBLE);
    public static final PFixField FIELD_LAST_SIZE = new PFixField(508, TYPE_DOUBLE);
    public static final PFixField FIELD_PENDING_PRICE = new PFixField(509, TYPE_DOUBLE);
    public static final PFixField FIELD_PENDING_VOLUME = new PFixField(510, TYPE_DOUBLE);
    /** A trade's or a level-2 level's size (a level of size 0 is gone), and the level's side, a PriceSide code. */
    public static final PFixField FIELD_SIZE = new PFixField(511, TYPE_DOUBLE);
    /**
     * Holds a PriceSide code in a level-2 level. Trading signals and orders reuse this field with
     * their own values, 1 meaning sell in a signal.
     */
    public static final PFixField FIELD_SIDE = new PFixField(512, TYPE_INT);
    /** Day prices of one level (0 bid, 1 last, 2 ask): its bar, volumes and the market's open and close. */
    public static final PFixField FIELD_LEVEL = new PFixField(513, TYPE_INT);
    public static final PFixField FIELD_OPEN = new PFixField(514, TYPE_DOUBLE);
    public static final PFixField FIELD_HIGH = new PFixField(515, TYPE_DOUBLE);
    public static final PFixField FIELD_LOW = new PFixField(516, TYPE_DOUBLE);
    public static final PFixField FIELD_CLOSE = new PFixField(517, TYPE_DOUBLE);
    public static final PFixField FIELD_MARKET_OPEN = new PFixField(518, TYPE_DOUBLE);
    public static final PFixField FIELD_MARKET_CLOSE = new PFixField(519, TYPE_DOUBLE);
    public static final PFixField FIELD_FIXED_BID_CLOSE = new PFixField(520, TYPE_DOUBLE);
    public static final PFixField FIELD_TOTAL_VOLUME = new PFixField(521, TYPE_DOUBLE);
    public static final PFixField FIELD_DAY_VOLUME = new PFixField(522, TYPE_LONG);
    /** The previous session's prices. */
    public static final PFixField FIELD_BID_HIGH = new PFixField(523, TYPE_DOUBLE);
    public static final PFixField FIELD_BID_LOW = new PFixField(524, TYPE_DOUBLE);
    public static final PFixField FIELD_BID_CLOSE = new PFixField(525, TYPE_DOUBLE);
    public static final PFixField FIELD_ASK_HIGH = new PFixField(526, TYPE_DOUBLE);
    /**
     * The quote fields end at 527, leaving 528 to 599 free.
     */
    public static final PFixField FIELD_ASK_LOW = new PFixField(527, TYPE_DOUBLE);
    // News, trading signals, Trading Central and broker messages
    /** A news item of a news route (FIELD_ROUTE_ID), its time (FIELD_TIME), title, link and priority; requests name a period in ms. */
    public static final PFixField FIELD_NEWS_ID = new PFixField(600, TYPE_LONG);
    public static final PFixField FIELD_PRIORITY = new PFixField(601, TYPE_INT);
    public static final PFixField FIELD_TITLE = new PFixField(602, TYPE_STRING);
    public static final PFixField FIELD_LINK = new PFixField(603, TYPE_STRING);
    /**
     * A request names the period from FIELD_FROM_TIME to FIELD_TO_TIME in milliseconds. Example:
     * one day back is FIELD_TO_TIME minus 86,400,000.
     */
    public static final PFixField FIELD_FROM_TIME = new PFixField(604, TYPE_LONG);
    public static final PFixField FIELD_TO_TIME = new PFixField(605, TYPE_LONG);
    /** A trading signal on a symbol (FIELD_ROUTE_ID, FIELD_INSTRUMENT_ID, FIELD_CONTRACT_ID), its side (FIELD_SIDE, 1 sell) and time. */
    public static final PFixField FIELD_SIGNAL_ID = new PFixField(606, TYPE_LONG);
    public static final PFixField FIELD_SUBTITLE = new PFixField(607, TYPE_STRING);
    public static final PFixField FIELD_HIGHLIGHTED = new PFixField(608, TYPE_BOOLEAN);
    /** A Trading Central article: its kind (0 alerts, 1 candlestick, 2 technical analysis) and its JSON. */
    public static final PFixField FIELD_ARTICLE_TYPE = new PFixField(609, TYPE_INT);
    public static final PFixField FIELD_ARTICLE = new PFixField(610, TYPE_STRING);

    // Chart history
    /** A history request: the base period (0 minute, 4 day, 8 tick) and the bar type (an EQuoteBarType ordinal). */
    public static final PFixField FIELD_BASE_PERIOD = new PFixField(700, TYPE_SHORT);
    /**
     * A byte, so the bar type ordinal must stay within 127.
     */
    public static final PFixField FIELD_BAR_TYPE = new PFixField(701, TYPE_BYTE);
    /** A history response: its first page (FIELD_RESPONCE_END marks the last). */
    public static final PFixField FIELD_RESPONSE_FIRST = new PFixField(702, TYPE_BOOLEAN);
    /** A history bar (its time is FIELD_TIME, its prices FIELD_OPEN to FIELD_CLOSE, its volume FIELD_TOTAL_VOLUME): quotes, sub id and its date. */
    public static final PFixField FIELD_QUOTE_COUNT = new PFixField(703, TYPE_LONG);
    public static final PFixField FIELD_SUB_ID = new PFixField(704, TYPE_SHORT);
    public static final PFixField FIELD_SUB_ID_DATE = new PFixField(705, TYPE_LONG);

    // Orders and positions
    /** An order (side FIELD_SIDE, price FIELD_PRICE, product FIELD_PRODUCT_TYPE) of a symbol (FIELD_ROUTE_ID, FIELD_CONTRACT_ID): its type, amount in lots, TIF and stop price. */
    public static final PFixField FIELD_ORDER_ID = new PFixField(800, TYPE_LONG);
    public static final PFixField FIELD_ORDER_TYPE = new PFixField(801, TYPE_INT);
    public static final PFixField FIELD_AMOUNT = new PFixField(802, TYPE_DOUBLE);
    public static final PFixField FIELD_STOP_PRICE = new PFixField(803, TYPE_DOUBLE);
    public static final PFixField FIELD_TIF = new PFixField(804, TYPE_INT);
    /** In a request: 0 place, 1 modify, 2 cancel. In MSG_ORDER: 0 working, 1 filled, 2 cancelled, 3 rejected (FIELD_TEXT why). */
    public static final PFixField FIELD_ORDER_ACTION = new PFixField(805, TYPE_INT);
    public static final PFixField FIELD_ORDER_STATUS = new PFixField(806, TYPE_INT);
    /** The stop loss and take profit attached, as prices. */
    public static final PFixField FIELD_STOP_LOSS = new PFixField(807, TYPE_DOUBLE);
    public static final PFixField FIELD_TAKE_PROFIT = new PFixField(808, TYPE_DOUBLE);
    /**
     * A long, the same type as FIELD_PARENT_POSITION_ID, so a sub-position's parent can be
     * compared directly with a position id.
     */
    public static final PFixField FIELD_POSITION_ID = new PFixField(809, TYPE_LONG);
    /** The screen an order was entered on. */
    public static final PFixField FIELD_PANEL_ID = new PFixField(810, TYPE_INT);
    /** In an account's settings: its orders may carry a stop loss and a take profit. */
    public static final PFixField FIELD_SLTP_ALLOWED = new PFixField(811, TYPE_BOOLEAN);
    /** In a session of an expiration: what one tick of the contract is worth. */
    public static final PFixField FIELD_TICK_COST = new PFixField(812, TYPE_DOUBLE);

    // Positions: the parent of a sub-position, its linked stop loss and take profit orders, its PositionState and
    // an exercise request's EExerciseStatus
    public static final PFixField FIELD_PARENT_POSITION_ID = new PFixField(900, TYPE_LONG);
    /**
     * Longs like FIELD_ORDER_ID, so they match an order's id without conversion.
     */
    public static final PFixField FIELD_SL_ORDER_ID = new PFixField(901, TYPE_LONG);
    public static final PFixField FIELD_TP_ORDER_ID = new PFixField(902, TYPE_LONG);
    public static final PFixField FIELD_POSITION_STATE = new PFixField(903, TYPE_INT);
    public static final PFixField FIELD_EXERCISE_STATUS = new PFixField(904, TYPE_INT);
    /** In an option instrument: 0 European, 1 American (ExerciseStyle). */
    public static final PFixField FIELD_EXERCISE_STYLE = new PFixField(905, TYPE_INT);
    /** In an account: the user may see its assets. */
    public static final PFixField FIELD_ASSETS_ALLOWED = new PFixField(906, TYPE_BOOLEAN);
    /** An asset (its asset type FIELD_NAME) of an account: its id and its current, start-of-day and available quantities. */
    public static final PFixField FIELD_ASSET_POSITION_ID = new PFixField(907, TYPE_INT);
    /**
     * PFixConnector reads these quantities as Double and sets them on the Asset. The position id
     * above is an int and keys cache.getAssets.
     */
    public static final PFixField FIELD_CURRENT_QTY = new PFixField(908, TYPE_DOUBLE);
    public static final PFixField FIELD_SOD_QTY = new PFixField(909, TYPE_DOUBLE);
    public static final PFixField FIELD_AVAILABLE_QTY = new PFixField(910, TYPE_DOUBLE);

    private final int id;
    private final byte type;

    /**
     * The constructor is public, so a field built at any time also enters BY_ID and can raise
     * maxId. A new field whose id is already taken replaces the old one in BY_ID, and byId then
     * returns the new one.
     */
    public PFixField(int id, byte type) {
        this.id = id;
        this.type = type;
        BY_ID.put(id, this);
        // Example: once ids 1 to 910 have been built, maxId is 910. A field built later with id 50
        // leaves it at 910.
        maxId = Math.max(maxId, id);
    }

    public int getId() {
        return id;
    }

    public byte getType() {
        return type;
    }

    /** The field of this id, or null when the client knows none. */
    public static PFixField byId(int id) {
        // Ids in the gaps, such as 127, 216 and 218, and any id above 910 return null, so a caller
        // must handle an unknown field.
        return BY_ID.get(id);
    }

    /** The highest field id the client knows. */
    public static int getMaxId() {
        // Always reflects every constant above, because calling a static method first runs class
        // initialization, which builds all of them.
        return maxId;
    }
}
