package com.lorrerel.profinanceapi.models.events

import com.lorrerel.profinanceapi.models.records.NewsItem

/** News items the feeds did not have came from the server. */
class NewsReceivedEvent(val items: List<NewsItem>)
