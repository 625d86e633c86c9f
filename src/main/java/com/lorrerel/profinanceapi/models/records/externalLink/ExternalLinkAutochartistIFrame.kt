package com.lorrerel.profinanceapi.models.records.externalLink

/** The chart analysis of Autochartist, shown in a frame. */
class ExternalLinkAutochartistIFrame : TemplateLink()
