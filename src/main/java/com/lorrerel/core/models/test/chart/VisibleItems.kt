package com.lorrerel.core.models.test.chart

import com.google.gson.annotations.SerializedName

/** A bar the chart shows: its time, prices and volume as shown. */
class VisibleBarData(@SerializedName("time") val time: Long, @SerializedName("open") val open: String, @SerializedName("high") val high: String,
                     @SerializedName("low") val low: String, @SerializedName("close") val close: String, @SerializedName("volume") val volume: String)

/** An indicator plate the chart shows: its title and indicators. */
class VisibleIndicator(@SerializedName("title") val title: String, @SerializedName("indicators") val indicators: String)

/** An order or position line the chart shows: its id, price as shown and description. */
class VisibleMarketOperation(@SerializedName("id") val id: Long, @SerializedName("price") val price: String,
                             @SerializedName("description") val description: String)
