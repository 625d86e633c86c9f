package com.lorrerel.profinanceapi.models.events

import com.lorrerel.profinanceapi.feedmodels.PFixHistoryResponse

/** A page of history bars came in. */
class HistoryResponseEvent(val response: PFixHistoryResponse)
