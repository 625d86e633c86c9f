/*
 * Each slide gives the resource id of its picture.
 */
package com.lorrerel.utils.styles

/** A slide of the onboarding: its picture. */
interface Onboarding {
    val imgResId: Int
}
