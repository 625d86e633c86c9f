/*
 * The temp password is kept in the settings manager and renewed on a separate one-shot connection.
 * Each refresh starts a daemon thread and takes a generation number from refreshing, and only the
 * newest refresh reports back. cancel bumps the number so that a pending refresh is ignored, and
 * reset clears the stored password.
 */
package com.lorrerel.profinanceapi.models.records

import com.lorrerel.profinanceapi.AppServices
import com.lorrerel.profinanceapi.pfix.connector.PFixConnection
import com.lorrerel.profinanceapi.pfix.fields.PFixField
import com.lorrerel.profinanceapi.pfix.messages.PFixMessage
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory
import java.io.IOException

/** The session's temp password: the server renews it before a reconnect. */
class Token {
    /**
     * Generation counter: refresh and cancel both increment it, and a worker reports only if the
     * counter still equals the value it took at its start.
     */
    @Volatile
    private var refreshing = 0

    /** A fresh login gets a new temp password. */
    fun reset() {
        AppServices.ServerApi.settingManager.tempPassword = ""
    }

    /**
     * Asks the server for a new temp password on a connection of its own, off the calling thread;
     * onSuccess runs when it comes, onFailure when the server cannot be reached or refuses.
     */
    fun refresh(onSuccess: () -> Unit, onFailure: () -> Unit) {
        // This call's generation, captured before the thread starts.
        val attempt = ++refreshing
        Thread({
            val renewed = try {
                renew()
            } catch (e: IOException) {
                // A network failure counts as a refusal and leads to onFailure.
                false
            }
            // A later refresh or cancel has moved the counter, so this result is stale and neither
            // callback runs. A password renewed by this attempt is still stored.
            if (attempt == refreshing) {
                // The callbacks run on the worker thread, not on the caller's thread.
                if (renewed) onSuccess() else onFailure()
            }
        }, "Token refresh").apply { isDaemon = true }.start()
    }

    /** Drops the pending refresh: its callbacks do not run. */
    fun cancel() {
        // Only the callbacks are invalidated; the worker keeps running and may still store a new
        // password.
        refreshing++
    }

    private fun renew(): Boolean {
        val settings = AppServices.ServerApi.settingManager
        // exchange hands over the server's first message, which this builder ignores; it sends the
        // login and the current temp password.
        val answer = PFixConnection.exchange(settings.currentServerInfo, AppServices.ServerApi.connection().isAllowUnverifiedSert) {
            PFixMessage(PFixMessageFactory.MSG_TOKEN_REFRESH).apply {
                setFieldValue(PFixField.FIELD_LOGIN, settings.login)
                setFieldValue(PFixField.FIELD_TEMP_PASSWORD, settings.tempPassword)
            }
        }
        // Any answer other than a token message is a refusal and leaves the stored password as it
        // was.
        if (answer.messageType != PFixMessageFactory.MSG_TOKEN) return false
        // The new temp password replaces the old one, so the next renewal sends it.
        settings.tempPassword = answer.getFieldValue(PFixField.FIELD_TEMP_PASSWORD) as String
        return true
    }
}
