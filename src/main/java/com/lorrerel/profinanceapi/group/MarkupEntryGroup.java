/*
 * Looks up cross-rate markups in one plan entry by instrument type and currency direction.
 */
package com.lorrerel.profinanceapi.group;

import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.group.PFixGroup;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;

import java.util.Objects;

/** The markups of a cross-rate plan for an instrument type: one per currency pair. */
public class MarkupEntryGroup extends PFixGroup {
    public MarkupEntryGroup() {
        super(PFixMessageFactory.GROUP_MARKUP_ENTRY);
    }

    public int getInstrumentTypeId() {
        // -1 when the entry names no instrument type.
        return getInt(PFixField.FIELD_INSTRUMENT_TYPE_ID, -1);
    }

    /** The markup on converting from one currency to the other; 0 when the plan has none. */
    public double getMarkup(String fromCurrency, String toCurrency) {
        // A linear scan where the first matching pair wins. Objects.equals lets a null argument
        // match a markup that lacks that currency field.
        for (PFixGroup markup : this.<PFixGroup>getGroupList(PFixMessageFactory.GROUP_MARKUP)) {
            if (Objects.equals(fromCurrency, markup.getFieldValue(PFixField.FIELD_CURRENCY))
                    && Objects.equals(toCurrency, markup.getFieldValue(PFixField.FIELD_TO_CURRENCY))) {
                // Direction matters: with markups EUR→USD 0.5 and USD→EUR 0.2, asking
                // ("EUR","USD") gives 0.5. A match without a value gives 0.0.
                return (Double) markup.getUnnecessaryFieldValue(PFixField.FIELD_MARKUP, 0.0);
            }
        }
        // No matching pair returns 0, the same as an explicit zero markup.
        return 0;
    }
}
