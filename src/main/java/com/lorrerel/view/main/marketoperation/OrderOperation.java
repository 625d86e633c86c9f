/*
 * Presents an existing order as an editable market operation, reading and writing straight through
 * to the wrapped OrderDetails, so every edit changes that object. Stop-loss, stop-loss-limit,
 * take-profit and trailing-offset values pass through text caches kept by the base class. Setters
 * parse the input, convert it to ticks or an offset when needed, store it on the order and then
 * cache its formatted text. Getters return the cached text first, then the order's own formatted
 * value, then a default that they also cache. For market orders, the price is refreshed from the
 * live quote just before an operation is built or profit/loss is computed.
 */
package com.lorrerel.view.main.marketoperation;

import com.lorrerel.brazil.R;
import com.lorrerel.core.app.resources.StringResolver;
import com.lorrerel.core.app.settings.AppSettings;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.asset.Account;
import com.lorrerel.profinanceapi.asset.MarketOperation;
import com.lorrerel.profinanceapi.asset.OrderDetails;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.models.enums.OffsetType;
import com.lorrerel.profinanceapi.utils.FormatUtil;
import com.lorrerel.profinanceapi.utils.checks.DoubleChecks;
import com.lorrerel.utils.styles.OrderEntrySlTpType;
import com.lorrerel.utils.extensions.OrderMessagesKt;
import com.lorrerel.utils.extensions.StringExtensionsKt;
import com.lorrerel.utils.extensions.SymbolInfoExtensionsKt;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

/**
 * Constructed only from a MarketOperation that is really an OrderDetails; any other subtype makes
 * the constructor's cast throw ClassCastException.
 */
public final class OrderOperation extends MarketOpr {
    private final OrderDetails order;
    /**
     * Evaluated once on first access and then frozen, so later changes to the stop-loss or the
     * settings do not change the cached answer.
     */
    private final Lazy<Boolean> isVisibleStopLossLimitDelegate;
    /**
     * Copied from the order at construction and not reassigned afterwards; it keys both the title
     * and the server-cache lookup in isActivated.
     */
    private long id;
    
    @Override
    public long getId() {
        return this.id;
    }

    @Override
    public String getTitle() {
        // A positive id means an existing order, so the title becomes the modify text with the id
        // filled in, for example id 42 formats into that string. Zero or a negative id falls back
        // to the base title.
        return this.id > 0 ? String.format(StringResolver.INSTANCE.getString(R.string.oe_modify_order), this.id) : super.getTitle();
    }
    
    @Override
    public boolean isStopLimit() {
        return this.order.isStopLimit();
    }
    
    @Override
    public boolean isStopLimitInsteadStop() {
        return this.order.isOCO();
    }
    
    @Override
    public boolean isTralingStop() {
        return this.order.isTralingStop();
    }
    
    @Override
    public boolean isStopLoss() {
        // The non-short-circuit & evaluates both operands. A trailing-offset value also lives in
        // the stop-loss field, so it is excluded here and reported by isTrOffsetPrice instead.
        return this.order.getStopLoss() != null & this.order.getStopLossType() != OffsetType.TR_OFFSET;
    }
    
    @Override
    public void setStopLoss(boolean value) {
        // Only a real stop-loss is cleared; a trailing offset stored in the same field survives.
        // The formatted texts are saved before nulling, so turning the field back on shows the
        // previous values through getStopLossPrice and getStopLossLimitPrice.
        if (!value && this.order.getStopLossType() != OffsetType.TR_OFFSET) {
            this.setLastSL(OrderMessagesKt.getFormattedSlPrice(this.order));
            this.setLastSLL(OrderMessagesKt.getFormattedSlLimitPrice(this.order));
            this.order.setStopLossType(null);
            this.order.setStopLoss(null);
            this.order.setStopLossLimit(null);
        }
    }
    
    @Override
    public boolean isStopLossLimit() {
        return this.order.getStopLoss() != null && this.order.getStopLossLimit() != null;
    }
    
    @Override
    public boolean isTakeProfit() {
        return this.order.getTakeProfit() != null;
    }
    
    @Override
    public void setTakeProfit(boolean value) {
        if (!value) {
            // Take-profit text is cached under the lastTRSL slot, which getTakeProfitPrice reads
            // back.
            this.setLastTRSL(OrderMessagesKt.getFormattedTpPrice(this.order));
            this.order.setTakeProfitType(null);
            this.order.setTakeProfit(null);
        }
    }
    
    @Override
    public int getValidity() {
        // Validity is stored in the order's status field, so both accessors share that one value.
        return this.order.getStatus();
    }
    
    @Override
    public void setValidity(int value) {
        this.order.setStatus(value);
    }
    
    @Override
    public boolean isTrOffsetPrice() {
        // True only when a stop-loss value exists and is typed as a trailing offset, the
        // complement of isStopLoss for a non-null stop-loss.
        return this.order.getStopLoss() != null & this.order.getStopLossType() == OffsetType.TR_OFFSET;
    }
    
    @Override
    public void setTrOffsetPrice(boolean value) {
        // Only a trailing offset is cleared, and its text is saved in the lastTP slot first.
        if (!value & this.order.getStopLossType() == OffsetType.TR_OFFSET) {
            this.setLastTP(OrderMessagesKt.getFormattedTrOffsetPrice(this.order));
            this.order.setStopLossType(null);
            this.order.setStopLoss(null);
        }
        // Runs whatever the argument, so calling this with true still drops any stop-loss-limit.
        this.order.setStopLossLimit(null);
    }
    
    @Override
    public boolean isAllowSlTpInOffset() {
        return OrderMessagesKt.isAllowSLTPInOffset(this.order);
    }
    
    @Override
    public boolean isActivated() {
        // state of this order as currently known to the server
        OrderDetails serverOrder = AppServices.ServerApi.getRepositoryManager().getDataCache().getOrderDictionary().get(this.getId());
        // Returns false when the server cache has no entry for this id, for example for an order
        // not yet known to the server.
        return serverOrder != null ? serverOrder.isActivated() : false;
    }
    
    @Override
    public boolean isVisibleTakeProfit() {
        Account account = this.order.getAccount();
        if (account != null) {
            // The take-profit row shows when the symbol allows this order type for the account, or
            // when the order already carries a value, so an existing take-profit stays visible. In
            // addition, the account must permit SL/TP and the symbol's delivery must not be
            // physical. With no account it is hidden.
            boolean hasValue = this.getSymbolInfo().isOrderTypeAllowed(3, account) | this.order.getTakeProfit() != null;
            if (account.getSettings().isSlTpAllowed() && hasValue && this.getSymbolInfo().getTradingInfo().getDeliveryMethod() != SymbolInfo.DeliveryMethod.PHYSICALLY.ordinal()) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public boolean isVisibleStopLoss() {
        Account account = this.order.getAccount();
        if (account != null) {
            // The order type checked depends on whether the settings treat stop-loss as
            // stop-limit. The remaining rules match the take-profit check.
            boolean hasValue = (AppSettings.INSTANCE.isStopLossAsStopLimit() ? this.getSymbolInfo().isOrderTypeAllowed(4, account) : this.getSymbolInfo().isOrderTypeAllowed(2, account)) | this.order.getStopLoss() != null;
            if (account.getSettings().isSlTpAllowed() && hasValue && this.getSymbolInfo().getTradingInfo().getDeliveryMethod() != SymbolInfo.DeliveryMethod.PHYSICALLY.ordinal()) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public boolean isVisibleTrOffset() {
        Account account = this.order.getAccount();
        if (account != null) {
            // An existing stop-loss of either kind keeps this row visible.
            boolean hasValue = this.getSymbolInfo().isOrderTypeAllowed(5, account) | this.order.getStopLoss() != null;
            if (account.getSettings().isSlTpAllowed() && hasValue && this.getSymbolInfo().getTradingInfo().getDeliveryMethod() != SymbolInfo.DeliveryMethod.PHYSICALLY.ordinal()) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public String getValidationBuySellErrors() {
        return OrderMessagesKt.getValidationOrderErrors(this.order);
    }
    
    @Override
    public String getValidationModifyError() {
        return OrderMessagesKt.getValidationOrderModifyErrors(this.order);
    }
    
    @Override
    public String getValidationStopLoss() {
        return OrderMessagesKt.getValidationStopLoss(this.order);
    }
    
    @Override
    public String getValidationStopLossBuy() {
        return OrderMessagesKt.getValidationStopLossBuy(this.order);
    }
    
    @Override
    public String getValidationStopLossSell() {
        return OrderMessagesKt.getValidationStopLossSell(this.order);
    }
    
    @Override
    public String getValidationTakeProfit() {
        return OrderMessagesKt.getValidationTakeProfit(this.order);
    }
    
    @Override
    public String getValidationTakeProfitBuy() {
        return OrderMessagesKt.getValidationTakeProfitBuy(this.order);
    }
    
    @Override
    public String getValidationTakeProfitSell() {
        return OrderMessagesKt.getValidationTakeProfitSell(this.order);
    }
    
    private void updatePriceForMarket() {
        // Only market orders are repriced; other order kinds keep the price the user entered.
        if (this.order.isMarket()) {
            // Side 1 takes the bid; any other side takes the ask.
            BigDecimal price = this.getOperationType() == 1 ? DoubleChecks.toBigDecimal(this.getSymbolInfo().getQuote().getBid()) : DoubleChecks.toBigDecimal(this.getSymbolInfo().getQuote().getAsk());
            if (price == null) {
                // no quote to take the price from
                price = BigDecimal.ONE.negate();
            }
            this.order.setPrice(price);
        }
    }
    
    @Override
    public MarketOperation generateMarketOperation() {
        // The price is refreshed first so that the built operation carries the current quote
        // rather than a stale one.
        this.updatePriceForMarket();
        return super.generateMarketOperation();
    }
    
    @Override
    public Date getExpireAtDate() {
        return this.order.getExpireAtDate();
    }
    
    @Override
    public void setExpireAtDate(Date value) {
        this.order.setExpireAtDate(value);
    }
    
    @Override
    public boolean isLimit() {
        return this.order.isLimit();
    }
    
    @Override
    public void setStopPrice(String value) {
        // Stop and stop-limit orders keep the entered value in the stop-price field; any other
        // kind keeps it in the main price.
        if (this.isStop() | this.isStopLimit()) {
            this.order.setStopPrice(this.checkPrice(StringExtensionsKt.getBigDecimal(value)));
        }
        else {
            this.order.setPrice(this.checkPrice(StringExtensionsKt.getBigDecimal(value)));
        }
    }
    
    @Override
    public void setTralingStopPrice(String value) {
        // In ticks view the parsed value is checked and converted with priceToTicks; otherwise the
        // parsed value is stored unchanged, without checkPrice.
        this.order.setTrailingOffset(AppSettings.INSTANCE.isTicksPriceView() ? this.getSymbolInfo().priceToTicks(this.checkPrice(StringExtensionsKt.getBigDecimal(value))) : StringExtensionsKt.getBigDecimal(value));
    }
    
    @Override
    public void setStopLossPrice(String value) {
        BigDecimal price = StringExtensionsKt.getBigDecimal(value);
        BigDecimal justPrice = AppSettings.INSTANCE.isTicksPriceView() ? this.getSymbolInfo().priceToTicks(this.checkPrice(price)) : price;
        // When offsets are allowed, the value is stored as an OFFSET, converted to ticks in ticks
        // view. Otherwise it is stored as an absolute PRICE after checkPrice. The type is always
        // set alongside the value, so isStopLoss and isTrOffsetPrice stay consistent.
        if (OrderMessagesKt.isAllowSLTPInOffset(this.order)) {
            this.order.setStopLossType(OffsetType.OFFSET);
            this.order.setStopLoss(justPrice);
        }
        else {
            this.order.setStopLossType(OffsetType.PRICE);
            this.order.setStopLoss(this.checkPrice(price));
        }
        // Refreshing the cache after the write means getStopLossPrice returns this formatted value
        // rather than earlier text.
        this.setLastSL(OrderMessagesKt.getFormattedSlPrice(this.order));
    }
    
    @Override
    public void setStopLossLimitPrice(String value) {
        BigDecimal price = StringExtensionsKt.getBigDecimal(value);
        BigDecimal justPrice = AppSettings.INSTANCE.isTicksPriceView() ? this.getSymbolInfo().priceToTicks(this.checkPrice(price)) : price;
        if (OrderMessagesKt.isAllowSLTPInOffset(this.order)) {
            // No offset type is set here; the limit follows whichever type setStopLossPrice last
            // set.
            this.order.setStopLossLimit(justPrice);
        }
        else {
            this.order.setStopLossLimit(this.checkPrice(price));
        }
        this.setLastSLL(OrderMessagesKt.getFormattedSlLimitPrice(this.order));
    }
    
    @Override
    public void setTakeProfitPrice(String value) {
        BigDecimal price = StringExtensionsKt.getBigDecimal(value);
        BigDecimal justPrice = AppSettings.INSTANCE.isTicksPriceView() ? this.getSymbolInfo().priceToTicks(this.checkPrice(price)) : price;
        if (OrderMessagesKt.isAllowSLTPInOffset(this.order)) {
            this.order.setTakeProfitType(OffsetType.OFFSET);
            this.order.setTakeProfit(justPrice);
        }
        else {
            this.order.setTakeProfitType(OffsetType.PRICE);
            this.order.setTakeProfit(this.checkPrice(price));
        }
        this.setLastTRSL(OrderMessagesKt.getFormattedTpPrice(this.order));
    }
    
    @Override
    public void setTrOffsetPrice(String value) {
        BigDecimal price = StringExtensionsKt.getBigDecimal(value);
        BigDecimal justPrice = AppSettings.INSTANCE.isTicksPriceView() ? this.getSymbolInfo().priceToTicks(this.checkPrice(price)) : price;
        // A trailing offset always overwrites any stop-loss, because both share the stop-loss
        // field.
        this.order.setStopLossType(OffsetType.TR_OFFSET);
        this.order.setStopLoss(justPrice);
        this.setLastTP(OrderMessagesKt.getFormattedTrOffsetPrice(this.order));
    }
    
    @Override
    public String getStopPrice() {
        BigDecimal price = this.isStop() | this.isStopLimit() ? this.order.getStopPrice() : this.order.getPrice();
        // BigDecimal.equals also compares scale, so only an unscaled zero or null triggers the
        // fallback. The fallback formats the symbol's market price for the order's side.
        return !Objects.equals(price, BigDecimal.ZERO) && price != null
                ? this.getSymbolInfo().formatPrice(price.doubleValue(), true, false)
                : this.getSymbolInfo().formatPrice(SymbolInfoExtensionsKt.getMarketPrice(this.getSymbolInfo(), this.order.getSide()), true, false);
    }
    
    @Override
    public String getTralingStopPrice() {
        BigDecimal bigDecimal = this.order.getTrailingOffset();
        String a;
        if (bigDecimal != null) {
            BigDecimal sl = bigDecimal;
            // In ticks view, the stored offset is converted to points and formatted at the symbol
            // precision. Otherwise longValue drops any fraction, so 12.7 is shown as "12".
            a = AppSettings.INSTANCE.isTicksPriceView() ? FormatUtil.formatDecimal(this.getSymbolInfo().toPoints(sl), this.getSymbolInfo().getPrecision(), this.getSymbolInfo().getPrecision(), false) : String.valueOf(sl.longValue());
        }
        else {
            // This getter has a side effect: a missing offset is set to 1 on the order while the
            // symbol's default text is returned.
            this.order.setTrailingOffset(BigDecimal.ONE);
            a = SymbolInfoExtensionsKt.getDefaultTrStopPrice(this.getSymbolInfo());
        }
        return a;
    }
    
    @Override
    public String getStopLossPrice() {
        String price = this.getLastSL();
        if (price == null) {
            price = OrderMessagesKt.getFormattedSlPrice(this.order);
        }
        if (price == null) {
            // The default is derived from the order price, so this path requires a non-null price;
            // doubleValue on null would throw. The default is cached so later calls return the
            // same text.
            price = this.defaultValueForSL(Double.valueOf(this.order.getPrice().doubleValue()));
            this.setLastSL(price);
        }
        return price;
    }
    
    @Override
    public String getStopLossLimitPrice() {
        String price = this.getLastSLL();
        if (price == null) {
            price = OrderMessagesKt.getFormattedSlLimitPrice(this.order);
        }
        if (price == null) {
            // The same fallback chain as the stop-loss price, using the lastSLL slot and the
            // stop-loss-limit default.
            price = this.defaultValueForSLL(Double.valueOf(this.order.getPrice().doubleValue()));
            this.setLastSLL(price);
        }
        return price;
    }
    
    @Override
    public String getTrOffsetPrice() {
        String price = this.getLastTP();
        if (price == null) {
            price = OrderMessagesKt.getFormattedTrOffsetPrice(this.order);
        }
        if (price == null) {
            // The trailing-offset default does not depend on the order price, unlike the other
            // three defaults.
            price = this.defaultValueForTrOffset();
            this.setLastTP(price);
        }
        return price;
    }
    
    @Override
    public String getTakeProfitPrice() {
        String price = this.getLastTRSL();
        if (price == null) {
            price = OrderMessagesKt.getFormattedTpPrice(this.order);
        }
        if (price == null) {
            // Reads the lastTRSL slot, which matches the slot that setTakeProfitPrice and
            // setTakeProfit fill.
            price = this.defaultValueForTP(Double.valueOf(this.order.getPrice().doubleValue()));
            this.setLastTRSL(price);
        }
        return price;
    }
    
    @Override
    public boolean isUseSeparatorForSLTP() {
        // Separators are used unless the values are plain offsets shown outside ticks view. For
        // example, with offsets allowed and ticks view off, the result is false.
        return !this.isAllowSlTpInOffset() | AppSettings.INSTANCE.isTicksPriceView();
    }
    
    @Override
    public boolean isVisibleStopLossLimit() {
        return this.isVisibleStopLossLimitDelegate.getValue();
    }
    
    @Override
    public boolean isStop() {
        return this.order.isStop();
    }
    
    @Override
    public Double calculateProfitLoss(OrderEntrySlTpType orderEntrySlTpType) {
        // The price is refreshed first so that profit/loss on a market order uses the current bid
        // or ask.
        this.updatePriceForMarket();
        return super.calculateProfitLoss(orderEntrySlTpType);
    }
    
    public OrderOperation(MarketOperation marketOperation) {
        super(marketOperation);
        this.order = (OrderDetails) marketOperation;
        this.id = this.order.getId();
        this.isVisibleStopLossLimitDelegate = LazyKt.lazy(new Function0<Boolean>() {
            @Override
            public Boolean invoke() {
                // Java's & binds tighter than |, so this reads as: limit present, or (the
                // stop-loss-as-stop-limit setting is on and no plain stop-loss is set). Either
                // way, the stop-loss row must also be visible.
                return (OrderOperation.this.isStopLossLimit() | AppSettings.INSTANCE.isStopLossAsStopLimit()
                        & (OrderOperation.this.order.getStopLoss() == null | OrderOperation.this.order.getStopLossType() == OffsetType.TR_OFFSET))
                        & OrderOperation.this.isVisibleStopLoss();
            }
        });
    }
}
