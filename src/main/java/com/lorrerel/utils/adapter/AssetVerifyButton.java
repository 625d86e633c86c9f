package com.lorrerel.utils.adapter;

import android.content.Context;
import android.view.View;

import androidx.core.view.ViewKt;

import kotlin.Metadata;

import com.lorrerel.brazil.R;
import com.lorrerel.core.app.settings.AppSettings;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.asset.Account;
import com.lorrerel.profinanceapi.asset.Asset;
import com.lorrerel.utils.ActionBuilder;
import com.lorrerel.view.customViews.CustomAlertButton;

import java.util.ArrayList;

@Metadata(mv = {1, 1, 15}, d1 = "\u0000\u001e\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\b\u0016\u0018\u00002\u00020\u0001B\u0005¢\u0006\u0002\u0010\u0002J\u0016\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\b¨\u0006\t", d2 = {"Lcom/lorrerel/utils/adapter/AssetVerifyButton;", "", "()V", "isDeactivateAssetSellButton", "", "view", "Landroid/view/View;", "asset", "Lcom/lorrerel/profinanceapi/models/records/Asset;", "app_BrazilRelease"})
public class AssetVerifyButton {
    public final void isDeactivateAssetSellButton(android.view.View view, com.lorrerel.profinanceapi.asset.Asset asset) {
        Account account = AppServices.ServerApi.getRepositoryManager().getDataCache().getAccounts().get(asset.getAccountID());
        if (account != null) {
            Context context = view.getContext();
            boolean sellButtonVisible = context.getResources().getBoolean(R.bool.default_asset_visible_sell_button);
            ArrayList<String> alerts = ActionBuilder.INSTANCE.getSellAssetAlerts(asset);
            CustomAlertButton swipeChartButton = view.findViewById(R.id.btnSwipeChart);
            if (swipeChartButton != null) {
                ViewKt.setVisible(swipeChartButton, !AppSettings.INSTANCE.isSelectionMode());
            }
            CustomAlertButton swipe0Button = view.findViewById(R.id.btnSwipe0);
            if (swipe0Button != null) {
                ViewKt.setVisible(swipe0Button, sellButtonVisible);
            }
            CustomAlertButton sellButton = view.findViewById(R.id.btnSell);
            if (sellButton != null) {
                ViewKt.setVisible(sellButton, sellButtonVisible);
            }
            CustomAlertButton swipe0AlertButton = view.findViewById(R.id.btnSwipe0);
            if (swipe0AlertButton != null) {
                swipe0AlertButton.setAlerts(alerts, account.getStatus());
            }
            CustomAlertButton sellAlertButton = view.findViewById(R.id.btnSell);
            if (sellAlertButton != null) {
                sellAlertButton.setAlerts(alerts, account.getStatus());
            }
        }
    }
}
