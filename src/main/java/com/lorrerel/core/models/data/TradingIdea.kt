package com.lorrerel.core.models.data

import android.graphics.Bitmap
import java.util.Date

/**
 * A trading idea card made of a trading signal: its symbol (name, logo, description), title, subtitle, time and the
 * instrument's name and precision; its side as a colour attribute, an arrow icon and the arrow view's id.
 */
data class TradingIdea(
    val id: Long,
    val symbolName: String,
    val title: String,
    val subtitle: String,
    val highlighted: Boolean,
    val image: Bitmap?,
    val description: String,
    val date: Date,
    val instrumentDisplayName: String,
    val colorAttr: Int,
    val iconRes: Int,
    val arrowViewId: Int,
    val precision: Int
)
