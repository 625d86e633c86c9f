/*
 * Turns a one-argument callback into a ChangeBiometricEvent carrying the new checked state and
 * posts it through DefaultApiSettings.INSTANCE; the single INSTANCE is shared by every caller.
 */
package com.lorrerel.view.main.chartsettings;

import com.lorrerel.core.app.events.DefaultApiSettings;
import com.lorrerel.core.models.data.ChangeBiometricEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class BiometricToggleListener extends Lambda implements Function1 {
    public static final BiometricToggleListener INSTANCE;

    static {
        INSTANCE = new BiometricToggleListener();
    }

    BiometricToggleListener() {
        super(1);
    }

    public final void onToggle(boolean checked) {
        DefaultApiSettings.INSTANCE.post(new ChangeBiometricEvent(checked));
    }

    @Override
    public Object invoke(Object arg) {
        // The argument must be a non-null Boolean, or the cast or unboxing throws before any event
        // is posted.
        this.onToggle(((Boolean)arg).booleanValue());
        return Unit.INSTANCE;
    }
}
