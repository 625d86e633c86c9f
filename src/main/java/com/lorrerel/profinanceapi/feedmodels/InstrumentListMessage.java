/*
 * Only sets the instrument-list message type; its groups are read through the inherited PFixGroup
 * methods.
 */
package com.lorrerel.profinanceapi.feedmodels;

import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;

/** Instruments, each a GROUP_INSTRUMENT group. */
public class InstrumentListMessage extends PFixAbstractMessage {
    public InstrumentListMessage() {
        setMessageType(PFixMessageFactory.MSG_INSTRUMENT_LIST);
    }
}
