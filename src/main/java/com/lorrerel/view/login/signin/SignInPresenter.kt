/*
 * Drives the sign-in screen: it validates input and device state, starts the server connection,
 * and turns the resulting session events into dialogs, progress changes and navigation. A login
 * starts from connect(), or from connectExploreMode() for an automatic login. Either way it checks
 * network and server version, stores credentials in AppSettings and calls the connection's
 * connect. Results arrive later as SessionEvent objects, which reach processSessionEvents only
 * after subscribeToEvents has been called and stop after onDestroy. The progress flag and the
 * incorrect-version flag are shared between login() and the event handler. Server choice, saved
 * password and biometric box visibility are derived from AppSettings keys built from the server
 * name plus its key suffix.
 */
package com.lorrerel.view.login.signin

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.provider.Settings
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.Toast
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.gson.Gson
import com.lorrerel.brazil.R
import com.lorrerel.core.app.events.DefaultApiSettings
import com.lorrerel.core.managers.preferences.PreferencesStore
import com.lorrerel.core.managers.logger.Logger
import com.lorrerel.core.app.settings.AppSettings
import com.lorrerel.core.app.resources.StringResolver
import com.lorrerel.core.models.DialogManager
import com.lorrerel.core.models.data.ChangeLangEvent
import com.lorrerel.core.models.data.ServerConnectionsData
import com.lorrerel.core.models.data.UpdateServersListEvent
import com.lorrerel.core.models.data.VerificationFields
import com.lorrerel.core.models.tasks.ICapConnectTask
import com.lorrerel.profinanceapi.AppServices
import com.lorrerel.profinanceapi.models.enums.AuthType
import com.lorrerel.profinanceapi.models.enums.BrandingVisibility
import com.lorrerel.profinanceapi.models.enums.EExtResource
import com.lorrerel.profinanceapi.models.events.ConnectionState
import com.lorrerel.profinanceapi.models.events.SessionEvent
import com.lorrerel.profinanceapi.feedmodels.UserInfo
import com.lorrerel.utils.extensions.DateStyle
import com.lorrerel.utils.extensions.ExternalBrowser
import com.lorrerel.utils.extensions.References
import com.lorrerel.utils.extensions.format
import com.lorrerel.utils.UiThreadKt
import com.lorrerel.utils.styles.PrefKey
import com.lorrerel.view.login.LoginActivity
import com.lorrerel.view.login.LoginRouter
import com.lorrerel.view.mvp.BaseMvpPresenterImpl
import dalvik.system.DexClassLoader
import java.io.File
import java.util.Date

/**
 * The view is read through the nullable view property on every use, so calls made while no view is
 * attached are skipped rather than failing.
 */
class SignInPresenter(private val context: Context,
                      private val router: LoginRouter) :
        BaseMvpPresenterImpl<SignInView>(){

    /**
     * Mirrors whether login progress is shown. A FINISH event opens the post-login flow only while
     * this is true, so hiding progress first (for example via pressConnections) makes a later
     * FINISH do nothing.
     */
    private var mIsShowLoginAnimation: Boolean = false
    /**
     * Set by an INCORRECT_SERVER_VERSION event and cleared at the start of every login; while
     * true, FINISH does not proceed to biometric auth or the main screen.
     */
    private var mIsIncorrectServerVersion: Boolean = false
    /**
     * True only until the first onResume, so the sign-in animation flag passed to the view is true
     * once per presenter.
     */
    private var mIsFirstRun: Boolean = true

    /**
     * Holds every event subscription made in subscribeToEvents so onDestroy can release them
     * together.
     */
    private val mCompositeDisposable = CompositeDisposable()
    /**
     * Chosen once from an integer resource; it selects the login path in connect, the verification
     * texts, the forgot-password action and when the biometric box and saved-password UI appear.
     */
    private var mExtResource = EExtResource.fromId(context.resources.getInteger(R.integer.ext_resource))
    /**
     * This instance is never replaced; pressConnections overwrites its fields in place, so
     * checkConnectionAndLoadServer reads the newest chosen server's login and password.
     */
    private val mCurrentServerConnectionsData: ServerConnectionsData = AppSettings.currentServerConnections()
    /**
     * Built by initConnections: entries from the server_settings resource first, then user-added
     * servers. Indexes here match the names shown in pressConnections.
     */
    private val mConnectionsList: MutableList<ServerConnectionsData> = mutableListOf()
    /**
     * Filled asynchronously by retrievePushNotificationToken; it stays empty if Play Services are
     * missing or the request fails or has not finished yet.
     */
    private var mPushNotificationToken = ""

    /**
     * Check network connection
     * @return - true if there is no active network
     */
    private fun isNetworkDisconnected(): Boolean {
        val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Only the presence of an active network is checked, not whether the server is reachable.
        return connMgr.activeNetworkInfo == null
    }

    /**
     * Connect to predefined server and login if it's possible.
     *
     * If the connection is not available, then display notification about it.
     */
    private fun checkConnectionAndLoadServer() {
        // The order gives network errors priority over the version alert; only when both pass does
        // login start.
        if (isNetworkDisconnected())
            showAlert(context.getString(R.string.main_internet_not_connected))
        else if (isWrongVersion())
            showWrongVersionAlert()
        else {
            setLoginAnimation(true)
            mIsIncorrectServerVersion = false
            val currentConnectionsData = getServerSettingsFromJson(context.getString(R.string.server_settings))
            // Credentials prefer the currently saved connection, then the first entry of the
            // server_settings JSON, then empty. getServerSettingsFromJson throws if that JSON
            // array is empty.
            val initLogin = mCurrentServerConnectionsData.login ?: currentConnectionsData.login ?: ""
            val initPassword = mCurrentServerConnectionsData.password ?: currentConnectionsData.password ?: ""
            // autoLogin is true here, so login() enables auto-login and leaves remember-me and the
            // push token untouched.
            login(initLogin, initPassword, true)
        }
    }

    /**
     * - Try to re-connect if connection is dropped when explore mode is enabled
     * - Show alert dialog if connection is not available
     */
    private fun connectionLostSSL() {
        // Because `or` is used, either an existing connection or explore mode already enabled
        // reconnects directly without asking the user.
        if (AppServices.ServerApi.connection().isConnected() or AppSettings.isExploreMode())
            AppServices.ServerApi.connection().connectExplore()
        else {
            DialogManager.instance.createAlert {
                setMessage { context.getString(R.string.cert_error_descr) }
                setOnConfirm {
                    // Confirming turns explore mode on before reconnecting, so the next SSL loss
                    // reconnects without this dialog.
                    AppSettings.setExploreFlag(true)
                    AppServices.ServerApi.connection().connectExplore()
                }
                // Cancelling hides progress, which also keeps a later FINISH event from
                // navigating.
                setOnCancel { setLoginAnimation(false) }
            }
        }
    }

    /**
     * Show biometric authentication dialog if connecting was successful.
     */
    private fun showBiometricAuth() {
        AppServices.ServerApi.connection().setMState(2)
        val isShowBiometricFirstTime = PreferencesStore.getBoolean(
                PrefKey.SHOW_USE_BIOMETRIC_AUTH_FIRST_TIME.key, true)
        val biometricManager = BiometricManager.from(context)

        // The prompt is shown only on the first successful login, when biometrics are enabled in
        // settings and no login is saved yet. In every other case the user goes straight to the
        // main screen.
        if (isShowBiometricFirstTime and AppSettings.isBiometricEnabled() and !AppSettings.isLoginSaved()) {
            view?.showBiometricPrompt()
            // The first-time flag is cleared only if the device can authenticate with strong or
            // weak biometrics, so on unsupported devices the prompt is offered again after the
            // next login.
            if (biometricManager.canAuthenticate(Authenticators.BIOMETRIC_STRONG or Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS)
                PreferencesStore.putBoolean(PrefKey.SHOW_USE_BIOMETRIC_AUTH_FIRST_TIME.key, false)
        } else
            goToMain()
    }

    /**
     * Clear old saved login settings if use different server
     */
    private fun clearSavedLoginIfChanged(){
        // Keys are server name plus key suffix. For example, last key "Demo_u1" against current
        // server "Live" with suffix "_u1" gives "Live_u1", which differs, so the flag under
        // "Demo_u1" is set false.
        val keyPrefix = AppSettings.lastUserKey()
        val newKeyPrefix = AppSettings.serverSettings().name()
        if (keyPrefix != newKeyPrefix + AppSettings.keySuffix(newKeyPrefix))
            AppSettings.setFlag(keyPrefix, false)
    }

    /**
     * Returns true if Google Play Services available
     */
    private fun checkGooglePlayServices(): Boolean {
        val availability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)

        // Any result other than SUCCESS (missing, outdated, disabled) counts as unavailable and is
        // only logged.
        return if (availability == ConnectionResult.SUCCESS) {
            true
        } else {
            Logger.d(javaClass.name, "No Google play services")
            false
        }
    }

    /**
     * Don't use container and app if found Xposed or any hooking frameworks
     * @return true if hooking frameworks found
     * @see isXposedInstalled
     */
    private fun isSecurityIssue(): Boolean {
        // `or` on Booleans does not short-circuit, so all three detections run even when an
        // earlier one already found something.
        return (getXposedVersion(context) != null).or(isXposedInstalled(context)).or(hasHookingFramework())
    }

    /**
     * Security detector for:
     *      - Substrate
     *      - Xposed
     */
    private fun hasHookingFramework(): Boolean{
        try {
            // The exception is thrown only to capture the current call stack, which is then
            // scanned for frames that hooking frameworks inject.
            throw Exception()
        } catch (e: Exception) {
            // On a normal process ZygoteInit appears once at the bottom of the stack; a second
            // occurrence is treated as Substrate.
            var zygoteInitCallCount = 0
            for (stackTraceElement in e.stackTrace) {
                if (stackTraceElement.className == "com.android.internal.os.ZygoteInit") {
                    zygoteInitCallCount++
                    if (zygoteInitCallCount == 2) {
                        Logger.d(javaClass.name, "Substrate is active on the device.")
                        return true
                    }
                }
                // Each remaining check matches an exact class and method name pair; the first
                // match returns true, and a stack with none of them returns false.
                if (stackTraceElement.className == "com.saurik.substrate.MS\$2" && stackTraceElement.methodName == "invoked") {
                    Logger.d(javaClass.name, "A method on the stack trace has been hooked using Substrate.")
                    return true
                }
                if (stackTraceElement.className == "de.robv.android.xposed.XposedBridge" && stackTraceElement.methodName == "main") {
                    Logger.d(javaClass.name, "Xposed is active on the device.")
                    return true
                }
                if (stackTraceElement.className == "de.robv.android.xposed.XposedBridge" && stackTraceElement.methodName == "handleHookedMethod") {
                    Logger.d(javaClass.name, "A method on the stack trace has been hooked using Xposed.")
                    return true
                }
            }

        }
        return false
    }


    /**
     * Builds the title and hint for the verification dialog. twoFactorAuthType is compared against
     * AuthType ordinals, so the server's integer must equal the enum position.
     */
    private fun getVerificationFields(twoFactorAuthType: Int?, connectionState: ConnectionState): VerificationFields{
        val resultTitle = VerificationFields()
        // A null type means the event carried no UserInfo or no auth type. The activation title is
        // then used, with a hint chosen by which request state arrived.
        if (twoFactorAuthType == null){
            resultTitle.title = context.getString(R.string.authentification_need_activation)
            when(connectionState){
                ConnectionState.REQUEST_VERIFICATION -> resultTitle.hint = context.getString(R.string.authentification_SetVerification)
                ConnectionState.REQUEST_ACTIVATION -> resultTitle.hint = context.getString(R.string.authentification_activation_title)
                else -> resultTitle.hint = ""
            }
            return resultTitle
        }
        // SOCOPA always shows the generic empty title. HUB fixes the title and varies the hint by
        // auth type.
        when (mExtResource){
            EExtResource.SOCOPA -> {
                resultTitle.title = context.getString(R.string.authentification_additional_verification_empty)
                resultTitle.hint = ""
            }
            EExtResource.HUB -> {
                resultTitle.title = context.getString(R.string.authentification_method_title)
                resultTitle.hint = when (twoFactorAuthType){
                    AuthType.AUTH_TYPE_FIXED_PASS.ordinal ->
                        context.getString(R.string.authentification_method_enter_password)
                    AuthType.AUTH_TYPE_SMS_ONE_TIME_PASS.ordinal ->
                        context.getString(R.string.authentification_method_enter_SMS)
                    AuthType.AUTH_TYPE_TOKEN.ordinal ->
                        context.getString(R.string.authentification_method_enter_HUB)
                    else -> ""
                }
            }
            else -> {
                resultTitle.hint = context.getString(R.string.authentification_hint)
                // For other resources the hint is fixed and the method name is inserted into a
                // format string. For example, the SMS one-time-pass ordinal yields the
                // additional-verification text formatted with the SMS label; unknown types fall
                // back to the empty-verification title.
                resultTitle.title = when (twoFactorAuthType){
                    AuthType.AUTH_TYPE_FIXED_PASS.ordinal -> {
                        String.format(context.getString(R.string.authentification_additional_verification),
                                context.getString(R.string.authentification_fixed_pass))
                    }
                    AuthType.AUTH_TYPE_SMS_ONE_TIME_PASS.ordinal -> {
                        String.format(context.getString(R.string.authentification_additional_verification),
                                context.getString(R.string.authentification_type_sms_one_time_pass))
                    }
                    AuthType.AUTH_TYPE_TOKEN.ordinal -> {
                        String.format(context.getString(R.string.authentification_additional_verification),
                                context.getString(R.string.authentification_a2ft_token))
                    }
                    AuthType.AUTH_TYPE_EMAIL_ONE_TIME_PASS.ordinal -> {
                        String.format(context.getString(R.string.authentification_additional_verification),
                                context.getString(R.string.authentification_email_onetime_pass))
                    }
                    else -> context.getString(R.string.authentification_additional_verification_empty)
                }
            }
        }
        return resultTitle
    }


    /**
     * Returns current version of installed Xposed
     * @return Xposed version or null if Xposed is not found
     * @param context
     */
    private fun getXposedVersion(context: Context): Int? {
        try {
            // Only the existence of this jar on the system partition triggers the reflective
            // probe; without it the method returns null immediately.
            val xposedBridge = File("/system/framework/XposedBridge.jar")
            if (xposedBridge.exists()) {
                // The app-private "dex" directory is used as the optimized-dex output directory
                // for loading the jar.
                val dalvikCache = context.getDir ("dex", 0);
                val classloader = dalvikCache?.let {
                    DexClassLoader (xposedBridge.path, it.path, null, ClassLoader.getSystemClassLoader());
                };


                // If no class loader was created, the `!!` throws and the catch below turns that
                // into a null result.
                val XposedBridgeClass: Class<*> = classloader!!.loadClass("de.robv.android.xposed.XposedBridge");
                val getXposedVersionMethod = XposedBridgeClass.getDeclaredMethod("getXposedVersion");
                if (!getXposedVersionMethod.isAccessible()) {
                    getXposedVersionMethod.isAccessible = true;
                }

                // The version method is static, so it is invoked with a null receiver.
                return getXposedVersionMethod.invoke(null) as Int;
            }
        }
        catch (ex: Exception) {
            // Any failure during loading or invocation is logged and treated as Xposed not being
            // present.
            Logger.d(javaClass.name, "Exception : " + ex);
        }

        return null;
    }

    /**
     * Handler for events processing of class SessionEvent
     * All Part Session with API works by processing there
     * @param sessionEvent
     */
    private fun processSessionEvents(sessionEvent: SessionEvent) {
        // Branches that return leave progress as it is; the rest fall through to hide progress at
        // the end.
        when (sessionEvent.connectionState) {
            ConnectionState.FINISH  -> {
                // FINISH continues only for a login still showing progress and not flagged with an
                // incorrect server version.
                if (!mIsIncorrectServerVersion and mIsShowLoginAnimation)
                    showBiometricAuth()
                return
            }
            // The activation dialog hides progress itself and shows it again when the user
            // confirms.
            ConnectionState.REQUEST_VERIFICATION,
            ConnectionState.REQUEST_ACTIVATION -> {
                showActivationDialog(sessionEvent); return
            }
            // Only the flag is set here; progress is hidden below, and a following FINISH is
            // ignored until the next login clears the flag.
            ConnectionState.INCORRECT_SERVER_VERSION -> mIsIncorrectServerVersion = true
            // These states need no extra handling beyond hiding progress.
            ConnectionState.CONNECT_ERROR,
            ConnectionState.CONNECTION_CANCELED,
            ConnectionState.CONNECTION_LOST -> {}
            // SSL loss may reconnect at once or show a dialog, so progress is left as it is.
            ConnectionState.CONNECTION_LOST_SSL -> {
                connectionLostSSL(); return
            }
            // The change-password screen opens and progress is hidden afterwards.
            ConnectionState.PASSWORD_CHANGE_FORCE -> router.openChangePassword()
            else -> return
        }
        // Reached only by INCORRECT_SERVER_VERSION, the error, cancel and lost states, and
        // PASSWORD_CHANGE_FORCE.
        setLoginAnimation(false)
    }

    /**
     * Returns true if Xposed is Installed
     * @see isSecurityIssue
     * @param context
     */
    private fun isXposedInstalled(context: Context): Boolean {
        var flag = false;
        try {
            // A missing installer package throws NameNotFoundException, which is caught, so the
            // result stays false. An installed one counts only if it is enabled.
            val ai = context.packageManager.getApplicationInfo("de.robv.android.xposed.installer", 0);
            if (ai != null)
                flag = ai.enabled;
        } catch (ex: PackageManager.NameNotFoundException) {
            Logger.d(javaClass.name, "Exception : " + ex);
        }
        return flag;
    }

    /**
     * Connect to server via ICap gateway if it's possible
     * @param login - current value from login edit text
     */
    private fun iCapConnect(login: String) {
        view?.showProgress()
        // Progress is shown directly here rather than through setLoginAnimation, so the progress
        // flag used by FINISH is not touched. An empty error text falls back to a generic
        // connection-issue message.
        ICapConnectTask(login, onSuccess = {
            view?.hideProgress()
            router.openICapScreen()
        }, onError = {
            view?.hideProgress()
            val errorMessage = it.ifEmpty { context.resources.getString(R.string.сonnection_issue) }
            DialogManager.instance.createBrokerMessage {
                setMessage { errorMessage }
            }
        }).start()
    }

    private fun showActivationDialog(sessionEvent: SessionEvent) {
        val userInfo = (sessionEvent.data as? UserInfo)
        // A non-UserInfo payload makes userInfo null, so the dialog gets the activation title and
        // an empty prefilled value.
        val twoFactorAuthType = userInfo?.twoFactorAuthType()
        val resultTmp = getVerificationFields(twoFactorAuthType, sessionEvent.connectionState)
        DialogManager.instance.createChangeConnections {
            setTitle { resultTmp.title }
            setText { userInfo?.verificationValue() ?: "" }
            setHint { resultTmp.hint }
            setInputType { InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD }
            setOnConfirm {
                val authenticator = AppServices.ServerApi.serverInfo().passwordAuthenticator()
                // The entered value is sent with the auth type as text, or null when none was
                // given. The answer returns as a new SessionEvent.
                authenticator.authenticate(it, twoFactorAuthType?.toString())
                setLoginAnimation(true)
            }
        }
        // Runs as soon as the dialog is created, so progress is hidden while the dialog waits for
        // input.
        setLoginAnimation(false)
    }

    /**
     * Show/hide login progress and remember its state
     */
    private fun setLoginAnimation(isShow: Boolean) {
        if (isShow)
            view?.showProgress()
        else
            view?.hideProgress()
        // The flag is updated after the view call, so it records the state even if no view is
        // attached.
        mIsShowLoginAnimation = isShow
    }

    /**
     * Set init password and login, then connect to the server
     */
    private fun login(initLogin: String, password: String, autoLogin: Boolean) {
        setLoginAnimation(true)
        mIsIncorrectServerVersion = false
        // Credentials, device id and a cleared session are stored before connecting, so the
        // connection layer reads fresh values.
        AppSettings.setLogin(initLogin)
        AppSettings.setPassword(password)
        // ANDROID_ID is saved as the device identifier on every login attempt.
        val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        AppSettings.saveDeviceId(deviceId)
        AppSettings.clearSession()
        // Automatic logins only enable auto-login. Manual logins disable auto-login and
        // remember-me and store the current push token, which may still be empty.
        if (autoLogin)
            AppSettings.setAutoLogin(true)
        else {
            AppSettings.setAutoLogin(false)
            AppSettings.setRememberMe(false)
            AppSettings.setPushToken(mPushNotificationToken)
        }
        // Stale saved logins for another server are cleared only when both password saving and
        // biometrics are enabled.
        if (AppSettings.isSavePassword() and AppSettings.isBiometricEnabled())
            clearSavedLoginIfChanged()
        // No result is returned; success or failure reaches processSessionEvents through the
        // SessionEvent subscription.
        AppServices.ServerApi.connection().connect(initLogin, password)
    }

    private fun getServerSettingsList(json: String): List<ServerConnectionsData> {
        // Empty JSON gives an empty list instead of calling Gson. Malformed JSON is not caught, so
        // Gson's exception reaches the caller.
        return if (json.isEmpty()) listOf()
        else Gson().fromJson(json, Array<ServerConnectionsData>::class.java).toList() }

    private fun getServerSettingsFromJson(json: String): ServerConnectionsData {
        // Takes only the first array entry; an empty array makes first() throw.
        return Gson().fromJson(json, Array<ServerConnectionsData>::class.java).toList().first()
    }

    private fun showAlert(text: String){
        DialogManager.instance.createBrokerMessage {
            setMessage { text }
        }
    }

    // 3564 is the version code of this build
    private fun isWrongVersion(): Boolean{
        // The login is blocked when the version reported by the server config is greater than this
        // number.
        return AppServices.ServerApi.serverInfo().config().version() > 3564
    }

    private fun showWrongVersionAlert(){
        DialogManager.instance.createBrokerMessage {
            setMessage { String.format(context.getString(R.string.login_wrong_version), "76.109.6") }
            // On confirm, a non-blank update URL from resources is opened; otherwise the browser
            // helper is called without a URL.
            setOnConfirm {
                val url: String = StringResolver.getString(R.string.force_update_url)
                if (url.isNotBlank())
                    ExternalBrowser.open(context, url)
                else
                    ExternalBrowser.open(context)
            }
        }
    }

    /**
     * Shows the language button, hides the back button and clears the title. The current activity
     * is cast to LoginActivity.
     */
    fun setupToolbar(){
        (view?.getCurrentActivity() as LoginActivity).let {
            it.findViewById<Button>(R.id.btnLang).visibility = View.VISIBLE
            it.findViewById<ImageButton>(R.id.btnBack).visibility = View.GONE
        }
        view?.showTitle("")
    }

    /**
     * @param text
     */
    fun listenConnection(text: String) {
        // The marker opens the connections dialog only when the resource flag allows it. For
        // example, typing "user*connections#" leaves "user" in the login field.
        if (text.contains("*connections#") and (context.resources.getBoolean (R.bool.show_change_connections))) {
            view?.setLoginName(text.replace("*connections#", ""))
            DialogManager.instance.showConnectionsDialog()
        }
    }

    /**
     * Connect to server with given credentials
     * Show Wrong version alert if it's required
     * @param login
     * @param password
     */
    fun connect(login: String, password: String) {
        // Each branch that proceeds to a login returns early; the remaining branches produce the
        // error text shown at the end.
        val errorMsg = if (isNetworkDisconnected())
            context.getString(R.string.main_internet_not_connected)
        else if (isWrongVersion()){
            showWrongVersionAlert()
            return
        } else if (login.isNotEmpty()){
            // ICAP goes to the gateway with the login only, skipping the password and hooking
            // checks.
            if (mExtResource == EExtResource.ICAP) {
                iCapConnect(login)
                return
            } else if (mExtResource == EExtResource.HUB) {
                this.login(login, password, false)
                return
            } else if (password.isNotEmpty()) {
                if (!isSecurityIssue()) {
                    this.login(login, password, false)
                    return
                } else
                    context.getString(R.string.secure_warning)
            } else
                context.getString(R.string.empty_password)
        } else
            context.getString(R.string.empty_login)
        // Reached only for the empty-login, empty-password or security-warning cases, and for no
        // network.
        showAlert(errorMsg)
    }

    /**
     * Init connections data
     */
    fun initConnections(){
        // Called again on UpdateServersListEvent, so the list is rebuilt from scratch each time.
        val currentConnectionsData = context.getString(R.string.server_settings)
        val currentServerConnectionsList = getServerSettingsList(currentConnectionsData)
        val addedServerConnectionsList = getServerSettingsList(PreferencesStore.getString(PrefKey.ADDED_SERVERS.key, ""))
        // Clearing first keeps repeated calls from appending duplicate entries.
        if (mConnectionsList.isNotEmpty())
            mConnectionsList.clear()
        mConnectionsList.addAll(currentServerConnectionsList)
        mConnectionsList.addAll(addedServerConnectionsList)
        // The server chooser is offered only when there is more than one server in total.
        if (mConnectionsList.size > 1){
            view?.setChangeConnectionsVisible(true)
            // The current server's name is preferred, then the first list entry's name; the list
            // is not empty on this path.
            if (view != null) view!!.setServerName(mCurrentServerConnectionsData.name ?: mConnectionsList.first().name ?: "")
        } else
            view?.setChangeConnectionsVisible(false)
    }

    /**
     * Save login for current server
     */
    fun setSaveLogin(value: String) {
        // Both the save flag and the value are stored under the current server's name, so
        // switching servers switches saved logins.
        AppSettings.setSaveFlag(AppSettings.serverSettings().name(), true)
        AppSettings.putValue(AppSettings.serverSettings().name(), value)
    }

    /**
     * Set server branding settings from server info
     */
    fun pressLogIn() {
        // Branding and registration stay hidden until the sign-in command's callback provides the
        // server config.
        view?.setBrandingVisible(false)
        view?.setRegistrationVisible(false)
        val registrationUrl = StringResolver.getString(R.string.registration_url)
        val ref = References.weak(this)
        ref.get()?.let {
            // The callback may arrive off the main thread, so the view updates are posted to the
            // UI thread.
            AppServices.ServerApi.serverInfo().signInCommand().execute {
                UiThreadKt.runOnUiThread{
                    it.view?.setBrandingVisible(AppServices.ServerApi.serverInfo().config().brandingVisibility() != BrandingVisibility.HIDE)
                    // Registration is shown if the server config allows it or a registration URL
                    // is set in resources, even when the config says HIDE.
                    it.view?.setRegistrationVisible(
                            (AppServices.ServerApi.serverInfo().config().registrationVisibility() != BrandingVisibility.HIDE) or registrationUrl.isNotBlank())
                    it.view?.setLiveChatVisible(StringResolver.getString(R.string.live_chat_url).isNotEmpty())
                }
            }
        }
    }

    /**
     * Save password for current server
     */
    fun setSavePassword(value: String) {
        // Stores the value without the key or emptiness checks that savePassword applies.
        AppSettings.setStoredValue(AppSettings.serverSettings().name(), value)
    }

    /**
     * Open url for branding if it's possible (by config in server settings)
     */
    fun openBrandingLink() {
        // OPEN_SCREEN routes inside the app; OPEN_URL opens the browser only when the config has a
        // URL; any other value does nothing.
        when(AppServices.ServerApi.serverInfo().config().brandingVisibility()){
            BrandingVisibility.OPEN_SCREEN -> router.openScreen()
            BrandingVisibility.OPEN_URL -> {
                AppServices.ServerApi.serverInfo().config().brandingUrl()?.let {
                    ExternalBrowser.open(context, it)
                }
            }
            else -> {}
        }
    }

    fun savePassword(value: String) {
        val serverName = AppSettings.serverSettings().name()
        // Saves only when the composed server key already exists and the value is not empty;
        // otherwise the call does nothing.
        if (AppSettings.hasKey(serverName + AppSettings.keySuffix(serverName)) and value.isNotEmpty())
            AppSettings.setStoredValue(serverName, value)
    }

    fun connectExploreMode(){
        // Despite the name, this runs the same automatic login check path with the saved or
        // default credentials.
        checkConnectionAndLoadServer()
    }

    fun pressRegistration(){
        val registrationUrl = StringResolver.getString(R.string.registration_url)
        // The resource URL takes priority; otherwise the server config's URL is used, or an empty
        // string when it has none.
        if (registrationUrl.isNotBlank())
            ExternalBrowser.open(context, registrationUrl)
        else
            ExternalBrowser.open(context, AppServices.ServerApi.serverInfo().config().registrationUrl() ?: "")
    }

    fun pressLiveChat(){
        val liveChatUrl = StringResolver.getString(R.string.live_chat_url)
        // Nothing happens when no live-chat URL is configured.
        if (liveChatUrl.isNotBlank())
            ExternalBrowser.open(context, liveChatUrl)
    }

    fun pressForgot(){
        // Forgot-password is shown only for HUB and ICAP; other resources ignore the press.
        when(mExtResource){
            EExtResource.HUB, EExtResource.ICAP -> view?.showForgotPassword()
            else -> {}
        }
    }

    fun initBrandingSetting(){
        val serverName = AppSettings.serverSettings().name()
        val keySuffix = AppSettings.keySuffix(serverName)
        // The key suffix is placed in the login field.
        view?.setLoginName(keySuffix)
        val isLoginSaved = AppSettings.isSaveLoginEnabled(serverName)
        // The stored password is restored only when the composed key is absent and saving the
        // login is enabled; otherwise the password field is cleared.
        if (!(AppSettings.hasKey(serverName + keySuffix)) and isLoginSaved){
            val storedPassword = AppSettings.getStoredPassword(serverName)
            view?.setSavedLogin(storedPassword, storedPassword.isNotEmpty())
        } else
            view?.clearPassword()
    }

    fun unSavePassword(){
        AppSettings.setSaveFlag(AppSettings.serverSettings().name(), false)
    }

    fun goToMain(){
        router.openMain()
    }

    fun pressConnections(){
        // Hiding progress first also clears the progress flag, so a pending FINISH from an earlier
        // login will not navigate.
        setLoginAnimation(false)
        val serverNames: MutableList<String> = mutableListOf()
        // Names are built in list order, so a selected position indexes both lists. Missing names
        // become empty strings.
        mConnectionsList.forEach{ serverNames.add(it.name ?: "") }
        DialogManager.instance.createColorPicker {
            setItems { serverNames }
            // indexOf gives -1 when the shown server name is not in the list.
            setSelectedIndex { serverNames.indexOf(view?.currentServerName()) }
            setOnItemSelected { position ->
                view?.setServerName(serverNames[position])
                // Copies every field of the chosen entry into the shared current-connection
                // object, then persists it.
                mConnectionsList[position].let { server ->
                    mCurrentServerConnectionsData.apply {
                        name = server.name
                        address = server.address
                        port = server.port
                        useSsl = server.useSsl
                        type = server.type
                        protocol = server.protocol
                        path = server.path
                        login = server.login
                        password = server.password
                    }
                    AppSettings.saveServerConnections(mCurrentServerConnectionsData)
                    // After switching, branding, the saved login and the saved-password UI are
                    // refreshed for the new server.
                    pressLogIn()
                    initBrandingSetting()
                    setupSavedLoginPassword()
                }
            }
        }
    }

    fun showServerInfo(){
        val url = AppSettings.serverSettings().url()
        val isSsl = AppSettings.serverSettings().isSsl()
        val delimiter = " \n\n"
        // Builds a multi-line text from the app version, build, build date and current server URL
        // and SSL flag, shown in a long toast.
        val info = "App version: 76.109.6".plus(delimiter)
                .plus("Version build: 3564".plus(delimiter))
                .plus("Date of build: ${Date(1732900808630L).format(DateStyle.SHORT)}".plus(delimiter))
                .plus("ServerURL: $url".plus(delimiter))
                .plus("Server is SSL: $isSsl")
        Toast.makeText(context, info, Toast.LENGTH_LONG).show()
    }

    fun setupBiometricBoxVisibility() {
        val serverName = AppSettings.serverSettings().name()
        val keySuffix = AppSettings.keySuffix(serverName)
        val password = AppSettings.getStoredPassword(serverName)
        val isPasswordSaved = AppSettings.hasKey(serverName + keySuffix)
        // For the NONE resource a non-empty stored password and an existing key are both required.
        // ICAP needs only the key, and other resources never show the box.
        if (password.isNotEmpty() and isPasswordSaved and (mExtResource == EExtResource.NONE))
            view?.showBiometricBox()
        else {
            if (isPasswordSaved and (mExtResource == EExtResource.ICAP))
                view?.showBiometricBox()
        }
    }

    /**
     * Logs in through the normal connect() checks with the stored password.
     */
    fun logInWithBiometric(){
        val serverName = AppSettings.serverSettings().name()
        val keySuffix = AppSettings.keySuffix(serverName)
        val password = AppSettings.getStoredPassword(serverName)
        // The stored suffix is used as the login name.
        connect(keySuffix, password)
    }

    fun setupSavedLoginPassword(){
        val serverName = AppSettings.serverSettings().name()
        val password = AppSettings.getStoredPassword(serverName)
        val keySuffix = AppSettings.keySuffix(serverName)
        val isPasswordSaved = AppSettings.hasKey(serverName + keySuffix)
        // Same rule as the biometric box: when it holds, the saved-password control replaces the
        // login button.
        if (((password.isNotEmpty()) and isPasswordSaved and (mExtResource == EExtResource.NONE)) or
                (isPasswordSaved and (mExtResource == EExtResource.ICAP))){
            view?.setSavedPasswordVisible(true)
            view?.setLoginButtonVisible(false)
        } else {
            view?.setSavedPasswordVisible(false)
            view?.setLoginButtonVisible(true)
        }
    }

    fun turnOnBiometricAuth(){
        val serverName = AppSettings.serverSettings().name()
        val keySuffix = AppSettings.keySuffix(serverName)
        // Writes the composed server key that savePassword, setupBiometricBoxVisibility and
        // setupSavedLoginPassword test with hasKey.
        AppSettings.setFlag(serverName + keySuffix, true)
    }

    fun showBiometricOnLogin(){
        // Defaults to true, so the box check runs unless the preference has been turned off.
        val isShowBiometricOnLogin = PreferencesStore.getBoolean(PrefKey.SHOW_BIOMETRIC_AUTH_ON_LOGIN.key, true)
        if (isShowBiometricOnLogin)
            setupBiometricBoxVisibility()
    }

    fun retrievePushNotificationToken(){
        // Without Google Play Services no request is made and the token stays empty.
        if (checkGooglePlayServices())
        {
            val firebaseScopes = FirebaseInstanceId.getInstance()

            // The listener runs later, so a manual login made before it completes stores an empty
            // push token.
            firebaseScopes.instanceId.addOnCompleteListener(object : OnCompleteListener<InstanceIdResult> {
                override fun onComplete(task: Task<InstanceIdResult>) {
                    // Failed requests are ignored silently, leaving the previous token value.
                    if (!task.isSuccessful) {
                        return
                    }
                    val instanceIdResult = task.result
                    val deviceToken = instanceIdResult?.token
                    // Only a non-null token replaces the stored one.
                    if (deviceToken != null) {
                        mPushNotificationToken = deviceToken
                    }
                }
            })
        }
    }

    fun backPress(){
        router.back(1)
    }

    fun subscribeToEvents(){
        // No observeOn is applied here, so the view callback runs on the thread that emits the
        // event.
        mCompositeDisposable.add(DefaultApiSettings.observe(ChangeLangEvent::class.java)
                .subscribe {
                    view?.onLanguageChanged()
                })

        // Session events are handled on the main thread because they update dialogs and progress.
        mCompositeDisposable.add(DefaultApiSettings.observe(SessionEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    processSessionEvents(it)
                })

        // Server list changes rebuild the connection list on the main thread.
        mCompositeDisposable.add(DefaultApiSettings.observe(UpdateServersListEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    initConnections()
                })
    }

    fun onDestroy(){
        // clear() disposes the subscriptions but leaves the container usable, so subscribeToEvents
        // can subscribe again.
        mCompositeDisposable.clear()
    }

    fun onResume(){
        // Passes true only on the first resume; later resumes pass false.
        view?.setSignInAnimation(mIsFirstRun)
        mIsFirstRun = false
    }
}
