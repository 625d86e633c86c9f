package com.lorrerel.view.main.dynamicobjects;

import android.content.Context;

import com.lorrerel.core.data.settings.AppSettings;
import com.lorrerel.core.models.DialogManager;
import com.lorrerel.profinanceapi.ServerApi;
import com.lorrerel.profinanceapi.asset.MarketOperation;
import com.lorrerel.profinanceapi.asset.Position;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.utils.extensions.PositionExtensionsKt;
import com.lorrerel.view.customViews.dialogs.DialogConfirmation;
import com.lorrerel.view.customViews.closedialog.IDialog;

import java.util.Arrays;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

@Metadata(mv = {1, 1, 15}, d1 = "\u00004\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u0016\u0010\t\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u000eJ\u0006\u0010\u000f\u001a\u00020\u0010J\u0010\u0010\u000f\u001a\u00020\u00102\u0006\u0010\u000b\u001a\u00020\fH\u0002J\u0010\u0010\u0011\u001a\u00020\u00102\u0006\u0010\u000b\u001a\u00020\fH\u0002R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0013\u0010\u0005\u001a\u0004\u0018\u00010\u00068F\u00a2\u0006\u0006\u001a\u0004\b\u0007\u0010\b\u00a8\u0006\u0012", d2 = {"Lcom/lorrerel/view/main/marketOperation/PositionPresenter;", "Lcom/lorrerel/view/main/marketOperation/MarketOperationPresenter;", "context", "Landroid/content/Context;", "(Landroid/content/Context;)V", "validationModifyPositionError", "", "getValidationModifyPositionError", "()Ljava/lang/String;", "initPositionModify", "", "position", "Lcom/lorrerel/profinanceapi/models/records/Position;", "panelID", "", "modifyPosition", "", "showConfirmation", "app_BrazilRelease"})
public final class PositionPresenter extends MarketOperationPresenter {
   private final Context context;

   // The stop loss error is ignored once the position is activated
   public final String getValidationModifyPositionError() {
      String stopLossError = this.getModel().getValidationStopLoss();
      String error;
      if(stopLossError != null) {
         if(!this.getModel().isActivated$app_BrazilRelease()) {
            error = stopLossError;
         } else {
            error = null;
         }

         if(error != null) {
            return error;
         }
      }

      String takeProfitError = this.getModel().getValidationTakeProfit();
      if(takeProfitError != null) {
         return takeProfitError;
      } else {
         return null;
      }
   }

   private final void modifyPosition(Position position) {
      ServerApi.Companion.getInstance().getTradeManager().modify(position);
      Function0<Unit> onConfirm = this.getOnConfirm();
      if(onConfirm != null) {
         onConfirm.invoke();
      }

   }

   public final void modifyPosition() {
      MarketOperation marketOperation = this.getMarketOperation();
      if(!(marketOperation instanceof Position)) {
         marketOperation = null;
      }

      Position position = (Position)marketOperation;
      if(position != null) {
         if(AppSettings.Companion.isConfirmationEnabled()) {
            this.showConfirmation(position);
         } else {
            this.modifyPosition(position);
         }
      }

   }

   private final void showConfirmation(final Position position) {
      String format = this.context.getString(com.lorrerel.brazil.R.string.pe_confirm_modify_position);
      Object[] args = new Object[]{position.getId()};
      final String title = String.format(format, Arrays.copyOf(args, args.length));
      final String message = PositionExtensionsKt.getGenerateTradingConfirmation(position);
      DialogManager.instance.showDialog((Function1)(new Function1() {
         public Object invoke(Object dialog) {
            this.setup((DialogConfirmation)dialog);
            return Unit.INSTANCE;
         }

         public final void setup(DialogConfirmation dialog) {
            dialog.setTitle((Function1)(new Function1() {
               public Object invoke(Object receiver) {
                  return this.provide((IDialog)receiver);
               }

               public final String provide(IDialog receiver) {
                  return title;
               }
            }));
            dialog.setMessage((Function1)(new Function1() {
               public Object invoke(Object receiver) {
                  return this.provide((IDialog)receiver);
               }

               public final String provide(IDialog receiver) {
                  return message;
               }
            }));
            dialog.setOnConfirm((Function0)(new Function0() {
               public final void confirm() {
                  PositionPresenter.this.modifyPosition(position);
               }

               public Object invoke() {
                  this.confirm();
                  return Unit.INSTANCE;
               }
            }));
         }
      }));
   }

   public final boolean initPositionModify(Position position, int panelID) {
      SymbolInfo symbol = (SymbolInfo)ServerApi.Companion.getInstance().getStorage().getSymbols().get(position.getSymbolId());
      boolean initialized;
      if(symbol != null) {
         this.setSymbolDetails(symbol);
         this.setFactory(new MarketOperationFactory(this.context));
         this.setModel((MarketOpr)(new PositionOperation((MarketOperation)position)));
         this.getModel().setValidity(panelID);
         this.setStopLoss(false);
         this.setTakeProfit(true);
         initialized = true;
      } else {
         initialized = false;
      }

      return initialized;
   }

   public PositionPresenter(Context context) {
      super(context);
      this.context = context;
   }
}
