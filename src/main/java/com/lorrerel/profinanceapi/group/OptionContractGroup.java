/*
 * Reads one option contract group through getters over its PFix fields.
 */
package com.lorrerel.profinanceapi.group;

import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.group.NamedContractGroup;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;

/** One option contract of an expiration: its strike and what differs from the expiration. */
public class OptionContractGroup extends NamedContractGroup {
    public OptionContractGroup() {
        super(PFixMessageFactory.GROUP_OPTION);
    }

    public long getId() {
        // 0 when absent. ExpirationDateGroup.getOptionGroups keys its map by this id, so options
        // that lack an id collide on key 0 and only the last one stays.
        return getLong(PFixField.FIELD_CONTRACT_ID, 0);
    }

    public int getTradingStatus() {
        return getInt(PFixField.FIELD_TRADING_STATUS, 0);
    }

    public Double getStrikePrice() {
        // Null when the contract carries no strike.
        return getDouble(PFixField.FIELD_STRIKE_PRICE);
    }

    /**
     * Returns the raw type code with no mapping to an enum.
     */
    public int getInstrumentTypeCode() {
        return getInt(PFixField.FIELD_TYPE_CODE, 0);
    }

    public Double getLowLimit() {
        return getDouble(PFixField.FIELD_LOW_LIMIT);
    }

    public Double getHighLimit() {
        return getDouble(PFixField.FIELD_HIGH_LIMIT);
    }

    /**
     * Raw code, whereas ExpirationDateGroup maps its limit type through PriceType.
     */
    public int getPriceLimitTypeCode() {
        return getInt(PFixField.FIELD_PRICE_LIMIT_TYPE, 0);
    }

}
