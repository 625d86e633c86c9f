package com.lorrerel.utils.styles

/** The keys of PreferencesStore. */
enum class PrefKey(val key: String) {
    SHOW_USE_BIOMETRIC_AUTH_FIRST_TIME("show_use_biometric_auth_first_time"),
    SHOW_BIOMETRIC_AUTH_ON_LOGIN("show_biometric_auth_on_login"),
    /** The servers the user added, a JSON list of ServerConnectionsData. */
    ADDED_SERVERS("added_servers")
}
