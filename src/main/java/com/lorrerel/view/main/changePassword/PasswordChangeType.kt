package com.lorrerel.view.main.changePassword

/** Which password the change-password screen changes; the ordinal is the server's password type. */
enum class PasswordChangeType {
    CHANGE_PASSWORD,
    CHANGE_TRADE_PASSWORD
}
