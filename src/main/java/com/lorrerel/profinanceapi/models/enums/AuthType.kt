/*
 * The ordinal is the wire code, so the entries must not be reordered.
 */
package com.lorrerel.profinanceapi.models.enums

/** How a two-factor sign-in is verified; the server sends the ordinal. */
enum class AuthType {
    AUTH_TYPE_FIXED_PASS,
    AUTH_TYPE_SMS_ONE_TIME_PASS,
    AUTH_TYPE_TOKEN,
    AUTH_TYPE_EMAIL_ONE_TIME_PASS
}
