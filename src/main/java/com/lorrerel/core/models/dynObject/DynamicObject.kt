/*
 * Describes settings rows as data. Each subclass holds lambdas that read the current state
 * whenever the row is drawn, plus a callback field that does nothing by default and receives the
 * user's change. Because values come from functions rather than stored copies, a row shows what
 * its source holds at bind time. Every row also carries a visibility predicate, true by default. A
 * caller replaces the callbacks and the predicate after construction.
 */
package com.lorrerel.core.models.dynObject

import android.text.InputFilter

/** A row of a list built from data (the settings); it is shown while its condition holds. */
abstract class DynamicObject {
    /**
     * Evaluated on demand, so a row can appear or vanish as other state changes without the list
     * being rebuilt.
     */
    var visibleCondition: () -> Boolean = { true }

    /** A switch: its state is read from value and handed to onCheckedChanged. */
    class CheckObject(val title: String, val id: Int, val value: () -> Boolean) : DynamicObject() {
        var onCheckedChanged: (Boolean) -> Unit = {}
    }

    /** The title of the section of rows that follows. */
    class HeaderSettingItem(val title: String, val id: Int) : DynamicObject()

    /** A pick of one of items, each shown by the name at its index; the pick goes to onItemSelected. */
    open class ListObject<T>(val title: String, val names: () -> List<String>, val items: () -> List<T>,
                        val selected: () -> T?, val extra: () -> Any?, val id: Int) : DynamicObject() {
        var onItemSelected: (T) -> Unit = {}

        /**
         * Calls items() again and indexes the result, so a position outside the current list
         * throws IndexOutOfBoundsException. For that reason, names and items must have the same
         * length and order.
         */
        fun select(position: Int) = onItemSelected(items()[position])

        /**
         * indexOf gives -1 when the selection is null or not in the list, and getOrElse then
         * returns "" instead of throwing. For example, items [a, b], names ["A", "B"] and selected
         * b give "B".
         */
        fun selectedName(): String = names().getOrElse(items().indexOf(selected())) { "" }
    }

    /** A typed value: the text typed goes to onTextChanged. */
    class TextSettingItem(val title: String, val id: Int, val value: () -> String) : DynamicObject() {
        var onTextChanged: (String) -> Unit = {}
    }

    /** A colour (ARGB) picked from the palette; the pick goes to onColorChanged. */
    class ColorPickObject(val title: String, val color: () -> Int, val id: Int) : DynamicObject() {
        var onColorChanged: (Int) -> Unit = {}
    }

    /** A pick of one of items with an info button beside it (infoId). */
    class ListWithInfoObject<T>(title: String, names: () -> List<String>, items: () -> List<T>, selected: () -> T?, extra: () -> Any?,
                                id: Int, val infoId: Int) : ListObject<T>(title, names, items, selected, extra, id)

    /** A value typed in a field of the input type (InputType flags) and filters; the text typed goes to listener. */
    class InputObject(val title: String, val id: Int, val value: () -> String, val inputType: Int, val filters: () -> Array<InputFilter>) : DynamicObject() {
        var listener: (String) -> Unit = {}
    }

    /** An attached price with a switch (checked) and the profit or loss it would make; the text typed, or null when switched off, goes to listener. */
    class InputPlusProfitObject(val title: () -> String, val id: Int, val value: () -> String, val profit: () -> String?, val checked: () -> Boolean,
                                val inputType: Int, val filters: () -> Array<InputFilter>) : DynamicObject() {
        var listener: (String?) -> Unit = {}
    }

    /** A button showing a value; pressing it runs action. */
    class ButtonObject(val title: String, val value: () -> String, val id: Int) : DynamicObject() {
        var action: () -> Unit = {}
    }

    /** The buy/sell switch: the side (0 buy, 1 sell) shown, and the side picked goes to listener. */
    class SliderSideObject(val id: Int, val side: () -> Int) : DynamicObject() {
        var listener: (Int) -> Unit = {}
    }
}
