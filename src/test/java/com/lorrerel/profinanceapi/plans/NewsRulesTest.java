/*
 * Feeds NewsBox one news route and one message of three items, then checks the listing order, the
 * joined text, link completion, unread counting and the read ids that are saved. setUp registers
 * route 9 as a news route before any message arrives, so items tagged with route 9 have a feed to
 * go into. Each item carries its id, route, time and link as fields, and its text lines as groups.
 */
package com.lorrerel.profinanceapi.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorrerel.profinanceapi.feedmodels.QuoteRoute;
import com.lorrerel.profinanceapi.models.records.NewsItem;
import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.group.LineGroupBean;
import com.lorrerel.profinanceapi.pfix.group.NewsMessageItem;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;
import com.lorrerel.profinanceapi.pfix.messages.PFixNewsMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** How NewsBox keeps the items of a news route: their order, text, links, unread count and read state. */
@RunWith(RobolectricTestRunner.class)
public class NewsRulesTest {
    private static final long HOUR = 3_600_000L;
    /**
     * Taken once per test, so the item times 25 h, 1 h and 2 h before it stay in a fixed order.
     */
    private final long now = System.currentTimeMillis();
    private NewsBox news;

    @Before
    public void setUp() {
        news = new NewsBox();
        // A new NewsBox reads back read ids saved by earlier instances, as the last test shows, so
        // the box is cleared before the route and items are added.
        news.clear();
        QuoteRoute route = new QuoteRoute();
        route.setFieldValue(PFixField.FIELD_ROUTE_ID, 9);
        route.setFieldValue(PFixField.FIELD_NEWS_ROUTE, true);
        news.addRouteFeed(route);
        // Item 1 has two text lines and a link with no scheme, item 2 has an empty link, and item
        // 3 has a full https link.
        news.processNewsMessage(message(item(1, now - 25 * HOUR, "example.com/a", "a ", "b"),
                item(2, now - HOUR, ""), item(3, now - 2 * HOUR, "https://x")));
    }

    private static PFixNewsMessage message(NewsMessageItem... items) {
        PFixNewsMessage message = new PFixNewsMessage();
        for (NewsMessageItem item : items) {
            message.addGroup(item);
        }
        return message;
    }

    private static NewsMessageItem item(long id, long time, String link, String... lines) {
        NewsMessageItem item = new NewsMessageItem();
        item.setFieldValue(PFixField.FIELD_NEWS_ID, id);
        item.setFieldValue(PFixField.FIELD_ROUTE_ID, 9);
        item.setFieldValue(PFixField.FIELD_TIME, time);
        item.setFieldValue(PFixField.FIELD_LINK, link);
        for (String text : lines) {
            LineGroupBean line = new LineGroupBean();
            // The group id marks this group as a news line of the item.
            line.setRepeatingGroupId(PFixMessageFactory.GROUP_NEWS_LINE);
            line.setFieldValue(PFixField.FIELD_TEXT, text);
            item.addGroup(line);
        }
        return item;
    }

    private static List<Long> ids(List<NewsItem> items) {
        List<Long> ids = new ArrayList<>();
        for (NewsItem item : items) {
            ids.add(item.getId());
        }
        return ids;
    }

    private NewsItem get(long id) {
        // Items are keyed by news id inside route 9's feed.
        return news.getNewsFeeds().get(9).getItems().get(id);
    }

    @Test
    public void itemsListNewestFirstFromOneFeedOrAllWithTheirLinesJoinedAndLinksMadeWebAddresses() {
        // Null asks for every feed; items come newest first: 2 at 1 h old, 3 at 2 h, 1 at 25 h.
        assertEquals(List.of(2L, 3L, 1L), ids(news.getNews(null)));
        assertEquals(List.of(2L, 3L, 1L), ids(news.getNews(9)));
        // A route with no feed gives an empty list.
        assertTrue(news.getNews(8).isEmpty());
        // The lines "a " and "b" join as "a b", with no doubled space.
        assertEquals("a b", get(1).getText());
        assertEquals("http://example.com/a", get(1).getLink());
        assertEquals("https://x", get(3).getLink());
        assertEquals("", get(2).getLink());
    }

    @Test
    public void readingLowersTheUnreadCountOnceAndAResentItemStaysRead() {
        assertEquals(3, news.getNewsFeeds().get(9).getUnreadCount());
        news.processReadNews(get(3));
        // Reading the same item twice lowers the count only once, from 3 to 2.
        news.processReadNews(get(3));
        assertEquals(2, news.getNewsFeeds().get(9).getUnreadCount());
        // Resending an item that is already read keeps it read and leaves the count unchanged.
        news.processNewsMessage(message(item(3, now - 2 * HOUR, "")));
        assertTrue(get(3).isRead());
        assertEquals(2, news.getNewsFeeds().get(9).getUnreadCount());
    }

    @Test
    public void theSavedReadIdsKeepOnlyTheLastDay() {
        news.processReadNews(get(1));
        news.processReadNews(get(3));
        // A new box reads the saved read ids: item 3, read 2 h after its time, is kept, and item
        // 1, 25 h old, is dropped.
        NewsBox restarted = new NewsBox();
        assertTrue(restarted.getAlreadyReadIds().containsKey(3L));
        assertFalse(restarted.getAlreadyReadIds().containsKey(1L));
    }
}
