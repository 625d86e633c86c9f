/*
 * Draws one order on the chart and keeps its attached stop-loss, stop-limit, take-profit and
 * position tools in step with it. Range, drag and modifying-state calls run on this tool first and
 * are then passed to each child tool that exists. Edits leave by two paths: modifyAmount validates
 * a typed amount and hands an updated order to the renderer, and generateModifyMarketOperation
 * rebuilds an OrderDetails from the prices the tools currently show. Cancel and modify rights come
 * from OrderUtils, and both need the operation to be an OrderDetails with a symbol and an account.
 */
package com.lorrerel.view.main.chart.proChart.renderers.orderTool;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.lorrerel.brazil.R;
import com.lorrerel.core.app.settings.AppSettings;
import com.lorrerel.core.models.DialogManager;
import com.lorrerel.profinanceapi.models.enums.OffsetType;
import com.lorrerel.profinanceapi.asset.Account;
import com.lorrerel.profinanceapi.asset.MarketOperation;
import com.lorrerel.profinanceapi.asset.OrderDetails;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.utils.FormatUtil;
import com.lorrerel.profinanceapi.utils.Utils;
import com.lorrerel.profinanceapi.utils.orders.OrderUtils;
import com.lorrerel.utils.DoubleRef;
import com.lorrerel.utils.extensions.MarketOperationUtil;
import com.lorrerel.utils.extensions.StringExtensionsKt;
import com.lorrerel.view.main.chart.ChartWindow;
import com.lorrerel.view.main.chart.proChart.renderers.TradingToolsRenderer;

import java.math.BigDecimal;
import java.util.Map;

public class OrderToolView extends TradingToolView {

    /**
     * Kept as a direct field for pressClose and getToolsRenderer, while modifyAmount reaches the
     * renderer through getRendererReference(), whose get() can yield null.
     */
    private final TradingToolsRenderer renderer;
    /**
     * Loaded once in the constructor from the tool's context and handed back unchanged by
     * getLeftImage; ContextCompat.getDrawable may return null.
     */
    private final Drawable orderIcon;

    public OrderToolView(MarketOperation marketOperation, TradingToolsRenderer renderer) {
        super(renderer);
        this.renderer = renderer;
        setMarketOperation(marketOperation);
        orderIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_trade_tools_order);
    }

    /**
     * The start price is tried first and the last price second; if both are null, neither this
     * tool nor any child adds anything to the range or to the offset maps.
     */
    @Override
    public void findMinMax(DoubleRef min, DoubleRef max, Map<Double, Float> lastTopOffsets, Map<Double, Float> lastBottomOffsets, ChartWindow window) {
        Double price = getStartPrice();
        if (price == null) {
            price = getLastPrice();
        }
        if (price == null) {
            return;
        }

        // The base range comes first, then each visible child gets the same min/max refs and
        // offset maps, so all of them share one accumulated range.
        super.findMinMax(min, max, lastTopOffsets, lastBottomOffsets, window);

        if (isToolsVisible()) {
            SLToolView slTool = getSlTool();
            if (slTool != null) {
                slTool.findMinMax(min, max, lastTopOffsets, lastBottomOffsets, window);
            }
            // The stop-limit tool has no getter of its own here and is reached only through the
            // stop-loss tool, so it is skipped when no stop-loss exists.
            SLToolView slToolForSll = getSlTool();
            SLLToolView sllTool = slToolForSll != null ? slToolForSll.getSllOrder() : null;
            if (sllTool != null) {
                sllTool.findMinMax(min, max, lastTopOffsets, lastBottomOffsets, window);
            }

            TakeProfitTool takeProfitTool = getTakeProfitTool();
            if (takeProfitTool != null) {
                takeProfitTool.findMinMax(min, max, lastTopOffsets, lastBottomOffsets, window);
            }
            PositionTool positionTool = getPositionTool();
            if (positionTool != null) {
                positionTool.findMinMax(min, max, lastTopOffsets, lastBottomOffsets, window);
            }
        }
    }

    /**
     * A missing symbol makes the edit end silently, with no dialog and no change to the modifying
     * state.
     */
    @Override
    public void modifyAmount(String modifyingValue) {
        SymbolInfo symbol = getMarketOperation() != null ? getMarketOperation().getSymbolInfo() : null;
        if (symbol == null) {
            return;
        }

        MarketOperation mo = getMarketOperation();
        if (mo != null) {
            // The typed text is parsed to a BigDecimal and checked against the operation's rules;
            // a non-null result is an error message for the user.
            String text = MarketOperationUtil.getAmountError(mo, StringExtensionsKt.getBigDecimal(modifyingValue));
            if (text != null) {
                // AlertTextAction sets that error as the broker dialog's message; leaving the
                // modifying state right after drops the edit.
                DialogManager.instance.createBrokerMessage(new AlertTextAction(text));
                setModifyingState(false);
                return;
            }
        }

        // The lots flag from settings tells validateVolume how to read the typed quantity, and its
        // result is the only value written to the order.
        BigDecimal value = Utils.instance.validateVolume(StringExtensionsKt.getBigDecimal(modifyingValue), symbol,
            AppSettings.INSTANCE.isQuantityInLots());

        MarketOperation marketOperation = getMarketOperation();
        // Only orders are edited here; any other kind of operation passes validation but nothing
        // is sent.
        OrderDetails order = marketOperation instanceof OrderDetails ? (OrderDetails)marketOperation : null;
        if (order != null) {
            OrderDetails newOrder = new OrderDetails(order);
            // A new order is edited in place, an existing one through a copy
            OrderDetails target = this instanceof NewOrderToolView ? order : newOrder;
            // validateVolume gives lots, which the amount holds.
            target.setAmount(value);
            // With no renderer behind the reference the amount is still set on the target, but no
            // modifyOrder call is made.
            TradingToolsRenderer renderer = getRendererReference().get();
            if (renderer != null) {
                renderer.modifyOrder(target);
            }
        }
    }

    /**
     * Every child moves by the same diff, so the stop-loss, take-profit and position keep their
     * distance from the order while it is dragged; the stop-limit tool is not called directly
     * here.
     */
    @Override
    public void moveByDiffPrice(BigDecimal diff) {
        super.moveByDiffPrice(diff);

        SLToolView slTool = getSlTool();
        if (slTool != null) {
            slTool.moveByDiffPrice(diff);
        }
        TakeProfitTool takeProfitTool = getTakeProfitTool();
        if (takeProfitTool != null) {
            takeProfitTool.moveByDiffPrice(diff);
        }

        PositionTool positionTool = getPositionTool();
        if (positionTool != null) {
            positionTool.moveByDiffPrice(diff);
        }
    }

    @Override
    public void setModifying(boolean modifying) {
        super.setModifying(modifying);

        // Each child tool is updated only when its state differs from the requested one

        // SL
        SLToolView slTool = getSlTool();
        // The ternary gives null only when the child exists and already has the requested state,
        // so the branch runs when the child is missing or differs. A missing child is then caught
        // by the null check inside. Example: modifying=true with a stop-loss that is already
        // modifying skips the call; a stop-loss that is not modifying gets
        // setModifyingState(true).
        if ((slTool != null && slTool.isModifying() == modifying ? null : this) != null) {
            SLToolView slTool2 = getSlTool();
            if (slTool2 != null) {
                slTool2.setModifyingState(modifying);
            }
        }

        SLToolView slToolForSll = getSlTool();
        SLLToolView sllTool = slToolForSll == null ? null : slToolForSll.getSllOrder();
        // Same test for the stop-limit tool hanging off this order's own stop-loss; both getters
        // are called again before the state is set.
        if ((sllTool != null && sllTool.isModifying() == modifying ? null : this) != null) {
            SLToolView slTool2 = getSlTool();
            if (slTool2 != null) {
                SLLToolView sllTool2 = slTool2.getSllOrder();
                if (sllTool2 != null) {
                    sllTool2.setModifyingState(modifying);
                }
            }
        }

        TakeProfitTool takeProfitTool = getTakeProfitTool();
        if ((takeProfitTool != null && takeProfitTool.isModifying() == modifying ? null : this) != null) {
            TakeProfitTool takeProfitTool2 = getTakeProfitTool();
            if (takeProfitTool2 != null) {
                takeProfitTool2.setModifyingState(modifying);
            }
        }

        PositionTool positionTool = getPositionTool();
        if ((positionTool != null && positionTool.isModifying() == modifying ? null : this) != null) {
            PositionTool positionTool2 = getPositionTool();
            if (positionTool2 != null) {
                positionTool2.setModifyingState(modifying);
            }
        }

        // Besides this order's own children, the position tool's stop-limit, stop-loss and
        // take-profit are also synced, each reached through the position tool.
        PositionTool positionToolForSll = getPositionTool();
        SLToolView slPositionTool = positionToolForSll == null ? null : positionToolForSll.getSlTool();
        SLLToolView sllPositionTool = slPositionTool == null ? null : slPositionTool.getSllOrder();
        if ((sllPositionTool != null && sllPositionTool.isModifying() == modifying ? null : this) != null) {
            PositionTool positionTool2 = getPositionTool();
            if (positionTool2 != null) {
                SLToolView slTool2 = positionTool2.getSlTool();
                if (slTool2 != null) {
                    SLLToolView sllTool2 = slTool2.getSllOrder();
                    if (sllTool2 != null) {
                        sllTool2.setModifyingState(modifying);
                    }
                }
            }
        }

        PositionTool positionToolForSl = getPositionTool();
        SLToolView slPosTool = positionToolForSl == null ? null : positionToolForSl.getSlTool();
        if ((slPosTool != null && slPosTool.isModifying() == modifying ? null : this) != null) {
            PositionTool positionTool2 = getPositionTool();
            if (positionTool2 != null) {
                SLToolView slTool2 = positionTool2.getSlTool();
                if (slTool2 != null) {
                    slTool2.setModifyingState(modifying);
                }
            }
        }

        PositionTool positionToolForTp = getPositionTool();
        TakeProfitTool tpPosTool = positionToolForTp == null ? null : positionToolForTp.getTakeProfitTool();
        if ((tpPosTool != null && tpPosTool.isModifying() == modifying ? null : this) != null) {
            PositionTool positionTool2 = getPositionTool();
            if (positionTool2 != null) {
                TakeProfitTool takeProfitTool2 = positionTool2.getTakeProfitTool();
                if (takeProfitTool2 != null) {
                    takeProfitTool2.setModifyingState(modifying);
                }
            }
        }
    }

    /**
     * Only an OrderDetails is closed, and it goes through the renderer field, not the renderer
     * reference.
     */
    @Override
    public void pressClose() {
        MarketOperation marketOperation = getMarketOperation();
        OrderDetails order = marketOperation instanceof OrderDetails ? (OrderDetails)marketOperation : null;

        if (order != null) {
            renderer.closeOrder(order);
        }
    }

    @Override
    public Double getPrice() {
        MarketOperation marketOperation = getMarketOperation();
        OrderDetails order = marketOperation instanceof OrderDetails ? (OrderDetails)marketOperation : null;

        // For order type 4 or 100 that is not a base order, the line shows price2. Every other
        // case, non-order operations included, uses the operation's main price.
        if (order != null && (getOrderType() == 4 || getOrderType() == 100) && !order.isBase()) {
            BigDecimal price2 = order.getPrice2();
            // A null price2 gives null, not a fallback to the main price.
            return price2 != null ? Double.valueOf(price2.doubleValue()) : null;
        }

        MarketOperation marketOperation2 = getMarketOperation();
        BigDecimal price = marketOperation2 != null ? marketOperation2.getPrice() : null;

        return price != null ? Double.valueOf(price.doubleValue()) : null;
    }

    /**
     * Returns true only when the operation is an order with a symbol and an account and OrderUtils
     * allows the cancel; any missing piece gives false.
     */
    @Override
    public boolean getAllowCancel() {
        MarketOperation marketOperation = getMarketOperation();
        OrderDetails order = marketOperation instanceof OrderDetails ? (OrderDetails)marketOperation : null;

        if (order != null) {
            SymbolInfo marketSymbol = null;
            MarketOperation symbolOperation = getMarketOperation();
            if (symbolOperation != null) {
                marketSymbol = symbolOperation.getSymbolInfo();
            }

            if (marketSymbol != null) {
                Account account = null;
                MarketOperation accountOperation = getMarketOperation();
                if (accountOperation != null) {
                    account = accountOperation.getAccount();
                }

                if (account != null) {
                    return OrderUtils.canCancelOrder(order, marketSymbol, account, false);
                }
            }
        }

        return false;
    }

    @Override
    public boolean getAllowModify() {
        MarketOperation marketOperation = getMarketOperation();
        OrderDetails order = marketOperation instanceof OrderDetails ? (OrderDetails)marketOperation : null;

        if (order != null) {
            SymbolInfo marketSymbol = null;
            MarketOperation symbolOperation = getMarketOperation();
            if (symbolOperation != null) {
                marketSymbol = symbolOperation.getSymbolInfo();
            }

            if (marketSymbol != null) {
                Account account = null;
                MarketOperation accountOperation = getMarketOperation();
                if (accountOperation != null) {
                    account = accountOperation.getAccount();
                }

                if (account != null) {
                    // While the tool is modifying, modify is refused before OrderUtils is asked;
                    // otherwise the order's creator is passed along with the order, symbol and
                    // account.
                    return isModifying() ? false : OrderUtils.canModifyOrder(order, marketSymbol, account, false, order.getCreatedBy(), false);
                }
            }
        }

        return false;
    }

    @Override
    public int getSide() {
        MarketOperation marketOperation = getMarketOperation();
        // 0 stands for "no side" when there is no operation.
        return marketOperation != null ? marketOperation.getSide() : 0;
    }

    @Override
    public String descriptionText() {
        // A custom description replaces the computed quantity text entirely.
        if (hasCustomDescription()) {
            return getCustomDescription();
        }

        BigDecimal quantityCurrency = null;
        MarketOperation marketOperation = getMarketOperation();
        BigDecimal amount = marketOperation != null ? marketOperation.getAmount() : null;
        if (amount != null) {
            MarketOperation localMarket = getMarketOperation();
            if (localMarket != null) {
                SymbolInfo symbol = localMarket.getSymbolInfo();
                quantityCurrency = symbol != null ? symbol.getLotSize() : null;
            }
            // Quantity is amount times lot size. Example: amount 2 and lot size 100000 give
            // 200000, which is then formatted for the instrument.
            if (quantityCurrency != null) quantityCurrency = amount.multiply(quantityCurrency);
        }

        MarketOperation localMarketOp = getMarketOperation();
        SymbolInfo localSymbol = localMarketOp != null ? localMarketOp.getSymbolInfo() : null;
        String fQuantityCurrency = quantityCurrency != null && localSymbol != null ? FormatUtil.formatQuantityByInstrument(quantityCurrency, localSymbol) : null;
        // A missing amount, lot size or symbol yields an empty string rather than null.
        return fQuantityCurrency != null ? fQuantityCurrency : "";
    }

    final public TradingToolsRenderer getToolsRenderer() {
        return renderer;
    }

    @Override
    public int getOrderType() {
        MarketOperation localMarketOp = getMarketOperation();
        // With no operation the type falls back to 1.
        return localMarketOp != null ? localMarketOp.getOrderType() : 1;
    }

    @Override
    public Drawable getLeftImage() {
        return orderIcon;
    }

    /**
     * Same children as moveByDiffPrice, so each records its start price at the same moment before
     * a drag shifts them all.
     */
    @Override
    public void setStartMovingPrice() {
        super.setStartMovingPrice();
        SLToolView slTool = getSlTool();
        if (slTool != null) {
            slTool.setStartMovingPrice();
        }
        TakeProfitTool takeProfitTool = getTakeProfitTool();
        if (takeProfitTool != null) {
            takeProfitTool.setStartMovingPrice();
        }
        PositionTool positionTool = getPositionTool();
        if (positionTool != null) {
            positionTool.setStartMovingPrice();
        }
    }

    @Override
    public MarketOperation generateModifyMarketOperation() {
        MarketOperation marketOperation = getMarketOperation();
        OrderDetails marketOrder = marketOperation instanceof OrderDetails ? (OrderDetails)marketOperation : null;
        SymbolInfo symbolInfo = marketOrder != null ? marketOrder.getSymbolInfo() : null;

        // Null here means nothing can be built, which callers cannot tell apart from the null
        // returned for an unchanged order.
        if (marketOrder == null || symbolInfo == null) {
            return null;
        }

        // Other tools edit a copy so the order they show stays as it was; a new order's tool
        // writes straight into its own order.
        OrderDetails newOrder = new OrderDetails(marketOrder);
        if (this instanceof NewOrderToolView) {
            newOrder = marketOrder;
        }
        // The tool's order price is preferred; the base price is the fallback, and when both are
        // null the copied price stays.
        Double price = getOrderPrice();
        if (price == null) {
            price = getBasePrice();
        }
        if (price != null) {
            // Normal and base orders take the dragged price as their main price; type 4 or 100
            // non-base orders take it as price2.
            if (marketOrder.getOrderType() != 4 && marketOrder.getOrderType() != 100 || marketOrder.isBase()) {
                newOrder.setPrice(new BigDecimal(String.valueOf(price.doubleValue())));
            } else {
                newOrder.setPrice2(new BigDecimal(String.valueOf(price.doubleValue())));
            }
        }
        // For those same orders the main price is then read from the position tool when that tool
        // has a price.
        if ((marketOrder.getOrderType() == 4 || marketOrder.getOrderType() == 100) && !marketOrder.isBase()) {
            PositionTool positionTool = getPositionTool();
            if (positionTool != null) {
                Double positionPrice = positionTool.getOrderPrice();
                if (positionPrice != null) {
                    newOrder.setPrice(new BigDecimal(String.valueOf(positionPrice.doubleValue())));
                }
            }
        }
        if (marketOrder.getOrderType() == 5) {
            // For type 5 the trailing offset is recomputed in ticks from the order's current data.
            newOrder.setTrailingOffset(newOrder.getCalculatedTrailingOffsetInTicks());
        }
        // Normalized main price that every stop-loss and take-profit offset below is measured
        // from.
        BigDecimal orderPrice = symbolInfo.normalizePrice(newOrder.getPrice());

        // Offset type: the stop-loss type when it is set and not TR_OFFSET, else the take-profit
        // type, else the settings choice of OFFSET or PRICE.
        OffsetType offsetTypeCh = marketOrder.getStopLossType() != null && marketOrder.getStopLossType() != OffsetType.TR_OFFSET ? marketOrder.getStopLossType() : (marketOrder.getTakeProfitType() != null ? marketOrder.getTakeProfitType() : (AppSettings.INSTANCE.isSltpInOffset() ? OffsetType.OFFSET : OffsetType.PRICE));

        SLToolView newSl;
        // Type 4 or 100 non-base orders take their stop-loss from the position tool; all others
        // use this tool's own.
        if (marketOrder.getOrderType() != 4 && marketOrder.getOrderType() != 100 || marketOrder.isBase()) {
            newSl = getSlTool();
        } else {
            PositionTool positionTool = getPositionTool();
            newSl = positionTool != null ? positionTool.getSlTool() : null;
        }
        if (newSl != null) {
            // A stop-loss tool without a base price leaves the copied stop-loss fields unchanged.
            Double slBasePrice = newSl.getBasePrice();
            if (slBasePrice != null) {
                // A trailing stop-loss tool (type 5) always gets TR_OFFSET, whatever the offset
                // type worked out above.
                if (newSl.getOrderType() == 5) {
                    newOrder.setStopLossType(OffsetType.TR_OFFSET);
                } else {
                    newOrder.setStopLossType(offsetTypeCh);
                }

                BigDecimal sl = new BigDecimal(String.valueOf(slBasePrice.doubleValue()));
                // In PRICE mode both levels are stored as absolute prices, and a missing
                // stop-limit clears the limit.
                if (newOrder.getStopLossType() == OffsetType.PRICE) {
                    newOrder.setStopLoss(sl);
                    SLLToolView sllTool = newSl.getSllOrder();
                    Double sllBasePrice = sllTool != null ? sllTool.getBasePrice() : null;
                    newOrder.setStopLossLimit(sllBasePrice != null ? new BigDecimal(String.valueOf(sllBasePrice.doubleValue())) : null);
                } else {
                    BigDecimal slPrice = symbolInfo.normalizePrice(sl);
                    // Stored as a distance. Example: order price 1.2000 and stop-loss 1.1950 give
                    // 0.0050 once abs is applied.
                    BigDecimal slOffset = slPrice.subtract(orderPrice);
                    newOrder.setStopLoss(slOffset.abs());
                    SLLToolView sllTool = newSl.getSllOrder();
                    Double sllBasePrice = sllTool != null ? sllTool.getBasePrice() : null;
                    if (sllBasePrice != null) {
                        BigDecimal sllPrice = symbolInfo.normalizePrice(new BigDecimal(String.valueOf(sllBasePrice.doubleValue())));
                        // Unlike the stop-loss distance, this difference is not passed through
                        // abs. Example: side 1, stop-loss 1.1950 and stop-limit 1.1940 give
                        // -0.0010.
                        BigDecimal sllOffset = getSide() == 1 ? sllPrice.subtract(slPrice) : slPrice.subtract(sllPrice);
                        // When there is no stop-limit price in offset mode, the limit copied from
                        // the original order is kept, not cleared.
                        newOrder.setStopLossLimit(sllOffset);
                    }
                }
            }
        } else {
            // No stop-loss tool means the order has no stop-loss, so type, level and limit are all
            // cleared together.
            newOrder.setStopLossType(null);
            newOrder.setStopLoss(null);
            newOrder.setStopLossLimit(null);
        }

        TakeProfitTool newTp;
        // Take-profit follows the same source rule as stop-loss: the position tool's for type 4 or
        // 100 non-base orders, this tool's otherwise.
        if (marketOrder.getOrderType() != 4 && marketOrder.getOrderType() != 100 || marketOrder.isBase()) {
            newTp = getTakeProfitTool();
        } else {
            PositionTool positionTool = getPositionTool();
            newTp = positionTool != null ? positionTool.getTakeProfitTool() : null;
        }
        if (newTp != null) {
            Double tpOrderPrice = newTp.getOrderPrice();
            if (tpOrderPrice != null) {
                // Take-profit uses the shared offset type with no trailing case.
                newOrder.setTakeProfitType(offsetTypeCh);

                BigDecimal tp = new BigDecimal(String.valueOf(tpOrderPrice.doubleValue()));
                if (newOrder.getTakeProfitType() == OffsetType.PRICE) {
                    newOrder.setTakeProfit(tp);
                } else {
                    // Distance from the normalized main price. Example: order price 1.2000 and
                    // take-profit 1.2080 give 0.0080.
                    BigDecimal tpOffset = symbolInfo.normalizePrice(tp).subtract(orderPrice);
                    newOrder.setTakeProfit(tpOffset.abs());
                }
            }
        } else {
            // Without a take-profit tool both its type and level are cleared.
            newOrder.setTakeProfitType(null);
            newOrder.setTakeProfit(null);
        }

        // If there is no difference in the data, return null here
        return newOrder.orderIsNotEqual(marketOrder) ? newOrder : null;
    }
}
