package com.lorrerel.view.main.dynamicobjects;

import android.content.Context;

import com.lorrerel.core.app.settings.AppSettings;
import com.lorrerel.core.models.DialogManager;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.asset.MarketOperation;
import com.lorrerel.profinanceapi.asset.Position;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.utils.extensions.PositionExtensionsKt;
import com.lorrerel.view.main.marketoperation.MarketOpr;

import java.util.Arrays;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

@Metadata(mv = {1, 1, 15}, d1 = "\u00004\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u0016\u0010\t\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u000eJ\u0006\u0010\u000f\u001a\u00020\u0010J\u0010\u0010\u000f\u001a\u00020\u00102\u0006\u0010\u000b\u001a\u00020\fH\u0002J\u0010\u0010\u0011\u001a\u00020\u00102\u0006\u0010\u000b\u001a\u00020\fH\u0002R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0013\u0010\u0005\u001a\u0004\u0018\u00010\u00068F\u00a2\u0006\u0006\u001a\u0004\b\u0007\u0010\b\u00a8\u0006\u0012", d2 = {"Lcom/lorrerel/view/main/marketOperation/PositionPresenter;", "Lcom/lorrerel/view/main/marketOperation/MarketOperationPresenter;", "context", "Landroid/content/Context;", "(Landroid/content/Context;)V", "validationModifyPositionError", "", "getValidationModifyPositionError", "()Ljava/lang/String;", "initPositionModify", "", "position", "Lcom/lorrerel/profinanceapi/models/records/Position;", "panelID", "", "modifyPosition", "", "showConfirmation", "app_BrazilRelease"})
public final class PositionPresenter extends MarketOperationPresenter {
   private final Context context;
   private Function0<Unit> onConfirm;
   private boolean stopLoss;
   private boolean takeProfit;

   // The stop loss error is ignored once the position is activated
   public final String getValidationModifyPositionError() {
      String stopLossError = this.getOperationModel().getValidationStopLoss();
      String error;
      if(stopLossError != null) {
         if(!this.getOperationModel().isActivated()) {
            error = stopLossError;
         } else {
            error = null;
         }

         if(error != null) {
            return error;
         }
      }

      String takeProfitError = this.getOperationModel().getValidationTakeProfit();
      if(takeProfitError != null) {
         return takeProfitError;
      } else {
         return null;
      }
   }

   private final void modifyPosition(Position position) {
      AppServices.ServerApi.getRepositoryManager().getPositionsManager().modifyPosition(position);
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
         if(AppSettings.INSTANCE.isConfirmationEnabled()) {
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
      DialogManager.instance.createAlert(dialog -> {
         dialog.setTitle(() -> title);
         dialog.setMessage(() -> message);
         dialog.setOnConfirm(() -> {
            PositionPresenter.this.modifyPosition(position);
            return Unit.INSTANCE;
         });
         return Unit.INSTANCE;
      });
   }

   public final boolean initPositionModify(Position position, int panelID) {
      SymbolInfo symbol = AppServices.ServerApi.getRepositoryManager().getDataCache().getSymbolMap().get(position.getSymbolID());
      boolean initialized;
      if(symbol != null) {
         this.setSymbolInfo(symbol);
         this.setOperationFactory(new MarketOperationFactory(this.context));
         this.setOperationModel(new PositionOperation(position));
         this.getOperationModel().setValidity(panelID);
         this.setStopLoss(false);
         this.setTakeProfit(true);
         initialized = true;
      } else {
         initialized = false;
      }

      return initialized;
   }

   // The screen's checks and its send button are those of this position modify
   @Override
   public String getValidationError() {
      return this.getValidationModifyPositionError();
   }

   @Override
   public void sendOrder() {
      this.modifyPosition();
   }

   /** What runs once the change is sent (the screen closes). */
   public final Function0<Unit> getOnConfirm() {
      return this.onConfirm;
   }

   public final void setOnConfirm(Function0<Unit> onConfirm) {
      this.onConfirm = onConfirm;
   }

   /** Whether the stop loss and take profit switches start on; nothing reads them yet. */
   public final void setStopLoss(boolean stopLoss) {
      this.stopLoss = stopLoss;
   }

   public final void setTakeProfit(boolean takeProfit) {
      this.takeProfit = takeProfit;
   }

   public PositionPresenter(Context context) {
      super(context);
      this.context = context;
   }
}
