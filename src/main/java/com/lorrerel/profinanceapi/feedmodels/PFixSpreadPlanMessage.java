/*
 * Reads a spread plan message and picks the spread level that applies to a symbol. The
 * GROUP_SPREAD_LEVEL groups are turned into SpreadLevel objects once, on the first lookup, and
 * cached in levels. getSpreadLevel then searches that list from the most specific key to the
 * least. Along the way it walks the instrument type's parent chain through the shared data cache.
 */
package com.lorrerel.profinanceapi.feedmodels;

import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.asset.Instrument;
import com.lorrerel.profinanceapi.asset.SpreadLevel;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.models.enums.SpreadMeasure;
import com.lorrerel.profinanceapi.models.enums.SpreadMode;
import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.group.PFixGroup;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;

import java.util.ArrayList;
import java.util.List;

/** A spread plan: its levels, each for an instrument, an instrument type, or (both -1) the default. */
public class PFixSpreadPlanMessage extends PFixAbstractMessage {
    private volatile List<SpreadLevel> levels;

    public PFixSpreadPlanMessage() {
        setMessageType(PFixMessageFactory.MSG_SPREAD_PLAN);
    }

    public int getSpreadPlanId() {
        return getInt(PFixField.FIELD_SPREAD_PLAN_ID, -1);
    }

    /** The level of the symbol's instrument, else of its type or the nearest parent type, else the default; null when none. */
    public SpreadLevel getSpreadLevel(SymbolInfo symbol) {
        Instrument instrument = symbol.getInstrument();
        SpreadLevel level = find(instrument.getInstrumentId(), -1);
        // Example: instrument 42 of type 7, whose parent is 3, whose parent is -1, tries (42,-1),
        // then (-1,7), then (-1,3), then the default (-1,-1) below. A type id missing from the
        // cache ends the walk as if the type had no parent.
        for (int typeId = instrument.getInstrumentTypeId(); level == null && typeId != -1; ) {
            level = find(-1, typeId);
            InstrumentType type = AppServices.ServerApi.getRepositoryManager().getDataCache().getInstrumentTypes().get(typeId);
            typeId = type == null ? -1 : type.getParentTypeId();
        }
        return level != null ? level : find(-1, -1);
    }

    private SpreadLevel find(int instrumentId, int typeId) {
        // When several levels share the same pair, the first match in group order wins.
        for (SpreadLevel level : levels()) {
            if (level.getInstrumentid() == instrumentId && level.getInstrTypeId() == typeId) {
                return level;
            }
        }
        return null;
    }

    /** The levels, made from the GROUP_SPREAD_LEVEL groups on first use. */
    private List<SpreadLevel> levels() {
        // Reads the volatile field once into a local. Two threads arriving together may each build
        // a list from the same groups, and whichever is written last stays. Groups added after the
        // first lookup are not seen.
        List<SpreadLevel> made = levels;
        if (made == null) {
            made = new ArrayList<>();
            for (PFixGroup group : this.<PFixGroup>getGroupList(PFixMessageFactory.GROUP_SPREAD_LEVEL)) {
                SpreadLevel level = new SpreadLevel();
                level.setInstrumentid((Integer) group.getUnnecessaryFieldValue(PFixField.FIELD_INSTRUMENT_ID, -1));
                level.setInstrTypeId((Integer) group.getUnnecessaryFieldValue(PFixField.FIELD_INSTRUMENT_TYPE_ID, -1));
                level.setSpread((Double) group.getUnnecessaryFieldValue(PFixField.FIELD_SPREAD, 0.0));
                level.setBidShift((Double) group.getUnnecessaryFieldValue(PFixField.FIELD_BID_SHIFT, 0.0));
                level.setAskShift((Double) group.getUnnecessaryFieldValue(PFixField.FIELD_ASK_SHIFT, 0.0));
                // The mode and measure fields hold enum ordinals that index values(), so
                // reordering the SpreadMode or SpreadMeasure constants changes what stored numbers
                // mean. Absent ids pass -1 as the fallback, and absent amounts pass 0.0.
                level.setSpreadMode(SpreadMode.values()[(Integer) group.getUnnecessaryFieldValue(PFixField.FIELD_SPREAD_MODE, SpreadMode.NOT_FIXED.ordinal())]);
                level.setSpreadMeasure(SpreadMeasure.values()[(Integer) group.getUnnecessaryFieldValue(PFixField.FIELD_SPREAD_MEASURE, SpreadMeasure.PIPS.ordinal())]);
                made.add(level);
            }
            levels = made;
        }
        return made;
    }
}
