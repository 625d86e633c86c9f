/*
 * Collects the settings sections shown by the settings presenter, each mapped from its header row
 * to its rows without the header. Sections come from SettingsPresenter's default, confirmation,
 * trading-central and other groups, the last two only under conditions checked once in the
 * constructor. Pressing a header hands that section's rows to the SettingsPresenter, and
 * initSections hands over every section's rows at once.
 */
package com.lorrerel.view.main.settingssection;

import com.lorrerel.core.app.settings.AppSettings;
import com.lorrerel.core.models.dynObject.DynamicObject;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.asset.Account;
import com.lorrerel.profinanceapi.models.filters.SymbolFilter;
import com.lorrerel.view.main.settings.SettingsPresenter;
import com.lorrerel.view.mvp.BaseMvpPresenterImpl;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

public final class SettingSectionPresenter extends BaseMvpPresenterImpl<SettingsSectionView> {

	private final SettingsPresenter settingsPresenter;

	/**
	 * LinkedHashMap keeps insertion order, so sections appear as default, confirmation,
	 * trading-central, other; a header equal to an existing key would replace that entry.
	 */
	private final Map<DynamicObject, List<DynamicObject>> sections;


	public SettingSectionPresenter(SettingsPresenter settingsPresenter) {
        super();
        this.settingsPresenter = settingsPresenter;
        this.sections = new LinkedHashMap<>();
        // Each section is keyed by the first item of its list with header
        this.sections.put(CollectionsKt.first(settingsPresenter.getDefaultSettings().getSettingsListWithHeader()), settingsPresenter.getDefaultSettings().getSettingsList());
        this.sections.put(CollectionsKt.first(settingsPresenter.getConfirmationSettings().getSettingsListWithHeader()), settingsPresenter.getConfirmationSettings().getSettingsList());

        // Only added when the account's symbol filter is premium
        Account account = AppServices.ServerApi.getSession().getAccount();
        if (account != null) {
            SymbolFilter symbolFilter = account.getSymbolFilter();
            if (symbolFilter != null) {
                Boolean premium = symbolFilter.isTradingCentralEnabled();
                // A false flag is turned into null, so the next check passes only for true.
                if (!premium) {
                    premium = null;
                }
                if (premium != null) {
                    this.sections.put(CollectionsKt.first(settingsPresenter.getTradingCentralSettings().getSettingsListWithHeader()), settingsPresenter.getTradingCentralSettings().getSettingsList());
                }
            }
        }
        // The section is added only where the device can authenticate with biometrics.
        if (AppSettings.INSTANCE.isBiometricEnabled()) {
            this.sections.put(CollectionsKt.first(settingsPresenter.getOtherSettings().getSettingsListWithHeader()), settingsPresenter.getOtherSettings().getSettingsList());
        }
	}

	public final Map<DynamicObject, List<DynamicObject>> getSectionList() {
        // The live map is returned, not a copy.
        return this.sections;
	}

	public final void pressSettingSection(DynamicObject settingItem) {
        // An object that is no section header finds no list, and nothing happens.
        List<DynamicObject> settingList = sections.get(settingItem);
        if (settingList != null) {
            settingsPresenter.initSettingList(settingList);
        }
	}

	public final void initSections() {
		// Rows of all sections in map order, with headers left out.
		List<DynamicObject> list = CollectionsKt.flatten(sections.values());
		settingsPresenter.initSettingList(list);
	}
}
