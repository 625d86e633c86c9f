/*
 * Sources are identified by their explicit id rather than by their position in the list.
 */
package com.lorrerel.profinanceapi.models.enums

/** Where an order was entered from, as the server records it. */
enum class OrderEntrySource(val id: Int) {
    MOB_WL_OE(1),
    MOB_CHART_OE(2)
}
