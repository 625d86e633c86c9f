/*
 * Builds the others settings group: a biometric toggle row plus a header row, both labelled from
 * string resources. Two lazily computed lists are exposed: the rows whose visibility condition
 * holds, and a copy of those rows with the header put in front. The header list reads the row
 * list, so asking for either one first fills the row cache, and each list is computed once per
 * instance and then reused.
 */
package com.lorrerel.view.main.chartsettings;

import android.content.Context;

import com.lorrerel.brazil.R;
import com.lorrerel.core.models.dynObject.DynamicObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class OtherSettings {

    /**
     * Kotlin property references for the two lazy properties, settingsList and
     * settingsListWithHeader, in that order.
     */
    static final KProperty settingsDelegates[];
    private final DynamicObject.CheckObject biometricAuth;
    private final DynamicObject.HeaderSettingItem confirmationHeader;
    /**
     * Filled on the first getSettingsList call; the visibility condition is checked only then, so
     * a later change to it does not alter the cached list.
     */
    private final Lazy settingsList;
    /**
     * Filled on the first getSettingsListWithHeader call from the row list, which it forces if
     * that is not yet computed.
     */
    private final Lazy settingsListWithHeader;

    public OtherSettings(Context context) {
        String biometricLabel = context.getString(R.string.settings_label_biometric_auth);
        Function0 biometricAuthCheck = BiometricAuthCheck.INSTANCE;
        // The toggle's state is read by BiometricAuthCheck, and its changes go to
        // BiometricToggleListener.
        DynamicObject.CheckObject biometricSetting = new DynamicObject.CheckObject(biometricLabel, R.id.id_others_settings_biometric_auth, biometricAuthCheck);
        biometricSetting.setOnCheckedChanged(BiometricToggleListener.INSTANCE);
        this.biometricAuth = biometricSetting;
        String headerLabel = context.getString(R.string.settings_caption_others);
        this.confirmationHeader = new DynamicObject.HeaderSettingItem(headerLabel, R.id.id_others_setting_header);
        VisibleSettingsProvider visibleSettingsProvider = new VisibleSettingsProvider();
        this.settingsList = LazyKt.lazy(visibleSettingsProvider);
        SettingsListWithHeaderProvider settingsListWithHeaderProvider = new SettingsListWithHeaderProvider();
        this.settingsListWithHeader = LazyKt.lazy(settingsListWithHeaderProvider);
    }

    public static final DynamicObject.CheckObject getBiometricAuth(OtherSettings otherSettings) {
        return otherSettings.biometricAuth;
    }

    public static final DynamicObject.HeaderSettingItem getConfirmationHeader(OtherSettings otherSettings) {
        return otherSettings.confirmationHeader;
    }

    public final List<DynamicObject> getSettingsList() {
        // The cast is unchecked; the lazy value comes from VisibleSettingsProvider.provide.
        return (List) this.settingsList.getValue();
    }

    public final List<DynamicObject> getSettingsListWithHeader() {
        return (List) this.settingsListWithHeader.getValue();
    }

    static {
        settingsDelegates = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(OtherSettings.class), "settingsList", "getSettingsList()Ljava/util/List;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(OtherSettings.class), "settingsListWithHeader", "getSettingsListWithHeader()Ljava/util/List;"))};
    }

    // Keeps only the items whose visibility condition currently holds
    private final class VisibleSettingsProvider extends Lambda implements Function0 {
        VisibleSettingsProvider() {
            super(0);
        }

        public final List<DynamicObject> provide() {
            // Candidate rows, currently only the biometric toggle, so the result holds zero or one
            // item: [biometricAuth] when its condition returns true, empty otherwise.
            List list = new ArrayList();
            list.add(OtherSettings.getBiometricAuth(OtherSettings.this));
            Collection collection = new ArrayList();
            for (Object element : list) {
                Object result = ((DynamicObject)element).getVisibleCondition().invoke();
                // The condition result is unboxed, so it must return a non-null Boolean.
                if ((Boolean) result) {
                    collection.add(element);
                }
            }
            // Returned as a new mutable list, separate from the working collection.
            return CollectionsKt.toMutableList(collection);
        }

        @Override
        public Object invoke() {
            return provide();
        }
    }

    private final class SettingsListWithHeaderProvider extends Lambda implements Function0 {
        SettingsListWithHeaderProvider() {
            super(0);
        }

        public final List<DynamicObject> provide() {
            // A copy of the rows with the header first: the rows of getSettingsList stay without it.
            // Even with the toggle hidden it holds the header, so taking its first element still works.
            List list = CollectionsKt.toMutableList((Collection) OtherSettings.this.getSettingsList());
            // Example: rows [biometricAuth] give [header, biometricAuth]; rows [] give [header].
            list.add(0, getConfirmationHeader(OtherSettings.this));
            return list;
        }

        @Override
        public Object invoke() {
            return provide();
        }
    }
}
