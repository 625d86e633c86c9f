/*
 * Gives every feed message the shared MSG_PFS_FEED type at construction; the concrete kind is
 * written separately, through setFeedMessageType, into FIELD_FEED_MESSAGE_TYPE.
 */
package com.lorrerel.profinanceapi.feedmodels;

import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;

/** A message of the price-feed server: one PFix message type, told apart by its feed message type. */
public abstract class AbstractPFSFeedMessage extends PFixAbstractMessage {
    public AbstractPFSFeedMessage() {
        setMessageType(PFixMessageFactory.MSG_PFS_FEED);
    }

    public final void setFeedMessageType(int feedMessageType) {
        setFieldValue(PFixField.FIELD_FEED_MESSAGE_TYPE, feedMessageType);
    }
}
