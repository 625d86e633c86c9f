package com.lorrerel.profinanceapi.group;

import com.lorrerel.profinanceapi.pfix.group.PFixGroup;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;

/** A trading session of an expiration, kept as the server sends it. */
public class SessionInfo extends PFixGroup {
    public SessionInfo() {
        super(PFixMessageFactory.GROUP_SESSION);
    }
}
