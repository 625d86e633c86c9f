package com.lorrerel.utils.extensions

import android.content.Context
import android.os.Vibrator

/** A short buzz that a chart gesture took hold. */
fun vibrate(context: Context, milliseconds: Long) = (context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.vibrate(milliseconds)
