/*
 * Group access is a set lookup through matches; the two content flags are read directly.
 */
package com.lorrerel.profinanceapi.models.filters

/** The instrument groups an account may trade, and whether it may read news and Trading Central. */
class SymbolFilter(private val groupIds: Set<Int>, val isNewsAllowed: Boolean, val isTradingCentralEnabled: Boolean) {
    /**
     * An empty set of group ids matches no group.
     */
    fun matches(groupId: Int) = groupId in groupIds
}
