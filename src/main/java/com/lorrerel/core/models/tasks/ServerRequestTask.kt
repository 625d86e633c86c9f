/*
 * Runs on its own thread, so start must be called for anything to happen. run performs one
 * exchange with the current server, handing the request builder to PFixConnection, then posts the
 * outcome to the UI thread. An IOException becomes a null answer, so the error callback still
 * fires.
 */
package com.lorrerel.core.models.tasks

import com.lorrerel.profinanceapi.AppServices
import com.lorrerel.profinanceapi.feedmodels.PFixAbstractMessage
import com.lorrerel.profinanceapi.pfix.connector.PFixConnection
import com.lorrerel.profinanceapi.pfix.fields.PFixField
import com.lorrerel.utils.UiThreadKt
import java.io.IOException

/**
 * One request to the current server before sign-in, built from the server's challenge and sent off the main
 * thread. The answer comes back on the main thread; a refusal as the server's text, an unreachable server as "".
 */
open class ServerRequestTask(
    private val request: (challenge: PFixAbstractMessage) -> PFixAbstractMessage,
    private val onSuccess: (PFixAbstractMessage) -> Unit,
    private val onError: (String) -> Unit
) : Thread("Server request") {
    override fun run() {
        val answer = try {
            PFixConnection.exchange(AppServices.ServerApi.settingManager.currentServerInfo,
                AppServices.ServerApi.connection().isAllowUnverifiedSert, request)
        } catch (e: IOException) {
            null
        }
        // Any answer carrying a text field counts as a refusal. For example, an answer with the
        // text "Denied" leads to onError("Denied").
        val error = answer?.getUnnecessaryFieldValue(PFixField.FIELD_TEXT, null) as String?
        UiThreadKt.runOnUiThread {
            if (answer == null || error != null) onError(error ?: "") else onSuccess(answer)
        }
    }
}
