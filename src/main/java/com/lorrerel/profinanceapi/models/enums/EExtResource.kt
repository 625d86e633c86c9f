/*
 * Maps a resource ordinal to a gateway.
 */
package com.lorrerel.profinanceapi.models.enums

/** The broker gateway the build signs in through; R.integer.ext_resource holds its ordinal. */
enum class EExtResource {
    NONE,
    ICAP,
    HUB,
    SOCOPA;

    companion object {
        /**
         * Ids outside 0..3, negatives included, give NONE.
         */
        fun fromId(id: Int): EExtResource = values().getOrElse(id) { NONE }
    }
}
