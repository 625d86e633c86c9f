package com.lorrerel.view.main.chart.proChart.historyLoader

import com.lorrerel.profinanceapi.models.records.ReloadHistoryParams
import com.lorrerel.view.main.chart.proChart.QuoteHolder

/** Takes the history a HistoryLoader loads, on the loader's thread. */
interface HistoryLoaderDelegate {
    /** The first page of the answer came in. */
    fun onHistoryParamsReady(params: ReloadHistoryParams)

    /** The bars came in; endOfLoading tells that the server has nothing (more) for the request. */
    fun onEndOfLoading(quoteHolders: ArrayList<QuoteHolder>, loader: HistoryLoader, params: ReloadHistoryParams,
                       subId: Short?, subIdDate: Long?, endOfLoading: Boolean)
}
