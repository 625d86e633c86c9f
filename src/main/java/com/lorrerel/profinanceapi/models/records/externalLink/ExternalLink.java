package com.lorrerel.profinanceapi.models.records.externalLink;

/**
 * A common interface for all external link models.
 */
public abstract interface ExternalLink {
}
