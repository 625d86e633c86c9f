/*
 * Encodes bytes as Base64 text with java.util.Base64's basic encoder.
 */
package com.lorrerel.profinanceapi.utils.encoding

/** Base64 text of bytes. */
object Base64 {
    @JvmStatic
    fun encode(bytes: ByteArray): String = java.util.Base64.getEncoder().encodeToString(bytes)
}
