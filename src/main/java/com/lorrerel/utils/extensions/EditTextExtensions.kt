/*
 * Adds listeners to text fields and hides the keyboard. The editor-action listener runs the action
 * and reports the event handled only for the given action id, so other actions keep their default
 * handling.
 */
package com.lorrerel.utils.extensions

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/** The action runs when the keyboard's action key (the action id) is pressed. */
fun EditText.onEditorActionListener(actionId: Int, action: () -> Unit) = setOnEditorActionListener { _, id, _ ->
    (id == actionId).also { if (it) action() }
}

/** Each change of the text is handed on. */
fun EditText.setTextChangeListener(listener: (String) -> Unit) = addTextChangedListener(object : TextWatcher {
    // The before and during steps are ignored.
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    // A null Editable is passed on as an empty string.
    override fun afterTextChanged(s: Editable?) = listener(s?.toString() ?: "")
})

/** Hides the keyboard the view had open. */
fun View.release() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(windowToken, 0)
}
