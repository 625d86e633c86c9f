/*
 * The related-routes map is derived from the route cache on every read of relatedCenters, and
 * nothing is stored between reads.
 */
package com.lorrerel.profinanceapi.pfix.cache

import com.lorrerel.profinanceapi.AppServices
import java.util.concurrent.ConcurrentHashMap

/** What the session's cache tells across routes: the routes whose symbols stand for each other (a route and its quote route). */
class CacheHolder {
    val relatedCenters: ConcurrentHashMap<Int, HashSet<Int>>
        get() = ConcurrentHashMap<Int, HashSet<Int>>().apply {
            for (route in AppServices.ServerApi.repositoryManager.dataCache.routes.values) {
                // A route that takes its quotes from itself adds no link.
                if (route.quoteRouteId != route.id) {
                    // Links go both ways: route 5 quoting from route 2 puts 2 under 5 and 5 under
                    // 2.
                    getOrPut(route.id) { HashSet() }.add(route.quoteRouteId)
                    getOrPut(route.quoteRouteId) { HashSet() }.add(route.id)
                }
            }
        }
}
