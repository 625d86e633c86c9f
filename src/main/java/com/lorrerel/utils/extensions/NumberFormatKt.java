package com.lorrerel.utils.extensions;

import android.content.res.Resources;
import android.util.TypedValue;

import kotlin.Metadata;

import com.lorrerel.brazil.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

@Metadata(mv = {1, 1, 15}, d1 = {"\0N\n\0\n\u0002\u0010\u0006\n\u0002\b\u0003\n\u0002\u0010\u0007\n\u0002\u0010\b\n\u0002\b\u0005\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\u0003\n\u0002\u0010\u001c\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\u001a\u0014\u0010\u000b\u001a\u00020\u0006*\u0004\u0018\u00010\f2\u0006\u0010\r\u001a\u00020\u000e\u001a\u0012\u0010\u000b\u001a\u00020\u0006*\u00020\u00012\u0006\u0010\r\u001a\u00020\u000e\u001a\u0019\u0010\u000b\u001a\u00020\u0006*\u0004\u0018\u00010\u00062\u0006\u0010\r\u001a\u00020\u000e\u00a2\u0006\u0002\u0010\u000f\u001a\u0012\u0010\u0010\u001a\u00020\u0011*\u00020\u00012\u0006\u0010\u0012\u001a\u00020\u0001\u001a-\u0010\u0013\u001a\u00020\f\"\u0004\b\0\u0010\u0014*\b\u0012\u0004\u0012\u0002H\u00140\u00152\u0012\u0010\u0016\u001a\u000e\u0012\u0004\u0012\u0002H\u0014\u0012\u0004\u0012\u00020\f0\u0017H\u0086\b\u001a\u0012\u0010\u0018\u001a\u00020\f*\u00020\f2\u0006\u0010\u0019\u001a\u00020\u0006\u001a\u0012\u0010\u001a\u001a\u00020\u0001*\u00020\u00012\u0006\u0010\u0019\u001a\u00020\u0006\u001a7\u0010\u001b\u001a\u00020\u001c*\u00020\u00012\u0006\u0010\u0019\u001a\u00020\u00062#\b\u0002\u0010\u001d\u001a\u001d\u0012\u0013\u0012\u00110\u0001\u00a2\u0006\f\b\u001e\u0012\b\b\u001f\u0012\u0004\b\b(\u0012\u0012\u0004\u0012\u00020 0\u0017\u001a7\u0010!\u001a\u00020\u001c*\u00020\f2\u0006\u0010\u0019\u001a\u00020\u00062#\b\u0002\u0010\u001d\u001a\u001d\u0012\u0013\u0012\u00110\f\u00a2\u0006\f\b\u001e\u0012\b\b\u001f\u0012\u0004\b\b(\u0012\u0012\u0004\u0012\u00020 0\u0017\u001a7\u0010!\u001a\u00020\u001c*\u00020\u00012\u0006\u0010\u0019\u001a\u00020\u00062#\b\u0002\u0010\u001d\u001a\u001d\u0012\u0013\u0012\u00110\u0001\u00a2\u0006\f\b\u001e\u0012\b\b\u001f\u0012\u0004\b\b(\u0012\u0012\u0004\u0012\u00020 0\u0017\"\u0015\u0010\0\u001a\u00020\u0001*\u00020\u00018F\u00a2\u0006\u0006\u001a\u0004\b\u0002\u0010\u0003\"\u0015\u0010\u0004\u001a\u00020\u0005*\u00020\u00068F\u00a2\u0006\u0006\u001a\u0004\b\u0007\u0010\b\"\u0015\u0010\t\u001a\u00020\u0005*\u00020\u00068F\u00a2\u0006\u0006\u001a\u0004\b\n\u0010\b\u00a8\u0006\""}, d2 = {"doubleCorrect", "", "getDoubleCorrect", "(D)D", "dp", "", "", "getDp", "(I)F", "sp", "getSp", "getNumberColor", "Ljava/math/BigDecimal;", "context", "Landroid/content/Context;", "(Ljava/lang/Integer;Landroid/content/Context;)I", "isEqual", "", "value", "sumByBigDecimal", "T", "", "selector", "Lkotlin/Function1;", "toBigDecimal", "digitsAfterPoint", "toDouble", "toPercentString", "", "correctNumber", "Lkotlin/ParameterName;", "name", "", "toString", "app_BrazilRelease"})
public final class NumberFormatKt {
    
    
    /**
     * Shifts the value away from zero by 1e-9 to compensate floating-point error
     */
    public static final double getDoubleCorrect(final double number) {
        double corrected = number;
        if (corrected > 0.0) {
            corrected += 1e-09;
        } else if (corrected < 0.0) {
            corrected -= 1e-09;
        }
        return corrected;
    }
    
    /**
     * Round down (toward zero)
     */
    public static final double roundDown(double number, int digitsAfterPoint) {
        double pow = Math.pow(10.0, digitsAfterPoint);
        return (long) (getDoubleCorrect(number) * pow) / pow;
    }
    
    public static final float getDp(int dp) {
        Resources system = Resources.getSystem();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, system.getDisplayMetrics());
    }
    
    /**
     * Get number color
     */
    public static final int getNumberColor(double number, @org.jetbrains.annotations.NotNull()
    android.content.Context context) {
        return number < 0.0
                ? ContextExtensionsKt.getColorFromAttr(context, R.attr.color_number_negative)
                : ContextExtensionsKt.getColorFromAttr(context,
                number > 0.0 ? R.attr.color_number_positive : R.attr.color_number_zero);
    }
    
    /**
     * Get number color
     */
    public static final int getNumberColor(@org.jetbrains.annotations.Nullable()
    java.lang.Integer number, @org.jetbrains.annotations.NotNull()
    android.content.Context context) {
        if (number == null) {
            return ContextExtensionsKt.getColorFromAttr(context, R.attr.color_number_zero);
        }
        int value = number.intValue();
        return value < 0
                ? ContextExtensionsKt.getColorFromAttr(context, R.attr.color_number_negative)
                : ContextExtensionsKt.getColorFromAttr(context,
                value > 0 ? R.attr.color_number_positive : R.attr.color_number_zero);
    }
    
    /**
     * Get number color
     */
    public static final int getNumberColor(@org.jetbrains.annotations.Nullable()
    java.math.BigDecimal number, @org.jetbrains.annotations.NotNull()
    android.content.Context context) {
        if (number == null) {
            return ContextExtensionsKt.getColorFromAttr(context, R.attr.color_number_zero);
        }
        double sign = number.compareTo(BigDecimal.ZERO);
        return sign < 0.0
                ? ContextExtensionsKt.getColorFromAttr(context, R.attr.color_number_negative)
                : ContextExtensionsKt.getColorFromAttr(context,
                sign > 0.0 ? R.attr.color_number_positive : R.attr.color_number_zero);
    }
    
    /**
     * Double to string truncated to [digitsAfterPoint] digits, "-" for NaN
     */
    public static final java.lang.String formatDouble(double number, int digitsAfterPoint, @org.jetbrains.annotations.NotNull()
    kotlin.jvm.functions.Function1<? super java.lang.Double, kotlin.Unit> correctNumber) {
        if (Double.isNaN(number)) {
            return "-";
        }
        double value = roundDown(number, digitsAfterPoint);
        correctNumber.invoke(value);
        return String.format(Locale.getDefault(), "%." + digitsAfterPoint + "f", value);
    }
    
    public static java.lang.String formatDouble$default(double number, int digitsAfterPoint,
            kotlin.jvm.functions.Function1 correctNumber, int mask, java.lang.Object marker) {
        return formatDouble(number, digitsAfterPoint,
                (mask & 2) != 0 ? NoOpDoubleCallback.INSTANCE : correctNumber);
    }
    
    /**
     * BigDecimal to string truncated to [digitsAfterPoint] digits
     */
    public static final java.lang.String formatBigDecimal(@org.jetbrains.annotations.NotNull()
    java.math.BigDecimal number, int digitsAfterPoint, @org.jetbrains.annotations.NotNull()
    kotlin.jvm.functions.Function1<? super java.math.BigDecimal, kotlin.Unit> correctNumber) {
        BigDecimal value = toBigDecimal(number, digitsAfterPoint);
        correctNumber.invoke(value);
        return String.format(Locale.getDefault(), "%." + digitsAfterPoint + "f", value);
    }
    
    public static java.lang.String formatBigDecimal$default(java.math.BigDecimal number, int digitsAfterPoint,
            kotlin.jvm.functions.Function1 correctNumber, int mask, java.lang.Object marker) {
        return formatBigDecimal(number, digitsAfterPoint,
                (mask & 2) != 0 ? NoOpBigDecimalCallback.INSTANCE : correctNumber);
    }
    
    /**
     * Get BigDecimal with scale
     */
    @org.jetbrains.annotations.NotNull()
    public static final java.math.BigDecimal toBigDecimal(@org.jetbrains.annotations.NotNull()
    java.math.BigDecimal number, int digitsAfterPoint) {
        return number.setScale(digitsAfterPoint, RoundingMode.DOWN);
    }
    
    public static final boolean isEqual(double number, double value) {
        return Math.abs(number - value) < 1e-09;
    }
    
    public static final float getSp(int sp) {
        Resources system = Resources.getSystem();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, system.getDisplayMetrics());
    }
    
    /**
     * [value] rounded to [digitsAfterPoint] digits, "-" for NaN
     */
    public static final java.lang.String toPercentString(double number, int digitsAfterPoint, @org.jetbrains.annotations.NotNull()
    kotlin.jvm.functions.Function1<? super java.lang.Double, kotlin.Unit> correctNumber) {
        if (Double.isNaN(number)) {
            return "-";
        }
        double pow = Math.pow(10.0, digitsAfterPoint);
        double value = Math.round(getDoubleCorrect(number) * pow) / pow;
        correctNumber.invoke(value);
        return String.format(Locale.getDefault(), "%." + digitsAfterPoint + "f", value);
    }
    
    public static java.lang.String toPercentString$default(double number, int digitsAfterPoint,
            kotlin.jvm.functions.Function1 correctNumber, int mask, java.lang.Object marker) {
        return toPercentString(number, digitsAfterPoint,
                (mask & 2) != 0 ? NoOpDoubleCallback.INSTANCE : correctNumber);
    }
}
