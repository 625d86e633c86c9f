/*
 * Typed view of one commission group: the two codes are read from its fields and narrowed to byte.
 * The intervals are its child groups added under the interval id.
 */
package com.lorrerel.profinanceapi.pfix.group;

import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;

import java.util.List;

/** One commission of a plan entry: its CommissionType and CommissionPaymentType codes and its amount intervals. */
public class CommissionGroup extends PFixGroup {
    public CommissionGroup() {
        super(PFixMessageFactory.GROUP_COMMISSION_GROUP);
    }

    public byte getCommissionType() {
        // Gives 0 when the field is absent. Any stored Number is narrowed to byte, so a stored 300
        // becomes 44.
        return ((Number) getUnnecessaryFieldValue(PFixField.FIELD_COMMISSION_TYPE, (byte) 0)).byteValue();
    }

    public byte getPaymentType() {
        return ((Number) getUnnecessaryFieldValue(PFixField.FIELD_PAYMENT_TYPE, (byte) 0)).byteValue();
    }

    public List<CommissionIntervalGroup> getIntervals() {
        // Always returns a list, which is empty when no interval groups were added. The list keeps
        // the order in which the intervals were added.
        return getGroupList(PFixMessageFactory.GROUP_COMMISSION_INTERVAL);
    }
}
