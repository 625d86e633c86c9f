/*
 * Keeps news items grouped by route in a static map of feeds and tracks which item ids the user
 * has read. Feeds are created from news routes by addRouteFeed. Incoming news messages become
 * items that are marked read if their id is in the read-id map, stored in the matching feed, and
 * announced on the event bus as updated or received. Marking an item read lowers its feed's unread
 * count, records the id, saves the whole map through the setting manager and posts an event.
 */
package com.lorrerel.profinanceapi.plans;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.feedmodels.QuoteRoute;
import com.lorrerel.profinanceapi.models.events.NewsReadEvent;
import com.lorrerel.profinanceapi.models.events.NewsReceivedEvent;
import com.lorrerel.profinanceapi.models.events.NewsUpdatedEvent;
import com.lorrerel.profinanceapi.models.filters.SymbolFilter;
import com.lorrerel.profinanceapi.asset.Account;
import com.lorrerel.profinanceapi.asset.NewsFeed;
import com.lorrerel.profinanceapi.models.records.NewsItem;
import com.lorrerel.profinanceapi.pfix.group.NewsMessageItem;
import com.lorrerel.profinanceapi.pfix.messages.PFixNewsMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class NewsBox {
  /**
   * Static, so every NewsBox instance shares the same feeds, and clear() empties them for all of
   * them.
   */
  private static final ConcurrentHashMap<Integer, NewsFeed> newsFeeds = new ConcurrentHashMap<>();
  
  /**
   * Built on the first getValue call, so saved ids are read from settings once per instance; later
   * reads are added to this same map.
   */
  private final Lazy alreadyReadIds = LazyKt.lazy(NewsReadIdsLoader.INSTANCE);
  
  public static final Companion Companion = new Companion();
  
  /**
   * With a route id, returns only that feed's items, or an empty list if the route has no feed;
   * with null, merges all feeds. Either way the result is a new mutable list sorted by NewsItem's
   * natural ordering.
   */
  public final List<NewsItem> getNews(Integer routeId) {
    if (routeId != null) {
      NewsFeed newsFeed = newsFeeds.get(routeId);
      ConcurrentMap<Long, NewsItem> items;
      Collection<NewsItem> collection;
      List<NewsItem> list;
      if (newsFeed == null || (items = newsFeed.getItems()) == null || (collection = items.values()) == null
          || (list = CollectionsKt.toMutableList(collection)) == null) {
        list = new ArrayList<>();
      }
      return CollectionsKt.toMutableList(CollectionsKt.sorted(list));
    } 
    List<NewsItem> list = new ArrayList<>();
    for (NewsFeed newsFeed : newsFeeds.values())
      list.addAll(newsFeed.getItems().values()); 
    return CollectionsKt.toMutableList(CollectionsKt.sorted(list));
  }
  
  public final ConcurrentHashMap<Integer, NewsFeed> getNewsFeeds() {
    return newsFeeds;
  }
  
  public final void processReadNews(NewsItem news) {
    // Returns at once for an item already marked read, so repeated calls never lower the unread
    // count twice.
    if (!news.isRead()) {
      news.setRead(true);
      NewsFeed newsFeed = newsFeeds.get(news.getRouteId());
      if (newsFeed != null) {
        newsFeed.setUnreadCount(newsFeed.getUnreadCount() - 1);
        // Clamped so the count never drops below zero.
        if (newsFeed.getUnreadCount() < 0)
          newsFeed.setUnreadCount(0); 
      } 
      Map<Long, Long> map = getAlreadyReadIds();
      Long newsId = news.getId();
      Date date = news.getDate();
      // Stores the item's date in epoch milliseconds, or Long.MAX_VALUE when the item has no date,
      // so the loader's 24-hour cutoff always keeps undated ids.
      map.put(newsId, Long.valueOf((date != null) ? date.getTime() : Long.MAX_VALUE));
      // The whole map is saved on every read, not just the new entry.
      AppServices.ServerApi.getSettingManager().setNewsReadIds(getAlreadyReadIds());
      AppServices.ServerApi.getEventBus().post(new NewsReadEvent(news));
    } 
  }
  
  public final void processNewsMessage(PFixNewsMessage message) {
    List<NewsItem> addedItems = new ArrayList<>();
    List<NewsItem> updatedItems = new ArrayList<>();
    // An item whose route has no feed is built but then dropped, and it appears in neither event.
    for (NewsMessageItem newsMessageItem : message.getItems()) {
      NewsItem newsItem = new NewsItem();
      newsItem.setId(newsMessageItem.getId());
      newsItem.setRouteId(newsMessageItem.getRouteId());
      newsItem.setDate(new Date(newsMessageItem.getTime()));
      newsItem.setPriority(newsMessageItem.getPriority());
      // Each line is mapped through LineTextSelector and joined with no separator, prefix or
      // suffix, and no length limit.
      newsItem.setText(CollectionsKt.joinToString(newsMessageItem.getLines(), "", "", "", -1, "...", LineTextSelector.INSTANCE));
      newsItem.setTitle(newsMessageItem.getTitle());
      boolean hasLink = newsMessageItem.getLink().length() > 0;
      NewsFeed unreadFeed = null;
      // Links without an http prefix get "http://" in front
      newsItem.setLink(hasLink && !StringsKt.isBlank(newsMessageItem.getLink())
          && !StringsKt.startsWith((CharSequence) newsMessageItem.getLink(), (CharSequence) "http", false)
          ? "http://" + newsMessageItem.getLink() : newsMessageItem.getLink());
      // The read flag comes from the saved read ids, so news that is sent again keeps its read
      // state.
      newsItem.setRead(getAlreadyReadIds().containsKey(Long.valueOf(newsItem.getId())));
      NewsFeed newsFeed = newsFeeds.get(newsMessageItem.getRouteId());
      if (newsFeed != null) {
        // An id the feed already holds counts as an update and leaves the unread count unchanged.
        // A new id raises the count only when it is not among the read ids.
        if (newsFeed.getItems().containsKey(Long.valueOf(newsItem.getId()))) {
          updatedItems.add(newsItem);
        } else {
          addedItems.add(newsItem);
          if (!getAlreadyReadIds().containsKey(newsMessageItem.getId()))
            unreadFeed = newsFeed; 
          if (unreadFeed != null)
            unreadFeed.setUnreadCount(unreadFeed.getUnreadCount() + 1); 
        } 
        // A put with an existing id replaces the older item.
        newsFeed.getItems().put(Long.valueOf(newsItem.getId()), newsItem);
      } 
    } 
    // Events are posted once per message, after all items are stored, with the update event first.
    if (!updatedItems.isEmpty())
      AppServices.ServerApi.getEventBus().post(new NewsUpdatedEvent(updatedItems)); 
    if (!addedItems.isEmpty())
      AppServices.ServerApi.getEventBus().post(new NewsReceivedEvent(addedItems)); 
  }
  
  public final void addRouteFeed(QuoteRoute route) {
    if (route.isNewsRoute()) {
      // A new feed starts with an unread count of 0 and an empty item map keyed by item id.
      NewsFeed newsFeed = new NewsFeed(route.getName(), 0, Integer.valueOf(route.getId()), new ConcurrentHashMap());
      // putIfAbsent keeps an existing feed and its items when the same route is added again.
      newsFeeds.putIfAbsent(route.getId(), newsFeed);
    } 
  }
  
  public final void subscribeNews(int[] routeIDs) {
    AppServices.ServerApi.connection().subscribeNews(routeIDs, (byte)0);
  }
  
  public final Map<Long, Long> getAlreadyReadIds() {
    return (Map<Long, Long>)this.alreadyReadIds.getValue();
  }
  
  public final void requestNews(int[] routeIDs) {
    // Time is taken once, so every route gets the same window.
    long time = (new Date()).getTime();
    // Requests the last 24 hours of news for each route
    for (int routeID : routeIDs)
      AppServices.ServerApi.connection().requestNews(0, new int[] { routeID }, Long.valueOf(time - 86400000), Long.valueOf(time)); 
  }
  
  /**
   * Returns false when there is no account or the account has no symbol filter.
   */
  public final boolean isNewsAllow() {
    Account account = AppServices.ServerApi.getRepositoryManager().getDataCache().getAccount();
    if (account != null) {
      SymbolFilter symbolFilter = account.getSymbolFilter();
      if (symbolFilter != null)
        return symbolFilter.isNewsAllowed();
    }
    return false;
  }
  
  public final void clear() {
    newsFeeds.clear();
  }
  
  public static final class Companion {
    private Companion() {}
  }
}
