package com.lorrerel.view.main.chart.proChart.renderers.orderTool;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.lorrerel.core.app.settings.AppSettings;
import com.lorrerel.profinanceapi.models.enums.OffsetType;
import com.lorrerel.profinanceapi.asset.MarketOperation;
import com.lorrerel.profinanceapi.asset.OrderDetails;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.utils.extensions.References;
import com.lorrerel.view.main.chart.ChartWindow;
import com.lorrerel.view.main.chart.proChart.scale.PriceScale;
import com.lorrerel.view.main.chart.proChart.renderers.TradingToolsRenderer;
import com.lorrerel.view.main.chart.proChart.renderers.editText.TradingToolBuilder;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

@Metadata(mv = {1, 1, 15}, d1 = "\0`\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\t\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0010\b\n\u0002\b\u0003\n\u0002\u0010\u0006\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\b\n\u0002\u0010\u0007\n\u0002\b\u0006\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B!\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u0012\n\b\u0002\u0010\u0006\u001a\u0004\u0018\u00010\u0007\u00a2\u0006\u0002\u0010\bJ\b\u00100\u001a\u00020\u0014H\u0016J\u001a\u00101\u001a\u0002022\u0006\u00103\u001a\u0002042\b\u00105\u001a\u0004\u0018\u000106H\u0016R\u001a\u0010\t\u001a\u00020\nX\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000b\u0010\f\"\u0004\b\r\u0010\u000eR\u0014\u0010\u000f\u001a\u00020\nX\u0096D\u00a2\u0006\b\n\0\u001a\u0004\b\u0010\u0010\fR\u001c\u0010\u0011\u001a\u00020\n8FX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0011\u0010\f\"\u0004\b\u0012\u0010\u000eR\u0016\u0010\u0013\u001a\u0004\u0018\u00010\u00148VX\u0096\u0004\u00a2\u0006\u0006\u001a\u0004\b\u0015\u0010\u0016R\u0014\u0010\u0017\u001a\u00020\u00188VX\u0096\u0004\u00a2\u0006\u0006\u001a\u0004\b\u0019\u0010\u001aR\u0016\u0010\u001b\u001a\u0004\u0018\u00010\u001c8VX\u0096\u0004\u00a2\u0006\u0006\u001a\u0004\b\u001d\u0010\u001eR\u0014\u0010\u001f\u001a\u00020\u00188VX\u0096\u0004\u00a2\u0006\u0006\u001a\u0004\b \u0010\u001aR\u001b\u0010!\u001a\u00020\"8BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b%\u0010&\u001a\u0004\b#\u0010$R\u001b\u0010'\u001a\u00020\"8BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b)\u0010&\u001a\u0004\b(\u0010$R\u0014\u0010*\u001a\u00020+8VX\u0096\u0004\u00a2\u0006\u0006\u001a\u0004\b,\u0010-R\u0014\u0010.\u001a\u00020\"8VX\u0096\u0004\u00a2\u0006\u0006\u001a\u0004\b/\u0010$\u00a8\u00067", d2 = {"Lcom/lorrerel/view/main/chart/proChart/renderers/tradingTools/SLLToolView;", "Lcom/lorrerel/view/main/chart/proChart/renderers/tradingTools/TradingToolView;", "renderer", "Lcom/lorrerel/view/main/chart/proChart/renderers/TradingToolsRenderer;", "parentToolView", "Lcom/lorrerel/view/main/chart/proChart/renderers/tradingTools/ClosingOrderToolView;", "marketOperation", "Lcom/lorrerel/profinanceapi/models/records/MarketOperation;", "(Lcom/lorrerel/view/main/chart/proChart/renderers/TradingToolsRenderer;Lcom/lorrerel/view/main/chart/proChart/renderers/tradingTools/ClosingOrderToolView;Lcom/lorrerel/profinanceapi/models/records/MarketOperation;)V", "allowCancel", "", "getAllowCancel", "()Z", "setAllowCancel", "(Z)V", "allowModify", "getAllowModify", "isFakeOrder", "setFakeOrder", "leftText", "", "getLeftText", "()Ljava/lang/String;", "orderType", "", "getOrderType", "()I", "price", "", "getPrice", "()Ljava/lang/Double;", "side", "getSide", "sllFakeTradingToolBuilder", "Lcom/lorrerel/view/main/chart/proChart/renderers/tradingTools/viewParts/TradingToolBuilder;", "getSllFakeTradingToolBuilder", "()Lcom/lorrerel/view/main/chart/proChart/renderers/tradingTools/viewParts/TradingToolBuilder;", "sllFakeTradingToolBuilder$delegate", "Lkotlin/Lazy;", "sllTradingToolBuilder", "getSllTradingToolBuilder", "sllTradingToolBuilder$delegate", "startRectX", "", "getStartRectX", "()F", "tradingToolBuilder", "getTradingToolBuilder", "descriptionText", "draw", "", "canvas", "Landroid/graphics/Canvas;", "window", "Lcom/lorrerel/view/main/chart/ChartWindow;", "app_BrazilRelease"})
public final class SLLToolView extends TradingToolView {
    static final KProperty[] delegatedProperties = {
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SLLToolView.class), "sllFakeTradingToolBuilder", "getSllFakeTradingToolBuilder()Lcom/lorrerel/view/main/chart/proChart/renderers/tradingTools/viewParts/TradingToolBuilder;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SLLToolView.class), "sllTradingToolBuilder", "getSllTradingToolBuilder()Lcom/lorrerel/view/main/chart/proChart/renderers/tradingTools/viewParts/TradingToolBuilder;"))};

    private boolean fakeOrder;
    private boolean allowCancel;
    private final boolean allowModify;
    private final Lazy sllFakeTradingToolBuilder;
    private final Lazy sllTradingToolBuilder;

    public SLLToolView(TradingToolsRenderer renderer, ClosingOrderToolView parentToolView, MarketOperation marketOperation) {
        super(renderer);
        Intrinsics.checkParameterIsNotNull(renderer, "renderer");
        Intrinsics.checkParameterIsNotNull(parentToolView, "parentToolView");
        this.allowModify = true;
        setMarketOperation(marketOperation);
        setOriginPoint(References.INSTANCE.weak(parentToolView));
        setEditable(true);
        // builder used while the order has no price of its own
        this.sllFakeTradingToolBuilder = LazyKt.lazy(() -> new TradingToolBuilder(builder -> {
            Intrinsics.checkParameterIsNotNull(builder, "$receiver");
            builder.setRadius(() -> getRectHeight() / 2.0F);
            builder.addTextBlock(textBlock -> {
                Intrinsics.checkParameterIsNotNull(textBlock, "$receiver");
                textBlock.setBackgroundPen(() -> getFakeBackgroundPen());
                textBlock.setBorderPen(() -> getPen());
                textBlock.setHeight(() -> getRectHeight());
                textBlock.setMinWidth(() -> getRectHeight());
                textBlock.setText(() -> getLeftText());
                textBlock.setTextPen(() -> getTextPen());
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        }));
        this.sllTradingToolBuilder = LazyKt.lazy(() -> new TradingToolBuilder(builder -> {
            Intrinsics.checkParameterIsNotNull(builder, "$receiver");
            builder.setHeight(() -> getToolHeight());
            builder.setRadius(() -> getCornerRadius());
            builder.setBackgroundPen(() -> getBackgroundPen());
            builder.setBorderPen(() -> getPen());
            builder.setColor(() -> -1);
            builder.setOnClick(() -> {
                onToolClick();
                return Unit.INSTANCE;
            });
            builder.addImageBlock(imageBlock -> {
                Intrinsics.checkParameterIsNotNull(imageBlock, "$receiver");
                imageBlock.setDrawable(() -> getIcon());
                imageBlock.setText(() -> getLeftText());
                imageBlock.setTextPen(() -> getTextPen());
                imageBlock.setSize(() -> getIconSize());
                imageBlock.setPadding(() -> getIconPadding());
                return Unit.INSTANCE;
            });
            builder.addTextBlock(textBlock -> {
                Intrinsics.checkParameterIsNotNull(textBlock, "$receiver");
                textBlock.setText(() -> descriptionText());
                textBlock.setTextPen(() -> getTextPen());
                textBlock.setBold(() -> true);
                textBlock.setVisible(() -> isTextVisible());
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        }));
    }

    public SLLToolView(TradingToolsRenderer tradingToolsRenderer, ClosingOrderToolView parentToolView, MarketOperation marketOperation, int defaultsMask, DefaultConstructorMarker defaultConstructorMarker) {
        this(tradingToolsRenderer, parentToolView, (defaultsMask & 4) != 0 ? null : marketOperation);
    }

    private final TradingToolBuilder getSllFakeTradingToolBuilder() {
        return (TradingToolBuilder) this.sllFakeTradingToolBuilder.getValue();
    }

    private final TradingToolBuilder getSllTradingToolBuilder() {
        return (TradingToolBuilder) this.sllTradingToolBuilder.getValue();
    }

    @Override
    public void draw(Canvas canvas, ChartWindow chartWindow) {
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        float halfWidth = getRectWidth() / 2.0F;
        if (!isFakeOrder() | getSourceOperation() != null) {
            WeakReference<TradingToolView> linkedTool = getLinkedTool();
            if (linkedTool != null) {
                TradingToolView tradingToolView = linkedTool.get();
                if (tradingToolView != null) {
                    Double linkedPrice = tradingToolView.getOrderPrice();
                    if (linkedPrice != null) {
                        double linkedValue = linkedPrice.doubleValue();
                        PriceScale priceScale;
                        float linkedY;
                        if (chartWindow != null && (priceScale = chartWindow.getPriceScale()) != null) {
                            linkedY = priceScale.priceToY(linkedValue);
                        } else {
                            linkedY = 0.0F;
                        }
                        float lineX = tradingToolView.getTradingToolBuilder().getEndX() + halfWidth;
                        Double price = getOrderPrice();
                        if (price != null) {
                            double priceValue = price.doubleValue();
                            if (chartWindow != null) {
                                PriceScale scale = chartWindow.getPriceScale();
                                if (scale != null) {
                                    float y = scale.priceToY(priceValue);
                                    drawConnector(canvas, getPen().getPaint(), y, lineX, linkedY);
                                }
                            }
                        }
                    }
                }
            }
            super.draw(canvas, chartWindow);
        } else {
            WeakReference<TradingToolView> linkedTool = getLinkedTool();
            if (linkedTool != null) {
                TradingToolView tradingToolView = linkedTool.get();
                if (tradingToolView != null) {
                    Intrinsics.checkExpressionValueIsNotNull(tradingToolView, "linkedTool?.get() ?: return");
                    Double linkedPrice = tradingToolView.getOrderPrice();
                    if (linkedPrice != null) {
                        double linkedValue = linkedPrice;
                        float lineX = tradingToolView.getTradingToolBuilder().getEndX() + halfWidth;
                        if (chartWindow != null) {
                            PriceScale priceScale = chartWindow.getPriceScale();
                            if (priceScale != null) {
                                float linkedY = priceScale.priceToY(linkedValue);
                                // place the fake tool at the offset from the linked tool
                                float y = tradingToolView.getSide() == 1 ? linkedY - getOffset() : getOffset() + linkedY;
                                getTradingToolBuilder().draw(new PointF(getStartRectX(), y), canvas);
                                drawConnector(canvas, getPen().getPaint(), y, lineX, linkedY);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public Double getPrice() {
        MarketOperation marketOperation = getMarketOperation();
        if (marketOperation != null && marketOperation.getOrderType() == 4) {
            return marketOperation.getPrice().doubleValue();
        }
        MarketOperation order = getOrder();
        OrderDetails orderDetails = order instanceof OrderDetails ? (OrderDetails) order : null;
        if (orderDetails != null && orderDetails.getStopLossLimit() != null) {
            if (orderDetails.getStopLossType() == OffsetType.PRICE) {
                BigDecimal offset = orderDetails.getStopLossLimit();
                return offset != null ? Double.valueOf(offset.doubleValue()) : null;
            }
            WeakReference<TradingToolView> linkedTool = getLinkedTool();
            if (linkedTool != null) {
                TradingToolView tradingToolView = linkedTool.get();
                if (tradingToolView != null) {
                    SymbolInfo symbolInfo = orderDetails.getSymbolInfo();
                    if (symbolInfo != null) {
                        Double linkedPrice = tradingToolView.getLinkedPrice();
                        if (linkedPrice != null) {
                            long ticks = symbolInfo.priceToTicks(BigDecimal.valueOf(linkedPrice.doubleValue())).longValue();
                            long resultTicks;
                            if (orderDetails.getSide() == 1) {
                                BigDecimal offset = orderDetails.getStopLossLimit();
                                resultTicks = ticks + (offset != null ? offset.longValue() : 0L);
                            } else {
                                BigDecimal offset = orderDetails.getStopLossLimit();
                                resultTicks = ticks - (offset != null ? offset.longValue() : 0L);
                            }
                            BigDecimal value = BigDecimal.valueOf(resultTicks);
                            Intrinsics.checkExpressionValueIsNotNull(value, "BigDecimal.valueOf(this)");
                            return symbolInfo.fromTicks(value).doubleValue();
                        }
                    }
                    return null;
                }
            }
        }
        // falls back to the default offset from the settings
        MarketOperation defaultOrder = getOrder();
        if (!AppSettings.INSTANCE.isStopLossAsStopLimit()) {
            return null;
        }
        WeakReference<TradingToolView> linkedTool = getLinkedTool();
        if (linkedTool == null) {
            return null;
        }
        TradingToolView tradingToolView = linkedTool.get();
        if (tradingToolView == null) {
            return null;
        }
        Intrinsics.checkExpressionValueIsNotNull(tradingToolView, "linkedTool?.get() ?: return null");
        Double linkedPrice = tradingToolView.getLinkedPrice();
        if (linkedPrice == null) {
            return null;
        }
        double linkedValue = linkedPrice;
        SymbolInfo symbolInfo = defaultOrder.getSymbolInfo();
        if (symbolInfo == null) {
            return null;
        }
        BigDecimal value = BigDecimal.valueOf(symbolInfo.priceToTicks(BigDecimal.valueOf(linkedValue)).longValue()
                - (tradingToolView.getSide() == 0 ? -AppSettings.INSTANCE.getOffset() : AppSettings.INSTANCE.getOffset()));
        Intrinsics.checkExpressionValueIsNotNull(value, "BigDecimal.valueOf(this)");
        return symbolInfo.fromTicks(value).doubleValue();
    }

    public final void setFakeOrder(boolean fakeOrder) {
        this.fakeOrder = fakeOrder;
    }

    @Override
    public float getStartRectX() {
        WeakReference<TradingToolView> linkedTool = getLinkedTool();
        TradingToolView tradingToolView;
        float startX;
        if (linkedTool != null && (tradingToolView = linkedTool.get()) != null) {
            startX = tradingToolView.getStartRectX();
        } else {
            startX = super.getStartRectX();
        }
        return startX + getRectWidth();
    }

    @Override
    public boolean getAllowCancel() {
        return this.allowCancel;
    }

    @Override
    public boolean getAllowModify() {
        return this.allowModify;
    }

    @Override
    public int getOrderType() {
        WeakReference<TradingToolView> linkedTool = getLinkedTool();
        if (linkedTool != null) {
            TradingToolView tradingToolView = linkedTool.get();
            if (tradingToolView != null) {
                return tradingToolView.getOrderType();
            }
        }
        return 0;
    }

    @Override
    public TradingToolBuilder getTradingToolBuilder() {
        return !isFakeOrder() | getSourceOperation() != null ? getSllTradingToolBuilder() : getSllFakeTradingToolBuilder();
    }

    @Override
    public String descriptionText() {
        WeakReference<TradingToolView> linkedTool = getLinkedTool();
        TradingToolView tradingToolView = linkedTool != null ? linkedTool.get() : null;
        ClosingOrderToolView closingOrderToolView = tradingToolView instanceof ClosingOrderToolView ? (ClosingOrderToolView) tradingToolView : null;
        String text;
        if (closingOrderToolView == null || (text = closingOrderToolView.getText(getLinkedPrice())) == null) {
            text = "";
        }
        WeakReference<TradingToolView> linkedTool2 = getLinkedTool();
        TradingToolView tradingToolView2 = linkedTool2 != null ? linkedTool2.get() : null;
        ClosingOrderToolView closingOrderToolView2 = tradingToolView2 instanceof ClosingOrderToolView ? (ClosingOrderToolView) tradingToolView2 : null;
        return closingOrderToolView2 != null && closingOrderToolView2.useDefaultText() || text.length() == 0 ? getBaseDescriptionText() : text;
    }

    public final boolean isFakeOrder() {
        return getOrderPrice() == null;
    }

    @Override
    public int getSide() {
        return 4;
    }

    @Override
    public String getLeftText() {
        return getSourceText();
    }
}
