/*
 * Chart tool for an open position, built on OrderToolView, that reads its MarketOperation to
 * answer the base class's queries. These cover price, side, order type, label text, icon, line
 * style and whether the position may be cancelled or modified. When the operation is missing or is
 * not a Position, the answers fall back to null, 0, 1, false, an empty string, or no action on
 * close. Closing is passed to the TradingToolsRenderer. generateModifyMarketOperation merges the
 * stop loss and take profit tools into a modified copy of the position, or returns null when
 * nothing changed.
 */
package com.lorrerel.view.main.chart.proChart.renderers.orderTool;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.lorrerel.brazil.R;
import com.lorrerel.profinanceapi.feedmodels.PFixAssetTypeMessage;
import com.lorrerel.profinanceapi.asset.Account;
import com.lorrerel.profinanceapi.asset.AssetAccountGroup;
import com.lorrerel.profinanceapi.asset.MarketOperation;
import com.lorrerel.profinanceapi.asset.OrderDetails;
import com.lorrerel.profinanceapi.asset.Position;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.models.enums.OffsetType;
import com.lorrerel.profinanceapi.utils.orders.OrderUtils;
import com.lorrerel.utils.CurrencyExtensionsKt;
import com.lorrerel.utils.extensions.NumberFormatKt;
import com.lorrerel.utils.extensions.SymbolInfoExtensionsKt;
import com.lorrerel.utils.styles.DashStyle;
import com.lorrerel.view.main.chart.proChart.renderers.TradingToolsRenderer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.math.BigDecimal;

public final class PositionTool extends OrderToolView {

    @Nullable
    private final Drawable leftImage;
    @NotNull
    private final DashStyle dashStyle;
    private boolean allowModify;

    public PositionTool(@NotNull MarketOperation marketOperation, @NotNull TradingToolsRenderer renderer) {
        super(marketOperation, renderer);
        // Icon and line style are fixed per instance: the drawable is loaded once here with the
        // base class's context, and the style is always solid.
        leftImage = ContextCompat.getDrawable(getContext(), R.drawable.ic_trade_tools_position);
        dashStyle = DashStyle.SOLID;
    }

    @Nullable
    @Override
    public Double getPrice() {
        MarketOperation marketOperation = getMarketOperation();
        if(marketOperation != null) {
            // Gives null when there is no operation or it has no price. Otherwise the BigDecimal
            // is narrowed to double, which can drop digits beyond double precision.
            BigDecimal price = marketOperation.getPrice();
            if(price != null) {
                return price.doubleValue();
            }
        }
        return null;
    }

    @Override
    public void pressClose() {
        MarketOperation marketOperation = getMarketOperation();
        // Only a Position can be closed; for any other operation type, or none, the press does
        // nothing.
        Position position = marketOperation instanceof Position ? (Position) marketOperation : null;
        if(position != null) {
            getToolsRenderer().closePosition(position);
        }
    }

    @Override
    public boolean getAllowCancel() {

        // Cancelling needs a Position with both symbol info and account present. If any of them is
        // missing, the answer is false and OrderUtils is not asked.
        MarketOperation marketOperation = getMarketOperation();
        Position position = marketOperation instanceof Position ? (Position) marketOperation : null;
        if(position != null) {
            SymbolInfo symbolInfo = marketOperation.getSymbolInfo();
            Account account = marketOperation.getAccount();
            if(symbolInfo != null && account != null) {
                return OrderUtils.isAllowedToCancel(position, symbolInfo, account, false);
            }
        }
        return false;
    }

    @Override
    public boolean getAllowModify() {
        // Returns the stored flag, which Java initialises to false.
        return allowModify;
    }

    @Override
    public int getSide() {
        MarketOperation marketOperation = getMarketOperation();
        return marketOperation != null ? marketOperation.getSide() : 0;
    }

    @Override
    @NotNull
    public String descriptionText() {
        MarketOperation marketOperation = getMarketOperation();
        Position position = marketOperation instanceof Position ? (Position) marketOperation : null;
        if(position != null) {
            Account account = position.getAccount();
            AssetAccountGroup assetAccountGroup;
            PFixAssetTypeMessage assetType;
            int precision;
            // Precision is read from the account, then its asset group, then that group's asset
            // type. If any link in the chain is null, 2 is used instead; e.g. an account with no
            // asset group passes 2 as the precision.
            if(account != null && (assetAccountGroup = account.getAssetAccountGroup()) != null && (assetType = assetAccountGroup.getAssetType()) != null) {
                precision = assetType.getPrecision();
            } else {
                precision = 2;
            }
            // The formatted amount is then given this position's currency by addCurrency.
            return CurrencyExtensionsKt.addCurrency(NumberFormatKt.formatBigDecimal$default(position.getAmount(), precision, null, 2, null), position);
        }
        return "";
    }

    @Override
    public int getOrderType() {
        MarketOperation marketOperation = getMarketOperation();
        return marketOperation != null ? marketOperation.getOrderType() : 1;
    }

    @NotNull
    @Override
    public DashStyle getDashStyle() {
        return dashStyle;
    }

    @Nullable
    @Override
    public Drawable getLeftImage() {
        return leftImage;
    }

    /**
     * Builds a copy of the position with stop loss and take profit taken from the chart tools.
     * Returns null when the copy does not differ from the current position.
     */
    @Nullable
    @Override
    public MarketOperation generateModifyMarketOperation() {
        MarketOperation marketOperation = getMarketOperation();
        Position position = marketOperation instanceof Position ? (Position) marketOperation : null;
        SymbolInfo symbolInfo = position != null ? position.getSymbolInfo() : null;
        if(position != null && symbolInfo != null) {

            // All edits below go to this new object, and the original is kept for the
            // isDifferentFrom check at the end.
            Position changedPosition = new Position(position);

            SLToolView slTool = getSlTool();
            OrderDetails slOrder = changedPosition.getStopLossOrder();
            // A stop loss is kept or created when the position already has a stop loss order or
            // the SL tool is enabled. An existing order therefore survives even with the tool
            // disabled, and the else branch clears it only when both are absent.
            if(slOrder != null || (slTool != null && slTool.isEnabled())) {
                if(slOrder != null) {
                    // The existing order is replaced by a new OrderDetails built from it, so the
                    // setters below act on that new object.
                    changedPosition.setStopLossOrder(new OrderDetails(slOrder));
                } else {
                    // A fresh order is made for the symbol, marked as not autotrade, and linked to
                    // the position by using its id as master ID.
                    changedPosition.setStopLossOrder(new OrderDetails(symbolInfo.getSymbolId()));
                    OrderDetails slOrder2 = changedPosition.getStopLossOrder();
                    if(slOrder2 != null) {
                        slOrder2.setAutotradeOrder(false);
                    }

                    OrderDetails slOrder3 = changedPosition.getStopLossOrder();
                    if(slOrder3 != null) {
                        slOrder3.setMasterID(changedPosition.getId());
                    }
                }

                // Without an SL tool price, the order is only copied or created, and no price,
                // type or offset is changed.
                Double slToolPrice = slTool != null ? slTool.getPriceValue() : null;
                if(slToolPrice != null) {
                    double slPrice = slToolPrice.doubleValue();
                    // String.valueOf gives the short decimal form of the double, e.g. 1.1 stays
                    // 1.1 rather than the long binary expansion that new BigDecimal(double) would
                    // produce.
                    BigDecimal slToolPriceDecimal = new BigDecimal(String.valueOf(slPrice));
                    // Order type 5 takes the trailing path and sets TR_OFFSET; every other type
                    // ends with PRICE as the stop loss type.
                    if (slTool.getOrderType() == 5) {
                        OrderDetails slOrder4 = changedPosition.getStopLossOrder();
                        if (slOrder4 != null) {
                            slOrder4.setOrderType(5);
                        }
                        changedPosition.setStopLossType(OffsetType.TR_OFFSET);
                        BigDecimal priceRounded = SymbolInfoExtensionsKt.roundPrice(symbolInfo, slToolPriceDecimal);
                        double trailDistance = slTool.getTrailingDistance();
                        BigDecimal trailDistanceRounded = SymbolInfoExtensionsKt.roundPrice(symbolInfo, new BigDecimal(String.valueOf(trailDistance)));
                        // The offset is the absolute gap between the rounded tool price and the
                        // rounded trailing distance. For example, if rounding leaves them as
                        // 1.2345 and 1.2300, the offset is 0.0045, and abs keeps it positive
                        // whichever value is larger.
                        BigDecimal amount = priceRounded.subtract(trailDistanceRounded).abs();
                        // The same offset is written to both the position and its stop loss order.
                        changedPosition.setTrailingOffset(amount);
                        OrderDetails slOrder5 = changedPosition.getStopLossOrder();
                        if (slOrder5 != null) {
                            slOrder5.setTrailingOffset(amount);
                        }
                    } else {
                        // Type 4 uses two prices. The SLL tool's price becomes the stop loss limit
                        // first, and the SL tool's own price is then placed according to whether
                        // its operation is a base OrderDetails.
                        if (slTool.getOrderType() == 4) {
                            OrderDetails slOrder6 = changedPosition.getStopLossOrder();
                            if (slOrder6 != null) {
                                slOrder6.setOrderType(4);
                            }
                            SLLToolView sllOrder = slTool.getSllOrder();
                            if (sllOrder != null) {
                                Double price = sllOrder.getPriceValue();
                                if (price != null) {
                                    double sllPrice = price.doubleValue();
                                    changedPosition.setStopLossLimit(new BigDecimal(String.valueOf(sllPrice)));
                                }
                            }
                            MarketOperation market = slTool.getMarketOperation();
                            OrderDetails order = market instanceof OrderDetails ? (OrderDetails) market : null;
                            // For a base order, the SL tool price overwrites the limit just taken
                            // from the SLL tool and becomes the order's price. Otherwise it
                            // becomes the stop loss and the order's price2, and the SLL limit
                            // stays in place.
                            if (order != null && order.isBase()) {
                                changedPosition.setStopLossLimit(slToolPriceDecimal);
                                OrderDetails slOrder7 = changedPosition.getStopLossOrder();
                                if (slOrder7 != null) {
                                    slOrder7.setPrice(slToolPriceDecimal);
                                }
                            } else {
                                changedPosition.setStopLoss(slToolPriceDecimal);
                                OrderDetails slOrder7 = changedPosition.getStopLossOrder();
                                if (slOrder7 != null) {
                                    slOrder7.setPrice2(slToolPriceDecimal);
                                }
                            }
                        } else {
                            // Any other type is written as order type 2, with the tool price used
                            // as both the stop loss and the order price.
                            OrderDetails slOrder8 = changedPosition.getStopLossOrder();
                            if (slOrder8 != null) {
                                slOrder8.setOrderType(2);
                            }
                            changedPosition.setStopLoss(slToolPriceDecimal);
                            OrderDetails slOrder2 = changedPosition.getStopLossOrder();
                            if (slOrder2 != null) {
                                slOrder2.setPrice(slToolPriceDecimal);
                            }
                        }
                        changedPosition.setStopLossType(OffsetType.PRICE);
                    }
                }
            } else {
                // With no existing order and no enabled tool, the type, value and order are all
                // cleared, so the copy carries no stop loss.
                changedPosition.setStopLossType(null);
                changedPosition.setStopLoss(null);
                changedPosition.setStopLossOrder(null);
            }

            TakeProfitTool tpTool = getTakeProfitTool();
            OrderDetails tpOrder = changedPosition.getTakeProfitOrder();
            // Take profit follows the same keep-or-create rule as the stop loss, so an existing
            // take profit order is kept even when the tool is disabled.
            if(tpOrder != null || (tpTool != null && tpTool.isEnabled())) {
                if(tpOrder != null) {
                    changedPosition.setTakeProfitOrder(new OrderDetails(tpOrder));
                } else {
                    // A fresh take profit order differs from a fresh stop loss one in that it also
                    // gets order type 3 when created.
                    changedPosition.setTakeProfitOrder(new OrderDetails(symbolInfo.getSymbolId()));
                    OrderDetails tpOrder2 = changedPosition.getTakeProfitOrder();
                    if(tpOrder2 != null) {
                        tpOrder2.setAutotradeOrder(false);
                    }

                    OrderDetails tpOrder3 = changedPosition.getTakeProfitOrder();
                    if(tpOrder3 != null) {
                        tpOrder3.setOrderType(3);
                    }

                    OrderDetails tpOrder7 = changedPosition.getTakeProfitOrder();
                    if(tpOrder7 != null) {
                        tpOrder7.setMasterID(changedPosition.getId());
                    }
                }

                // Take profit has a single price path: type PRICE, with the tool price set on both
                // the position and its order. Without a price, only the copy or creation above
                // applies.
                Double tpToolPrice = tpTool != null ? tpTool.getPriceValue() : null;
                if(tpToolPrice != null) {
                    changedPosition.setTakeProfitType(OffsetType.PRICE);
                    double tpPrice = tpToolPrice.doubleValue();
                    BigDecimal tpToolPriceDecimal = new BigDecimal(String.valueOf(tpPrice));
                    changedPosition.setTakeProfit(tpToolPriceDecimal);
                    OrderDetails tpOrder4 = changedPosition.getTakeProfitOrder();
                    if(tpOrder4 != null) {
                        tpOrder4.setPrice(tpToolPriceDecimal);
                    }
                }
            } else {
                changedPosition.setTakeProfitType(null);
                changedPosition.setTakeProfit(null);
                changedPosition.setTakeProfitOrder(null);
            }

            // updateOrders runs after both sides are set, so it sees the final stop loss and take
            // profit values.
            changedPosition.updateOrders();

            // Returning null when the copy matches the original lets the caller tell that no
            // modification is needed.
            return changedPosition.isDifferentFrom(position) ? changedPosition : null;
        }

        return null;
    }

}
