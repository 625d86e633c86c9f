/*
 * Reads a commission plan message and sorts its GROUP_COMMISSION_ENTRY groups into two maps, one
 * keyed by instrument id and one by instrument type id, both built by the same helper.
 */
package com.lorrerel.profinanceapi.feedmodels;

import com.lorrerel.profinanceapi.group.CommissionEntryGroupBean;
import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A commission plan: its entries, each for an instrument or for an instrument type (-1 the plan's default). */
public class CommissionPlanMessage extends PFixAbstractMessage {
    public CommissionPlanMessage() {
        setMessageType(PFixMessageFactory.MSG_COMMISSION_PLAN);
    }

    /**
     * Passes -1 as the fallback when the plan id field is absent.
     */
    public int getCommissionPlanId() {
        return getInt(PFixField.FIELD_COMMISSION_PLAN_ID, -1);
    }

    public HashMap<Integer, List<CommissionEntryGroupBean>> getInstrumentEntries() {
        return entriesBy(PFixField.FIELD_INSTRUMENT_ID);
    }

    public HashMap<Integer, List<CommissionEntryGroupBean>> getInstrumentTypeEntries() {
        return entriesBy(PFixField.FIELD_INSTRUMENT_TYPE_ID);
    }

    /** The entries that have the field, by its value, in ArrayLists. */
    private HashMap<Integer, List<CommissionEntryGroupBean>> entriesBy(PFixField key) {
        // A fresh map on every call. Entries without the key field are skipped, an entry carrying
        // both ids lands in both maps, and list order follows group order. Example: entries for
        // instruments 5, 5 and 7 give {5=[first, second], 7=[third]}.
        HashMap<Integer, List<CommissionEntryGroupBean>> entries = new HashMap<>();
        for (CommissionEntryGroupBean entry : this.<CommissionEntryGroupBean>getGroupList(PFixMessageFactory.GROUP_COMMISSION_ENTRY)) {
            Integer id = (Integer) entry.getFieldValue(key);
            if (id != null) {
                entries.computeIfAbsent(id, k -> new ArrayList<>()).add(entry);
            }
        }
        return entries;
    }
}
