/*
 * Reads a custodial plan message: its id, with -1 as the fallback, its name, and its
 * GROUP_CUSTODIAL groups as CustodialGroupBean items.
 */
package com.lorrerel.profinanceapi.feedmodels;

import com.lorrerel.profinanceapi.group.CustodialGroupBean;
import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;

import java.util.List;

/** A custodial plan: its fee groups, one of them bound to neither an instrument nor a type. */
public class CustodialPlanMessage extends PFixAbstractMessage {
    public CustodialPlanMessage() {
        setMessageType(PFixMessageFactory.MSG_CUSTODIAL_PLAN);
    }

    public long getId() {
        return getLong(PFixField.FIELD_CUSTODIAL_PLAN_ID, -1);
    }

    public String getName() {
        return getString(PFixField.FIELD_NAME);
    }

    public List<CustodialGroupBean> getGroups() {
        return getGroupList(PFixMessageFactory.GROUP_CUSTODIAL);
    }
}
