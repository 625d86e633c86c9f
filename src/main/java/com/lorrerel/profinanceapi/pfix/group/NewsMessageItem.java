/*
 * Typed view of a news item. Its scalar values come from its own fields, with 0 or "" when absent.
 * Its text lines are the child groups added under the news-line id.
 */
package com.lorrerel.profinanceapi.pfix.group;

import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;

import java.util.List;

/** A news item of a news route: its id, time (ms), priority, title, link and the lines of its text. */
public class NewsMessageItem extends PFixGroup {
    public NewsMessageItem() {
        super(PFixMessageFactory.GROUP_NEWS_ITEM);
    }

    public long getId() {
        return getLong(PFixField.FIELD_NEWS_ID, 0);
    }

    public int getRouteId() {
        return getInt(PFixField.FIELD_ROUTE_ID, 0);
    }

    public long getTime() {
        // In milliseconds; returns 0 when the field is absent.
        return getLong(PFixField.FIELD_TIME, 0);
    }

    public int getPriority() {
        return getInt(PFixField.FIELD_PRIORITY, 0);
    }

    public List<LineGroupBean> getLines() {
        // Always returns a list, which is empty when no lines were added. The lines keep the order
        // in which they were added.
        return getGroupList(PFixMessageFactory.GROUP_NEWS_LINE);
    }

    public String getTitle() {
        return (String) getUnnecessaryFieldValue(PFixField.FIELD_TITLE, "");
    }

    public String getLink() {
        return (String) getUnnecessaryFieldValue(PFixField.FIELD_LINK, "");
    }
}
