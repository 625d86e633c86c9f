package com.lorrerel.view.customViews

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

/** The app's input field. */
class CustomEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : EditText(context, attrs)
