package com.lorrerel.profinanceapi.models.records.externalLink

/** The chart analysis of Autochartist. */
class ExternalLinkAutochartist : TemplateLink()
