package com.lorrerel.profinanceapi.models.enums

/** Which prices a chart's bars are made of; history requests send the ordinal. */
enum class EQuoteBarType { TRADE, BID, ASK, ASK_BID }
