/*
 * Holds the state of a single order on top of the inherited MarketOperation fields, and derives
 * display values and tick distances from it. Every tick calculation goes through the SymbolInfo
 * returned by getSymbolInfo(): prices are turned into ticks with priceToTicks or moved with
 * shiftPriceByTicks, and the method gives null when that info or a conversion is missing. Side 0
 * reads the quote's ask, and any other side reads the bid. The copy constructor calls the primary
 * constructor for defaults, then copyFrom, and then copies this class's own fields over them.
 */
package com.lorrerel.profinanceapi.asset;

import com.lorrerel.profinanceapi.models.enums.OffsetType;
import com.lorrerel.profinanceapi.models.keys.SymbolID;
import com.lorrerel.profinanceapi.utils.checks.DoubleChecks;

import java.math.BigDecimal;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class OrderDetails extends MarketOperation {
    private Long masterID;
    private boolean base;
    private String createdBy;
    private int operationID;
    private Long signalID;
    /**
     * Defaults to true. While it stays true, getBoundToStr ignores boundToOrderID and shows the
     * position instead.
     */
    private boolean autotradeOrder = true;
    private BigDecimal filledAmount;
    private BigDecimal lastAmount;
    /**
     * The constructor sets this to -1, and getBoundToStr shows it only when it is above zero.
     * positionID on the next line follows the same rule.
     */
    private long boundToOrderID;
    private long positionID;
    /**
     * Starts at 1 in the primary constructor and is one of the fields that orderIsNotEqual
     * compares.
     */
    private int status;
    private java.lang.String comment;
    private java.util.Date expireAtDate;
    private java.util.Date timestamp;
    private java.lang.String clientOrderID;
    private boolean activated;
    private int executionType;
    private BigDecimal price2;
    private java.lang.String modifiedBy;
    private int validity;
    private boolean filled;
    private boolean open;
    private boolean createdByBroker;
    private double initMargin;
    /**
     * Used as a count of ticks, because getPriceFromTrailingOffset passes it to shiftPriceByTicks.
     * It is also the fallback value of getCalculatedTrailingOffsetInTicks.
     */
    private BigDecimal trailingOffset;

    public final boolean isActivated() {
        return activated;
    }

    public final void setActivated(boolean activated) {
        this.activated = activated;
    }

    public final int getExecutionType() {
        return executionType;
    }

    public final void setExecutionType(int executionType) {
        this.executionType = executionType;
    }

    public final boolean isAutotradeOrder() {
        return autotradeOrder;
    }

    public final void setAutotradeOrder(boolean autotradeOrder) {
        this.autotradeOrder = autotradeOrder;
    }

    public final boolean isBase() {
        return base;
    }

    public final void setBase(boolean base) {
        this.base = base;
    }

    public final java.lang.String getComment() {
        return comment;
    }

    public final void setComment(java.lang.String comment) {
        this.comment = comment;
    }

    public final BigDecimal getFilledAmount() {
        return filledAmount;
    }

    public final void setFilledAmount(BigDecimal filledAmount) {
        this.filledAmount = filledAmount;
    }

    public final BigDecimal getLastAmount() {
        return lastAmount;
    }

    public final void setLastAmount(BigDecimal lastAmount) {
        this.lastAmount = lastAmount;
    }

    public final BigDecimal getPrice2() {
        return price2;
    }

    public final void setPrice2(BigDecimal price2) {
        this.price2 = price2;
    }

    public final long getBoundToOrderID() {
        return boundToOrderID;
    }

    public final void setBoundToOrderID(long boundToOrderID) {
        this.boundToOrderID = boundToOrderID;
    }

    public final java.lang.String getModifiedBy() {
        return modifiedBy;
    }

    public final void setModifiedBy(java.lang.String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public final long getPositionID() {
        return positionID;
    }

    public final void setPositionID(long positionID) {
        this.positionID = positionID;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final int getValidity() {
        return validity;
    }

    public final void setValidity(int validity) {
        this.validity = validity;
    }

    public final boolean isFilled() {
        return filled;
    }

    public final void setFilled(boolean filled) {
        this.filled = filled;
    }

    public final boolean isOpen() {
        return open;
    }

    public final void setOpen(boolean open) {
        this.open = open;
    }

    public final double getInitMargin() {
        return initMargin;
    }

    public final void setInitMargin(double initMargin) {
        this.initMargin = initMargin;
    }

    public final java.lang.String getCreatedBy() {
        return createdBy;
    }

    public final void setCreatedBy(java.lang.String createdBy) {
        this.createdBy = createdBy;
    }

    public final java.util.Date getExpireAtDate() {
        return expireAtDate;
    }

    public final void setExpireAtDate(java.util.Date expireAtDate) {
        this.expireAtDate = expireAtDate;
    }

    public final java.util.Date getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(java.util.Date timestamp) {
        this.timestamp = timestamp;
    }

    public final Long getMasterID() {
        return masterID;
    }

    public final void setMasterID(Long masterID) {
        this.masterID = masterID;
    }

    public final Long getSignalID() {
        return signalID;
    }

    public final void setSignalID(Long signalID) {
        this.signalID = signalID;
    }

    public final void setOperationID(int operationID) {
        this.operationID = operationID;
    }

    /**
     * Returns true as soon as any of the order's editable terms differs: amounts and prices go
     * through DoubleChecks.areEqual, expiry dates through the null-safe Intrinsics.areEqual, and
     * types and status through ==. IDs, comment, timestamp and filled amounts are not compared, so
     * two orders that differ only in those count as equal.
     */
    public final boolean orderIsNotEqual(OrderDetails order) {
        return !DoubleChecks.areEqual(order.getAmount(), getAmount())
                || !DoubleChecks.areEqual(order.getStopPrice(), getStopPrice())
                || !DoubleChecks.areEqual(order.getPrice(), getPrice())
                || !DoubleChecks.areEqual(order.price2, price2)
                || !DoubleChecks.areEqual(order.trailingOffset, trailingOffset) || order.getOrderType() != getOrderType()
                || order.status != status
                || !Intrinsics.areEqual(order.expireAtDate, expireAtDate)
                || !DoubleChecks.areEqual(order.getStopLoss(), getStopLoss())
                || !DoubleChecks.areEqual(order.getTakeProfit(), getTakeProfit())
                || !DoubleChecks.areEqual(order.getStopLossLimit(), getStopLossLimit())
                || order.getStopLossType() != getStopLossType();
    }

    // Distance in ticks between the order price and a stop loss given as a price.
    @Override
    public BigDecimal getSLOffset() {
        // A stop loss of any type other than PRICE is already an offset, so it is returned
        // unchanged.
        if (getStopLossType() != OffsetType.PRICE) {
            return getStopLoss();
        }
        BigDecimal stopLoss = getStopLoss();
        // A null stop loss, missing symbol info or a failed conversion all lead to the null at the
        // end.
        if (stopLoss != null) {
            SymbolInfo symbolInfo = getSymbolInfo();
            BigDecimal priceTicks;
            if (symbolInfo != null) {
                priceTicks = symbolInfo.priceToTicks(getPrice());
            } else {
                priceTicks = null;
            }
            SymbolInfo info = getSymbolInfo();
            BigDecimal stopLossTicks;
            if (info != null) {
                stopLossTicks = info.priceToTicks(stopLoss);
            } else {
                stopLossTicks = null;
            }
            if (priceTicks != null && stopLossTicks != null) {
                // abs makes the result the same for either side. For example, a price of 1050
                // ticks and a stop loss of 1020 ticks give 30, and so do 1020 and 1050.
                return priceTicks.subtract(stopLossTicks).abs();
            }
        }
        return null;
    }

    // Shows the parent order ID when bound to one, otherwise the position ID, or "-" when neither is set.
    public final java.lang.String getBoundToStr() {
        long boundTo;
        // The parent order is shown only for orders that are not autotrade and have a positive ID.
        // For example, with autotradeOrder true, boundToOrderID 7 and positionID 12, the result is
        // "12". With positionID -1 it is "-".
        if (!autotradeOrder && this.boundToOrderID > 0L) {
            boundTo = this.boundToOrderID;
        } else {
            if (positionID <= 0L) {
                return "-";
            }
            boundTo = positionID;
        }
        return String.valueOf(boundTo);
    }

    // For trailing stop orders (type 5): the market price moved by the trailing offset, reversed for the non-zero side.
    public final BigDecimal getPriceFromTrailingOffset() {
        // A local copy is used so that the negation for the non-zero side never changes the stored
        // field.
        BigDecimal offset = this.trailingOffset;
        SymbolInfo symbolInfo = getSymbolInfo();
        BigDecimal result = null;
        // Gives a result only for order type 5 with symbol info and a non-negative offset.
        // Otherwise it returns null.
        if (symbolInfo != null && getOrderType() == 5 && offset != null && offset.compareTo(BigDecimal.ZERO) >= 0) {
            // Stays 0.0 when there is no quote. DoubleChecks.isValid then decides whether that
            // value goes on to be shifted.
            double marketPrice = 0.0;
            // Side 0 moves up from the ask. Any other side moves down from the bid. For example,
            // an offset of 10 on side 1 shifts the bid by -10 ticks.
            if (getSide() == 0) {
                SymbolInfo info = getSymbolInfo();
                if (info != null) {
                    TickInfo quote = info.getQuote();
                    if (quote != null) {
                        marketPrice = quote.getAsk();
                    }
                }
            } else {
                SymbolInfo info = getSymbolInfo();
                if (info != null) {
                    TickInfo quote = info.getQuote();
                    if (quote != null) {
                        marketPrice = quote.getBid();
                    }
                }
                offset = offset.negate();
            }
            if (DoubleChecks.isValid(marketPrice)) {
                // The BigDecimal(double) constructor keeps the double's exact binary value, so the
                // shifted price can carry many decimal places.
                BigDecimal price = new BigDecimal(marketPrice);
                SymbolInfo info = getSymbolInfo();
                if (info != null) {
                    // Stays null if the symbol info is gone by the time it is fetched again.
                    result = info.shiftPriceByTicks(price, offset);
                }
            }
        }
        return result;
    }

    public final BigDecimal getTrailingOffset() {
        return trailingOffset;
    }

    public final void setTrailingOffset(BigDecimal trailingOffset) {
        this.trailingOffset = trailingOffset;
    }

    // Distance in ticks between the current market price and the order price; falls back to the stored offset.
    public final BigDecimal getCalculatedTrailingOffsetInTicks() {
        // Without symbol info nothing can be converted, so the stored trailingOffset is returned
        // as is.
        if (getSymbolInfo() != null) {
            // Starts as NaN, not the 0.0 used in getPriceFromTrailingOffset. If no quote is found
            // and the value fails DoubleChecks.isValid, the stored offset is returned.
            double marketPrice = Double.NaN;
            // Uses the same side rule as getPriceFromTrailingOffset: ask for side 0, bid for the
            // other side.
            if (getSide() == 0) {
                SymbolInfo info = getSymbolInfo();
                if (info != null) {
                    TickInfo quote = info.getQuote();
                    if (quote != null) {
                        marketPrice = quote.getAsk();
                    }
                }
            } else {
                SymbolInfo info = getSymbolInfo();
                if (info != null) {
                    TickInfo quote = info.getQuote();
                    if (quote != null) {
                        marketPrice = quote.getBid();
                    }
                }
            }
            if (DoubleChecks.isValid(marketPrice)) {
                SymbolInfo info = getSymbolInfo();
                BigDecimal marketTicks;
                if (info != null) {
                    marketTicks = info.priceToTicks(new BigDecimal(marketPrice));
                } else {
                    marketTicks = null;
                }
                SymbolInfo symbolInfo = getSymbolInfo();
                BigDecimal priceTicks;
                if (symbolInfo != null) {
                    priceTicks = symbolInfo.priceToTicks(getPrice());
                } else {
                    priceTicks = null;
                }
                if (marketTicks != null && priceTicks != null) {
                    // For example, a market price of 1000 ticks and an order price of 1010 ticks
                    // give 10, whatever the side.
                    return marketTicks.subtract(priceTicks).abs();
                }
                // This returns null, not the stored offset, when a valid market price exists but
                // either conversion fails.
                return null;
            }
            return trailingOffset;
        }
        return trailingOffset;
    }

    /**
     * Order type codes used by these checks and by getPriceFromTrailingOffset: 1 market, 2 stop, 3
     * limit, 4 stop limit, 5 trailing stop, 100 OCO.
     */
    public final boolean isMarket() {
        return getOrderType() == 1;
    }

    public final boolean isLimit() {
        return getOrderType() == 3;
    }

    public final boolean isStopLimit() {
        return getOrderType() == 4;
    }

    public final boolean isOCO() {
        return getOrderType() == 100;
    }

    public final boolean isTralingStop() {
        return getOrderType() == 5;
    }

    public final boolean isStop() {
        return getOrderType() == 2;
    }

    /**
     * Sets the defaults that other methods rely on: zero filled and last amounts, -1 for both IDs
     * so getBoundToStr treats them as unset, status 1, an empty comment, and the creation time for
     * both dates.
     */
    public OrderDetails(SymbolID symbolID) {
        super(symbolID);
        filledAmount = BigDecimal.ZERO;
        lastAmount = BigDecimal.ZERO;
        boundToOrderID = -1L;
        positionID = -1L;
        status = 1;
        comment = "";
        expireAtDate = new Date();
        timestamp = new Date();
    }

    /**
     * Calling this() first applies the defaults, and copyFrom copies the inherited fields. The
     * assignments that follow then override this class's fields. The Date fields are assigned by
     * reference, so both orders share the same Date objects, and changing one changes the other.
     */
    public OrderDetails(OrderDetails order) {
        this(order.getSymbolID());
        copyFrom(order);
        clientOrderID = order.clientOrderID;
        activated = order.activated;
        executionType = order.executionType;
        setAccount(order.getAccount());
        filledAmount = order.filledAmount;
        lastAmount = order.lastAmount;
        price2 = order.price2;
        boundToOrderID = order.boundToOrderID;
        modifiedBy = order.modifiedBy;
        positionID = order.positionID;
        status = order.status;
        validity = order.validity;
        filled = order.filled;
        open = order.open;
        createdByBroker = order.createdByBroker;
        initMargin = order.initMargin;
        comment = order.comment;
        expireAtDate = order.expireAtDate;
        timestamp = order.timestamp;
        trailingOffset = order.trailingOffset;
        autotradeOrder = order.autotradeOrder;
    }
}
