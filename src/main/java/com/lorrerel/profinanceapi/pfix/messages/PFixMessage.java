/*
 * The fallback that PFixMessageFactory.createMessage builds for any message type with no
 * registered reader; it holds the decoded fields under the given type.
 */
package com.lorrerel.profinanceapi.pfix.messages;

import com.lorrerel.profinanceapi.feedmodels.PFixAbstractMessage;

/** A message whose fields are read as they are, without a class of its own. */
public final class PFixMessage extends PFixAbstractMessage {
    public PFixMessage(int messageType) {
        setMessageType(messageType);
    }
}
