/*
 * Function object that returns null on every invoke; ChartSettings passes it in the fourth
 * argument slot of the watermark mode list row.
 */
package com.lorrerel.view.main.chartsettings;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NullValueGetter extends Lambda implements Function0 {
    public static final NullValueGetter INSTANCE = new NullValueGetter();

    NullValueGetter() {
        super(0);
    }

    public final Void getNoValue() {
        return null;
    }

    @Override
    public Object invoke() {
        return getNoValue();
    }
}
