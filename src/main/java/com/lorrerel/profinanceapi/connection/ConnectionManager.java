package com.lorrerel.profinanceapi.connection;

import kotlin.text.StringsKt;
import kotlin.Metadata;

import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.SessionMonitor;
import com.lorrerel.core.managers.logger.Logger;
import com.lorrerel.profinanceapi.models.enums.EConnectionsError;
import com.lorrerel.profinanceapi.models.records.HistoryRequest;
import com.lorrerel.profinanceapi.models.events.ConnectionState;
import com.lorrerel.profinanceapi.models.messages.ESoundEvent;
import com.lorrerel.profinanceapi.models.events.SessionEvent;
import com.lorrerel.profinanceapi.plans.DataCache;
import com.lorrerel.profinanceapi.asset.Account;
import com.lorrerel.profinanceapi.models.records.ServerInfo;
import com.lorrerel.profinanceapi.models.records.Token;
import com.lorrerel.profinanceapi.pfix.client.PFixDataClientHandler;
import com.lorrerel.profinanceapi.pfix.connector.PFixConnection;
import com.lorrerel.profinanceapi.pfix.connector.PFixConnector;
import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessage;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;
import com.lorrerel.profinanceapi.feedmodels.PFixAbstractMessage;
import com.lorrerel.profinanceapi.feedmodels.QuoteRoute;

import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

@Metadata(mv = {1, 1, 15}, d1 = "\0l\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u000b\n\u0002\b\n\n\u0002\u0010\b\n\u0002\b\b\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0011\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u000b\u0018\0 U2\u00020\u0001:\u0001UB\u0005\u00a2\u0006\u0002\u0010\u0002J\u0016\u0010.\u001a\u00020/2\u0006\u00100\u001a\u0002012\u0006\u00102\u001a\u000201J \u00103\u001a\u00020/2\u0006\u00104\u001a\u0002052\u0006\u00100\u001a\u0002012\u0006\u00102\u001a\u000201H\u0002J\u0010\u00106\u001a\u0002072\b\u00108\u001a\u0004\u0018\u000101J\u001e\u00109\u001a\u00020/2\n\b\u0002\u0010:\u001a\u0004\u0018\u0001012\n\b\u0002\u0010;\u001a\u0004\u0018\u000107J\r\u0010<\u001a\u00020/H\0\u00a2\u0006\u0002\b=J\u0015\u0010>\u001a\u00020/2\u0006\u0010:\u001a\u000201H\0\u00a2\u0006\u0002\b?J\r\u0010@\u001a\u00020/H\0\u00a2\u0006\u0002\bAJ\r\u0010B\u001a\u00020/H\0\u00a2\u0006\u0002\bCJ\b\u0010D\u001a\u00020/H\u0002J\u0006\u0010E\u001a\u00020/J\u0006\u0010F\u001a\u00020/J\u001f\u0010G\u001a\u00020\t2\u0006\u0010H\u001a\u00020I2\b\u0010J\u001a\u0004\u0018\u00010KH\0\u00a2\u0006\u0002\bLJ\u001d\u0010M\u001a\u00020/2\u0006\u0010H\u001a\u00020I2\u0006\u0010N\u001a\u00020\u0014H\0\u00a2\u0006\u0002\bOJ\u0015\u0010P\u001a\u00020/2\u0006\u0010Q\u001a\u00020IH\0\u00a2\u0006\u0002\bRJ\u0006\u0010S\u001a\u00020/J\b\u0010T\u001a\u00020/H\u0002R\"\u0010\u0005\u001a\u0004\u0018\u00010\u00042\b\u0010\u0003\u001a\u0004\u0018\u00010\u0004@BX\u0086\u000e\u00a2\u0006\b\n\0\u001a\u0004\b\u0006\u0010\u0007R\u001a\u0010\b\u001a\u00020\tX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\b\u0010\n\"\u0004\b\u000b\u0010\fR\u001a\u0010\r\u001a\u00020\tX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\r\u0010\n\"\u0004\b\u000e\u0010\fR\u001a\u0010\u000f\u001a\u00020\tX\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0010\u0010\n\"\u0004\b\u0011\u0010\fR\u000e\u0010\u0012\u001a\u00020\tX\u0082\u000e\u00a2\u0006\u0002\n\0R\u001a\u0010\u0013\u001a\u00020\u0014X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0015\u0010\u0016\"\u0004\b\u0017\u0010\u0018R\u001a\u0010\u0019\u001a\u00020\u0014X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001a\u0010\u0016\"\u0004\b\u001b\u0010\u0018R\u0010\u0010\u001c\u001a\u0004\u0018\u00010\u001dX\u0082\u000e\u00a2\u0006\u0002\n\0R\u001a\u0010\u001e\u001a\u00020\u001fX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b \u0010!\"\u0004\b\"\u0010#R\u001a\u0010$\u001a\u00020%X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b&\u0010'\"\u0004\b(\u0010)R\u0011\u0010*\u001a\u00020+\u00a2\u0006\b\n\0\u001a\u0004\b,\u0010-\u00a8\u0006V", d2 = {"Lcom/lorrerel/profinanceapi/managers/connection/ConnectionManager;",
        "", "()V", "<set-?>", "Lcom/lorrerel/profinanceapi/pfix/connector/PFixConnector;", "connector",
        "getConnector", "()Lcom/lorrerel/profinanceapi/pfix/connector/PFixConnector;", "isAllowUnverifiedSert",
        "", "()Z", "setAllowUnverifiedSert", "(Z)V", "isDisconnectDueToInactivity",
        "setDisconnectDueToInactivity", "isFinishLoading",
        "isFinishLoading$ProfinanceApi_release", "setFinishLoading$ProfinanceApi_release", "isScheduledReconnect",
        "mState", "", "getMState", "()I", "setMState", "(I)V", "maxServerFieldId", "getMaxServerFieldId", "setMaxServerFieldId", "reconnectionTimer", "Ljava/util/Timer;", "serverTimeZone", "Ljava/util/TimeZone;", "getServerTimeZone", "()Ljava/util/TimeZone;", "setServerTimeZone", "(Ljava/util/TimeZone;)V", "startDate", "Ljava/util/Date;", "getStartDate", "()Ljava/util/Date;",
        "setStartDate", "(Ljava/util/Date;)V", "token", "Lcom/lorrerel/profinanceapi/models/records/Token;",
        "getToken", "()Lcom/lorrerel/profinanceapi/models/records/Token;", "connect", "", "login",
        "", "password", "createConnectTo", "serverInfo",
        "Lcom/lorrerel/profinanceapi/models/records/ServerInfo;", "errorTranslator",
        "Lcom/lorrerel/profinanceapi/models/enums/EConnectionsError;", "error", "onConnectError", "cause", "eConnectionsError", "onConnectSSLError", "onConnectSSLError$ProfinanceApi_release", "onConnectionLost",
        "onConnectionLost$ProfinanceApi_release", "onInCommandFinish", "onInCommandFinish$ProfinanceApi_release", "reconnect",
        "reconnect$ProfinanceApi_release", "reconnectInTime", "reconnectSSL", "retryConnect", "sendMessage",
        "message", "Lcom/lorrerel/profinanceapi/pfix/messages/PFixAbstractMessage;", "node",
        "Lcom/lorrerel/profinanceapi/pfix/client/PFixDataClientHandler;", "sendMessage$ProfinanceApi_release",
        "sendQuoteMessage", "routeId", "sendQuoteMessage$ProfinanceApi_release", "sendTradeMessage",
        "requestMessage", "sendTradeMessage$ProfinanceApi_release", "stop", "stopReconnectTimer", "Companion", "ProfinanceApi_release"})
public final class ConnectionManager {
    private static final int STATE_READY = 2;
    private static final int STATE_RECONNECTING = 4;
    public static final Companion Companion = new Companion(null);
    private volatile int mState;
    private Timer reconnectionTimer;
    private boolean isScheduledReconnect;
    private boolean disconnectDueToInactivity;
    private volatile boolean isAllowUnverifiedSert;
    private PFixConnector connector;
    private boolean isFinishLoading;
    private int maxServerFieldId;
    private TimeZone serverTimeZone;
    private Date startDate = new Date();
    private final Token messageQueue;
    private static final long RECONNECT_TIMEOUT = 5000L;

    public ConnectionManager() {
        TimeZone zone = TimeZone.getDefault();
        Intrinsics.checkExpressionValueIsNotNull(zone, "TimeZone.getDefault()");
        this.serverTimeZone = zone;
        this.isFinishLoading = true;
        this.maxServerFieldId = PFixField.getMaxId();
        this.messageQueue = new Token();
    }

    private final void stopReconnectTimer() {
        Timer timer = this.reconnectionTimer;
        if (timer != null) {
            timer.cancel();
        }

        this.reconnectionTimer = null;
        this.isScheduledReconnect = false;
    }

    private final void reconnectInTime() {
        if (!this.isScheduledReconnect) {
            this.isScheduledReconnect = true;
            this.stopReconnectTimer();
            this.reconnectionTimer = new Timer("Reconnection timer");
            Timer timer = this.reconnectionTimer;
            if (timer != null) {
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (ConnectionManager.this.getMState() == ConnectionManager.STATE_RECONNECTING) {
                            ConnectionManager.this.reconnect();
                        }

                    }
                }, RECONNECT_TIMEOUT);
            }
        }

    }

    public final int getMState() {
        return this.mState;
    }

    public final void setMState(int state) {
        this.mState = state;
    }

    public final void sendTradeMessage(PFixAbstractMessage requestMessage) {
        Intrinsics.checkParameterIsNotNull(requestMessage, "requestMessage");
        Integer routeId = 0;

        int accountId;
        try {
            Account account = AppServices.ServerApi.getRepositoryManager().getDataCache().getAccount();
            accountId = account != null ? account.getId() : 0;
            Object value = requestMessage.getUnnecessaryFieldValue(PFixField.FIELD_ACCOUNT_ID, Integer.valueOf(accountId));
            Intrinsics.checkExpressionValueIsNotNull(value, "requestMessage.getUnnece…LD_ACCOUNT_ID, accountID)");
            accountId = ((Number) value).intValue();
            Account requestAccount = AppServices.ServerApi.getRepositoryManager().getDataCache().getAccounts().get(accountId);
            if (requestAccount != null) {
                routeId = requestAccount.getTradeRouteId();
            }
        } catch (Exception e) {
            AppServices.ServerApi.getLogManager().logError("ConnectionManager", e);
        }

        PFixConnection tradeConnection = this.connector == null ? null : this.connector.getTradeConnection(routeId);
        if (tradeConnection != null) {
            PFixDataClientHandler handler = tradeConnection.getHandler();
            if (handler.isConnected()) {
                handler.send(requestMessage);
            }
        }

    }

    public final synchronized void sendQuoteMessage(PFixAbstractMessage message, int routeId) {
        Intrinsics.checkParameterIsNotNull(message, "message");
        QuoteRoute route = AppServices.ServerApi.getRepositoryManager().getDataCache().getRoutes().get(Integer.valueOf(routeId));
        if (route != null) {
            PFixConnection quoteConnection = null;
            Integer connectionId = route.getConnectionId();
            if (connectionId != null && this.connector != null) {
                quoteConnection = this.connector.getQuoteConnection(connectionId);
            }

            if (quoteConnection != null) {
                PFixDataClientHandler handler = quoteConnection.getHandler();
                if (handler.isConnected()) {
                    handler = quoteConnection.getHandler();
                    handler.send(message);
                }
            }
        }

    }

    public final void onConnectionLost(String cause) {
        Intrinsics.checkParameterIsNotNull(cause, "cause");
        this.stopReconnectTimer();
        int state = this.mState;
        switch (state) {
            case STATE_RECONNECTING:
                this.reconnectInTime();
                return;
            default:
                if (state == STATE_READY) {
                    AppServices.ServerApi.getRepositoryManager().setDataCache(new DataCache());
                    AppServices.ServerApi.getEventTracker().track(ConnectionState.CONNECTION_LOST);
                    AppServices.ServerApi.getSoundManager().playSound(ESoundEvent.CONNECTION_LOST);
                    this.reconnect();
                } else {
                    onConnectError$default(this, cause, null, 2, null);
                }
        }
    }

    public final void onConnectError(String cause, EConnectionsError eConnectionsError) {
        if (this.mState != 0 && this.mState != 5) {
            EConnectionsError connectionError;
            if (eConnectionsError == null) {
                connectionError = this.errorTranslator(cause);
            } else {
                connectionError = eConnectionsError;
            }

            AppServices.ServerApi.getEventBus().post(new SessionEvent(ConnectionState.CONNECTION_LOST, connectionError));
        }

        PFixConnector currentConnector = this.connector;
        if (currentConnector != null) {
            currentConnector.disconnect();
        }

        this.mState = 0;
    }

    // Each set bit in the mask replaces the matching argument with null.
    public static void onConnectError$default(ConnectionManager manager, String cause, EConnectionsError error, int mask, Object marker) {
        if ((mask & 1) != 0) {
            cause = null;
        }

        if ((mask & 2) != 0) {
            error = null;
        }

        manager.onConnectError(cause, error);
    }

    public final void connect(String login, String password) {
        Intrinsics.checkParameterIsNotNull(login, "login");
        Intrinsics.checkParameterIsNotNull(password, "password");
        AppServices.ServerApi.getSettingManager().setLogin(login);
        AppServices.ServerApi.getSettingManager().setPassword(password);
        this.startDate = new Date();
        this.disconnectDueToInactivity = false;
        this.mState = 1;
        PFixConnector currentConnector = this.connector;
        if (currentConnector != null) {
            currentConnector.disconnect();
        }

        try {
            ServerInfo serverInfo = AppServices.ServerApi.getSettingManager().getCurrentServerInfo();
            Intrinsics.checkExpressionValueIsNotNull(serverInfo, "ServerApi.settingManager.currentServerInfo");
            this.createConnectTo(serverInfo, login, password);
            AppServices.ServerApi.getRepositoryManager().clearData();
            AppServices.ServerApi.getRepositoryManager().prepareData();
            currentConnector = this.connector;
            if (currentConnector != null) {
                currentConnector.connect();
            }

            SessionMonitor.Companion.start();
        } catch (Exception e) {
            Logger logManager = AppServices.ServerApi.getLogManager();
            String className = this.getClass().getName();
            Intrinsics.checkExpressionValueIsNotNull(className, "this.javaClass.name");
            logManager.logError(className, e);
            onConnectError$default(this, null, EConnectionsError.ERROR_IN_SERVER_INFO, 1, null);
        }

    }

    private final void createConnectTo(ServerInfo serverInfo, String login, String password) {
        if (this.mState != 5 && this.mState != STATE_RECONNECTING) {
            this.messageQueue.reset();
        }

        this.connector = new PFixConnector(this, serverInfo, login, password);
    }

    public final TimeZone getServerTimeZone() {
        return this.serverTimeZone;
    }

    public final void setServerTimeZone(TimeZone zone) {
        Intrinsics.checkParameterIsNotNull(zone, "<set-?>");
        this.serverTimeZone = zone;
    }

    public final boolean isAllowUnverifiedSert() {
        return this.isAllowUnverifiedSert;
    }

    public final void setAllowUnverifiedSert(boolean allow) {
        this.isAllowUnverifiedSert = allow;
    }

    public final synchronized boolean sendMessage(PFixAbstractMessage message, PFixDataClientHandler node) {
        Intrinsics.checkParameterIsNotNull(message, "message");
        boolean sent = false;
        if (node != null) {
            node.send(message);
            sent = true;
        }

        return sent;
    }

    public final EConnectionsError errorTranslator(String error) {
        CharSequence sequence = error;
        if (sequence != null) {
            EConnectionsError result;
            String subString;
            if (Intrinsics.areEqual(error, "terminal type error")) {
                result = EConnectionsError.ERROR_TERMINAL_TYPE_ERROR;
            } else if (Intrinsics.areEqual(error, "This client type is not allowed for user")) {
                result = EConnectionsError.ERROR_NOT_ALLOWED_FOR_USER;
            } else if (StringsKt.contains(sequence, "User/password combination is not valid. Attempt", false)) {
                result = EConnectionsError.ERROR_USER_PASSWORD_NOT_VALID_PLUS_ATTEMPT_VALUE;
                // keeps the text from the last space on, the attempt count, as the error's value
                subString = error.substring(StringsKt.lastIndexOf(sequence, " ", StringsKt.getLastIndex(sequence), false), error.length());
                Intrinsics.checkExpressionValueIsNotNull(subString, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
                result.setValue(subString);
            } else if (StringsKt.contains(sequence, "User/password combination is not valid", false)) {
                result = EConnectionsError.ERROR_USER_PASSWORD_NOT_VALID;
            } else if (Intrinsics.areEqual(error, "User is locked after brute force!")) {
                result = EConnectionsError.ERROR_USER_BLOCKED_BRUTE_FORCE;
            } else if (StringsKt.contains(sequence, "Verification password not valid", false)) {
                result = EConnectionsError.ERROR_VERIFICATION_PASSWORD_NOT_VALID;
            } else if (Intrinsics.areEqual(error, "Session was closed by server")) {
                result = EConnectionsError.ERROR_SESSION_CLOSED_BY_SERVER;
            } else if (StringsKt.contains(sequence, "Software caused connection abort", false)) {
                result = EConnectionsError.ERROR_CONNECTION_ABORT;
            } else {
                result = EConnectionsError.ERROR_UNKNOWN;
            }

            return result;
        } else {
            return EConnectionsError.ERROR_CONNECTION_LOST;
        }
    }

    public final int getMaxServerFieldId() {
        return this.maxServerFieldId;
    }

    public final void setMaxServerFieldId(int fieldId) {
        this.maxServerFieldId = fieldId;
    }

    public final boolean isDisconnectDueToInactivity() {
        return this.disconnectDueToInactivity;
    }

    public final void setDisconnectDueToInactivity(boolean disconnect) {
        this.disconnectDueToInactivity = disconnect;
    }

    public final Date getStartDate() {
        return this.startDate;
    }

    public final boolean isFinishLoading() {
        return this.isFinishLoading;
    }

    public final void setFinishLoading(boolean finishLoading) {
        this.isFinishLoading = finishLoading;
    }

    public final PFixConnector getConnector() {
        return this.connector;
    }

    public final Token getMessageQueue() {
        return this.messageQueue;
    }

    public final void reconnect() {
        this.stopReconnectTimer();
        AppServices.ServerApi.getRepositoryManager().clearData();
        this.disconnectDueToInactivity = false;
        AppServices.ServerApi.getEventBus().post(new SessionEvent(ConnectionState.RECONNECT));
        this.mState = STATE_RECONNECTING;

        try {
            PFixConnector currentConnector = this.connector;
            if (currentConnector != null) {
                currentConnector.disconnect();
            }

            // Builds a new connector from the stored login and temporary password and starts it
            final class ReconnectTask extends Lambda implements Function0 {
                ReconnectTask() {
                    super(0);
                }

                public final void perform() {
                    ServerInfo serverInfo = AppServices.ServerApi.getSettingManager().getCurrentServerInfo();
                    Intrinsics.checkExpressionValueIsNotNull(serverInfo, "ServerApi.settingManager.currentServerInfo");
                    String login = AppServices.ServerApi.getSettingManager().getLogin();
                    Intrinsics.checkExpressionValueIsNotNull(login, "ServerApi.settingManager.login");
                    String tempPassword = AppServices.ServerApi.getSettingManager().getTempPassword();
                    Intrinsics.checkExpressionValueIsNotNull(tempPassword, "ServerApi.settingManager.tempPassword");
                    ConnectionManager.this.createConnectTo(serverInfo, login, tempPassword);
                    PFixConnector newConnector = ConnectionManager.this.getConnector();
                    if (newConnector != null) {
                        newConnector.connect();
                    }
                }

                @Override
                public Object invoke() {
                    perform();
                    return Unit.INSTANCE;
                }
            }

            // Restarts the reconnection timer
            final class ScheduleReconnectTask extends Lambda implements Function0 {
                ScheduleReconnectTask() {
                    super(0);
                }

                public final void perform() {
                    ConnectionManager.this.stopReconnectTimer();
                    ConnectionManager.this.reconnectInTime();
                }

                @Override
                public Object invoke() {
                    perform();
                    return Unit.INSTANCE;
                }
            }

            this.messageQueue.refresh(new ReconnectTask(), new ScheduleReconnectTask());
        } catch (Exception e) {
            Logger logManager = AppServices.ServerApi.getLogManager();
            String className = this.getClass().getName();
            Intrinsics.checkExpressionValueIsNotNull(className, "this.javaClass.name");
            logManager.logError(className, e);
            onConnectError$default(this, null, EConnectionsError.ERROR_IN_SERVER_INFO, 1, null);
        }
    }

    public final void onConnectSSLError() {
        AppServices.ServerApi.getEventBus().post(new SessionEvent(ConnectionState.CONNECTION_LOST_SSL));
    }

    public final void onInCommandFinish() {
        if (AppServices.ServerApi.getRepositoryManager().getDataCache().getCurrentUser() != null) {
            AppServices.ServerApi.getEventBus().post(new SessionEvent(ConnectionState.FINISH));
        }

        if (this.mState == STATE_RECONNECTING) {
            AppServices.ServerApi.getEventTracker().track(ConnectionState.CONNECTION_FINISHED);
            AppServices.ServerApi.getEventBus().post(new SessionEvent(ConnectionState.END_OF_RECONNECT));
        }

        this.mState = STATE_READY;
    }

    public final void retryConnect() {
        AppServices.ServerApi.getSettingManager().prepareRetry();
        this.isFinishLoading = true;
        PFixConnector currentConnector = this.connector;
        if (currentConnector != null) {
            currentConnector.disconnect();
        }

        currentConnector = this.connector;
        if (currentConnector != null) {
            currentConnector.connect();
        }

    }

    public final void reconnectSSL() {
        PFixConnector currentConnector = this.connector;
        if (currentConnector != null) {
            currentConnector.disconnect();
        }

        currentConnector = this.connector;
        if (currentConnector != null) {
            currentConnector.connect();
        }

    }

    public final void stop() {
        this.stopReconnectTimer();
        SessionMonitor.Companion.stop();
        AppServices.ServerApi.getSettingManager().clearSession();
        AppServices.ServerApi.getRepositoryManager().clearData();
        AppServices.ServerApi.getRepositoryManager().getNewsBox().clear();
        this.mState = 0;
        this.messageQueue.reset();
        this.messageQueue.cancel();
        PFixConnector currentConnector = this.connector;
        if (currentConnector != null) {
            currentConnector.disconnect();
        }

    }

    /** Ends the session: tells the server on the main connection, then stops. */
    public final void logout() {
        this.mState = 0; // the server closes the connection: not a lost one
        PFixConnection mainConnection = this.connector == null ? null : this.connector.getQuoteConnection(PFixConnector.MAIN_CONNECTION);
        if (mainConnection != null && mainConnection.getHandler().isConnected()) {
            mainConnection.getHandler().send(new PFixMessage(PFixMessageFactory.MSG_LOGOUT));
        }
        this.stop();
    }

    // Sign-in
    /** True while the session is up. */
    public final boolean isConnected() {
        return this.mState == STATE_READY;
    }

    /** Goes on with the server despite its unverified certificate: trusts it and connects again. */
    public final void connectExplore() {
        this.setAllowUnverifiedSert(true);
        this.reconnectSSL();
    }

    // News
    /** Subscribes to (action 0) or unsubscribes from the news of each route, on the route's connection. */
    public final void subscribeNews(int[] routeIds, byte action) {
        for (int routeId : routeIds) {
            PFixMessage request = new PFixMessage(PFixMessageFactory.MSG_NEWS_SUBSCRIBE);
            request.setFieldValue(PFixField.FIELD_ROUTE_ID, routeId);
            request.setFieldValue(PFixField.FIELD_SUBSCRIBE_ACTION, action);
            this.sendQuoteMessage(request, routeId);
        }
    }

    /** Asks each route for its news items of the period (ms). */
    public final void requestNews(int requestId, int[] routeIds, Long from, Long to) {
        for (int routeId : routeIds) {
            PFixMessage request = new PFixMessage(PFixMessageFactory.MSG_NEWS_REQUEST);
            request.setFieldValue(PFixField.FIELD_REQUEST_ID, requestId);
            request.setFieldValue(PFixField.FIELD_ROUTE_ID, routeId);
            request.setFieldValue(PFixField.FIELD_FROM_TIME, from);
            request.setFieldValue(PFixField.FIELD_TO_TIME, to);
            this.sendQuoteMessage(request, routeId);
        }
    }

    // History
    /** Sends a history request on its symbol's route; the pages of the answer are posted as HistoryResponseEvents. */
    public final void requestQuoteHistory(HistoryRequest request, boolean isSetRequest) {
        this.sendQuoteMessage(request, request.getSymbol().getRouteId());
    }

    @Metadata(mv = {1, 1, 15}, d1 = "\0\u001a\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\t\n\0\n\u0002\u0010\b\n\u0002\b\u0005\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0006X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0006X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\u0006X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\u0006X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u0006X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u000b", d2 = {"Lcom/lorrerel/profinanceapi/managers/connection/ConnectionManager$Companion;",
            "", "()V", "RECONNECT_TIMEOUT", "", "STATE_CONNECTING", "", "STATE_NULL", "STATE_PREPARE_RECONNECT",
            "STATE_READY", "STATE_RECONNECTING", "ProfinanceApi_release"})
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
