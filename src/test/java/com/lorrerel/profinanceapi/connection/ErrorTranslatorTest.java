/*
 * Checks how errorTranslator maps the texts a server sends in errors to EConnectionsError values,
 * including the variant that keeps an attempt count. A plain ConnectionManager is enough for this,
 * and no server is started.
 */
package com.lorrerel.profinanceapi.connection;

import static org.junit.Assert.assertEquals;

import com.lorrerel.profinanceapi.models.enums.EConnectionsError;

import org.junit.Test;

public class ErrorTranslatorTest {
    private final ConnectionManager manager = new ConnectionManager();

    @Test
    public void serverTextsMapToTheirErrors() {
        assertEquals(EConnectionsError.ERROR_TERMINAL_TYPE_ERROR, manager.errorTranslator("terminal type error"));
        assertEquals(EConnectionsError.ERROR_NOT_ALLOWED_FOR_USER, manager.errorTranslator("This client type is not allowed for user"));
        assertEquals(EConnectionsError.ERROR_USER_PASSWORD_NOT_VALID, manager.errorTranslator("User/password combination is not valid"));
        assertEquals(EConnectionsError.ERROR_USER_BLOCKED_BRUTE_FORCE, manager.errorTranslator("User is locked after brute force!"));
        assertEquals(EConnectionsError.ERROR_VERIFICATION_PASSWORD_NOT_VALID, manager.errorTranslator("Verification password not valid: 123"));
        assertEquals(EConnectionsError.ERROR_SESSION_CLOSED_BY_SERVER, manager.errorTranslator("Session was closed by server"));
        // The text only has to contain the abort phrase; the trailing detail does not matter.
        assertEquals(EConnectionsError.ERROR_CONNECTION_ABORT, manager.errorTranslator("Software caused connection abort: recv failed"));
        // Text that matches no known error gives ERROR_UNKNOWN, while a null text gives
        // ERROR_CONNECTION_LOST.
        assertEquals(EConnectionsError.ERROR_UNKNOWN, manager.errorTranslator("Connection refused"));
        assertEquals(EConnectionsError.ERROR_CONNECTION_LOST, manager.errorTranslator(null));
    }

    @Test
    public void attemptTextKeepsTheAttemptCount() {
        EConnectionsError error = manager.errorTranslator("User/password combination is not valid. Attempt 3");
        assertEquals(EConnectionsError.ERROR_USER_PASSWORD_NOT_VALID_PLUS_ATTEMPT_VALUE, error);
        // The value is what follows the word "Attempt", including its leading space.
        assertEquals(" 3", error.getValue());
    }
}
