package com.lorrerel.profinanceapi.pfix.fields;

import java.util.HashMap;
import java.util.Map;

/**
 * A field of the PFix protocol: its numeric id and the type of its value. Ids 1-99 belong to the session
 * (login, connection), 100 and above to the trading data.
 */
public final class PFixField {
    public static final byte TYPE_BYTE = 1;
    public static final byte TYPE_SHORT = 2;
    public static final byte TYPE_INT = 3;
    public static final byte TYPE_LONG = 4;
    public static final byte TYPE_DOUBLE = 5;
    public static final byte TYPE_BOOLEAN = 6;
    public static final byte TYPE_STRING = 7;

    private static final Map<Integer, PFixField> BY_ID = new HashMap<>();
    private static int maxId;

    // Session
    public static final PFixField FIELD_LOGIN = new PFixField(1, TYPE_STRING);
    public static final PFixField FIELD_PASSWORD = new PFixField(2, TYPE_STRING);
    public static final PFixField FIELD_CHECK_PASSWORD = new PFixField(3, TYPE_STRING);
    public static final PFixField FIELD_CRYPTO_TYPE = new PFixField(4, TYPE_LONG);
    public static final PFixField FIELD_TEMP_PASSWORD = new PFixField(5, TYPE_STRING);
    public static final PFixField FIELD_MAX_FIELD_ID = new PFixField(6, TYPE_INT);
    public static final PFixField FIELD_TIME_ZONE = new PFixField(7, TYPE_STRING);
    public static final PFixField FIELD_TEXT = new PFixField(8, TYPE_STRING);
    public static final PFixField FIELD_CONNECTION_ID = new PFixField(9, TYPE_INT);
    public static final PFixField FIELD_REQUEST_ID = new PFixField(10, TYPE_INT);
    public static final PFixField FIELD_FEED_MESSAGE_TYPE = new PFixField(11, TYPE_INT);
    public static final PFixField FIELD_RESPONCE_END = new PFixField(12, TYPE_BOOLEAN);
    public static final PFixField FIELD_QUOTE_HISTORY_DEPTH_LIMIT_REACHED = new PFixField(13, TYPE_BOOLEAN);
    public static final PFixField FIELD_USER_ID = new PFixField(14, TYPE_INT);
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
    public static final PFixField FIELD_CONTRACT_ID = new PFixField(166, TYPE_LONG);
    public static final PFixField FIELD_NEWS_ALLOWED = new PFixField(167, TYPE_BOOLEAN);
    public static final PFixField FIELD_SUBSCRIBE_LEVEL = new PFixField(168, TYPE_INT);
    public static final PFixField FIELD_SUBSCRIBE_ACTION = new PFixField(169, TYPE_BYTE);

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
    public static final PFixField FIELD_END_OFFSET = new PFixField(211, TYPE_LONG);
    public static final PFixField FIELD_YEAR = new PFixField(212, TYPE_INT);
    /** 1 to 12. */
    public static final PFixField FIELD_MONTH = new PFixField(213, TYPE_INT);
    public static final PFixField FIELD_DAY = new PFixField(214, TYPE_INT);
    /** The ordinal of WorkingStatus. */
    public static final PFixField FIELD_WORKING_STATUS = new PFixField(215, TYPE_INT);
    public static final PFixField FIELD_SUPER_TYPE_ID = new PFixField(217, TYPE_INT);
    public static final PFixField FIELD_INSTRUMENT_COUNT = new PFixField(219, TYPE_INT);
    public static final PFixField FIELD_LANGUAGE = new PFixField(220, TYPE_STRING);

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
    public static final PFixField FIELD_VERIFICATION_CODE = new PFixField(407, TYPE_STRING);
    public static final PFixField FIELD_EMAIL = new PFixField(408, TYPE_STRING);
    public static final PFixField FIELD_RECOVERY_KEY = new PFixField(409, TYPE_STRING);

    private final int id;
    private final byte type;

    public PFixField(int id, byte type) {
        this.id = id;
        this.type = type;
        BY_ID.put(id, this);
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
        return BY_ID.get(id);
    }

    /** The highest field id the client knows. */
    public static int getMaxId() {
        return maxId;
    }
}
