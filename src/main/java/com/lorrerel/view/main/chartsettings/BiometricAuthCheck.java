/*
 * Answers, as a no-argument function returning Boolean, whether AppSettings holds a key built from
 * the current server settings name followed by the suffix AppSettings derives for that name; one
 * shared INSTANCE serves every caller.
 */
package com.lorrerel.view.main.chartsettings;

import com.lorrerel.core.app.settings.AppSettings;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class BiometricAuthCheck extends Lambda implements Function0 {
    public static final BiometricAuthCheck INSTANCE;

    static {
        INSTANCE = new BiometricAuthCheck();
    }

    BiometricAuthCheck() {
        super(0);
    }

    public final boolean isBiometricEnabled() {
        String login = AppSettings.INSTANCE.serverSettings().name();
        String key = AppSettings.INSTANCE.keySuffix(login);
        StringBuilder stringBuilder = new StringBuilder();
        // The name comes first and the suffix second, and swapping them would look up a different
        // key.
        key = stringBuilder.append(login).append(key).toString();
        return AppSettings.INSTANCE.hasKey(key);
    }

    @Override
    public Object invoke() {
        return Boolean.valueOf(this.isBiometricEnabled());
    }
}
