/*
 * Reads a risk plan message: its id, with -1 as the fallback; its name and description; its update
 * time, version and plan type, with 0 as the fallback; and its GROUP_RISK_PLAN_ENTRY groups as
 * RiskPlanEntryMessage items.
 */
package com.lorrerel.profinanceapi.feedmodels;

import com.lorrerel.profinanceapi.group.RiskPlanEntryMessage;
import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;

import java.util.List;

/** A risk plan, or new entries of one: what the accounts on it may trade and on what margin. */
public class RiskPlanMessage extends PFixAbstractMessage {
    public RiskPlanMessage() {
        setMessageType(PFixMessageFactory.MSG_RISK_PLAN);
    }

    public long getId() {
        return getLong(PFixField.FIELD_RISK_PLAN_ID, -1);
    }

    public String getName() {
        return getString(PFixField.FIELD_NAME);
    }

    public String getDescription() {
        return getString(PFixField.FIELD_DESCRIPTION);
    }

    public long getUpdateTime() {
        return getLong(PFixField.FIELD_UPDATE_TIME, 0);
    }

    public int getVersion() {
        return getInt(PFixField.FIELD_VERSION, 0);
    }

    public int getPlanType() {
        return getInt(PFixField.FIELD_PLAN_TYPE, 0);
    }

    public List<RiskPlanEntryMessage> getEntries() {
        return getGroupList(PFixMessageFactory.GROUP_RISK_PLAN_ENTRY);
    }
}
