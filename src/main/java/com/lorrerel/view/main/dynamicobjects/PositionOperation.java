package com.lorrerel.view.main.dynamicobjects;

import com.lorrerel.core.app.settings.AppSettings;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.models.enums.OffsetType;
import com.lorrerel.view.main.marketoperation.MarketOpr;
import com.lorrerel.profinanceapi.asset.Account;
import com.lorrerel.profinanceapi.asset.MarketOperation;
import com.lorrerel.profinanceapi.asset.OrderDetails;
import com.lorrerel.profinanceapi.asset.Position;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.utils.extensions.PositionExtensionsKt;
import com.lorrerel.utils.extensions.StringExtensionsKt;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Metadata;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import java.math.BigDecimal;

@Metadata(mv = {1, 1, 15}, d1 = "\0.\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\t\n\u0002\b\u0005\n\u0002\u0010\u000b\n\u0002\b\u0014\n\u0002\u0018\u0002\n\u0002\u0010\u000e\n\u0002\b\u001b\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\b\u0010<\u001a\u00020\u0003H\u0016R\u001a\u0010\u0005\u001a\u00020\u0006X\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\nR\u0014\u0010\u000b\u001a\u00020\f8PX\u0090\u0004\u00a2\u0006\u0006\u001a\u0004\b\r\u0010\u000eR\u0014\u0010\u000f\u001a\u00020\fX\u0096D\u00a2\u0006\b\n\0\u001a\u0004\b\u000f\u0010\u000eR$\u0010\u0011\u001a\u00020\f2\u0006\u0010\u0010\u001a\u00020\f8V@VX\u0096\u000e\u00a2\u0006\f\u001a\u0004\b\u0011\u0010\u000e\"\u0004\b\u0012\u0010\u0013R\u0014\u0010\u0014\u001a\u00020\f8VX\u0096\u0004\u00a2\u0006\u0006\u001a\u0004\b\u0014\u0010\u000eR$\u0010\u0015\u001a\u00020\f2\u0006\u0010\u0010\u001a\u00020\f8V@VX\u0096\u000e\u00a2\u0006\f\u001a\u0004\b\u0015\u0010\u000e\"\u0004\b\u0016\u0010\u0013R$\u0010\u0017\u001a\u00020\f2\u0006\u0010\u0010\u001a\u00020\f8V@VX\u0096\u000e\u00a2\u0006\f\u001a\u0004\b\u0017\u0010\u000e\"\u0004\b\u0018\u0010\u0013R\u0014\u0010\u0019\u001a\u00020\fX\u0096D\u00a2\u0006\b\n\0\u001a\u0004\b\u0019\u0010\u000eR\u0014\u0010\u001a\u001a\u00020\f8VX\u0096\u0004\u00a2\u0006\u0006\u001a\u0004\b\u001a\u0010\u000eR\u001b\u0010\u001b\u001a\u00020\f8VX\u0096\u0084\u0002\u00a2\u0006\f\n\u0004\b\u001c\u0010\u001d\u001a\u0004\b\u001b\u0010\u000eR\u0014\u0010\u001e\u001a\u00020\f8VX\u0096\u0004\u00a2\u0006\u0006\u001a\u0004\b\u001e\u0010\u000eR\u0014\u0010\u001f\u001a\u00020\f8VX\u0096\u0004\u00a2\u0006\u0006\u001a\u0004\b\u001f\u0010\u000eR\u000e\u0010 \u001a\u00020!X\u0082\u0004\u00a2\u0006\u0002\n\0R$\u0010#\u001a\u00020\"2\u0006\u0010\u0010\u001a\u00020\"8V@VX\u0096\u000e\u00a2\u0006\f\u001a\u0004\b$\u0010%\"\u0004\b&\u0010'R$\u0010(\u001a\u00020\"2\u0006\u0010\u0010\u001a\u00020\"8V@VX\u0096\u000e\u00a2\u0006\f\u001a\u0004\b)\u0010%\"\u0004\b*\u0010'R$\u0010+\u001a\u00020\"2\u0006\u0010\u0010\u001a\u00020\"8V@VX\u0096\u000e\u00a2\u0006\f\u001a\u0004\b,\u0010%\"\u0004\b-\u0010'R$\u0010.\u001a\u00020\"2\u0006\u0010\u0010\u001a\u00020\"8V@VX\u0096\u000e\u00a2\u0006\f\u001a\u0004\b/\u0010%\"\u0004\b\u0018\u0010'R\u0016\u00100\u001a\u0004\u0018\u00010\"8VX\u0096\u0004\u00a2\u0006\u0006\u001a\u0004\b1\u0010%R\u0016\u00102\u001a\u0004\u0018\u00010\"8VX\u0096\u0004\u00a2\u0006\u0006\u001a\u0004\b3\u0010%R\u0016\u00104\u001a\u0004\u0018\u00010\"8VX\u0096\u0004\u00a2\u0006\u0006\u001a\u0004\b5\u0010%R\u0016\u00106\u001a\u0004\u0018\u00010\"8VX\u0096\u0004\u00a2\u0006\u0006\u001a\u0004\b7\u0010%R\u0016\u00108\u001a\u0004\u0018\u00010\"8VX\u0096\u0004\u00a2\u0006\u0006\u001a\u0004\b9\u0010%R\u0016\u0010:\u001a\u0004\u0018\u00010\"8VX\u0096\u0004\u00a2\u0006\u0006\u001a\u0004\b;\u0010%\u00a8\u0006=", d2 = {"Lcom/lorrerel/view/main/marketOperation/PositionOperation;", "Lcom/lorrerel/view/main/marketOperation/MarketOpr;", "marketOperation", "Lcom/lorrerel/profinanceapi/models/records/MarketOperation;", "(Lcom/lorrerel/profinanceapi/models/records/MarketOperation;)V", "id", "", "getId", "()J", "setId", "(J)V", "isActivated", "", "isActivated$app_BrazilRelease", "()Z", "isMarket", "value", "isStopLoss", "setStopLoss", "(Z)V", "isStopLossLimit", "isTakeProfit", "setTakeProfit", "isTrOffsetPrice", "setTrOffsetPrice", "isUseSeparatorForSLTP", "isVisibleStopLoss", "isVisibleStopLossLimit", "isVisibleStopLossLimit$delegate", "Lkotlin/Lazy;", "isVisibleTakeProfit", "isVisibleTrOffset", "position", "Lcom/lorrerel/profinanceapi/models/records/Position;", "", "stopLossLimitPrice", "getStopLossLimitPrice", "()Ljava/lang/String;", "setStopLossLimitPrice", "(Ljava/lang/String;)V", "stopLossPrice", "getStopLossPrice", "setStopLossPrice", "takeProfitPrice", "getTakeProfitPrice", "setTakeProfitPrice", "trOffsetPrice", "getTrOffsetPrice", "validationStopLoss", "getValidationStopLoss", "validationStopLossBuy", "getValidationStopLossBuy", "validationStopLossSell", "getValidationStopLossSell", "validationTakeProfit", "getValidationTakeProfit", "validationTakeProfitBuy", "getValidationTakeProfitBuy", "validationTakeProfitSell", "getValidationTakeProfitSell", "generateMarketOperation", "app_BrazilRelease"})
public final class PositionOperation extends MarketOpr {
   static final KProperty[] $$delegatedProperties = new KProperty[]{(KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PositionOperation.class), "isVisibleStopLossLimit", "isVisibleStopLossLimit()Z"))};
   private final Position positionRecord;
   private long id;
   private final boolean isMarket = true;
   private final boolean isUseSeparatorForSLTP = true;
   private final Lazy visibleStopLossLimitLazy;

   @Override
   public MarketOperation generateMarketOperation() {
      this.positionRecord.updateOrders();
      return (MarketOperation)this.positionRecord;
   }

   @Override
   public long getId() {
      return this.id;
   }

   @Override
   public boolean isStopLoss() {
      return this.positionRecord.getStopLoss() != null & this.positionRecord.getStopLossType() != OffsetType.TR_OFFSET;
   }

   // Reads the activation state from the stored copy of this position
   @Override
   public boolean isActivated() {
      OrderDetails orderDetails = null;
      Position storedPosition = AppServices.ServerApi.getRepositoryManager().getDataCache().getPositionsDictionary().get(this.getId());
      if(storedPosition != null) {
         orderDetails = storedPosition.getStopLossOrder();
      }

      boolean activated = false;
      if(orderDetails != null) {
         activated = orderDetails.isBase();
      }

      return activated;
   }

   @Override
   public boolean isStopLossLimit() {
      OrderDetails orderDetails = this.positionRecord.getStopLossOrder();
      boolean stopLossLimit = false;
      if(orderDetails != null) {
         stopLossLimit = orderDetails.isStopLimit();
      }

      return stopLossLimit;
   }

   @Override
   public boolean isTakeProfit() {
      return this.positionRecord.getTakeProfit() != null;
   }

   @Override
   public boolean isVisibleTakeProfit() {
      Account account = this.positionRecord.getAccount();
      boolean visible = false;
      if(account != null) {
         boolean allowed = this.getSymbolInfo().isOrderTypeAllowed(3, account) | this.isTakeProfit();
         visible = account.getSettings().isSlTpAllowed() && allowed && this.getSymbolInfo().getTradingInfo().getDeliveryMethod() != SymbolInfo.DeliveryMethod.PHYSICALLY.ordinal();
      }

      return visible;
   }

   @Override
   public boolean isVisibleStopLoss() {
      Account account = this.positionRecord.getAccount();
      boolean visible = false;
      if(account != null) {
         boolean allowed;
         // The operation type checked for the stop loss depends on the app settings
         if(AppSettings.INSTANCE.isStopLossAsStopLimit()) {
            allowed = this.getSymbolInfo().isOrderTypeAllowed(4, account) | this.isStopLoss();
         } else {
            allowed = this.getSymbolInfo().isOrderTypeAllowed(2, account) | this.isStopLoss();
         }

         visible = account.getSettings().isSlTpAllowed() && allowed && this.getSymbolInfo().getTradingInfo().getDeliveryMethod() != SymbolInfo.DeliveryMethod.PHYSICALLY.ordinal();
      }

      return visible;
   }

   @Override
   public boolean isVisibleStopLossLimit() {
      Lazy lazy = this.visibleStopLossLimitLazy;
      KProperty property = $$delegatedProperties[0];
      return ((Boolean)lazy.getValue()).booleanValue();
   }

   @Override
   public boolean isTrOffsetPrice() {
      return this.positionRecord.getTrailingOffset() != null & this.positionRecord.getStopLossType() == OffsetType.TR_OFFSET;
   }

   @Override
   public boolean isVisibleTrOffset() {
      Account account = this.positionRecord.getAccount();
      boolean visible = false;
      if(account != null) {
         boolean allowed = this.getSymbolInfo().isOrderTypeAllowed(5, account) | this.isTrOffsetPrice();
         visible = account.getSettings().isSlTpAllowed() && allowed && this.getSymbolInfo().getTradingInfo().getDeliveryMethod() != SymbolInfo.DeliveryMethod.PHYSICALLY.ordinal();
      }

      return visible;
   }

   @Override
   public String getValidationStopLoss() {
      return PositionExtensionsKt.getValidationStopLoss(this.positionRecord);
   }

   @Override
   public String getValidationTakeProfit() {
      return PositionExtensionsKt.getValidationTakeProfit(this.positionRecord);
   }

   @Override
   public String getValidationStopLossBuy() {
      return PositionExtensionsKt.getValidationStopLossBuy(this.positionRecord);
   }

   @Override
   public String getValidationTakeProfitBuy() {
      return PositionExtensionsKt.getValidationTakeProfitBuy(this.positionRecord);
   }

   @Override
   public String getValidationStopLossSell() {
      return PositionExtensionsKt.getValidationStopLossSell(this.positionRecord);
   }

   @Override
   public String getValidationTakeProfitSell() {
      return PositionExtensionsKt.getValidationTakeProfitSell(this.positionRecord);
   }

   @Override
   public void setStopLoss(boolean value) {
      if(!value && this.positionRecord.getStopLossType() != OffsetType.TR_OFFSET) {
         // Remember the current values before clearing them
         this.setLastSL(PositionExtensionsKt.getFormattedSlPrice(this.positionRecord));
         this.setLastSLL(PositionExtensionsKt.getFormattedSlLimitPrice(this.positionRecord));
         this.positionRecord.setTrailingOffset(null);
         this.positionRecord.setStopLoss(null);
         this.positionRecord.setStopLossType(null);
         this.positionRecord.setStopLossLimit(null);
      }

   }

   @Override
   public void setStopLossLimitPrice(String value) {
      BigDecimal price = StringExtensionsKt.getBigDecimal(value);
      this.positionRecord.setStopLossLimit(this.checkPrice(price));
      this.positionRecord.updateOrders();
      this.setLastSLL(PositionExtensionsKt.getFormattedSlLimitPrice(this.positionRecord));
   }

   @Override
   public void setTakeProfitPrice(String value) {
      BigDecimal price = StringExtensionsKt.getBigDecimal(value);
      this.positionRecord.setTakeProfit(this.checkPrice(price));
      this.positionRecord.setTakeProfitType(OffsetType.PRICE);
      this.positionRecord.updateOrders();
      this.setLastTP(PositionExtensionsKt.getFormattedTpPrice(this.positionRecord));
   }

   @Override
   public void setTakeProfit(boolean value) {
      if(!value) {
         this.positionRecord.setTakeProfitType(null);
         this.positionRecord.setTakeProfit(null);
      }

   }

   @Override
   public void setTrOffsetPrice(boolean value) {
      if(!value & this.positionRecord.getStopLossType() == OffsetType.TR_OFFSET) {
         this.setLastTRSL(PositionExtensionsKt.getFormattedTrOffsetPrice(this.positionRecord));
         this.positionRecord.setStopLoss(null);
         this.positionRecord.setStopLossType(null);
         this.positionRecord.setTrailingOffset(null);
      }

      this.positionRecord.setStopLossLimit(null);
   }

   @Override
   public void setStopLossPrice(String value) {
      BigDecimal price = StringExtensionsKt.getBigDecimal(value);
      this.positionRecord.setTrailingOffset(null);
      this.positionRecord.setStopLoss(this.checkPrice(price));
      this.positionRecord.setStopLossType(OffsetType.PRICE);
      this.positionRecord.updateOrders();
      this.setLastSL(PositionExtensionsKt.getFormattedSlPrice(this.positionRecord));
   }

   @Override
   public void setTrOffsetPrice(String value) {
      BigDecimal offset = StringExtensionsKt.getBigDecimal(value);
      BigDecimal trailingOffset = AppSettings.INSTANCE.isTicksPriceView() ? this.getSymbolInfo().priceToTicks(this.checkPrice(offset)) : offset;
      this.positionRecord.setStopLoss(null);
      this.positionRecord.setTrailingOffset(trailingOffset);
      this.positionRecord.setStopLossType(OffsetType.TR_OFFSET);
      this.positionRecord.updateOrders();
      this.setLastTRSL(PositionExtensionsKt.getFormattedTrOffsetPrice(this.positionRecord));
   }

   // Last entered value, then the position's own value, then the default
   @Override
   public String getStopLossPrice() {
      String price = this.getLastSL();
      if(price == null) {
         price = PositionExtensionsKt.getFormattedSlPrice(this.positionRecord);
      }

      if(price == null) {
         price = this.defaultValueForSL(null);
         this.setLastSL(price);
      }

      return price;
   }

   @Override
   public String getStopLossLimitPrice() {
      String price = this.getLastSLL();
      if(price == null) {
         price = PositionExtensionsKt.getFormattedSlLimitPrice(this.positionRecord);
      }

      if(price == null) {
         price = this.defaultValueForSLL(null);
         this.setLastSLL(price);
      }

      return price;
   }

   @Override
   public String getTakeProfitPrice() {
      String price = this.getLastTP();
      if(price == null) {
         price = PositionExtensionsKt.getFormattedTpPrice(this.positionRecord);
      }

      if(price == null) {
         price = this.defaultValueForTP(null);
         this.setLastTP(price);
      }

      return price;
   }

   @Override
   public String getTrOffsetPrice() {
      String price = this.getLastTRSL();
      if(price == null) {
         price = PositionExtensionsKt.getFormattedTrOffsetPrice(this.positionRecord);
      }

      if(price == null) {
         price = this.defaultValueForTrOffset();
         this.setLastTRSL(price);
      }

      return price;
   }

   @Override
   public boolean isUseSeparatorForSLTP() {
      return this.isUseSeparatorForSLTP;
   }

   public PositionOperation(MarketOperation marketOperation) {
      super(marketOperation);
      this.positionRecord = (Position)marketOperation;
      this.id = this.positionRecord.getId();
      this.visibleStopLossLimitLazy = LazyKt.lazy((Function0)(new Function0() {
         public final boolean evaluate() {
            OrderDetails orderDetails = PositionOperation.this.positionRecord.getStopLossOrder();
            return (PositionOperation.this.isStopLossLimit() | AppSettings.INSTANCE.isStopLossAsStopLimit() & (orderDetails == null || !orderDetails.isStop())) & PositionOperation.this.isVisibleStopLoss();
         }

         public Object invoke() {
            return Boolean.valueOf(this.evaluate());
         }
      }));
   }
}
