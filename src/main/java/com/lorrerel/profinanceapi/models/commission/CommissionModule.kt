/*
 * Collects the commission groups of one type, then prepare flattens them into one ordered interval
 * list.
 */
package com.lorrerel.profinanceapi.models.commission

import com.lorrerel.profinanceapi.pfix.group.CommissionGroup
import com.lorrerel.profinanceapi.pfix.group.CommissionIntervalGroup

/** One commission type of a plan as the fees screen lists it: its groups' intervals, lowest amount first. */
class CommissionModule {
    var commissionType: Byte = 0
    var paymentType: Byte = 0
    var currencyId = 0
    private val groups = ArrayList<CommissionGroup>()
    var intervals: List<CommissionIntervalGroup> = emptyList()
        private set

    fun addGroup(group: CommissionGroup) {
        groups += group
    }

    /**
     * Must run after the last addGroup, since intervals stay empty until then. sortedBy is stable,
     * so intervals with equal amounts keep their group order.
     */
    fun prepare() {
        intervals = groups.flatMap { it.intervals }.sortedBy { it.fromAmount }
    }
}
