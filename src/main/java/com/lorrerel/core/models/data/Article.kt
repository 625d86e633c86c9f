/*
 * Holds an article as a tree of read-only values. Content holds a section, the section holds a
 * summary and details, and details carry the data with its alerts, opinions and technical levels.
 * Every field except an alert's type and value is nullable, so a reader must null-check each step
 * down the tree.
 */
package com.lorrerel.core.models.data

/** A Trading Central article as its JSON reads: a section with a summary (title, notes) and details (date, term, data). */
class Article(val content: Content?) {
    class Content(val section: Section?)

    class Section(val summary: Summary?, val details: Details?)

    class Summary(val title: String?, val notes: List<Note>?)

    class Note(val text: String?)

    /** The date as "yyyyMMddHH:mm" in UTC; the term "ST", "MT" or another. */
    class Details(val date: String?, val term: String?, val data: Data?)

    /**
     * Periods, prices and levels are all kept as strings; this class does not turn them into
     * numbers.
     */
    class Data(
        val periodValue: String?,
        val periodUnit: String?,
        val indicatorAlerts: List<Alert>?,
        val periodAlerts: List<Alert>?,
        val levelAlerts: List<Alert>?,
        val candlestickAlerts: List<Alert>?,
        val candlestick: String?,
        val opinions: List<Opinion>?,
        val lastPrice: String?,
        val invalidation: String?,
        val expectedMove1: String?,
        val expectedMove2: String?,
        val technicalLevels: TechnicalLevels?
    )

    /** An alert's type and value: "1" up, "0" none, other down. */
    class Alert(val type: String, val value: String)

    class Opinion(val key: String?, val value: String?)

    class TechnicalLevels(
        val pivot: String?,
        val lastPrice: String?,
        val resistance1: String?,
        val resistance2: String?,
        val resistance3: String?,
        val support1: String?,
        val support2: String?,
        val support3: String?
    )
}
