/*
 * Reads a cross-rate plan message, with its id falling back to -1, and indexes its
 * GROUP_MARKUP_ENTRY groups by instrument type id.
 */
package com.lorrerel.profinanceapi.feedmodels;

import com.lorrerel.profinanceapi.group.MarkupEntryGroup;
import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;

import java.util.HashMap;
import java.util.Map;

/** A cross-rate plan: the markups on currency conversion, by instrument type (-1 default, -2 for commissions). */
public class PFixCrossRatePlanMessage extends PFixAbstractMessage {
    public PFixCrossRatePlanMessage() {
        setMessageType(PFixMessageFactory.MSG_CROSS_RATE_PLAN);
    }

    public long getCrossRatePlanId() {
        return getLong(PFixField.FIELD_CROSS_RATE_PLAN_ID, -1);
    }

    public Map<Integer, MarkupEntryGroup> getEntries() {
        // Built anew on each call; when two groups share an instrument type id, the later one in
        // group order replaces the earlier one.
        Map<Integer, MarkupEntryGroup> entries = new HashMap<>();
        for (MarkupEntryGroup entry : this.<MarkupEntryGroup>getGroupList(PFixMessageFactory.GROUP_MARKUP_ENTRY)) {
            entries.put(entry.getInstrumentTypeId(), entry);
        }
        return entries;
    }
}
