/*
 * Wraps one instrument group of an instrument list message and reads its fields, passing fallbacks
 * such as 0 or -1 for ids and modes, NaN for limits and 1 for lot size and step. The repeating
 * sub-groups (routes, expirations, attributes and tick bands) are read on each call through
 * groups(), which turns an absent list into an empty one. As a result, every such getter builds a
 * fresh collection. The two asset types are not part of the message: other code sets them, and
 * until then the asset getters return null.
 */
package com.lorrerel.profinanceapi.asset;

import com.lorrerel.profinanceapi.models.enums.ExerciseStyle;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.feedmodels.PFixAssetTypeMessage;
import com.lorrerel.profinanceapi.group.ExpirationDateGroup;
import com.lorrerel.profinanceapi.models.enums.InstrumentType;
import com.lorrerel.profinanceapi.models.enums.PriceType;
import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.group.NamedContractGroup;
import com.lorrerel.profinanceapi.pfix.group.PFixGroup;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A tradable instrument as the server sends it in an instrument list: its routes, expirations and attributes. */
public class Instrument extends NamedContractGroup {
    private PFixAssetTypeMessage assetType;
    private PFixAssetTypeMessage underlyingAssetType;

    public Instrument() {
        super(PFixMessageFactory.GROUP_INSTRUMENT);
    }

    public int getInstrumentId() {
        return getInt(PFixField.FIELD_INSTRUMENT_ID, 0);
    }

    public int getInstrumentTypeId() {
        return getInt(PFixField.FIELD_INSTRUMENT_TYPE_ID, -1);
    }

    /** When an option may be exercised; null when the server does not say. */
    public ExerciseStyle getExerciseStyle() {
        Object style = getFieldValue(PFixField.FIELD_EXERCISE_STYLE);
        // The field is an ordinal into ExerciseStyle; a value outside its range throws
        // ArrayIndexOutOfBoundsException.
        return style == null ? null : ExerciseStyle.values()[(Integer) style];
    }

    public int getTypeCode() {
        return getInt(PFixField.FIELD_TYPE_CODE, 0);
    }

    public InstrumentType getInstrumentType() {
        return InstrumentType.Companion.fromCode(getTypeCode());
    }

    public boolean isFutures() {
        return getInstrumentType() == InstrumentType.FUTURES;
    }

    public boolean isForward() {
        return getInstrumentType() == InstrumentType.FORWARD;
    }

    public boolean isOptions() {
        return getInstrumentType() == InstrumentType.OPTIONS;
    }

    public String getTicker() {
        return getString(PFixField.FIELD_TICKER);
    }

    public int getGroupId() {
        return getInt(PFixField.FIELD_GROUP_ID, -1);
    }

    public int getTradingMode() {
        return getInt(PFixField.FIELD_TRADING_MODE, 0);
    }

    public int getUnderlyingId() {
        return getInt(PFixField.FIELD_UNDERLYING_ID, 0);
    }

    public PriceType getPriceLimitType() {
        return PriceType.Companion.fromCode(getInt(PFixField.FIELD_PRICE_LIMIT_TYPE, 0));
    }

    public double getHighLimit() {
        // The value is read through Number, so the field may hold any numeric type. A missing
        // limit gives NaN, which compares unequal to everything, itself included, so it must be
        // tested with isNaN.
        return ((Number) getUnnecessaryFieldValue(PFixField.FIELD_HIGH_LIMIT, Double.NaN)).doubleValue();
    }

    public double getLowLimit() {
        return ((Number) getUnnecessaryFieldValue(PFixField.FIELD_LOW_LIMIT, Double.NaN)).doubleValue();
    }

    public int getQuotingMode() {
        return getInt(PFixField.FIELD_QUOTING_MODE, 0);
    }

    public String getExchange() {
        return getString(PFixField.FIELD_EXCHANGE);
    }

    public String getCurrency() {
        return getString(PFixField.FIELD_CURRENCY);
    }

    public int getTradeSessionId() {
        return getInt(PFixField.FIELD_TRADE_SESSION_ID, -1);
    }

    public BigDecimal getLotSize() {
        // BigDecimal.valueOf goes through the double's shortest decimal text, so a field of 0.1
        // gives exactly 0.1 rather than the long binary expansion that new BigDecimal(0.1) would
        // give.
        return BigDecimal.valueOf(((Number) getUnnecessaryFieldValue(PFixField.FIELD_LOT_SIZE, 1.0)).doubleValue());
    }

    public BigDecimal getLotStep() {
        return BigDecimal.valueOf(((Number) getUnnecessaryFieldValue(PFixField.FIELD_LOT_STEP, 1.0)).doubleValue());
    }

    public Integer getMarketId() {
        return (Integer) getFieldValue(PFixField.FIELD_MARKET_ID);
    }

    public Double getNominal() {
        return getDouble(PFixField.FIELD_NOMINAL);
    }

    public int getAssetTypeId() {
        return getInt(PFixField.FIELD_ASSET_TYPE_ID, -1);
    }

    public int getUnderlyingAssetTypeId() {
        return getInt(PFixField.FIELD_UNDERLYING_ASSET_TYPE_ID, -1);
    }

    public int getDeliveryMethod() {
        return getInt(PFixField.FIELD_DELIVERY_METHOD, 0);
    }

    /** The broker hides the instrument's fees and margin in the symbol info; the instrument list carries no such flag yet. */
    public boolean isFeeAndMarginHidden() {
        return false;
    }

    public int getSettlementType() {
        return getInt(PFixField.FIELD_SETTLEMENT_TYPE, 0);
    }

    public byte getPositionMode() {
        // The value is read as a Number and narrowed, so an Integer field of 1 gives byte 1; a
        // missing field gives 0.
        return ((Number) getUnnecessaryFieldValue(PFixField.FIELD_POSITION_MODE, (byte) 0)).byteValue();
    }

    /** A symbol of the instrument the app knows; null when none. */
    public SymbolInfo getSymbolInfo() {
        // Scans every cached symbol and compares by identity: only a SymbolInfo built on this very
        // Instrument object matches, and the first one found wins when several do.
        for (SymbolInfo symbol : AppServices.ServerApi.getRepositoryManager().getDataCache().getSymbolMap().values()) {
            if (symbol.getInstrument() == this) {
                return symbol;
            }
        }
        return null;
    }

    /** The asset the instrument is quoted in. */
    public PFixAssetTypeMessage getAssetType() {
        return assetType;
    }

    public void setAssetType(PFixAssetTypeMessage assetType) {
        this.assetType = assetType;
    }

    public void setUnderlyingAssetType(PFixAssetTypeMessage underlyingAssetType) {
        this.underlyingAssetType = underlyingAssetType;
    }

    /** The traded asset: the first of the pair. */
    public PFixAssetTypeMessage getFirstAsset() {
        // Returns what setUnderlyingAssetType stored, just as getSecondAsset returns what
        // setAssetType stored.
        return underlyingAssetType;
    }

    /** The asset it is quoted in: the second of the pair. */
    public PFixAssetTypeMessage getSecondAsset() {
        return assetType;
    }

    public List<Integer> getRouteIds() {
        List<Integer> routeIds = new ArrayList<>();
        for (PFixGroup route : groups(PFixMessageFactory.GROUP_INSTRUMENT_ROUTE)) {
            // A route group without a route id adds null to the list.
            routeIds.add((Integer) route.getFieldValue(PFixField.FIELD_ROUTE_ID));
        }
        return routeIds;
    }

    /** The expiration groups by their contract id, in the order the server sent them. */
    public Map<Long, ExpirationDateGroup> getExpirationGroups() {
        Map<Long, ExpirationDateGroup> expirations = new LinkedHashMap<>();
        for (PFixGroup group : groups(PFixMessageFactory.GROUP_EXPIRATION)) {
            // Each group is cast to ExpirationDateGroup, so the list must hold that class. On a
            // repeated id, the later group replaces the earlier one's value but keeps the earlier
            // one's place in the order.
            expirations.put(((ExpirationDateGroup) group).getId(), (ExpirationDateGroup) group);
        }
        return expirations;
    }

    public Map<String, String> getAttributes() {
        Map<String, String> attributes = new LinkedHashMap<>();
        for (PFixGroup attribute : groups(PFixMessageFactory.GROUP_ATTRIBUTE)) {
            // Works like the expirations: a repeated key keeps its first position and takes the
            // last value.
            attributes.put((String) attribute.getFieldValue(PFixField.FIELD_KEY), (String) attribute.getFieldValue(PFixField.FIELD_VALUE));
        }
        return attributes;
    }

    /** The price bands in which the tick size differs, lowest first. */
    public List<VariableTick> getVariableTicks() {
        List<VariableTick> ticks = new ArrayList<>();
        for (PFixGroup tick : groups(PFixMessageFactory.GROUP_VARIABLE_TICK)) {
            // Each group is cast to VariableTick, which SymbolInfo's band arithmetic relies on.
            ticks.add((VariableTick) tick);
        }
        return ticks;
    }

    /**
     * The unchecked cast relies on the repeating field holding PFixGroup items. An absent field
     * gives a new empty list, so loops over the result never meet null.
     */
    @SuppressWarnings("unchecked")
    private List<PFixGroup> groups(int groupId) {
        List<PFixGroup> groups = getRepeatingField(groupId);
        return groups == null ? new ArrayList<>() : groups;
    }
}
