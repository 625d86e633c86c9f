/*
 * Says whether a text is neither null nor zero-length.
 */
package com.lorrerel.profinanceapi.utils.text

/** Checks of texts the server sends. */
object StringUtils {
    @JvmStatic
    fun isNotEmpty(text: String?) = !text.isNullOrEmpty()
}
