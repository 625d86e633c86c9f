/*
 * Maps a connection error enum value to a user-facing message from the app's Android string
 * resources. Most cases return a fixed resource string as is. The attempt-count and
 * blocked-minutes cases combine the resource with the value carried by the error, and the unknown
 * case prefers that carried value over a generic fallback. Both the error and the context must be
 * non-null, and each looked-up string is checked for null before it is returned.
 */
package com.lorrerel.utils;

import android.content.Context;

import com.lorrerel.brazil.R;
import com.lorrerel.profinanceapi.models.enums.EConnectionsError;

import java.util.Arrays;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class LocalizedErrorKt {
    /**
     * Called as error.toLocalizedError(context) from Kotlin; the context supplies the resources,
     * so the text comes from that context's current resource configuration.
     */
    public static final String toLocalizedError(EConnectionsError error, Context context) {
        Intrinsics.checkParameterIsNotNull(error, "$this$toLocalizedError");
        Intrinsics.checkParameterIsNotNull(context, "context");
        switch (error) {
            // Each fixed case follows one pattern: fetch the resource, then
            // checkExpressionValueIsNotNull throws if getString returned null, using the
            // abbreviated expression text as its message.
            case ERROR_CONNECTION_LOST:
                String connectionLost = context.getString(R.string.ConnectionLost);
                Intrinsics.checkExpressionValueIsNotNull(connectionLost, "context.getString(R.string.ConnectionLost)");
                return connectionLost;
            case ERROR_TERMINAL_TYPE_ERROR:
                String terminalTypeError = context.getString(R.string.terminal_type_error);
                Intrinsics.checkExpressionValueIsNotNull(terminalTypeError, "context.getString(R.string.terminal_type_error)");
                return terminalTypeError;
            case ERROR_NOT_ALLOWED_FOR_USER:
                String notAllowedForUser = context.getString(R.string.not_allowed_for_user_error);
                Intrinsics.checkExpressionValueIsNotNull(notAllowedForUser, "context.getString(R.stri…t_allowed_for_user_error)");
                return notAllowedForUser;
            // This and ERROR_INVALID_USER_PASSWORD_COMBINATION are separate constants with
            // separate resources, so changing one message does not change the other.
            case ERROR_USER_PASSWORD_NOT_VALID:
                String passwordNotValid = context.getString(R.string.User_password_combination_isnt_valid);
                Intrinsics.checkExpressionValueIsNotNull(passwordNotValid, "context.getString(R.stri…d_combination_isnt_valid)");
                return passwordNotValid;
            // The value is appended directly with no separator or formatting, so any spacing must
            // be in the resource text. For example, a resource ending in a space and a value of
            // "2" gives that text followed by 2. A null value would be appended as the word null.
            case ERROR_USER_PASSWORD_NOT_VALID_PLUS_ATTEMPT_VALUE:
                return context.getString(R.string.br_LOGIN_PASSWORD_NOT_VALID_ATTEMPT) + error.getValue();
            case ERROR_VERIFICATION_PASSWORD_NOT_VALID:
                String verificationPasswordNotValid = context.getString(R.string.br_VERIFICATION_PASSWORD_NOT_VALID);
                Intrinsics.checkExpressionValueIsNotNull(verificationPasswordNotValid, "context.getString(R.stri…ATION_PASSWORD_NOT_VALID)");
                return verificationPasswordNotValid;
            case ERROR_SESSION_CLOSED_BY_SERVER:
                String sessionClosed = context.getString(R.string.SESSION_CLOSE_BY_SERVER);
                Intrinsics.checkExpressionValueIsNotNull(sessionClosed, "context.getString(R.stri….SESSION_CLOSE_BY_SERVER)");
                return sessionClosed;
            // A connection abort is reported to the user with the internet-not-connected message
            // rather than a server-side message.
            case ERROR_CONNECTION_ABORT:
                String connectionAbort = context.getString(R.string.main_internet_not_connected);
                Intrinsics.checkExpressionValueIsNotNull(connectionAbort, "context.getString(R.stri…n_internet_not_connected)");
                return connectionAbort;
            case ERROR_SENDING_LOGON:
                String sendingLogon = context.getString(R.string.ErrorSendingLogon);
                Intrinsics.checkExpressionValueIsNotNull(sendingLogon, "context.getString(R.string.ErrorSendingLogon)");
                return sendingLogon;
            case ERROR_IN_SERVER_INFO:
                String serverInfo = context.getString(R.string.ErrorInServerInfo);
                Intrinsics.checkExpressionValueIsNotNull(serverInfo, "context.getString(R.string.ErrorInServerInfo)");
                return serverInfo;
            case ERROR_WRONG_ACTIVATION:
                String wrongActivation = context.getString(R.string.wrong_email_verification);
                Intrinsics.checkExpressionValueIsNotNull(wrongActivation, "context.getString(R.stri…wrong_email_verification)");
                return wrongActivation;
            case ERROR_NOT_ALLOWED:
                String notAllowed = context.getString(R.string.connection_not_allowed_contact_support);
                Intrinsics.checkExpressionValueIsNotNull(notAllowed, "context.getString(R.stri…_allowed_contact_support)");
                return notAllowed;
            case ERROR_USER_NOT_FOUND:
                String userNotFound = context.getString(R.string.user_not_found);
                Intrinsics.checkExpressionValueIsNotNull(userNotFound, "context.getString(R.string.user_not_found)");
                return userNotFound;
            case ERROR_INVALID_USER_PASSWORD_COMBINATION:
                String invalidCombination = context.getString(R.string.invalid_login_password_combination);
                Intrinsics.checkExpressionValueIsNotNull(invalidCombination, "context.getString(R.stri…gin_password_combination)");
                return invalidCombination;
            // Unlike the attempt case, this resource is a format pattern whose placeholder
            // receives error.getValue(). For instance, if the pattern holds %s and the value is
            // "15", String.format puts 15 at that position, using the default locale.
            case ERROR_USER_BLOCKED_PLUS_MINUTES_VALUE:
                String blockedFormat = context.getString(R.string.alert_user_blocked_after_brutforce);
                Intrinsics.checkExpressionValueIsNotNull(blockedFormat, "context.getString(R.stri…_blocked_after_brutforce)");
                // Arrays.copyOf builds a one-element varargs array, so a pattern needing more than
                // this one argument would throw at format time.
                String blockedMessage = String.format(blockedFormat, Arrays.copyOf(new Object[]{error.getValue()}, 1));
                Intrinsics.checkExpressionValueIsNotNull(blockedMessage, "java.lang.String.format(format, *args)");
                return blockedMessage;
            case ERROR_USER_BLOCKED_CONTACT_SUPPORT:
                String userBlocked = context.getString(R.string.alert_user_blocked);
                Intrinsics.checkExpressionValueIsNotNull(userBlocked, "context.getString(R.string.alert_user_blocked)");
                return userBlocked;
            // This resource is returned as is, with no value inserted, unlike the blocked-minutes
            // case above.
            case ERROR_USER_BLOCKED_BRUTE_FORCE:
                String blockedBruteForce = context.getString(R.string.alert_user_blocked_after_brutforce_without_unlocking);
                Intrinsics.checkExpressionValueIsNotNull(blockedBruteForce, "context.getString(R.stri…tforce_without_unlocking)");
                return blockedBruteForce;
            case ERROR_UNRESOLVED_SERVER:
                String unresolvedServer = context.getString(R.string.unresolvedserver);
                Intrinsics.checkExpressionValueIsNotNull(unresolvedServer, "context.getString(R.string.unresolvedserver)");
                return unresolvedServer;
            case ERROR_UNSUPPORTED_SERVER_VERSION:
                String unsupportedVersion = context.getString(R.string.UnsupportedServerVersion);
                Intrinsics.checkExpressionValueIsNotNull(unsupportedVersion, "context.getString(R.stri…UnsupportedServerVersion)");
                return unsupportedVersion;
            // Price connection failures get their own message, separate from the general
            // connection-lost case.
            case ERROR_IN_PRICE_CONNECTION:
                String priceConnection = context.getString(R.string.ErrorPriceConnection);
                Intrinsics.checkExpressionValueIsNotNull(priceConnection, "context.getString(R.string.ErrorPriceConnection)");
                return priceConnection;
            case ERROR_BRANDING_KEY_NOT_ALLOWED:
                String brandingNotAllowed = context.getString(R.string.ErrorBrandingNotAllowed);
                Intrinsics.checkExpressionValueIsNotNull(brandingNotAllowed, "context.getString(R.stri….ErrorBrandingNotAllowed)");
                return brandingNotAllowed;
            case ERROR_ACCESS_TOKEN_INVALIDATE:
                String tokenInvalidate = context.getString(R.string.br_access_token_invalidate);
                Intrinsics.checkExpressionValueIsNotNull(tokenInvalidate, "context.getString(R.stri…_access_token_invalidate)");
                return tokenInvalidate;
            case ERROR_WRONG_CERTIFICATE:
                String wrongCertificate = context.getString(R.string.certificate_wrong_thumbprint);
                Intrinsics.checkExpressionValueIsNotNull(wrongCertificate, "context.getString(R.stri…ificate_wrong_thumbprint)");
                return wrongCertificate;
            // A value carried by the error is returned verbatim as the message, so it is shown
            // without localization.
            case ERROR_UNKNOWN:
                String value = error.getValue();
                if (value != null) {
                    return value;
                }
                // Only reached when the unknown error carries no value.
                String unableToConnect = context.getString(R.string.ErrorUnableToConnect);
                Intrinsics.checkExpressionValueIsNotNull(unableToConnect, "context.getString(R.string.ErrorUnableToConnect)");
                return unableToConnect;
            // Reached for any enum constant without a case above; throwing makes an unmapped error
            // fail loudly instead of returning no message.
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
