package com.lorrerel.view.customViews

import android.content.Context
import android.widget.EditText

/** The field typed over the chart. */
class CustomEditText(context: Context) : EditText(context)
