/*
 * Both texts are mutable and start as empty strings.
 */
package com.lorrerel.core.models.data

/** The title and hint of the verification-code dialog. */
class VerificationFields {
    var title = ""
    var hint = ""
}
