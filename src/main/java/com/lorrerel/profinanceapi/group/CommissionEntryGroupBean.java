/*
 * Wraps one commission-plan entry group; its getters read the entry's own fields and its nested
 * commission groups on every call.
 */
package com.lorrerel.profinanceapi.group;

import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.group.CommissionGroup;
import com.lorrerel.profinanceapi.pfix.group.PFixGroup;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;

import java.util.List;

/** An entry of a commission plan: its commission groups, charged in one currency; entry types 31 and 32 are rebates. */
public class CommissionEntryGroupBean extends PFixGroup {
    public CommissionEntryGroupBean() {
        super(PFixMessageFactory.GROUP_COMMISSION_ENTRY);
    }

    public byte getEntryType() {
        // Any numeric wire type is narrowed to a byte, and a missing type reads as 0.
        return ((Number) getUnnecessaryFieldValue(PFixField.FIELD_ENTRY_TYPE, (byte) 0)).byteValue();
    }

    public int getCurrencyId() {
        // -1 marks an entry that carries no currency id.
        return getInt(PFixField.FIELD_CURRENCY_ID, -1);
    }

    public List<CommissionGroup> getGroups() {
        return getGroupList(PFixMessageFactory.GROUP_COMMISSION_GROUP);
    }
}
