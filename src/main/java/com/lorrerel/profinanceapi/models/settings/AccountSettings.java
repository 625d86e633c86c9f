/*
 * An account's settings are read from a server group by field id. The three flags pass false as
 * the fallback for an absent field and are cast to Boolean, the type the codec decodes for boolean
 * fields. The currency is read as a string with no fallback given.
 */
package com.lorrerel.profinanceapi.models.settings;

import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.group.PFixGroup;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;

/** The settings of an account: its currency and what it allows of phone trading. */
public class AccountSettings extends PFixGroup {
    public AccountSettings() {
        super(PFixMessageFactory.GROUP_ACCOUNT_SETTINGS);
    }

    public boolean isPhoneTradingEnabled() {
        // A field holding a value that is not a Boolean fails the cast with ClassCastException.
        return (Boolean) getUnnecessaryFieldValue(PFixField.FIELD_PHONE_TRADING_ENABLED, false);
    }

    public boolean isPhoneTransactionCommissionEnabled() {
        return (Boolean) getUnnecessaryFieldValue(PFixField.FIELD_PHONE_TRANSACTION_COMMISSION_ENABLED, false);
    }

    /** Orders of the account may carry a stop loss and a take profit. */
    public boolean isSlTpAllowed() {
        return (Boolean) getUnnecessaryFieldValue(PFixField.FIELD_SLTP_ALLOWED, false);
    }

    public String getCurrency() {
        return getString(PFixField.FIELD_CURRENCY);
    }
}
