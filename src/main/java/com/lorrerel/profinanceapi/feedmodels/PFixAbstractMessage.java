/*
 * Adds a message type to PFixGroup, kept as a plain Java field rather than a protocol field; each
 * subclass sets it once when it is constructed.
 */
package com.lorrerel.profinanceapi.feedmodels;

import com.lorrerel.profinanceapi.pfix.group.PFixGroup;

/** A protocol message: a message type with its fields and repeating groups. */
public abstract class PFixAbstractMessage extends PFixGroup {
    private int messageType;

    public final int getMessageType() {
        return messageType;
    }

    public final void setMessageType(int messageType) {
        this.messageType = messageType;
    }
}
