package com.lorrerel.profinanceapi.asset;

import kotlin.jvm.functions.Function0;

public final class CachedPriceString {
    private Function0<Double> valueClosure;
    private double prevValue;
    private String strValue;

    public CachedPriceString(Function0<Double> valueClosure) {
        this.valueClosure = valueClosure;
        prevValue = Double.NaN;
        // Returned until the closure yields a value different from the initial prevValue.
        strValue = "-";
    }

    // Default-argument entry point: a set bit in mask replaces the matching flag with true.
    public static String formatPrice$default(CachedPriceString holder, SymbolInfo symbol,
            boolean useVariableTickSize, boolean allowNegative, int mask, Object marker) {
        // Bit 2 forces useVariableTickSize and bit 4 forces allowNegative. marker is ignored.
        return holder.formatPrice(symbol, (mask & 2) != 0 ? true : useVariableTickSize,
                (mask & 4) != 0 ? true : allowNegative);
    }

    // Formats again only when the supplied value differs from the last one.
    public final String formatPrice(SymbolInfo symbol, boolean useVariableTickSize, boolean allowNegative) {
        // The closure is invoked twice. The stored value comes from the second call. A NaN never
        // equals itself, so a NaN value reformats on every call.
        if (prevValue != valueClosure.invoke().doubleValue()) {
            prevValue = valueClosure.invoke().doubleValue();
            strValue = symbol.formatPrice(prevValue, useVariableTickSize, allowNegative);
        }
        return strValue;
    }
}
