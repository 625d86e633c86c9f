/*
 * Wraps a MarketOperation for order entry. Side, order type, account, symbol, product type, amount
 * and price are written straight through to the operation. Stop, take-profit and trailing price
 * texts, validity, expiry and several flags stay in this object's own fields. Text input is parsed
 * to BigDecimal and checked against the symbol's volume or pip rules before it is stored, and
 * getters format stored values back to text, substituting the minimum lot or the begin price when
 * the stored value is too small or zero. Default stop-loss, stop-loss-limit and take-profit texts
 * are computed in ticks from a reference price, moved by one tick and sometimes by the settings
 * offset, in a direction chosen by the side. Nearly every price or volume method goes through
 * getSymbolInfo, which throws when no symbol is set, so setSymbolInfo has to run first.
 */
package com.lorrerel.view.main.marketoperation;

import com.lorrerel.brazil.R;
import com.lorrerel.core.app.resources.StringResolver;
import com.lorrerel.core.app.settings.AppSettings;
import com.lorrerel.profinanceapi.models.enums.EProductType;
import com.lorrerel.profinanceapi.asset.Account;
import com.lorrerel.profinanceapi.asset.MarketOperation;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.utils.FormatUtil;
import com.lorrerel.profinanceapi.utils.Utils;
import com.lorrerel.profinanceapi.utils.checks.DoubleChecks;
import com.lorrerel.utils.styles.OrderEntrySlTpType;
import com.lorrerel.utils.extensions.MarketOperationUtil;
import com.lorrerel.utils.extensions.NumberFormatKt;
import com.lorrerel.utils.extensions.StringExtensionsKt;
import com.lorrerel.utils.extensions.SymbolInfoExtensionsKt;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Objects;

public class MarketOpr {
    private boolean isVisibleStopLossLimit;
    private boolean isVisibleTakeProfit;
    private boolean isVisibleTrOffset;
    private String validationBuySellErrors;
    private String validationModifyError;
    private String validationStopLoss;
    private String validationStopLossBuy;
    private String validationStopLossSell;
    private String validationTakeProfit;
    private String validationTakeProfitBuy;
    private String validationTakeProfitSell;
    /**
     * Remembered texts for stop loss, stop-loss limit, take profit and trailing stop.
     * clearLastClosingPrice resets all four to null together, and setOrderType calls it when the
     * product group changes.
     */
    private String lastSL;
    private String lastSLL;
    private String lastTP;
    private String lastTRSL;
    private boolean isAllowSlTpInOffset;
    private boolean isLimit;
    private boolean isMarket;
    private boolean isStop;
    private boolean isStopLimit;
    private boolean isStopLimitInsteadStop;
    private boolean isStopLoss;
    private boolean isStopLossLimit;
    private boolean isTakeProfit;
    private boolean isTrOffsetPrice;
    private boolean isTralingStop;
    private boolean isUseSeparatorForSLTP;
    private boolean isVisibleStopLoss;
    /**
     * The wrapped operation is never replaced, so every write-through setter changes this same
     * instance, and generateMarketOperation hands it out with those changes applied.
     */
    private final MarketOperation marketOperation;
    /**
     * Read once at construction, so a later change to the operation's id is not seen by getId.
     */
    private final long id;
    private String stopLossLimitPrice;
    private String stopLossPrice;
    private String stopPrice;
    private String takeProfitPrice;
    private String trOffsetPrice;
    private String tralingStopPrice;
    private int validity;
    private Date expireAtDate;

    public MarketOpr(MarketOperation marketOperation) {
        this.marketOperation = marketOperation;
        id = this.marketOperation.getId();
        // The price texts start empty rather than null, so callers can read them before anything
        // is set.
        stopLossLimitPrice = "";
        stopLossPrice = "";
        stopPrice = "";
        takeProfitPrice = "";
        trOffsetPrice = "";
        tralingStopPrice = "";
        // Validity defaults to 1, and the expiry date defaults to the moment this wrapper is
        // built.
        validity = 1;
        expireAtDate = new Date();
    }

    public boolean isStop() {
        return isStop;
    }

    public boolean isStopLimit() {
        return isStopLimit;
    }

    public boolean isStopLimitInsteadStop() {
        return isStopLimitInsteadStop;
    }

    public boolean isStopLoss() {
        return isStopLoss;
    }

    public boolean isStopLossLimit() {
        return isStopLossLimit;
    }

    public boolean isTakeProfit() {
        return isTakeProfit;
    }

    public boolean isTrOffsetPrice() {
        return isTrOffsetPrice;
    }

    public boolean isTralingStop() {
        return isTralingStop;
    }

    public boolean isUseSeparatorForSLTP() {
        return isUseSeparatorForSLTP;
    }

    public boolean isVisibleStopLoss() {
        return isVisibleStopLoss;
    }

    public boolean isVisibleStopLossLimit() {
        return isVisibleStopLossLimit;
    }

    public boolean isVisibleTakeProfit() {
        return isVisibleTakeProfit;
    }

    public boolean isVisibleTrOffset() {
        return isVisibleTrOffset;
    }

    public String getValidationBuySellErrors() {
        return validationBuySellErrors;
    }

    public String getValidationModifyError() {
        return validationModifyError;
    }

    public String getValidationStopLoss() {
        return validationStopLoss;
    }

    public String getValidationStopLossBuy() {
        return validationStopLossBuy;
    }

    public String getValidationStopLossSell() {
        return validationStopLossSell;
    }

    public String getValidationTakeProfit() {
        return validationTakeProfit;
    }

    public String getValidationTakeProfitBuy() {
        return validationTakeProfitBuy;
    }

    public String getValidationTakeProfitSell() {
        return validationTakeProfitSell;
    }

    public final String getValidationDisclosedQuantity() {
        // Delegates to the shared helper, which reads the disclosed quantity straight from the
        // wrapped operation.
        return MarketOperationUtil.getValidationDisclosedQuantity(marketOperation);
    }

    public final String defaultValueForTrOffset() {
        // With the ticks price view on, the default trailing offset is the symbol's minimum-volume
        // text; otherwise it is the literal "1". The trailing-stop branches of defaultValueForSL
        // and defaultValueForTP use the same rule.
        if (AppSettings.INSTANCE.isTicksPriceView()) {
            return getSymbolInfo().getVolumeInfo().getMinVolumeText();
        }
        return "1";
    }

    /**
     * Clears last Closing Price values
     */
    public final void clearLastClosingPrice() {
        lastSL = null;
        lastSLL = null;
        lastTP = null;
        lastTRSL = null;
    }

    public MarketOperation generateMarketOperation() {
        // Returns the wrapped instance itself, not a new operation, so later setter calls keep
        // changing what the caller holds.
        return marketOperation;
    }

    public long getId() {
        return id;
    }

    public Double calculateProfitLoss(OrderEntrySlTpType orderEntrySlTpType) {
        // Returns whatever the shared helper computes for the given stop-loss or take-profit kind
        // on the wrapped operation; that value may be null.
        return MarketOperationUtil.getOrderEntrySlTpValue(marketOperation, orderEntrySlTpType);
    }

    public final String defaultValueForSL(Double stopLossVal) {
        // A trailing stop takes an offset rather than a price, so it gets the same default as
        // defaultValueForTrOffset.
        if (isTralingStop()) {
            if (AppSettings.INSTANCE.isTicksPriceView()) {
                return getSymbolInfo().getVolumeInfo().getMinVolumeText();
            }
            return "1";
        }
        // The reference price is the given stop-loss value, or the begin price for the current
        // side when it is null. It is converted to ticks and moved one tick against the position:
        // a buy at 1000 ticks gives 999, and a sell at 1000 ticks gives 1001.
        if (stopLossVal != null) {
            BigDecimal price = getSymbolInfo()
                    .fromTicks(new BigDecimal(getSymbolInfo().toTicks(stopLossVal.doubleValue()) - (marketOperation.isSell() ? -1 : 1)));
            // The precision comes from the computed price itself, so the text keeps exactly the
            // decimals that price needs.
            byte decimalPrecision = getSymbolInfo().getDecimalPrecision(price);
            String priceText = FormatUtil.formatDecimal(price, decimalPrecision, decimalPrecision, false);
            return priceText;
        }
        // Same one-tick shift as above, but starting from the begin price for the operation's
        // side.
        BigDecimal price = getSymbolInfo().fromTicks(new BigDecimal(getSymbolInfo().toTicks(
                SymbolInfoExtensionsKt.getBeginPrice(getSymbolInfo(), marketOperation.getSide()))
                - (marketOperation.isSell() ? -1 : 1)));
        byte decimalPrecision = getSymbolInfo().getDecimalPrecision(price);
        String priceText = FormatUtil.formatDecimal(price, decimalPrecision, decimalPrecision, false);
        return priceText;
    }

    /**
     * Values below the symbol's tick are raised to it before rounding. For example, with a tick of
     * 0.01, an input of 0 becomes 0.01. A null value throws at compareTo.
     */
    public final BigDecimal checkPrice(BigDecimal value) {
        // The lower bound is the quote's pip size, even though the local variable is called
        // minVolume.
        BigDecimal minVolume = BigDecimal.valueOf(getSymbolInfo().getQuote().getPipSize());
        BigDecimal checkedValue = value.compareTo(minVolume) < 0 ? minVolume : value;
        return SymbolInfoExtensionsKt.roundPrice(getSymbolInfo(), checkedValue);
    }

    /** The title of the screen the operation is entered on. */
    public String getTitle() {
        // Not final, so a subclass may show a different title.
        return StringResolver.INSTANCE.getString(R.string.oe_new_order);
    }

    public boolean isActivated() {
        // Always false here; the method is not final, so a subclass may override it.
        return false;
    }

    public final void setClientPanelID(int clientPanelID) {
        marketOperation.setClientPanelID(clientPanelID);
    }

    public final void setProductType(EProductType value) {
        marketOperation.setProductType(value);
    }

    public final void setAccount(Account account) {
        // A null account is ignored, which keeps any account set earlier. The account id and the
        // account object are written together so they stay consistent.
        if (account != null) {
            marketOperation.setAccountId(account.getId());
            marketOperation.setAccount(account);
        }
    }

    public final void setSymbolInfo(SymbolInfo value) {
        marketOperation.setSymbolInfo(value);
    }

    public final void setAmount(String text) {
        BigDecimal validatedResult = Utils.instance.validateVolume(StringExtensionsKt.getBigDecimal(text), getSymbolInfo(),
                AppSettings.INSTANCE.isQuantityInLots());
        // The text is parsed, validated against the symbol's volume rules in lots or units
        // according to the setting, and then normalized with the lot-size coefficient. getAmount
        // multiplies by that same coefficient when it turns the value back into text.
        marketOperation.setAmount(DoubleChecks.normalizeVolume(validatedResult, getSymbolInfo().getLotSizeCoefficient()));
    }

    public void setExpireAtDate(Date expireAtDate) {
        this.expireAtDate = expireAtDate;
    }

    public void setStopLoss(boolean isStopLoss) {
        this.isStopLoss = isStopLoss;
    }

    public final SymbolInfo getSymbolInfo() {
        SymbolInfo symbolInfo = marketOperation.getSymbolInfo();
        // Most price and volume methods depend on this guard, so calling them before setSymbolInfo
        // throws a NullPointerException. getFullSymbolName is the one reader here that checks for
        // a missing symbol instead.
        if (symbolInfo == null) {
            throw new NullPointerException();
        }
        return symbolInfo;
    }

    public final String defaultValueForSLL(Double stopLossVal) {
        // The offset comes from app settings and is used as a tick count in the non-trailing
        // branch.
        BigDecimal offset = BigDecimal.valueOf(AppSettings.INSTANCE.getOffset());
        String value;
        if (isTralingStop()) {
            if (AppSettings.INSTANCE.isTicksPriceView()) {
                // For a trailing stop the default is just the offset: converted to points with the
                // symbol's precision in the ticks view, otherwise formatted as a plain number.
                value = FormatUtil.formatDecimal(getSymbolInfo().toPoints(offset), getSymbolInfo().getPrecision(),
                        getSymbolInfo().getPrecision(), false);
            } else {
                value = NumberFormatKt.formatBigDecimal$default(offset, 0, null, 2, null);
            }
        } else {
            BigDecimal price;
            if (stopLossVal != null) {
                price = BigDecimal.valueOf(getSymbolInfo().toTicks(stopLossVal.doubleValue()));
            } else {
                double beginPrice = SymbolInfoExtensionsKt.getBeginPrice(getSymbolInfo(), marketOperation.getSide());
                price = BigDecimal.valueOf(getSymbolInfo().toTicks(beginPrice));
            }
            // Like defaultValueForSL, this first moves one tick against the position and then
            // moves a further offset ticks in the same direction. For a buy at 1000 ticks with an
            // offset of 5 the result is 994 ticks, and for a sell it is 1006.
            BigDecimal step = isSell() ? BigDecimal.ONE.negate() : BigDecimal.ONE;
            price = price.subtract(step);
            // Negating the offset for a sell turns the subtraction below into an addition.
            if (isSell()) {
                offset = offset.negate();
            }
            BigDecimal result = price.subtract(offset);
            // Unlike defaultValueForSL, this is formatted through the symbol's own formatPrice
            // rather than with a precision derived from the price.
            value = getSymbolInfo().formatPrice(getSymbolInfo().fromTicks(result).doubleValue(), false, false);
        }
        return value;
    }

    public final void setOperationType(int operationType) {
        marketOperation.setSide(operationType);
    }

    public final void setDisclosedAmount(String text) {
        BigDecimal validatedResult = Utils.instance.validateVolume(StringExtensionsKt.getBigDecimal(text), getSymbolInfo(),
                AppSettings.INSTANCE.isQuantityInLots());
        // Handled the same way as setAmount, but stored as the disclosed amount.
        marketOperation.setDisclosedAmount(DoubleChecks.normalizeVolume(validatedResult, getSymbolInfo().getLotSizeCoefficient()));
    }

    public void setTakeProfit(boolean isTakeProfit) {
        this.isTakeProfit = isTakeProfit;
    }

    public final Account getAccount() {
        return marketOperation.getAccount();
    }

    public final String defaultValueForTP(Double tpValue) {
        if (isTralingStop()) {
            if (AppSettings.INSTANCE.isTicksPriceView()) {
                return getSymbolInfo().getVolumeInfo().getMinVolumeText();
            }
            return "1";
        }
        // The shift runs opposite to defaultValueForSL, so take profit sits on the favourable
        // side: a buy at 1000 ticks gives 1001, and a sell gives 999.
        if (tpValue != null) {
            BigDecimal price = getSymbolInfo()
                    .fromTicks(new BigDecimal(getSymbolInfo().toTicks(tpValue.doubleValue()) - (marketOperation.isSell() ? 1 : -1)));
            byte decimalPrecision = getSymbolInfo().getDecimalPrecision(price);
            String priceText = FormatUtil.formatDecimal(price, decimalPrecision, decimalPrecision, false);
            return priceText;
        }
        BigDecimal price = getSymbolInfo().fromTicks(new BigDecimal(getSymbolInfo().toTicks(
                SymbolInfoExtensionsKt.getBeginPrice(getSymbolInfo(), marketOperation.getSide()))
                - (marketOperation.isSell() ? 1 : -1)));
        byte decimalPrecision = getSymbolInfo().getDecimalPrecision(price);
        String priceText = FormatUtil.formatDecimal(price, decimalPrecision, decimalPrecision, false);
        return priceText;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }

    public final void setPrice(String text) {
        // The text is parsed and then passed through checkPrice, so input below the pip size is
        // raised to it and the result is rounded before it is stored. For example, "0" is stored
        // as one pip.
        marketOperation.setPrice(checkPrice(StringExtensionsKt.getBigDecimal(text)));
    }

    public void setTrOffsetPrice(boolean isTrOffsetPrice) {
        this.isTrOffsetPrice = isTrOffsetPrice;
    }

    public final String getFullSymbolName() {
        SymbolInfo symbolInfo = marketOperation.getSymbolInfo();
        // Returns an empty string instead of throwing when either the symbol or its display name
        // is missing.
        if (symbolInfo != null) {
            String displayName = symbolInfo.getDisplayName();
            if (displayName != null) {
                return displayName;
            }
        }
        return "";
    }

    public final void setOrderType(int orderType) {
        // Product groups are compared before the new order type is stored, because afterwards the
        // old type would be lost. Only a change of group clears the stop-loss and take-profit
        // flags and the remembered values; a switch within the same group keeps them.
        if (AppSettings.INSTANCE.getProductGroup(marketOperation.getOrderType()) != AppSettings.INSTANCE.getProductGroup(orderType)) {
            setStopLoss(false);
            setTakeProfit(false);
            clearLastClosingPrice();
        }
        marketOperation.setOrderType(orderType);
    }

    public final void setLastSL(String lastSL) {
        this.lastSL = lastSL;
    }

    public final int getOperationType() {
        return marketOperation.getSide();
    }

    public final void setLastSLL(String lastSLL) {
        this.lastSLL = lastSLL;
    }

    public final EProductType getProductType() {
        return marketOperation.getProductType();
    }

    public final void setLastTP(String lastTP) {
        this.lastTP = lastTP;
    }

    public final String getAmount() {
        // The minimum lot depends on both the operation's minimum amount and its product type. A
        // stored amount below it is shown as the minimum, so the field never displays less than
        // that minimum.
        BigDecimal minVolume = getSymbolInfo().getMinLot(marketOperation.getMinAmount(), marketOperation.getProductType());
        if (marketOperation.getAmount().compareTo(minVolume) < 0) {
            return SymbolInfoExtensionsKt.validateVolumeToString(getSymbolInfo(),
                    minVolume.multiply(getSymbolInfo().getLotSizeCoefficient()), AppSettings.INSTANCE.isQuantityInLots());
        }
        return SymbolInfoExtensionsKt.validateVolumeToString(getSymbolInfo(),
                marketOperation.getAmount().multiply(getSymbolInfo().getLotSizeCoefficient()), AppSettings.INSTANCE.isQuantityInLots());
    }

    public final void setLastTRSL(String lastTRSL) {
        this.lastTRSL = lastTRSL;
    }

    public final String getDisclosedAmount() {
        BigDecimal minVolume = getSymbolInfo().getMinLot(marketOperation.getMinAmount(), marketOperation.getProductType());
        // Mirrors getAmount for the disclosed amount, with the same floor at the minimum lot.
        if (marketOperation.getDisclosedAmount().compareTo(minVolume) < 0) {
            return SymbolInfoExtensionsKt.validateVolumeToString(getSymbolInfo(),
                    minVolume.multiply(getSymbolInfo().getLotSizeCoefficient()), AppSettings.INSTANCE.isQuantityInLots());
        }
        return SymbolInfoExtensionsKt.validateVolumeToString(getSymbolInfo(),
                marketOperation.getDisclosedAmount().multiply(getSymbolInfo().getLotSizeCoefficient()), AppSettings.INSTANCE.isQuantityInLots());
    }

    public void setStopLossLimitPrice(String stopLossLimitPrice) {
        this.stopLossLimitPrice = stopLossLimitPrice;
    }

    // An unset (zero) price falls back to the begin price, shifted by the offset for stop orders
    public final String getPrice() {
        // Objects.equals uses BigDecimal.equals, which also compares scale, so a zero stored with
        // a different scale, such as 0.00, does not count as unset here.
        if (Objects.equals(marketOperation.getPrice(), BigDecimal.ZERO)) {
            if (isStop()) {
                double beginPrice = SymbolInfoExtensionsKt.getBeginPrice(getSymbolInfo(), marketOperation.getSide());
                long ticks = getSymbolInfo().toTicks(beginPrice);
                SymbolInfo symbolInfo = getSymbolInfo();
                // The begin price in ticks is moved away from the market by the offset in the
                // side's direction: a buy at 1000 ticks with an offset of 5 gives 995 ticks, and a
                // sell gives 1005.
                BigDecimal price = BigDecimal.valueOf(ticks
                        - (isSell() ? -AppSettings.INSTANCE.getOffset() : AppSettings.INSTANCE.getOffset()));
                return getSymbolInfo().formatPrice(symbolInfo.fromTicks(price).doubleValue(), false, false);
            }
            return getSymbolInfo().formatPrice(
                    SymbolInfoExtensionsKt.getBeginPrice(getSymbolInfo(), marketOperation.getSide()), true, false);
        }
        // A non-zero stored price is formatted as it is, with the same formatting flags as the
        // non-stop fallback.
        return getSymbolInfo().formatPrice(marketOperation.getPrice().doubleValue(), true, false);
    }

    public void setStopLossPrice(String stopLossPrice) {
        this.stopLossPrice = stopLossPrice;
    }

    public final String getLastSL() {
        return lastSL;
    }

    public void setStopPrice(String stopPrice) {
        this.stopPrice = stopPrice;
    }

    public final String getLastSLL() {
        return lastSLL;
    }

    public void setTakeProfitPrice(String takeProfitPrice) {
        this.takeProfitPrice = takeProfitPrice;
    }

    public final String getLastTP() {
        return lastTP;
    }

    public void setTrOffsetPrice(String trOffsetPrice) {
        this.trOffsetPrice = trOffsetPrice;
    }

    public final String getLastTRSL() {
        return lastTRSL;
    }

    public void setTralingStopPrice(String tralingStopPrice) {
        this.tralingStopPrice = tralingStopPrice;
    }

    public String getStopLossLimitPrice() {
        return stopLossLimitPrice;
    }

    public String getStopLossPrice() {
        return stopLossPrice;
    }

    public String getStopPrice() {
        return stopPrice;
    }

    public String getTakeProfitPrice() {
        return takeProfitPrice;
    }

    public String getTrOffsetPrice() {
        return trOffsetPrice;
    }

    public String getTralingStopPrice() {
        return tralingStopPrice;
    }

    public int getValidity() {
        return validity;
    }

    public Date getExpireAtDate() {
        return expireAtDate;
    }

    public final int getOrderType() {
        return marketOperation.getOrderType();
    }

    public final boolean isSell() {
        // The side test is delegated to the wrapped operation, so it follows whatever
        // setOperationType last stored there.
        return marketOperation.isSell();
    }

    public boolean isAllowSlTpInOffset() {
        return isAllowSlTpInOffset;
    }

    public boolean isLimit() {
        return isLimit;
    }

    public boolean isMarket() {
        return isMarket;
    }
}
