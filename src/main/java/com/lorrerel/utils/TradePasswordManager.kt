package com.lorrerel.utils

/**
 * Trading actions run at once while the session asks for no trading password (the stand-in server's accounts have
 * none), else after it is entered.
 */
object TradePasswordManager {
    var isPasswordRequired = false

    fun execute(allowed: () -> Unit, passwordRequired: () -> Unit) = if (isPasswordRequired) passwordRequired() else allowed()
}
