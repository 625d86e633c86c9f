/*
 * Gates trading actions on a session flag and verifies the trading password with the server.
 */
package com.lorrerel.utils

import com.lorrerel.core.models.tasks.ServerRequestTask
import com.lorrerel.profinanceapi.AppServices
import com.lorrerel.profinanceapi.pfix.connector.PFixConnector
import com.lorrerel.profinanceapi.pfix.fields.PFixField
import com.lorrerel.profinanceapi.pfix.messages.PFixMessage
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory

/**
 * Trading actions run at once while the session asks for no trading password (the server says so with the user),
 * else after it is entered; the server checks it, and once it is right the session asks no more.
 */
object TradePasswordManager {
    var isPasswordRequired = false

    /**
     * Picks one of the two callbacks by the flag's value at the moment of the call.
     */
    fun execute(allowed: () -> Unit, passwordRequired: () -> Unit) = if (isPasswordRequired) passwordRequired() else allowed()

    fun check(password: String, onValid: () -> Unit, onError: (String) -> Unit) = ServerRequestTask({ challenge ->
        PFixMessage(PFixMessageFactory.MSG_CHECK_TRADING_PASSWORD).apply {
            setFieldValue(PFixField.FIELD_LOGIN, AppServices.ServerApi.settingManager.login)
            // The password goes through PFixConnector.encrypt with the challenge the task passes
            // to this builder.
            setFieldValue(PFixField.FIELD_PASSWORD, PFixConnector.encrypt(password, challenge))
        }
    }, {
        // Cleared before onValid runs, so an action retried from onValid through execute goes
        // straight to allowed.
        isPasswordRequired = false
        onValid()
    }, onError).start()
}
