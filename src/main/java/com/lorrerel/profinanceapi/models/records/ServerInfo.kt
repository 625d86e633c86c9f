/*
 * Connection details for one server, which PFixConnection reads through its properties.
 */
package com.lorrerel.profinanceapi.models.records

/** The trading server to connect to. */
class ServerInfo(val name: String, val address: String, val port: Int, val useSsl: Boolean) {
    fun name() = name

    /**
     * Host and port joined by ':' with no scheme; for example, port 9000 gives address:9000.
     */
    fun url() = "$address:$port"

    fun isSsl() = useSsl
}
