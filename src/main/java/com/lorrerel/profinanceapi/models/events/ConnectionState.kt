/*
 * The values cover login prompts, a version mismatch, and losing, restoring and ending the
 * connection, plus updates pushed during the session such as branding, links or trading
 * permission.
 */
package com.lorrerel.profinanceapi.models.events

/** What happened to the session, as SessionEvent carries it. */
enum class ConnectionState {
    FINISH,
    REQUEST_VERIFICATION,
    REQUEST_ACTIVATION,
    INCORRECT_SERVER_VERSION,
    CONNECT_ERROR,
    CONNECTION_CANCELED,
    CONNECTION_LOST,
    CONNECTION_LOST_SSL,
    CONNECTION_FINISHED,
    PASSWORD_CHANGE_FORCE,
    RECONNECT,
    END_OF_RECONNECT,
    BRANDING_UPDATED,
    TRADE_ALLOWED,
    EXTERNAL_LINK_UPDATED
}
