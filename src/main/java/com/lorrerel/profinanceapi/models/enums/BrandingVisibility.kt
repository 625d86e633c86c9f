/*
 * The order fixes the codes, since ServerConfig indexes values() by them.
 */
package com.lorrerel.profinanceapi.models.enums

/** How the server's branding or registration link shows on the sign-in screen; the server sends the ordinal. */
enum class BrandingVisibility {
    HIDE,
    OPEN_SCREEN,
    OPEN_URL
}
