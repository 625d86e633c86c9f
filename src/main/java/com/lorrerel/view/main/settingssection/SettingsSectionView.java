/*
 * Marker view type for SettingSectionPresenter; declares nothing beyond BaseMvpView.
 */
package com.lorrerel.view.main.settingssection;

import com.lorrerel.view.mvp.BaseMvpView;

public interface SettingsSectionView extends BaseMvpView {

}
