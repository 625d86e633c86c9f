/*
 * Runs Kotlin actions on the main thread held by MainThreadHolder, either directly or through its
 * Handler; the delayed form always posts.
 */
package com.lorrerel.utils;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class UiThreadKt {
    public static final void runOnUiThread(Function0<Unit> action) {
        Intrinsics.checkParameterIsNotNull(action, "action");
        // Comparing thread identity means a call from the main thread runs synchronously before
        // returning, while other threads only enqueue the action.
        if (Intrinsics.areEqual(MainThreadHolder.INSTANCE.getMainThread(), Thread.currentThread())) {
            action.invoke();
        } else {
            MainThreadHolder.INSTANCE.getHandler().post(new Runnable() {
                @Override
                public final void run() {
                    action.invoke();
                }
            });
        }
    }

    public static final void runDelayedOnUiThread(long delay, TimeUnit timeUnit, Function0<Unit> action) {
        Intrinsics.checkParameterIsNotNull(timeUnit, "timeUnit");
        Intrinsics.checkParameterIsNotNull(action, "action");
        // The delay is converted to whole milliseconds, so 1500 microseconds becomes 1 ms.
        MainThreadHolder.INSTANCE.getHandler().postDelayed(new ActionRunnable(action), timeUnit.toMillis(delay));
    }
}
