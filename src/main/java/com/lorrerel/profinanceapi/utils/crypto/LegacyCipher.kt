/*
 * Encrypts a password by XORing each of its UTF-8 bytes with the check password's byte at the same
 * index modulo the key length, then returns the result as Base64.
 */
package com.lorrerel.profinanceapi.utils.crypto

import com.lorrerel.profinanceapi.utils.encoding.Base64

/** The old password encryption: the password's bytes XORed with the check password's, as Base64. */
class LegacyCipher private constructor() {
    fun encrypt(password: String, checkPassword: String): String {
        val key = checkPassword.toByteArray(Charsets.UTF_8)
        val bytes = password.toByteArray(Charsets.UTF_8)
        // An empty key leaves the bytes unchanged.
        if (key.isEmpty()) return Base64.encode(bytes)
        return Base64.encode(ByteArray(bytes.size) { (bytes[it].toInt() xor key[it % key.size].toInt()).toByte() })
    }

    companion object {
        @JvmField
        val instance = LegacyCipher()
    }
}
