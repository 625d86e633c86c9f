/*
 * Reads and writes the app's settings. Most live in the app_settings SharedPreferences file, while
 * the session's login, password and current server go to the trading connection's setting manager.
 * Typed settings are delegated properties over Pref, which reads and writes one key on each
 * access, and the Chart object groups the chart's settings. Enum settings are stored by name and
 * turned back with valueOf. Per-server values append the server name to their key, and biometric
 * keys append the server name plus the login.
 */
package com.lorrerel.core.app.settings

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import androidx.biometric.BiometricManager
import com.google.gson.Gson
import com.lorrerel.MainApp
import com.lorrerel.brazil.R
import com.lorrerel.core.models.data.ServerConnectionsData
import com.lorrerel.core.models.processors.WatchlistColumn
import com.lorrerel.profinanceapi.AppServices
import com.lorrerel.profinanceapi.asset.Account
import com.lorrerel.profinanceapi.models.enums.EProductType
import com.lorrerel.profinanceapi.models.messages.ESoundEvent
import com.lorrerel.profinanceapi.models.records.ServerInfo
import com.lorrerel.utils.enums.EWatermarkMode
import com.lorrerel.utils.extensions.get
import com.lorrerel.utils.extensions.put
import com.lorrerel.utils.styles.AggregationType
import com.lorrerel.utils.styles.OrderSide
import com.lorrerel.utils.styles.PaletteColor
import java.math.BigDecimal
import java.util.Locale
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** The app's settings, kept in SharedPreferences. */
object AppSettings {
    private const val PREFS = "app_settings"
    private const val KEY_LANDSCAPE = "screen_landscape"
    private const val KEY_SECURE_SCREEN = "secure_screen"
    private const val KEY_LANGUAGE = "language"
    private const val KEY_DEVICE_ID = "device_id"
    private const val KEY_AUTO_LOGIN = "auto_login"
    private const val KEY_REMEMBER_ME = "remember_me"
    private const val KEY_PUSH_TOKEN = "push_token"
    private const val KEY_EXPLORE = "explore_mode"
    private const val KEY_SERVER_CONNECTIONS = "server_connections"
    private const val KEY_LOGIN_OF = "login_of_"
    private const val KEY_PASSWORD_OF = "password_of_"
    private const val KEY_SAVE_OF = "save_login_of_"
    private const val KEY_BIOMETRIC_OF = "biometric_key_"
    private const val KEY_LAST_USER = "last_user_key"
    private const val KEY_MUTED_SOUNDS = "muted_sounds"
    private const val KEY_QUANTITY_IN_LOTS = "quantity_in_lots"
    private const val KEY_DEFAULT_QUANTITY = "default_quantity"

    /**
     * This is a getter, not a stored field, so the file is looked up through MainApp.context on
     * each access and nothing is read before MainApp.onCreate.
     */
    private val prefs: SharedPreferences
        get() = MainApp.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** True for landscape. */
    fun getScreenOrientation(): Boolean = prefs.getBoolean(KEY_LANDSCAPE, false)

    fun isSecureScreenEnabled(): Boolean = prefs.getBoolean(KEY_SECURE_SCREEN, false)

    /** The chosen language, at first the device's when the app has strings for it, else the first the app has. */
    fun getLanguage(): String {
        val languages = MainApp.context.resources.getStringArray(R.array.languages)
        val device = Locale.getDefault().language
        // A stored choice always wins. Otherwise the device language is used if the languages
        // array holds it, else the array's first entry. For example, a device set to "de" gets
        // "de" only when the array lists it.
        return prefs.getString(KEY_LANGUAGE, null) ?: if (device in languages) device else languages[0]
    }

    fun setLanguage(language: String) {
        prefs.edit().putString(KEY_LANGUAGE, language).apply()
    }

    /** The language's name in itself. */
    fun getLanguageName(language: String): String =
        Locale(language).let { locale -> locale.getDisplayLanguage(locale).replaceFirstChar { it.titlecase(locale) } }

    // Sign-in: the session's login and flags, the chosen server, and per server the saved login, password and
    // remember-me flag, and the biometric key of a server and login.
    fun setLogin(login: String) {
        // Login and password are handed to the connection's setting manager here, not written to
        // app_settings.
        AppServices.ServerApi.settingManager.login = login
    }

    fun setPassword(password: String) {
        AppServices.ServerApi.settingManager.password = password
    }

    fun clearSession() = AppServices.ServerApi.settingManager.clearSession()

    fun saveDeviceId(deviceId: String?) = prefs.put(KEY_DEVICE_ID, deviceId)

    fun setAutoLogin(autoLogin: Boolean) = prefs.put(KEY_AUTO_LOGIN, autoLogin)

    fun setRememberMe(rememberMe: Boolean) = prefs.put(KEY_REMEMBER_ME, rememberMe)

    fun setPushToken(token: String) = prefs.put(KEY_PUSH_TOKEN, token)

    fun isExploreMode() = prefs.getBoolean(KEY_EXPLORE, false)

    /** Signed in to the server's demo account: explore signs in automatically with its credentials. */
    fun isDemo() = prefs.getBoolean(KEY_AUTO_LOGIN, false)

    /** A large screen shows a second page beside the first. */
    fun isTablet() = MainApp.context.resources.getBoolean(R.bool.is_tablet)

    /** The pro chart is part of the app where it shows: on a tablet. */
    fun isProAvailable() = isTablet()

    /** Runs the block on a tablet, where a second page shows beside the first. */
    fun onReady(block: () -> Unit) {
        // onReady and onLoaded test the same flag, so on any device exactly one of the two runs
        // its block.
        if (isTablet()) block()
    }

    /** Runs the block on a phone. */
    fun onLoaded(block: () -> Unit) {
        if (!isTablet()) block()
    }

    /** The names of the index symbols the watchlist keeps subscribed. */
    fun getDefaultInstrumentIds(): List<String> = MainApp.context.resources.getStringArray(R.array.default_instruments).toList()

    /** The sides order entry offers, the one it opens with first. */
    fun getOrderSides(): List<OrderSide> = OrderSide.values().toList()

    /** Volumes are shown and typed in lots rather than units. */
    fun isQuantityInLots() = prefs.getBoolean(KEY_QUANTITY_IN_LOTS, false)

    fun setQuantityInLots(inLots: Boolean) = prefs.put(KEY_QUANTITY_IN_LOTS, inLots)

    /** The quantity new orders start with. */
    fun getDefaultQuantity() = BigDecimal(prefs.getString(KEY_DEFAULT_QUANTITY, "1"))

    /**
     * toPlainString keeps exponents out of the stored text. For example, 1E+3 is saved as "1000",
     * which getDefaultQuantity parses back to an equal BigDecimal. Until something is saved, the
     * default is "1".
     */
    fun setDefaultQuantity(quantity: BigDecimal) = prefs.put(KEY_DEFAULT_QUANTITY, quantity.toPlainString())

    /** The sound events the user turned off. */
    fun getMutedSoundEvents(): Set<ESoundEvent> =
        prefs.getStringSet(KEY_MUTED_SOUNDS, emptySet())!!.map { ESoundEvent.valueOf(it) }.toSet()

    /**
     * Sound events are stored as enum names. getMutedSoundEvents turns each name back with
     * valueOf, which throws IllegalArgumentException for a name ESoundEvent does not have.
     */
    fun setMutedSoundEvents(events: Set<ESoundEvent>) = prefs.put(KEY_MUTED_SOUNDS, events.map { it.name }.toSet())

    // What the trading screens ask to confirm before they send.
    var isConfirmPlaceOrder by Pref("confirm_place_order", true)
    /**
     * Like the flag above, each confirmation flag stays true until the user turns it off.
     */
    var isConfirmModifyOrder by Pref("confirm_modify_order", true)
    /** Before a working order is executed at market. */
    var isConfirmExecute by Pref("confirm_execute", true)
    /** Before a position's stop-loss and take-profit change. */
    var isConfirmationEnabled by Pref("confirm_modify_position", true)
    var isConfirmCancelOrder by Pref("confirm_cancel_order", true)
    var isConfirmClosePosition by Pref("confirm_close_position", true)

    var isTradingCentralAlertsEnabled by Pref("trading_central_alerts", true)

    /** What the chart shows. */
    // Order entry
    /** The account orders are entered for: the session's selected account. */
    fun getAccount(): Account? = AppServices.ServerApi.repositoryManager.dataCache.account

    /** Offsets (SL/TP, trailing) are shown in points at the symbol's precision rather than in ticks. */
    /** List rows are selected with a tap rather than swiped open to their buttons. */
    var isSelectionMode by Pref("selection_mode", false)
    var isTicksPriceView by Pref("ticks_price_view", false)
    var isStopViaStopLimit by Pref("stop_via_stop_limit", false)
    var isStopLossAsStopLimit by Pref("stop_loss_as_stop_limit", false)
    var isUseSymbolTrStopPrice by Pref("symbol_trailing_stop_price", false)
    var isSltpInOffset by Pref("sltp_in_offset", false)
    var defaultOrderType by Pref("default_order_type", 1)
    var defaultTif by Pref("default_tif", 1)
    /** Simple order entry: limit prices moved by the price offset; stop prices a number of ticks from the quote. */
    var isOffsetMode by Pref("offset_mode", false)
    /**
     * The 0L literals make T Long for these two delegates, so their values are written and read as
     * Long.
     */
    var priceOffset by Pref("price_offset", 0L)
    var offset by Pref("stop_offset_ticks", 0L)
    var lastSymbolId by Pref("last_symbol_id", "")

    /**
     * Gives the same answer for every order type: the isSltpInOffset setting.
     */
    fun isSltpInOffsetByDefault(orderType: Int) = isSltpInOffset

    fun getDefaultProductType() = EProductType.GENERAL

    /** Market orders and pending orders carry their SL/TP differently: a change between them drops it. */
    fun getProductGroup(orderType: Int) = if (orderType == 1) 0 else 1

    /**
     * Returns the Chart object itself, so callers read and set its properties directly.
     */
    fun getChartSettings() = Chart

    /**
     * Chart's delegates share the app_settings file with the top-level settings. Their keys are
     * kept apart by the chart_ prefix.
     */
    object Chart {
        var isShowOrders by Pref("chart_show_orders", true)
        var isShowPositions by Pref("chart_show_positions", true)
        /** The price scale fits the lines of the orders and positions too. */
        var isFitOrdersPositions by Pref("chart_fit_orders_positions", false)
        var isShowVolume by Pref("chart_show_volume", true)
        var isVisualTradingTif by Pref("chart_visual_trading_tif", false)
        var watermarkColor by Pref("chart_watermark_color", PaletteColor.COLOR_16.color)
        /**
         * The watermark mode is kept as its name in a String Pref and exposed as the enum through
         * watermarkMode.
         */
        private var watermarkModeName by Pref("chart_watermark_mode", EWatermarkMode.SYMBOL.name)
        var watermarkMode: EWatermarkMode
            get() = EWatermarkMode.valueOf(watermarkModeName)
            set(mode) {
                watermarkModeName = mode.name
            }
        /**
         * The aggregation follows the same pattern: the name is stored, and getAggregationType and
         * setAggregationType convert it.
         */
        private var aggregationName by Pref("chart_aggregation", AggregationType.MIN1.name)

        /** The period the chart shows. */
        fun getAggregationType(): AggregationType = AggregationType.valueOf(aggregationName)

        fun setAggregationType(type: AggregationType) {
            aggregationName = type.name
        }
    }

    /** A value kept in the app's preferences under the key. */
    private class Pref<T>(private val key: String, private val default: T) : ReadWriteProperty<Any, T> {
        /**
         * thisRef is typed Any, so one Pref class serves AppSettings and Chart alike. Nothing is
         * cached: every read goes to the preferences file.
         */
        override fun getValue(thisRef: Any, property: KProperty<*>): T = prefs[key, default]

        /**
         * Every assignment writes through the put extension at once. The value's type is the
         * delegate's T, fixed by the default it was created with.
         */
        override fun setValue(thisRef: Any, property: KProperty<*>, value: T) = prefs.put(key, value)
    }

    /** In explore mode the app connects to a server whose certificate cannot be verified without asking. */
    fun setExploreFlag(explore: Boolean) = prefs.put(KEY_EXPLORE, explore)

    /**
     * With nothing saved, "{}" is parsed, which yields an object whose fields hold the values
     * ServerConnectionsData starts with.
     */
    fun currentServerConnections(): ServerConnectionsData =
        Gson().fromJson(prefs.getString(KEY_SERVER_CONNECTIONS, null) ?: "{}", ServerConnectionsData::class.java)

    /** Keeps the chosen server and points the trading connection at it. */
    fun saveServerConnections(server: ServerConnectionsData) {
        // The whole object is kept as JSON, which currentServerConnections parses back.
        prefs.put(KEY_SERVER_CONNECTIONS, Gson().toJson(server))
        // Null fields become an empty name and address, port 0 and no SSL in the ServerInfo handed
        // to the connection.
        AppServices.ServerApi.settingManager.currentServerInfo =
            ServerInfo(server.name ?: "", server.address ?: "", server.port ?: 0, server.useSsl ?: false)
    }

    /** The server the trading connection goes to. */
    fun serverSettings(): ServerInfo = AppServices.ServerApi.settingManager.currentServerInfo

    /** True when the device can sign in with biometrics. */
    fun isBiometricEnabled() = BiometricManager.from(MainApp.context).canAuthenticate(
        BiometricManager.Authenticators.BIOMETRIC_STRONG or BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS

    /** The login saved for the server. */
    fun keySuffix(serverName: String): String = prefs.getString(KEY_LOGIN_OF + serverName, "")!!

    /**
     * Per-server keys append the server name. For server A, the login is under login_of_A, the
     * password under password_of_A and the save flag under save_login_of_A.
     */
    fun putValue(serverName: String, login: String) = prefs.put(KEY_LOGIN_OF + serverName, login)

    fun getStoredPassword(serverName: String): String = prefs.getString(KEY_PASSWORD_OF + serverName, "")!!

    fun setStoredValue(serverName: String, password: String) = prefs.put(KEY_PASSWORD_OF + serverName, password)

    fun isSaveLoginEnabled(serverName: String) = prefs.getBoolean(KEY_SAVE_OF + serverName, false)

    fun setSaveFlag(serverName: String, save: Boolean) = prefs.put(KEY_SAVE_OF + serverName, save)

    /**
     * Uses the name of the server that the setting manager currently points at.
     */
    fun isSavePassword() = isSaveLoginEnabled(serverSettings().name())

    /** The biometric key (server name and login) is on: sign-in offers biometrics for that login. */
    fun hasKey(key: String) = prefs.getBoolean(KEY_BIOMETRIC_OF + key, false)

    fun setFlag(key: String, on: Boolean) {
        prefs.put(KEY_BIOMETRIC_OF + key, on)
        // Turning a key on also records it as the last user. Turning it off leaves lastUserKey
        // unchanged.
        if (on) prefs.put(KEY_LAST_USER, key)
    }

    /** The biometric key last turned on. */
    fun lastUserKey(): String = prefs.getString(KEY_LAST_USER, "")!!

    /**
     * Joins the current server's name and its saved login into the biometric key. For example,
     * server A with login u gives "Au", which is looked up under biometric_key_Au.
     */
    fun isLoginSaved() = serverSettings().name().let { hasKey(it + keySuffix(it)) }

    /** The locale of the chosen language. */
    fun getLocale() = Locale(getLanguage())

    /** Puts the chosen language into the app's and the given context's resources. */
    fun applyLanguage(context: Context) {
        val locale = getLocale()
        // Locale.setDefault changes the default locale for the whole process, so formatting
        // follows the chosen language too, not just strings.
        Locale.setDefault(locale)
        // Both the application's resources and the given context's resources are updated. The set
        // holds one entry when they are the same object, as when the Application itself is passed.
        for (resources in setOf(context.applicationContext.resources, context.resources)) {
            // This is a copy, so the live configuration changes only through updateConfiguration.
            val configuration = Configuration(resources.configuration)
            configuration.setLocale(locale)
            // updateConfiguration is deprecated, but it changes these Resources objects in place,
            // which createConfigurationContext would not do.
            @Suppress("DEPRECATION")
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
    }

    /** The columns the watchlist shows, in order. */
    fun getVisibleWatchlistColumns(): List<WatchlistColumn> =
        listOf(WatchlistColumn.BID, WatchlistColumn.ASK, WatchlistColumn.LAST, WatchlistColumn.CHANGE_PERCENT)
}
