package com.lorrerel.profinanceapi.asset

import com.lorrerel.profinanceapi.models.records.NewsItem
import java.util.concurrent.ConcurrentMap

/** The news of a news route: its items by id and how many of them are unread. */
class NewsFeed(val name: String, var unreadCount: Int, val routeId: Int?, val items: ConcurrentMap<Long, NewsItem>)
