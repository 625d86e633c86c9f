/*
 * Exposes a history response's fields, read from the inherited message store with defaults where a
 * field is absent; the constructor tags the message with the history-response type.
 */
package com.lorrerel.profinanceapi.feedmodels;

import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class PFixHistoryResponse extends PFixAbstractMessage {
    public PFixHistoryResponse() {
        setMessageType(PFixMessageFactory.MSG_HISTORY_RESPONSE);
    }

    public final boolean isQuoteHistoryDepthLimitReached() {
        // A missing flag falls back to false, so the response reads as within the depth limit; a
        // stored value must be a Boolean or the cast fails.
        Object unnecessaryFieldValue = getUnnecessaryFieldValue(PFixField.FIELD_QUOTE_HISTORY_DEPTH_LIMIT_REACHED, Boolean.valueOf(false));
        return ((Boolean) unnecessaryFieldValue).booleanValue();
    }

    // Keeps only the history file entries of repeating group 23.
    public final List<PFixHistoryFileInfo> getFileInfo() {
        List repeatingField = getRepeatingField(PFixMessageFactory.GROUP_HISTORY_BAR);
        List list = null;
        // An absent group yields null rather than an empty list, so callers must check for null.
        if (repeatingField != null) {
            Collection filtered = new ArrayList();
            // Other element types are dropped: a group of three elements holding one file entry
            // gives a one-element list.
            for (Object element : repeatingField) {
                if (element instanceof PFixHistoryFileInfo) {
                    filtered.add(element);
                }
            }
            list = (List) filtered;
        }
        return list;
    }

    public final int getRequestId() {
        // Returns 0 when the request id field is missing.
        return getInt(PFixField.FIELD_REQUEST_ID, 0);
    }

    /** The first page of the answer to a request. */
    public final boolean isFirst() {
        return (Boolean) getUnnecessaryFieldValue(PFixField.FIELD_RESPONSE_FIRST, false);
    }

    public final boolean isResponseEnd() {
        // An absent end marker reads as false, the same default as the other flags.
        Object unnecessaryFieldValue = getUnnecessaryFieldValue(PFixField.FIELD_RESPONCE_END, Boolean.valueOf(false));
        return ((Boolean) unnecessaryFieldValue).booleanValue();
    }
}
