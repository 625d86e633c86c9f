package com.lorrerel.profinanceapi.models.records

import com.lorrerel.profinanceapi.models.keys.SymbolID

/** The history a chart loads: its symbol, whether bid and ask both, what it shows and the period of time (ms). */
class ReloadHistoryParams(val symbol: SymbolID?, val isBidAsk: Boolean, val chartParams: ChartParams?, val fromTime: Long, val toTime: Long)
