/*
 * Sends one ICAP connect message carrying the login through ServerRequestTask. The login is stored
 * in AppSettings, before onSuccess runs on the main thread, only when the server answers without
 * error text.
 */
package com.lorrerel.core.models.tasks

import com.lorrerel.core.app.settings.AppSettings
import com.lorrerel.profinanceapi.pfix.fields.PFixField
import com.lorrerel.profinanceapi.pfix.messages.PFixMessage
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory

/** The ICAP gateway handshake for a login: the gateway sends the user a one-time code that the verify screen signs in with. */
class ICapConnectTask(login: String, onSuccess: () -> Unit, onError: (String) -> Unit) : ServerRequestTask(
    { PFixMessage(PFixMessageFactory.MSG_ICAP_CONNECT).apply { setFieldValue(PFixField.FIELD_LOGIN, login) } },
    {
        AppSettings.setLogin(login)
        onSuccess()
    },
    onError)
