/*
 * Builds or reads the subscribe group that pairs a symbol with a subscribe level.
 */
package com.lorrerel.profinanceapi.group;

import com.lorrerel.profinanceapi.models.enums.ESubscribeLevel;
import com.lorrerel.profinanceapi.models.keys.SymbolID;
import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.group.PFixGroup;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;

/** The symbol and level of a subscribe request. */
public class InstrumentSubscription extends PFixGroup {
    public InstrumentSubscription() {
        super(PFixMessageFactory.GROUP_INSTRUMENT_SUBSCRIPTION);
    }

    /**
     * Writes the symbol's route, instrument id (under the contract-id field), continuous flag and
     * mode, then the level's key. getSymbolId reads the same four fields back in SymbolID's
     * argument order.
     */
    public InstrumentSubscription(SymbolID symbolID, ESubscribeLevel level) {
        this();
        setFieldValue(PFixField.FIELD_ROUTE_ID, symbolID.getRouteId());
        setFieldValue(PFixField.FIELD_CONTRACT_ID, symbolID.getInstrumentId());
        setFieldValue(PFixField.FIELD_CONTINUOUS, symbolID.isContinuous());
        setFieldValue(PFixField.FIELD_TRADING_MODE, symbolID.getMode());
        setFieldValue(PFixField.FIELD_SUBSCRIBE_LEVEL, level.getKey());
    }

    /**
     * Missing fields fall back to 0, 0, false and 0. For example, a group received without a
     * trading mode yields mode 0.
     */
    public SymbolID getSymbolId() {
        return new SymbolID(getInt(PFixField.FIELD_ROUTE_ID, 0), getLong(PFixField.FIELD_CONTRACT_ID, 0),
                (Boolean) getUnnecessaryFieldValue(PFixField.FIELD_CONTINUOUS, false), getInt(PFixField.FIELD_TRADING_MODE, 0));
    }
}
