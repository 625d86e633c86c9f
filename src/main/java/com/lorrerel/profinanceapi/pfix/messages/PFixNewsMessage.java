/*
 * Reads the news items out of a MSG_NEWS message as the NewsMessageItem groups that the factory
 * builds for GROUP_NEWS_ITEM.
 */
package com.lorrerel.profinanceapi.pfix.messages;

import com.lorrerel.profinanceapi.feedmodels.PFixAbstractMessage;
import com.lorrerel.profinanceapi.pfix.group.NewsMessageItem;

import java.util.List;

/** News items of the news routes, as the server answers a news request or sends them to the routes' subscribers. */
public class PFixNewsMessage extends PFixAbstractMessage {
    public PFixNewsMessage() {
        setMessageType(PFixMessageFactory.MSG_NEWS);
    }

    public List<NewsMessageItem> getItems() {
        // The element type holds only because createGroup builds a NewsMessageItem for every
        // GROUP_NEWS_ITEM group.
        return getGroupList(PFixMessageFactory.GROUP_NEWS_ITEM);
    }
}
