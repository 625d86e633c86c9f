/*
 * A mutable holder filled after construction: id, name and the default group are reassigned, while
 * the two HashMaps are vals filled in place.
 */
package com.lorrerel.profinanceapi.models.records

import com.lorrerel.profinanceapi.group.CustodialGroupBean

/** A custodial plan: its fee groups by instrument and by instrument type, and the default group. */
class CustodialPlan {
    var id = 0L
    var name: String? = null
    val instrumentGroups = HashMap<Int, CustodialGroupBean>()
    val instrumentTypeGroups = HashMap<Int, CustodialGroupBean>()
    /**
     * Null until a default group is assigned.
     */
    var defaultGroup: CustodialGroupBean? = null
}
