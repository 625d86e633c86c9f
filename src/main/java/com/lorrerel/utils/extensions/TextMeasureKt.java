package com.lorrerel.utils.extensions;

import android.graphics.Paint;
import android.graphics.Rect;

@kotlin.Metadata(mv = {1, 1, 15}, d1 = {"\0\u0014\n\0\n\u0002\u0010\u0007\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u000e\n\0\u001a\u0014\u0010\u0005\u001a\u00020\u0001*\u00020\u00022\b\u0010\u0006\u001a\u0004\u0018\u00010\u0007\"\u0015\u0010\0\u001a\u00020\u0001*\u00020\u00028F\u00a2\u0006\u0006\u001a\u0004\b\u0003\u0010\u0004\u00a8\u0006\b"}, d2 = {"textHeight", "", "Landroid/graphics/Paint;", "getTextHeight", "(Landroid/graphics/Paint;)F", "textWidth", "text", "", "app_BrazilRelease"})
public final class TextMeasureKt {
    
    /**
     * Half of the distance between the font's ascent and descent
     */
    public static final float getTextHeight(@org.jetbrains.annotations.NotNull()
    android.graphics.Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (fontMetrics.descent - fontMetrics.ascent) / 2;
    }
    
    public static final float getTextWidth(@org.jetbrains.annotations.NotNull()
    android.graphics.Paint paint, @org.jetbrains.annotations.Nullable()
    java.lang.String text) {
        Rect rect = new Rect();
        paint.getTextBounds(text != null ? text : "", 0, text != null ? text.length() : 0, rect);
        return rect.width();
    }
}
