package com.lorrerel.profinanceapi.models.events

import com.lorrerel.profinanceapi.models.records.NewsItem

/** The user opened a news item, which is read from now on. */
class NewsReadEvent(val news: NewsItem)
