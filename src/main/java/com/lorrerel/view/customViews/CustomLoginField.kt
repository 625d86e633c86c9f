/*
 * Puts a plain EditText inside a FrameLayout, so a login form gets a field whose hint and input
 * type come from its layout attributes. Text is read and written through getText and setText.
 * addTextWatcher keeps each watcher it adds, so release can remove all of them from the field at
 * once.
 */
package com.lorrerel.view.customViews

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout

/** A field of the login forms: an EditText with the hint and input type the layout gives. */
class CustomLoginField(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val edit = EditText(context)
    private val watchers = mutableListOf<TextWatcher>()

    init {
        // Indexes 0 and 1 follow the order of the attribute array. With no inputType given, plain
        // text is used. recycle runs only after both values are read.
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.hint, android.R.attr.inputType)).apply {
            edit.hint = getText(0)
            edit.inputType = getInt(1, InputType.TYPE_CLASS_TEXT)
            recycle()
        }
        addView(edit, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun getText(): String = edit.text.toString()

    fun setText(text: String) = edit.setText(text)

    /** Tells each change of the text until release. */
    fun addTextWatcher(onChanged: (String) -> Unit) {
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) = onChanged(s.toString())
        }
        // Kept so that release can remove it later. Until then the EditText holds on to it.
        watchers += watcher
        edit.addTextChangedListener(watcher)
    }

    fun release() {
        // Removes only the watchers added through addTextWatcher.
        watchers.forEach(edit::removeTextChangedListener)
        watchers.clear()
    }
}
