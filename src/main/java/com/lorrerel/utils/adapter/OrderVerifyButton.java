package com.lorrerel.utils.adapter;

import android.content.Context;
import android.view.View;

import androidx.core.view.ViewKt;

import kotlin.Metadata;

import com.lorrerel.brazil.R;
import com.lorrerel.core.app.settings.AppSettings;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.asset.Account;
import com.lorrerel.profinanceapi.asset.OrderDetails;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.utils.ActionBuilder;
import com.lorrerel.view.customViews.CustomAlertButton;

import java.util.ArrayList;

@Metadata(mv = {1, 1, 15}, d1 = "\u0000 \n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u0016\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0016\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\bJ\u000e\u0010\t\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006\u00a8\u0006\n", d2 = {"Lcom/lorrerel/utils/adapter/OrderVerifyButton;", "", "()V", "isDeactivateOrderListButton", "", "view", "Landroid/view/View;", "order", "Lcom/lorrerel/profinanceapi/models/records/Order;", "isShowOrderCancelModifyButton", "app_BrazilRelease"})
public class OrderVerifyButton {
    
    public final void isShowOrderCancelModifyButton(android.view.View view) {
        CustomAlertButton swipeChartButton = view.findViewById(R.id.btnSwipeChart);
        if (swipeChartButton != null) {
            ViewKt.setVisible(swipeChartButton, !AppSettings.INSTANCE.isSelectionMode());
        }
        CustomAlertButton swipe0Button = view.findViewById(R.id.btnSwipe0);
        if (swipe0Button != null) {
            Context context = view.getContext();
            ViewKt.setVisible(swipe0Button, context.getResources().getBoolean(R.bool.show_order_modify_button));
        }
        CustomAlertButton modifyButton = view.findViewById(R.id.btnModify);
        if (modifyButton != null) {
            Context context = view.getContext();
            ViewKt.setVisible(modifyButton, context.getResources().getBoolean(R.bool.show_order_modify_button));
        }
        CustomAlertButton swipe1Button = view.findViewById(R.id.btnSwipe1);
        if (swipe1Button != null) {
            Context context = view.getContext();
            ViewKt.setVisible(swipe1Button, context.getResources().getBoolean(R.bool.show_order_cancel_button));
        }
        CustomAlertButton closeButton = view.findViewById(R.id.btnClose);
        if (closeButton != null) {
            Context context = view.getContext();
            ViewKt.setVisible(closeButton, context.getResources().getBoolean(R.bool.show_order_cancel_button));
        }
    }
    
    public final void isDeactivateOrderListButton(android.view.View view, OrderDetails order) {
        SymbolInfo symbol = AppServices.ServerApi.getRepositoryManager().getDataCache().getSymbolMap().get(order.getSymbolID());
        if (symbol != null) {
            Account account = AppServices.ServerApi.getRepositoryManager().getDataCache().getAccounts().get(order.getAccountId());
            if (account != null) {
                // mask 8: the last flag takes its default value
                ArrayList cancelAlerts = ActionBuilder.INSTANCE.getCancelOrderAlerts(order, symbol, account, false);
                CustomAlertButton swipe1Button = view.findViewById(R.id.btnSwipe1);
                if (swipe1Button != null) {
                    swipe1Button.setAlerts(cancelAlerts, account.getStatus());
                }
                CustomAlertButton closeButton = view.findViewById(R.id.btnClose);
                if (closeButton != null) {
                    closeButton.setAlerts(cancelAlerts, account.getStatus());
                }
                // mask 32: the last flag takes its default value
                ArrayList modifyAlerts = ActionBuilder.INSTANCE.getModifyOrderAlerts(order, symbol, account, !order.isActivated(), order.getOrderType(), false);
                CustomAlertButton swipe0Button = view.findViewById(R.id.btnSwipe0);
                if (swipe0Button != null) {
                    swipe0Button.setAlerts(modifyAlerts, account.getStatus());
                }
                CustomAlertButton modifyButton = view.findViewById(R.id.btnModify);
                if (modifyButton != null) {
                    modifyButton.setAlerts(modifyAlerts, account.getStatus());
                }
            }
        }
    }
}
