package com.lorrerel.profinanceapi.models.records.externalLink

/** A page that is given the session's token and language when it is opened. */
class ExternalLinkTokenLang : ExternalLink
