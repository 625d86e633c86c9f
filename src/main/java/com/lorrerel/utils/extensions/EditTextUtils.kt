/*
 * Sets a field's numeric input type and focuses it with the soft keyboard.
 */
package com.lorrerel.utils.extensions

import android.content.Context
import android.text.InputType
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/** Lets the field take a decimal number (with its point), or whole numbers only. */
fun EditText.allowDots(allow: Boolean) {
    // Without the signed flag, the field takes no minus sign.
    inputType = InputType.TYPE_CLASS_NUMBER or if (allow) InputType.TYPE_NUMBER_FLAG_DECIMAL else 0
}

/** Focuses the field and shows the keyboard. */
fun EditText.setFocus() {
    requestFocus()
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}
