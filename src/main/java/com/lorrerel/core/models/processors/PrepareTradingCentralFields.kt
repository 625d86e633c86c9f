/*
 * Turns an Article's nested content into ordered lists of label/value rows (SpannableKeyItem) for
 * three screens: alerts, candlestick and technical analysis. Each public getter walks the
 * article's optional content path and calls a private factory for each field that is present. Each
 * factory pairs a localized label from the Context with a value and two view ids. Missing fields
 * are skipped, so no empty rows are produced. Lists are built as nullable because createPeriodItem
 * can return null, and they are filtered once at the end. The order in which rows are added is the
 * order in which they are returned.
 */
package com.lorrerel.core.models.processors

import android.content.Context
import android.text.SpannableString
import com.lorrerel.brazil.R
import com.lorrerel.core.app.settings.AppSettings
import com.lorrerel.core.models.data.Article
import com.lorrerel.core.models.data.SpannableKeyItem
import com.lorrerel.utils.extensions.DateStyle
import com.lorrerel.utils.extensions.StringExtensionsKt
import com.lorrerel.utils.extensions.formatDate
import com.lorrerel.utils.extensions.getColorFromAttr
import java.text.SimpleDateFormat
import java.util.TimeZone

/**
 * The Context supplies every label string and resolves the theme colors for the arrow rows.
 */
class PrepareTradingCentralFields(private val context: Context) {
    /**
     * The formatter is built on the first date row, so it takes the locale AppSettings reports at
     * that moment and keeps it. The one instance is shared by every later createDateItem call.
     */
    private val mSimpleDateFormat by lazy {
        // The input is date digits followed by hour:minute on the 24-hour clock, read as UTC.
        SimpleDateFormat("yyyyMMddHH:mm", AppSettings.getLocale()).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
    }

    /**
     * Every plain factory follows this shape: a localized label, the raw value wrapped unchanged
     * in a SpannableString, then the key view id and the value view id.
     */
    private fun createSupport1Item(value: String): SpannableKeyItem {
        return SpannableKeyItem(context.getString(R.string.trading_central_list_support1), SpannableString(value),
            R.id.id_trading_central_support1_key, R.id.id_trading_central_support1_value)
    }

    private fun createIndicatorItem(type: String, value: String): SpannableKeyItem {
        // Only the exact string "1" counts as up; "-1", "2" or any other text gives the down arrow
        // and the short color. For example, type "RSI" with value "-1" becomes "RSI ↓", with the
        // arrow passed as the part to color.
        val arrow = if (value == "1") "\u2191" else "\u2193"
        val color = context.getColorFromAttr(if (value == "1") R.attr.color_market_operation_long else R.attr.color_market_operation_short)
        return SpannableKeyItem(context.getString(R.string.trading_central_list_indicator), StringExtensionsKt.setSubStringColor("$type $arrow", arrow, color),
            R.id.id_trading_central_indicator_key, R.id.id_trading_central_indicator_value)
    }

    private fun createSupport2Item(value: String): SpannableKeyItem {
        return SpannableKeyItem(context.getString(R.string.trading_central_list_support2), SpannableString(value),
            R.id.id_trading_central_support2_key, R.id.id_trading_central_support2_value)
    }

    private fun createSupport3Item(value: String): SpannableKeyItem {
        return SpannableKeyItem(context.getString(R.string.trading_central_list_support3), SpannableString(value),
            R.id.id_trading_central_support3_key, R.id.id_trading_central_support3_value)
    }

    /**
     * Both period parts are required, and either one missing returns null instead of a half-filled
     * row. For example, a value of 15 and a unit of min give "15 min".
     */
    private fun createPeriodItem(article: Article): SpannableKeyItem? {
        val periodValue = article.content?.section?.details?.data?.periodValue ?: return null
        val periodUnit = article.content?.section?.details?.data?.periodUnit ?: return null
        return SpannableKeyItem(context.getString(R.string.trading_central_list_period), SpannableString("$periodValue $periodUnit"),
            R.id.id_trading_central_period_key, R.id.id_trading_central_period_value)
    }

    private fun createResistance1Item(value: String): SpannableKeyItem {
        return SpannableKeyItem(context.getString(R.string.trading_central_list_resistance1), SpannableString(value),
            R.id.id_trading_central_resistance1_key, R.id.id_trading_central_resistance1_value)
    }

    private fun createResistance2Item(value: String): SpannableKeyItem {
        return SpannableKeyItem(context.getString(R.string.trading_central_list_resistance2), SpannableString(value),
            R.id.id_trading_central_resistance2_key, R.id.id_trading_central_resistance2_value)
    }

    private fun createResistance3Item(value: String): SpannableKeyItem {
        return SpannableKeyItem(context.getString(R.string.trading_central_list_resistance3), SpannableString(value),
            R.id.id_trading_central_resistance3_key, R.id.id_trading_central_resistance3_value)
    }

    private fun createPivotItem(value: String): SpannableKeyItem {
        return SpannableKeyItem(context.getString(R.string.trading_central_list_pivot), SpannableString(value),
            R.id.id_trading_central_pivot_key, R.id.id_trading_central_pivot_value)
    }

    private fun createExpectedMove2Item(value: String): SpannableKeyItem {
        return SpannableKeyItem(context.getString(R.string.trading_central_list_expected_move_2), SpannableString(value),
            R.id.id_trading_central_expected_move_2_key, R.id.id_trading_central_expected_move_2_value)
    }

    private fun createExpectedMove1Item(value: String): SpannableKeyItem {
        return SpannableKeyItem(context.getString(R.string.trading_central_list_expected_move_1), SpannableString(value),
            R.id.id_trading_central_expected_move_1_key, R.id.id_trading_central_expected_move_1_value)
    }

    /**
     * removePrefix strips the label only when the text starts with it exactly, and trim then drops
     * the space after the colon. For example, "Comment: Price holds " becomes "Price holds". The
     * same steps apply to the scenario and preference factories below.
     */
    private fun createCommentItem(value: String): SpannableKeyItem {
        return SpannableKeyItem(context.getString(R.string.trading_central_list_comment), SpannableString(value.removePrefix(PREFIX_COMMENT).trim()),
            R.id.id_trading_central_comment_key, R.id.id_trading_central_comment_value)
    }

    private fun createAlternativeScenarioItem(value: String): SpannableKeyItem {
        return SpannableKeyItem(context.getString(R.string.trading_central_list_alternative_scenario), SpannableString(value.removePrefix(PREFIX_ALTERNATIVE_SCENARIO).trim()),
            R.id.id_trading_central_alternative_scenario_key, R.id.id_trading_central_alternative_scenario_value)
    }

    private fun createOurPreferenceItem(value: String): SpannableKeyItem {
        return SpannableKeyItem(context.getString(R.string.trading_central_list_our_preference), SpannableString(value.removePrefix(PREFIX_OUR_PREFERENCE).trim()),
            R.id.id_trading_central_our_preference_key, R.id.id_trading_central_our_preference_value)
    }

    /**
     * Only the exact codes "ST" and "MT" are swapped for localized words; any other term is shown
     * as given. The row reuses the period label and view ids. In the getters shown, a term row and
     * a period row never appear in the same list.
     */
    private fun createTermItem(value: String): SpannableKeyItem {
        val value = when (value) {
            ABBREVIATION_TERM_ST -> context.getString(R.string.trading_central_list_period_st)
            ABBREVIATION_TERM_MT -> context.getString(R.string.trading_central_list_period_mt)
            else -> value
        }
        return SpannableKeyItem(context.getString(R.string.trading_central_list_period), SpannableString(value),
            R.id.id_trading_central_period_key, R.id.id_trading_central_period_value)
    }

    private fun createTrendItem(value: String): SpannableKeyItem {
        // The value maps to three cases: "1" is an up arrow with the positive color, "-1" is a
        // down arrow with the negative color, and anything else is a right arrow with the zero
        // color. The displayed value is only the arrow, with no text.
        val arrow = when (value) {
            "1" -> "\u2191"
            "-1" -> "\u2193"
            else -> "\u2192"
        }
        val color = context.getColorFromAttr(when (value) {
            "1" -> R.attr.color_number_positive
            "-1" -> R.attr.color_number_negative
            else -> R.attr.color_number_zero
        })
        return SpannableKeyItem(context.getString(R.string.trading_central_list_trend), StringExtensionsKt.setSubStringColor(arrow, arrow, color),
            R.id.id_trading_central_trend_key, R.id.id_trading_central_trend_value)
    }

    private fun createCandlestickItem(value: String): SpannableKeyItem {
        return SpannableKeyItem(context.getString(R.string.trading_central_list_candlestick), SpannableString(value),
            R.id.id_trading_central_candlestick_key, R.id.id_trading_central_candlestick_value)
    }

    private fun createLastPriceItem(value: String): SpannableKeyItem {
        return SpannableKeyItem(context.getString(R.string.trading_central_list_last_price), SpannableString(value),
            R.id.id_trading_central_last_price_key, R.id.id_trading_central_last_price_value)
    }

    private fun createInvalidationItem(value: String): SpannableKeyItem {
        return SpannableKeyItem(context.getString(R.string.trading_central_list_invalidation), SpannableString(value),
            R.id.id_trading_central_invalidation_key, R.id.id_trading_central_invalidation_value)
    }

    private fun createTitleItem(value: String): SpannableKeyItem {
        return SpannableKeyItem(context.getString(R.string.trading_central_list_title), SpannableString(value),
            R.id.id_trading_central_title_key, R.id.id_trading_central_title_value)
    }

    private fun createDateItem(value: String): SpannableKeyItem {
        // The input must be eight date digits followed by "HH:mm", read as UTC and then formatted
        // in short date and time styles. If the start of the string cannot be parsed, parse throws
        // ParseException, which is not caught here. The empty fallback only covers a null result.
        val date = mSimpleDateFormat.parse(value)?.formatDate(DateStyle.SHORT, DateStyle.SHORT) ?: ""
        return SpannableKeyItem(context.getString(R.string.trading_central_list_date), SpannableString(date),
            R.id.id_trading_central_date_key, R.id.id_trading_central_date_value)
    }

    /**
     * Rows appear in this order: date, period, then indicator, period, level and candlestick
     * alerts, each group in its source order. Every alert goes through createIndicatorItem,
     * whichever group it came from.
     */
    fun getAlertFields(articleAlerts: Article): List<SpannableKeyItem> {
        val items = mutableListOf<SpannableKeyItem?>()
        articleAlerts.content?.section?.details?.date?.let {
            items.add(createDateItem(it))
        }
        items.add(createPeriodItem(articleAlerts))
        // Alerts with the value "0" are not shown
        articleAlerts.content?.section?.details?.data?.indicatorAlerts?.forEach {
            // A value of "0" is skipped. A value of "1" shows an up arrow, and every other value,
            // not only "-1", shows a down arrow.
            if(it.value != "0") {
                items.add(createIndicatorItem(it.type, it.value))
            }
        }
        articleAlerts.content?.section?.details?.data?.periodAlerts?.forEach {
            if(it.value != "0") {
                items.add(createIndicatorItem(it.type, it.value))
            }
        }
        articleAlerts.content?.section?.details?.data?.levelAlerts?.forEach {
            if(it.value != "0") {
                items.add(createIndicatorItem(it.type, it.value))
            }
        }
        articleAlerts.content?.section?.details?.data?.candlestickAlerts?.forEach {
            if(it.value != "0") {
                items.add(createIndicatorItem(it.type, it.value))
            }
        }
        // filterNotNull drops the null that createPeriodItem returns when either period part is
        // missing. The result is a fresh list.
        return items.filterNotNull().toMutableList()
    }

    /**
     * Rows appear in this order: title, date, candlestick, trend, last price, invalidation. Each
     * row is added only when its field is non-null.
     */
    fun getCandlestickFields(articleCandlestick: Article) : List<SpannableKeyItem> {
        val items = mutableListOf<SpannableKeyItem?>()
        articleCandlestick.content?.section?.summary?.title?.let {
            items.add(createTitleItem(it))
        }
        articleCandlestick.content?.section?.details?.date?.let {
            items.add(createDateItem(it))
        }
        articleCandlestick.content?.section?.details?.data?.candlestick?.let {
            items.add(createCandlestickItem(it))
        }
        // No trend row without an entry of key "opinion".
        articleCandlestick.content?.section?.details?.data?.opinions?.firstOrNull { it.key == "opinion" }?.value?.let {
            items.add(createTrendItem(it))
        }
        articleCandlestick.content?.section?.details?.data?.lastPrice?.let {
            items.add(createLastPriceItem(it))
        }
        articleCandlestick.content?.section?.details?.data?.invalidation?.let {
            items.add(createInvalidationItem(it))
        }
        return items.filterNotNull().toMutableList()
    }

    /**
     * Rows appear in this order: title, date, term, the recognized notes in note order, expected
     * moves, pivot, last price, resistances 1 to 3, then supports 1 to 3.
     */
    fun getTechnicalAnalysisFields(articleTA: Article): List<SpannableKeyItem> {
        val items = mutableListOf<SpannableKeyItem?>()
        articleTA.content?.section?.let {
            it.summary?.title?.let {
                items.add(createTitleItem(it))
            }
            it.details?.date?.let {
                items.add(createDateItem(it))
            }
            it.details?.term?.let {
                items.add(createTermItem(it))
            }
            // Notes are reduced to their text. A null text fails every check because "== true"
            // rejects null.
            it.summary?.notes?.map {
                it.text
            }?.forEach{
                // Prefix checks are exact and case-sensitive, and preference is tested first. A
                // note that matches none of the three prefixes is dropped silently, and each note
                // yields at most one row.
                if(it?.startsWith(PREFIX_OUR_PREFERENCE) == true) {
                    items.add(createOurPreferenceItem(it))
                } else if(it?.startsWith(PREFIX_ALTERNATIVE_SCENARIO) == true) {
                    items.add(createAlternativeScenarioItem(it))
                } else if(it?.startsWith(PREFIX_COMMENT) == true) {
                    items.add(createCommentItem(it))
                }
            }
            // Each level is added independently. With no technicalLevels, only the expected-move
            // rows can appear.
            it.details?.data?.let {
                it.expectedMove1?.let {
                    items.add(createExpectedMove1Item(it))
                }
                it.expectedMove2?.let {
                    items.add(createExpectedMove2Item(it))
                }
                it.technicalLevels?.pivot?.let {
                    items.add(createPivotItem(it))
                }
                it.technicalLevels?.lastPrice?.let {
                    items.add(createLastPriceItem(it))
                }
                it.technicalLevels?.resistance1?.let {
                    items.add(createResistance1Item(it))
                }
                it.technicalLevels?.resistance2?.let {
                    items.add(createResistance2Item(it))
                }
                it.technicalLevels?.resistance3?.let {
                    items.add(createResistance3Item(it))
                }
                it.technicalLevels?.support1?.let {
                    items.add(createSupport1Item(it))
                }
                it.technicalLevels?.support2?.let {
                    items.add(createSupport2Item(it))
                }
                it.technicalLevels?.support3?.let {
                    items.add(createSupport3Item(it))
                }
            }
        }
        return items.filterNotNull().toMutableList()
    }

    /**
     * The two term codes are matched whole by createTermItem. The three prefixes are matched with
     * startsWith in getTechnicalAnalysisFields and removed before display, so changing one affects
     * both the matching and the shown text.
     */
    companion object {
        private const val ABBREVIATION_TERM_MT = "MT"
        private const val ABBREVIATION_TERM_ST = "ST"
        private const val PREFIX_ALTERNATIVE_SCENARIO = "Alternative scenario:"
        private const val PREFIX_COMMENT = "Comment:"
        private const val PREFIX_OUR_PREFERENCE = "Our preference:"
    }
}
