/*
 * Reads two optional fields of a verification request; each getter yields null when the server
 * leaves its field out.
 */
package com.lorrerel.profinanceapi.feedmodels

import com.lorrerel.profinanceapi.pfix.fields.PFixField

/** The server's request to verify a sign-in: the two-factor type (an AuthType ordinal) and where the code went. */
class UserInfo : PFixAbstractMessage() {
    fun twoFactorAuthType() = getUnnecessaryFieldValue(PFixField.FIELD_TWO_FACTOR_AUTH_TYPE, null) as Int?

    fun verificationValue() = getUnnecessaryFieldValue(PFixField.FIELD_VERIFICATION_VALUE, null) as String?
}
