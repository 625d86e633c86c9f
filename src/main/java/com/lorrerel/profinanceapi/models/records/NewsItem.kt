/*
 * All fields are mutable, start at empty defaults and are set after construction.
 */
package com.lorrerel.profinanceapi.models.records

import java.util.Date

/** A news item of a news route, read or not; items sort newest first. */
class NewsItem : Comparable<NewsItem> {
    var id = 0L
    var routeId = 0
    var date: Date? = null
    var priority = 0
    var text = ""
    var title = ""
    var link = ""
    var isRead = false

    /**
     * The arguments are swapped so that later dates sort first. compareValues ranks null lowest,
     * so undated items sort last.
     */
    override fun compareTo(other: NewsItem) = compareValues(other.date, date)
}
