/*
 * String helpers for colouring a substring, ordering strings with empty ones first, and turning
 * user-typed numbers into BigDecimal or double. Both parsers normalise the text the same way. A
 * comma becomes a dot. Empty, blank, null, "-" or "-." input yields zero instead of throwing. A
 * dot at either end is padded with a zero before parsing.
 */
package com.lorrerel.utils.extensions;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.math.BigDecimal;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class StringExtensionsKt {
    @NotNull
    public static final SpannableString setSubStringColor(
            @NotNull final String text,
            @NotNull final String subString,
            int color) {
        final SpannableString spannableString = new SpannableString(text);
        // The search is case-sensitive and starts at index 0, so only the first occurrence is
        // coloured and later ones are not. The span covers start up to start plus length, and with
        // exclusive ends, text inserted at either edge does not take the colour.
        int startIndex = StringsKt.indexOf(text, subString, 0, false);
        spannableString.setSpan(new ForegroundColorSpan(color), startIndex, startIndex + subString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @NotNull
    public static final String duplicateString(@NotNull final String text) {
        return "" + text;
    }

    /**
     * Compares two strings; an empty string is less than a non-empty one.
     *
     * @param text  String first value to compare
     * @param other  String second value to compare
     * @return result of String compareTo(), or -1, 0, 1 when a value is empty
     */
    public static final int compareStringTo(@NotNull final String text, @NotNull final String other) {
        // Plain compareTo is reached only when both strings are non-empty. For example, ("", "a")
        // gives -1, ("a", "") gives 1 and ("", "") gives 0.
        if (!(text.length() == 0) || !(other.length() == 0)) {
            if ((text.length() == 0)) {
                return -1;
            } else if ((other.length() == 0)) {
                return 1;
            } else {
                return text.compareTo(other);
            }
        } else {
            return 0;
        }
    }

    public static final BigDecimal getBigDecimal(@Nullable String text) {
        // Every comma is replaced, so "1,5" becomes "1.5" and "-,5" becomes "-.5". Null is then
        // handled the same as the empty string.
        String strAfterDecimalFormat = text != null ? StringsKt.replace(text, ',', '.', false) : null;

        if(strAfterDecimalFormat == null)
            strAfterDecimalFormat = "";

        // The non-short-circuit | evaluates every test. The blank check catches whitespace-only
        // text such as "  ", which the BigDecimal constructor would reject.
        if(
                (strAfterDecimalFormat.length() == 0) |
                        StringsKt.isBlank(strAfterDecimalFormat) |
                        Intrinsics.areEqual(strAfterDecimalFormat, "-") |
                        Intrinsics.areEqual(strAfterDecimalFormat, "-" + '.') ) {
            return BigDecimal.ZERO;
        } else if(StringsKt.first(strAfterDecimalFormat) == '.') {
            // A leading dot gets a zero in front: ".5" becomes "0.5" and parses as 0.5.
            return new BigDecimal("0" + strAfterDecimalFormat);
        } else if((strAfterDecimalFormat.length() == 1) & (StringsKt.first(strAfterDecimalFormat) == '.')) {
            return BigDecimal.ZERO;
        } else if(StringsKt.last(strAfterDecimalFormat) == '.') {
            // A trailing dot gets a zero after it: "3." becomes "3.0", which parses as 3.0 with
            // scale 1.
            return new BigDecimal(strAfterDecimalFormat + "0");
        } else {
            // Any other text goes straight to the BigDecimal constructor, which throws
            // NumberFormatException on input such as "abc" or "1.2.3".
            return new BigDecimal(strAfterDecimalFormat);
        }
    }

    /**
     * Uses the same normalisation and the same zero cases as getBigDecimal but returns a
     * primitive. Double.parseDouble also accepts "NaN" and "Infinity" and trims surrounding
     * whitespace. It throws NumberFormatException on text it cannot read.
     */
    public static final double getDouble(@Nullable String text) {
        String strAfterDecimalFormat = text != null ? StringsKt.replace(text, ',',
                '.', false) : null;

        if(strAfterDecimalFormat == null)
            strAfterDecimalFormat = "";

        if(
                (strAfterDecimalFormat.length() == 0) |
                        StringsKt.isBlank(strAfterDecimalFormat) |
                        Intrinsics.areEqual(strAfterDecimalFormat, "-") |
                        Intrinsics.areEqual(strAfterDecimalFormat, "-" + '.') ) {
            return 0.0d;
        } else if(StringsKt.first(strAfterDecimalFormat) == '.') {
            return Double.parseDouble("0" + strAfterDecimalFormat);
        } else if((strAfterDecimalFormat.length() == 1) & (StringsKt.first(strAfterDecimalFormat) == '.')) {
            return 0.0d;
        } else if(StringsKt.last(strAfterDecimalFormat) == '.') {
            return Double.parseDouble(strAfterDecimalFormat + "0");
        } else {
            return Double.parseDouble(strAfterDecimalFormat);
        }
    }

}
