/*
 * Reads one expiration group of an instrument through getters over its PFix fields, each read
 * again on every call. Scalar getters fall back to fixed defaults (0, false, true or NaN) or
 * return null when the server leaves a field out. The lot getters turn doubles into BigDecimal.
 * Nested groups come out as a list of sessions and as an option map keyed by contract id, built by
 * getOptionGroups.
 */
package com.lorrerel.profinanceapi.group;

import com.lorrerel.profinanceapi.models.enums.PriceType;
import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.group.NamedContractGroup;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One expiration of a futures or options instrument: its contract, dates, limits and option contracts. */
public class ExpirationDateGroup extends NamedContractGroup {
    public ExpirationDateGroup() {
        super(PFixMessageFactory.GROUP_EXPIRATION);
    }

    /**
     * 0 when the contract id is absent.
     */
    public long getId() {
        return getLong(PFixField.FIELD_CONTRACT_ID, 0);
    }

    public boolean isContinuous() {
        // A missing flag reads as false, so an expiration is not continuous unless the server
        // marks it.
        return (Boolean) getUnnecessaryFieldValue(PFixField.FIELD_CONTINUOUS, false);
    }

    public boolean isEnabled() {
        // Unlike the continuous flag, a missing flag reads as true, so an expiration counts as
        // enabled unless the server says otherwise.
        return (Boolean) getUnnecessaryFieldValue(PFixField.FIELD_ENABLED, true);
    }

    public byte getExpirationType() {
        return ((Number) getUnnecessaryFieldValue(PFixField.FIELD_EXPIRATION_TYPE, (byte) 0)).byteValue();
    }

    public PriceType getPriceLimitType() {
        // A missing limit type passes code 0 to PriceType.fromCode.
        return PriceType.Companion.fromCode(getInt(PFixField.FIELD_PRICE_LIMIT_TYPE, 0));
    }

    public Double getHighLimit() {
        // Boxed, so callers must allow for null when no limit is given.
        return getDouble(PFixField.FIELD_HIGH_LIMIT);
    }

    public Double getLowLimit() {
        return getDouble(PFixField.FIELD_LOW_LIMIT);
    }

    public int getSettlementType() {
        return getInt(PFixField.FIELD_SETTLEMENT_TYPE, 0);
    }

    public BigDecimal getMaxLot() {
        // BigDecimal.valueOf goes through Double.toString, so a lot of 0.1 becomes exactly 0.1
        // rather than the long binary expansion that new BigDecimal(double) gives; a missing lot
        // stays null.
        Double lot = getDouble(PFixField.FIELD_MAX_LOT);
        return lot == null ? null : BigDecimal.valueOf(lot);
    }

    public BigDecimal getMinLot() {
        Double lot = getDouble(PFixField.FIELD_MIN_LOT);
        return lot == null ? null : BigDecimal.valueOf(lot);
    }

    public double getMinPrice() {
        // NaN when absent, so test it with Double.isNaN, because NaN == NaN is false. Any numeric
        // wire type is widened to double.
        return ((Number) getUnnecessaryFieldValue(PFixField.FIELD_MIN_PRICE, Double.NaN)).doubleValue();
    }

    public double getMaxPrice() {
        return ((Number) getUnnecessaryFieldValue(PFixField.FIELD_MAX_PRICE, Double.NaN)).doubleValue();
    }

    @SuppressWarnings("unchecked")
    public List<SessionInfo> getSessions() {
        // Unchecked cast of the repeating session field to SessionInfo elements.
        return getRepeatingField(PFixMessageFactory.GROUP_SESSION);
    }

    public int getTradingStatus() {
        return getInt(PFixField.FIELD_TRADING_STATUS, 0);
    }

    public Integer getContractMonth() {
        return (Integer) getFieldValue(PFixField.FIELD_CONTRACT_MONTH);
    }

    public Long getLastTradeDate() {
        // The date getters return the raw long of each field, or null when the server leaves the
        // field out.
        return (Long) getFieldValue(PFixField.FIELD_LAST_TRADE_DATE);
    }

    public Long getOpenDate() {
        return (Long) getFieldValue(PFixField.FIELD_OPEN_DATE);
    }

    public Long getCloseDate() {
        return (Long) getFieldValue(PFixField.FIELD_CLOSE_DATE);
    }

    public Long getFirstNoticeDate() {
        return (Long) getFieldValue(PFixField.FIELD_FIRST_NOTICE_DATE);
    }

    public Long getDeliveryDate() {
        return (Long) getFieldValue(PFixField.FIELD_DELIVERY_DATE);
    }

    public Long getSettlementDate() {
        return (Long) getFieldValue(PFixField.FIELD_SETTLEMENT_DATE);
    }

    public Long getExpirationTime() {
        return (Long) getFieldValue(PFixField.FIELD_EXPIRATION_TIME);
    }

    public Long getExpirationDate() {
        return (Long) getFieldValue(PFixField.FIELD_EXPIRATION_DATE);
    }

    public int getMarginType() {
        return getInt(PFixField.FIELD_MARGIN_TYPE, 0);
    }

    /** The option contracts of this expiration by their contract id. */
    public Map<Long, OptionContractGroup> getOptionGroups() {
        // LinkedHashMap keeps the options in the order they arrived. A duplicate contract id
        // replaces the earlier value but keeps that key's first position. Each call builds a new
        // map.
        Map<Long, OptionContractGroup> options = new LinkedHashMap<>();
        List groups = getRepeatingField(PFixMessageFactory.GROUP_OPTION);
        // With no option groups at all the result is an empty map, never null.
        if (groups != null) {
            for (Object group : groups) {
                options.put(((OptionContractGroup) group).getId(), (OptionContractGroup) group);
            }
        }
        return options;
    }
}
