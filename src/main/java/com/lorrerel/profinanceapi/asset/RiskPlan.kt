/*
 * Holds a risk plan's header and its entries in a concurrent map, so entries may be read and
 * replaced from several threads.
 */
package com.lorrerel.profinanceapi.asset

import com.lorrerel.profinanceapi.models.keys.RiskPlanKey
import java.util.concurrent.ConcurrentHashMap

/** A risk plan: its entries by key, each saying what may be traded and on what margin. */
class RiskPlan {
    var id = 0L
    var name: String? = null
    var description: String? = null
    var updateTime = 0L
    var version = 0
    var planType = 0
    val entries = ConcurrentHashMap<RiskPlanKey, RiskPlanEntry>()
}
