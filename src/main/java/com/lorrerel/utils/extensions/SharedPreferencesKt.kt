/*
 * Extensions that read and write SharedPreferences by key, with the typed call picked from the
 * runtime type of the value given. Lists are stored as one "|"-joined string by putListOfString
 * and split again by getListOfString. Each writing helper opens its own editor and commits it with
 * apply, which writes in the background.
 */
package com.lorrerel.utils.extensions

import android.content.SharedPreferences

/**
 * For any other default type the key is not read and the default comes back. A stored value whose
 * type differs from the default's makes the typed getter throw.
 */
operator fun <T> SharedPreferences.get(
    key: String,
    defaultValue: T,
): T = when (defaultValue) {
    is Boolean -> getBoolean(key, defaultValue)
    is Float -> getFloat(key, defaultValue)
    is Int -> getInt(key, defaultValue)
    is Long -> getLong(key, defaultValue)
    is String -> getString(key, defaultValue)
    is List<*> -> getListOfString(key, defaultValue as List<String>)
    is Set<*> -> getStringSet(key, defaultValue as Set<String>)
    else -> defaultValue
} as T

fun SharedPreferences.getListOfString(key: String, defaultValue: List<String>): List<String> {
    // Reads one "|"-joined string. Trailing empty items are dropped, and inner ones are kept, so
    // "a||b|" gives [a, "", b]. A missing or empty value gives the default.
    return (getString(key, "")?.split("\\|".toRegex())?.dropLastWhile { it.isEmpty() }
        ?.toTypedArray() ?: arrayOf())
        .takeIf { it.isNotEmpty() }?.toList()
        ?: defaultValue
}


fun SharedPreferences.Editor.putListOfString(key: String, value: List<String>) {
    // A "|" inside an item becomes "/" so it cannot split the item on reading; ["a|b", "c"] is
    // stored as "a/b|c".
    val stringValue = value.map { it.replace('|', '/') }.joinToString(separator = "|")
    putString(key, stringValue)
}

fun SharedPreferences.clearAll() {
    edit().clear().apply()
}

fun SharedPreferences.copyTo(dest: SharedPreferences) {
    val prefsEditor = dest.edit()
    for ((key, value) in all) {
        // Null values are skipped, and each entry is written through put, which picks the typed
        // setter.
        value?.let { dest.put(key, value) }
    }
    prefsEditor.apply()
}

fun SharedPreferences.remove(key: String) {
    val editor = edit()
    editor.remove(key)
    editor.apply()
}

fun <T> SharedPreferences.put(
    key: String,
    o: T,
) {
    val editor = edit()
    // A value of any other type writes nothing, but apply still runs.
    when (o) {
        is Boolean -> editor.putBoolean(key, o)
        is Float -> editor.putFloat(key, o)
        is Int -> editor.putInt(key, o)
        is Long -> editor.putLong(key, o)
        is String -> editor.putString(key, o)
        is List<*> -> editor.putListOfString(key, o as List<String>)
        is Set<*> -> editor.putStringSet(key, o as Set<String>)
    }
    editor.apply()
}
