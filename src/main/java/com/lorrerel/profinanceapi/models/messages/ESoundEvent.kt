/*
 * The events cover login and logout, alerts, confirmations and rejects, trade lock changes, a lost
 * or finished connection, and added, removed or changed positions and orders.
 */
package com.lorrerel.profinanceapi.models.messages

/** What the app plays a sound for. */
enum class ESoundEvent {
    INTRO,
    LOGOUT,
    ALERT,
    ADD_POSITION,
    REMOVE_POSITION,
    CHANGE_POSITION,
    ADD_ORDER,
    REMOVE_ORDER,
    CHANGE_ORDER,
    CONFIRMATION_ALERT,
    BUSINESS_REJECT,
    TRADE_UNLOCK,
    TRADE_LOCK,
    CONNECTION_LOST,
    CONNECTION_FINISHED
}
