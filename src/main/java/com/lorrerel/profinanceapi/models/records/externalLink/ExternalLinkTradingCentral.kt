package com.lorrerel.profinanceapi.models.records.externalLink

/** The analysis of Trading Central. */
class ExternalLinkTradingCentral : TemplateLink()
