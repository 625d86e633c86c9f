/*
 * Holds the server config, which starts as an empty reply and is replaced when signInCommand's
 * request succeeds. Sends the verification code of a two-factor sign-in on a background thread
 * over the main quote connection.
 */
package com.lorrerel.profinanceapi.managers.server

import com.lorrerel.core.models.tasks.ServerRequestTask
import com.lorrerel.profinanceapi.AppServices
import com.lorrerel.profinanceapi.feedmodels.PFixAbstractMessage
import com.lorrerel.profinanceapi.models.enums.BrandingVisibility
import com.lorrerel.profinanceapi.pfix.connector.PFixConnector
import com.lorrerel.profinanceapi.pfix.fields.PFixField
import com.lorrerel.profinanceapi.pfix.messages.PFixMessage
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory
import kotlin.concurrent.thread

/** The server's side of sign-in: its config, fetched before sign-in, and the code of a two-factor sign-in. */
class ServerInfoManager {
    /** The server's config as it answered MSG_SERVER_CONFIG_REQUEST; nothing is shown and the version is 0 until it has. */
    class ServerConfig(private val answer: PFixAbstractMessage) {
        /**
         * 0 until an answer with a version arrives.
         */
        fun version() = answer.getUnnecessaryFieldValue(PFixField.FIELD_SERVER_VERSION, 0) as Int

        /**
         * The field's ordinal indexes BrandingVisibility.values(): 0 HIDE, 1 OPEN_SCREEN, 2
         * OPEN_URL. A missing field gives HIDE, and an ordinal above 2 throws
         * ArrayIndexOutOfBoundsException.
         */
        fun brandingVisibility() = visibility(PFixField.FIELD_BRANDING_VISIBILITY)

        fun registrationVisibility() = visibility(PFixField.FIELD_REGISTRATION_VISIBILITY)

        fun brandingUrl() = answer.getUnnecessaryFieldValue(PFixField.FIELD_BRANDING_URL, null) as String?

        fun registrationUrl() = answer.getUnnecessaryFieldValue(PFixField.FIELD_REGISTRATION_URL, null) as String?

        private fun visibility(field: PFixField) = BrandingVisibility.values()[answer.getUnnecessaryFieldValue(field, 0) as Int]
    }

    /**
     * A fun interface, so callers can pass a lambda.
     */
    fun interface Command {
        fun execute(callback: () -> Unit)
    }

    fun interface Authenticator {
        fun authenticate(code: String, type: String?)
    }

    /**
     * Wraps an empty reply, so every getter returns its default until a config answer arrives.
     * Volatile, so a config stored on the request's thread is seen by readers on other threads.
     */
    @Volatile
    private var config = ServerConfig(PFixMessage(PFixMessageFactory.MSG_SIGN_IN_REPLY))

    fun config() = config

    /** Fetches the config; the callback runs when it has come, or when the server could not be asked. */
    fun signInCommand() = Command { callback ->
        ServerRequestTask({ PFixMessage(PFixMessageFactory.MSG_SERVER_CONFIG_REQUEST) },
            { config = ServerConfig(it); callback() }, { callback() }).start()
    }

    /** Answers the server's verification request of the sign-in under way with the code the user typed. */
    fun passwordAuthenticator() = Authenticator { code, type ->
        val connection = AppServices.ServerApi.connection().connector?.getQuoteConnection(PFixConnector.MAIN_CONNECTION)
        // Sends on a new thread named Verification rather than the caller's thread.
        thread(name = "Verification") {
            connection?.handler?.send(PFixMessage(PFixMessageFactory.MSG_VERIFICATION).apply {
                setFieldValue(PFixField.FIELD_VERIFICATION_CODE, code)
                // A null type leaves the field out; otherwise the text is parsed, so "1" gives 1.
                type?.let { setFieldValue(PFixField.FIELD_TWO_FACTOR_AUTH_TYPE, it.toInt()) }
            })
        }
    }
}
