/*
 * Typed view of one text line of a news item; an absent text field reads as an empty string.
 */
package com.lorrerel.profinanceapi.pfix.group;

import com.lorrerel.profinanceapi.pfix.fields.PFixField;

/** One line of a news item's text. */
public class LineGroupBean extends PFixGroup {
    public String getText() {
        return (String) getUnnecessaryFieldValue(PFixField.FIELD_TEXT, "");
    }
}
