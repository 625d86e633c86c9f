package com.lorrerel.profinanceapi.group;

import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.group.PFixGroup;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;

/** One option contract of an expiration: its strike and what differs from the expiration. */
public class OptionContractGroup extends PFixGroup {
    public OptionContractGroup() {
        super(PFixMessageFactory.GROUP_OPTION);
    }

    public long getId() {
        return getLong(PFixField.FIELD_CONTRACT_ID, 0);
    }

    public int getTradingStatus() {
        return getInt(PFixField.FIELD_TRADING_STATUS, 0);
    }

    public String getName() {
        return (String) getUnnecessaryFieldValue(PFixField.FIELD_NAME, "");
    }

    public String getShortName() {
        return (String) getUnnecessaryFieldValue(PFixField.FIELD_SHORT_NAME, getName());
    }

    public String getDescription() {
        return getString(PFixField.FIELD_DESCRIPTION);
    }

    public String getAlias() {
        return getString(PFixField.FIELD_ALIAS);
    }

    public Double getStrikePrice() {
        return getDouble(PFixField.FIELD_STRIKE_PRICE);
    }

    public int getInstrumentTypeCode() {
        return getInt(PFixField.FIELD_TYPE_CODE, 0);
    }

    public Integer getPrecision() {
        return (Integer) getFieldValue(PFixField.FIELD_PRECISION);
    }

    public Double getTickSize() {
        return getDouble(PFixField.FIELD_TICK_SIZE);
    }

    public Double getLowLimit() {
        return getDouble(PFixField.FIELD_LOW_LIMIT);
    }

    public Double getHighLimit() {
        return getDouble(PFixField.FIELD_HIGH_LIMIT);
    }

    public int getPriceLimitTypeCode() {
        return getInt(PFixField.FIELD_PRICE_LIMIT_TYPE, 0);
    }

    public int getQuoteId() {
        return getInt(PFixField.FIELD_QUOTE_ID, -100);
    }

    public String getQuoteSource() {
        return getString(PFixField.FIELD_QUOTE_SOURCE);
    }
}
