package com.lorrerel.utils.adapter;

import android.content.Context;
import android.view.View;

import androidx.core.view.ViewKt;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import com.lorrerel.brazil.R;
import com.lorrerel.core.app.settings.AppSettings;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.models.enums.ExerciseStyle;
import com.lorrerel.profinanceapi.models.enums.PositionState;
import com.lorrerel.profinanceapi.asset.Account;
import com.lorrerel.profinanceapi.asset.Instrument;
import com.lorrerel.profinanceapi.asset.Position;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.resources.ResourceIds;
import com.lorrerel.utils.ActionBuilder;
import com.lorrerel.utils.extensions.SymbolInfoExtensionsKt;
import com.lorrerel.view.customViews.CustomAlertButton;

import java.util.ArrayList;

@Metadata(mv = {1, 1, 15}, d1 = "\0 \n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\b\u0016\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0016\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\bJ\u0016\u0010\t\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\bJ\u0016\u0010\n\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\b\u00a8\u0006\u000b", d2 = {"Lcom/lorrerel/utils/adapter/PositionVerifyButton;", "", "()V", "changeExerciseButton", "", "view", "Landroid/view/View;", "position", "Lcom/lorrerel/profinanceapi/models/records/Position;", "isDeactivatePositionListButton", "isShowButton", "app_BrazilRelease"})
public class PositionVerifyButton {
    public final void isShowButton(View view, Position position) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(position, "position");
        boolean showModify;
        Instrument instrument;
        if (position.hasTradingMode()) {
            Context context = view.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "view.context");
            if (context.getResources().getBoolean(R.bool.show_position_modify_button)) {
                SymbolInfo symbol = position.getSymbolInfo();
                if (symbol != null && SymbolInfoExtensionsKt.isAllowIntradayTradingMode(symbol)) {
                    SymbolInfo symbolInfo = position.getSymbolInfo();
                    if (symbolInfo == null || !SymbolInfoExtensionsKt.isAllowDeliveryTradingMode(symbolInfo)) {
                        showModify = false;
                    } else {
                        showModify = true;
                    }
                } else {
                    showModify = false;
                }
            } else {
                showModify = false;
            }
        } else {
            Context context = view.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "view.context");
            showModify = context.getResources().getBoolean(R.bool.show_position_modify_button);
        }
        CustomAlertButton swipeChartButton = view.findViewById(ResourceIds.btnSwipeChart);
        if (swipeChartButton != null) {
            ViewKt.setVisible(swipeChartButton, !AppSettings.INSTANCE.isSelectionMode() && position.isActive());
        }
        CustomAlertButton swipeModifyButton = view.findViewById(ResourceIds.btnSwipeModify);
        if (swipeModifyButton != null) {
            ViewKt.setVisible(swipeModifyButton, showModify);
        }
        CustomAlertButton modifyButton = view.findViewById(ResourceIds.btnModify);
        if (modifyButton != null) {
            ViewKt.setVisible(modifyButton, showModify);
        }
        CustomAlertButton swipeCloseButton = view.findViewById(ResourceIds.btnSwipeClose);
        if (swipeCloseButton != null) {
            Context context = view.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "view.context");
            ViewKt.setVisible(swipeCloseButton, context.getResources().getBoolean(R.bool.show_position_close_button));
        }
        CustomAlertButton closeButton = view.findViewById(ResourceIds.btnClose);
        if (closeButton != null) {
            Context context = view.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "view.context");
            ViewKt.setVisible(closeButton, context.getResources().getBoolean(R.bool.show_position_close_button));
        }
        // Exercise buttons are shown only for American-style options
        SymbolInfo optionSymbol = position.getSymbolInfo();
        boolean isOption = optionSymbol != null ? optionSymbol.isOption() : false;
        SymbolInfo exerciseSymbol = position.getSymbolInfo();
        boolean isAmericanOption = isOption & (((exerciseSymbol == null || (instrument = exerciseSymbol.getInstrument()) == null) ? null : instrument.getExerciseStyle()) == ExerciseStyle.AMERICAN);
        if (position.isActive() & isAmericanOption) {
            CustomAlertButton swipeExerciseButton = view.findViewById(ResourceIds.btnSwipeExercise);
            if (swipeExerciseButton != null) {
                ViewKt.setVisible(swipeExerciseButton, true);
            }
            CustomAlertButton exerciseButton = view.findViewById(ResourceIds.btnExercise);
            if (exerciseButton != null) {
                ViewKt.setVisible(exerciseButton, true);
                return;
            }
            return;
        }
        CustomAlertButton swipeExerciseButton = view.findViewById(ResourceIds.btnSwipeExercise);
        if (swipeExerciseButton != null) {
            ViewKt.setVisible(swipeExerciseButton, false);
        }
        CustomAlertButton exerciseButton = view.findViewById(ResourceIds.btnExercise);
        if (exerciseButton != null) {
            ViewKt.setVisible(exerciseButton, false);
        }
    }

    public final void isDeactivatePositionListButton(View view, Position position) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(position, "position");
        SymbolInfo symbol = AppServices.ServerApi.getRepositoryManager().getDataCache().getSymbolMap().get(position.getSymbolID());
        if (symbol != null) {
            Intrinsics.checkExpressionValueIsNotNull(symbol, "ServerApi.repositoryMana\u2026ition.symbolID] ?: return");
            Account account = AppServices.ServerApi.getRepositoryManager().getDataCache().getAccounts().get(position.getAccountId());
            if (account != null) {
                ArrayList closeActions = ActionBuilder.INSTANCE.getCloseActions(position, symbol, account, false);
                CustomAlertButton swipeCloseButton = view.findViewById(ResourceIds.btnSwipeClose);
                if (swipeCloseButton != null) {
                    swipeCloseButton.setAlerts(closeActions, account.getStatus());
                }
                CustomAlertButton closeButton = view.findViewById(ResourceIds.btnClose);
                if (closeButton != null) {
                    closeButton.setAlerts(closeActions, account.getStatus());
                }
                ArrayList modifyActions = ActionBuilder.INSTANCE.getModifyActions(position, symbol, account, false);
                CustomAlertButton swipeModifyButton = view.findViewById(ResourceIds.btnSwipeModify);
                if (swipeModifyButton != null) {
                    swipeModifyButton.setAlerts(modifyActions, account.getStatus());
                }
                CustomAlertButton modifyButton = view.findViewById(ResourceIds.btnModify);
                if (modifyButton != null) {
                    modifyButton.setAlerts(modifyActions, account.getStatus());
                }
                ArrayList<String> exerciseActions = ActionBuilder.INSTANCE.getExerciseActions(symbol, account, true);
                // Nothing more to update unless one of the exercise buttons is visible
                CustomAlertButton swipeExerciseButton = view.findViewById(ResourceIds.btnSwipeExercise);
                if (swipeExerciseButton == null || swipeExerciseButton.getVisibility() != 0) {
                    CustomAlertButton exerciseButton = view.findViewById(ResourceIds.btnExercise);
                    if (exerciseButton == null || exerciseButton.getVisibility() != 0) {
                        return;
                    }
                }
                CustomAlertButton swipeExerciseButton2 = view.findViewById(ResourceIds.btnSwipeExercise);
                if (swipeExerciseButton2 != null) {
                    swipeExerciseButton2.setAlerts(exerciseActions, account.getStatus());
                }
                CustomAlertButton exerciseButton2 = view.findViewById(ResourceIds.btnExercise);
                if (exerciseButton2 != null) {
                    exerciseButton2.setAlerts(exerciseActions, account.getStatus());
                }
            }
        }
    }

    public final void changeExerciseButton(View view, Position position) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(position, "position");
        // Nothing to update unless one of the exercise buttons is visible
        CustomAlertButton swipeExerciseButton = view.findViewById(ResourceIds.btnSwipeExercise);
        if (swipeExerciseButton == null || swipeExerciseButton.getVisibility() != 0) {
            CustomAlertButton exerciseButton = view.findViewById(ResourceIds.btnExercise);
            if (exerciseButton == null || exerciseButton.getVisibility() != 0) {
                return;
            }
        }
        CustomAlertButton exerciseButton2;
        String buttonText;
        String message;
        if (position.getState() == PositionState.PENDING_EXERCISE) {
            CustomAlertButton swipeExerciseButton2 = view.findViewById(ResourceIds.btnSwipeExercise);
            if (swipeExerciseButton2 != null) {
                swipeExerciseButton2.setIconResId(R.drawable.ic_cancel_exercise);
            }
            CustomAlertButton swipeExerciseButton3 = view.findViewById(ResourceIds.btnSwipeExercise);
            if (swipeExerciseButton3 != null) {
                String buttonText2 = view.getContext().getString(R.string.list_btn_cancel_exercise);
                Intrinsics.checkExpressionValueIsNotNull(buttonText2, "view.context.getString(R\u2026list_btn_cancel_exercise)");
                swipeExerciseButton3.setText(buttonText2);
            }
            exerciseButton2 = view.findViewById(ResourceIds.btnExercise);
            if (exerciseButton2 == null) {
                return;
            }
            buttonText = view.getContext().getString(R.string.list_btn_cancel_exercise);
            message = "view.context.getString(R\u2026list_btn_cancel_exercise)";
        } else {
            CustomAlertButton swipeExerciseButton4 = view.findViewById(ResourceIds.btnSwipeExercise);
            if (swipeExerciseButton4 != null) {
                swipeExerciseButton4.setIconResId(R.drawable.ic_exercise);
            }
            CustomAlertButton swipeExerciseButton5 = view.findViewById(ResourceIds.btnSwipeExercise);
            if (swipeExerciseButton5 != null) {
                String buttonText3 = view.getContext().getString(R.string.list_btn_exercise);
                Intrinsics.checkExpressionValueIsNotNull(buttonText3, "view.context.getString(R.string.list_btn_exercise)");
                swipeExerciseButton5.setText(buttonText3);
            }
            exerciseButton2 = view.findViewById(ResourceIds.btnExercise);
            if (exerciseButton2 == null) {
                return;
            }
            buttonText = view.getContext().getString(R.string.list_btn_exercise);
            message = "view.context.getString(R.string.list_btn_exercise)";
        }
        Intrinsics.checkExpressionValueIsNotNull(buttonText, message);
        exerciseButton2.setText(buttonText);
    }
}
