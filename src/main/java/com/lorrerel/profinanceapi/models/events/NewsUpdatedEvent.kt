package com.lorrerel.profinanceapi.models.events

import com.lorrerel.profinanceapi.models.records.NewsItem

/** The server sent news items the feeds had again, which replace them. */
class NewsUpdatedEvent(val items: List<NewsItem>)
