/*
 * Lists every section kind as a plain constant with no data of its own.
 */
package com.lorrerel.core.models.processors;

/** The sections of the symbol info screen; R.string.default_symbol_info_section names those shown, in order. */
public enum SymbolInfoSection {
    GENERAL, TRADING, REBATES, FEE, MARGIN, SESSION
}
