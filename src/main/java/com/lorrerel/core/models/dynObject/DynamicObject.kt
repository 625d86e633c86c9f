package com.lorrerel.core.models.dynObject

/** A row of a list built from data (the settings); it is shown while its condition holds. */
abstract class DynamicObject {
    var visibleCondition: () -> Boolean = { true }

    /** A switch: its state is read from value and handed to onCheckedChanged. */
    class CheckObject(val title: String, val id: Int, val value: () -> Boolean) : DynamicObject() {
        var onCheckedChanged: (Boolean) -> Unit = {}
    }

    /** The title of the section of rows that follows. */
    class HeaderSettingItem(val title: String, val id: Int) : DynamicObject()

    /** A pick of one of items, each shown by the name at its index; the pick goes to onItemSelected. */
    class ListObject<T>(val title: String, val names: () -> List<String>, val items: () -> List<T>,
                        val selected: () -> T?, extra: () -> Any?, val id: Int) : DynamicObject() {
        var onItemSelected: (T) -> Unit = {}

        fun select(position: Int) = onItemSelected(items()[position])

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
}
