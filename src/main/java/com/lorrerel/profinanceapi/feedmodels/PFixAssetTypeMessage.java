/*
 * Reads an asset-type message into typed values, deriving the display precision from the point
 * size and building a SymbolID for the instrument that prices the asset.
 */
package com.lorrerel.profinanceapi.feedmodels;

import com.lorrerel.profinanceapi.models.keys.SymbolID;
import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;

/** An asset: a currency or a stock holding, with the symbol that prices it. */
public class PFixAssetTypeMessage extends PFixAbstractMessage {
    public PFixAssetTypeMessage() {
        setMessageType(PFixMessageFactory.MSG_ASSET_TYPE);
    }

    public int getAssetId() {
        return getInt(PFixField.FIELD_ASSET_TYPE_ID, -1);
    }

    public String getName() {
        return getString(PFixField.FIELD_NAME);
    }

    /** The decimals amounts in the asset are shown with: those of its point size. */
    public int getPrecision() {
        return com.lorrerel.profinanceapi.utils.FormatUtil.getPrecision(getPointSize());
    }

    public double getPointSize() {
        // Passes 0.01 as the fallback and goes through Number, so the field may arrive as any
        // numeric type.
        return ((Number) getUnnecessaryFieldValue(PFixField.FIELD_POINT_SIZE, 0.01)).doubleValue();
    }

    public Double getLiqRate() {
        return getDouble(PFixField.FIELD_LIQ_RATE);
    }

    /** The symbol that prices the asset, or null. */
    public SymbolID getSymbolId() {
        // The route comes from FIELD_SYMBOL_ROUTE_ID, with 0 as the fallback. The last two
        // SymbolID arguments, which PositionMessage fills from its continuous and trading-mode
        // fields, are fixed here at false and 0.
        Object instrumentId = getFieldValue(PFixField.FIELD_INSTRUMENT_ID);
        return instrumentId == null ? null
                : new SymbolID(getInt(PFixField.FIELD_SYMBOL_ROUTE_ID, 0), ((Number) instrumentId).longValue(), false, 0);
    }
}
