/*
 * A mutable holder for one server's connection and sign-in fields. Every field starts as null
 * until a caller fills it.
 */
package com.lorrerel.core.models.data

/** A server the app can sign in to, as R.string.server_settings and the added servers list it, with its demo credentials. */
class ServerConnectionsData {
    var name: String? = null
    var address: String? = null
    var port: Int? = null
    var useSsl: Boolean? = null
    var type: Int? = null
    var protocol: String? = null
    var path: String? = null
    var login: String? = null
    var password: String? = null
}
