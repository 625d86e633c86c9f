package com.lorrerel.core.models.test.chart;

import android.graphics.PointF;
import android.graphics.RectF;

import kotlin.Metadata;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;
import com.lorrerel.core.models.test.TestObject;
import com.lorrerel.profinanceapi.models.enums.EQuoteBarType;
import com.lorrerel.profinanceapi.asset.MarketOperation;
import com.lorrerel.profinanceapi.asset.OrderDetails;
import com.lorrerel.profinanceapi.asset.Position;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.utils.FormatUtil;
import com.lorrerel.view.main.chart.proChart.PlateBase;
import com.lorrerel.view.main.chart.proChart.renderers.orderTool.OrderToolView;
import com.lorrerel.view.main.chart.proChart.renderers.orderTool.PositionTool;
import com.lorrerel.view.main.chart.proChart.renderers.orderTool.TradingToolView;
import com.lorrerel.view.main.chart.proChart.series.SeriesBar;
import com.lorrerel.view.main.chart.proChart.series.TerceraChartCashItemSeries;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@Metadata(mv = {1, 1, 15}, d1 = "\0b\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u000b\n\u0002\u0010!\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u001e\u0010\u0018\u001a\u00020\u00192\u0006\u0010\u001a\u001a\u00020\u001b2\u0006\u0010\u001c\u001a\u00020\u001d2\u0006\u0010\u001e\u001a\u00020\u001fJ\"\u0010 \u001a\u00020\u00192\b\u0010!\u001a\u0004\u0018\u00010\"2\u0006\u0010#\u001a\u00020$2\b\u0010%\u001a\u0004\u0018\u00010&J\u0014\u0010'\u001a\u00020\u00192\f\u0010(\u001a\b\u0012\u0004\u0012\u00020)0\u0010J\"\u0010*\u001a\u00020\u00192\b\u0010!\u001a\u0004\u0018\u00010\"2\u0006\u0010#\u001a\u00020$2\b\u0010%\u001a\u0004\u0018\u00010&J\u0006\u0010+\u001a\u00020\u0019J\u0006\u0010,\u001a\u00020\u0019J\u0006\u0010-\u001a\u00020\u0019R\u001e\u0010\u0003\u001a\u00020\u00048\u0006@\u0006X\u0087\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\bR\u001e\u0010\t\u001a\u00020\u00048\u0006@\u0006X\u0087\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\n\u0010\u0006\"\u0004\b\u000b\u0010\bR\u001e\u0010\f\u001a\u00020\u00048\u0006@\u0006X\u0087\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\r\u0010\u0006\"\u0004\b\u000e\u0010\bR\u0018\u0010\u000f\u001a\b\u0012\u0004\u0012\u00020\u00110\u00108\u0002@\u0002X\u0083\u000e\u00a2\u0006\u0002\n\0R\u0018\u0010\u0012\u001a\b\u0012\u0004\u0012\u00020\u00130\u00108\u0002@\u0002X\u0083\u000e\u00a2\u0006\u0002\n\0R\u0018\u0010\u0014\u001a\b\u0012\u0004\u0012\u00020\u00150\u00108\u0002@\u0002X\u0083\u000e\u00a2\u0006\u0002\n\0R\u0018\u0010\u0016\u001a\b\u0012\u0004\u0012\u00020\u00150\u00108\u0002@\u0002X\u0083\u000e\u00a2\u0006\u0002\n\0R\u0018\u0010\u0017\u001a\b\u0012\u0004\u0012\u00020\u00040\u00108\u0002@\u0002X\u0083\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006.", d2 = {"Lcom/lorrerel/core/models/test/chart/ChartTestObject;",
        "Lcom/lorrerel/core/models/test/TestObject;", "()V", "chartAggregation", "", "getChartAggregation",
        "()Ljava/lang/String;", "setChartAggregation", "(Ljava/lang/String;)V", "chartStyle", "getChartStyle",
        "setChartStyle", "currentPrice", "getCurrentPrice", "setCurrentPrice", "visibleBarData", "",
        "Lcom/lorrerel/core/models/test/chart/VisibleBarData;", "visibleIndicators",
        "Lcom/lorrerel/core/models/test/chart/VisibleIndicator;", "visibleOrders",
        "Lcom/lorrerel/core/models/test/chart/VisibleMarketOperation;", "visiblePositions", "visibleVolume",
        "addMarketOperation", "", "tradingTool",
        "Lcom/lorrerel/view/main/chart/proChart/renderers/tradingTools/TradingToolView;", "clientRect",
        "Landroid/graphics/RectF;", "startPoint", "Landroid/graphics/PointF;", "calcBars", "symbol",
        "Lcom/lorrerel/profinanceapi/models/records/SymbolInfo;", "cashItemSeries",
        "Lcom/lorrerel/view/main/chart/proChart/series/TerceraChartCashItemSeries;", "historyType",
        "Lcom/lorrerel/profinanceapi/models/enums/EQuoteBarType;", "calcIndicatorsPlate", "plates",
        "Lcom/lorrerel/view/main/chart/proChart/PlateBase;", "calcVolume", "clearIndicators",
        "clearMarketOperation", "clearVolume", "app_BrazilRelease"})
public final class ChartTestObject extends TestObject {
    @SerializedName("currentPrice")
    private String currentPrice = "";
    @SerializedName("visibleBarData")
    private List<VisibleBarData> visibleBarData = new ArrayList<>();
    @SerializedName("visibleVolume")
    private List<String> visibleVolume = new ArrayList<>();
    @SerializedName("visiblePositions")
    private List<VisibleMarketOperation> visiblePositions = new ArrayList<>();
    @SerializedName("visibleOrders")
    private List<VisibleMarketOperation> visibleOrders = new ArrayList<>();
    @SerializedName("visibleIndicators")
    private List<VisibleIndicator> visibleIndicators = new ArrayList<>();
    @SerializedName("chartStyle")
    private String chartStyle = "";
    @SerializedName("chartAggregation")
    private String chartAggregation = "";

    public final void setCurrentPrice(String currentPrice) {
        Intrinsics.checkParameterIsNotNull(currentPrice, "<set-?>");
        this.currentPrice = currentPrice;
    }

    public final void setChartStyle(String chartStyle) {
        Intrinsics.checkParameterIsNotNull(chartStyle, "<set-?>");
        this.chartStyle = chartStyle;
    }

    public final void setChartAggregation(String chartAggregation) {
        Intrinsics.checkParameterIsNotNull(chartAggregation, "<set-?>");
        this.chartAggregation = chartAggregation;
    }

    public final void calcBars(SymbolInfo symbolInfo, TerceraChartCashItemSeries cashItemSeries, EQuoteBarType historyType) {
        Intrinsics.checkParameterIsNotNull(cashItemSeries, "cashItemSeries");
        if (symbolInfo != null) {
            Iterable<SeriesBar> bars = cashItemSeries.getBars();
            Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(bars, 10));
            for (SeriesBar seriesBar : bars) {
                String volume;
                if (historyType == EQuoteBarType.TRADE) {
                    volume = FormatUtil.formatQuantityByInstrument(BigDecimal.valueOf(seriesBar.getVolume()), symbolInfo);
                } else {
                    volume = String.valueOf((long) seriesBar.getVolume());
                }
                arrayList.add(new VisibleBarData(seriesBar.getLeftTimeTicks(), symbolInfo.formatPrice(seriesBar.getOpen(), false, false), symbolInfo.formatPrice(seriesBar.getHigh(), false, false), symbolInfo.formatPrice(seriesBar.getLow(), false, false), symbolInfo.formatPrice(seriesBar.getClose(), false, false), volume));
            }
            this.visibleBarData = CollectionsKt.toMutableList(arrayList);
        }
    }

    public final void calcVolume(SymbolInfo symbolInfo, TerceraChartCashItemSeries cashItemSeries, EQuoteBarType historyType) {
        Intrinsics.checkParameterIsNotNull(cashItemSeries, "cashItemSeries");
        if (symbolInfo != null) {
            Iterable<SeriesBar> bars = cashItemSeries.getBars();
            Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(bars, 10));
            for (SeriesBar seriesBar : bars) {
                if (historyType == EQuoteBarType.TRADE) {
                    arrayList.add(FormatUtil.formatQuantityByInstrument(BigDecimal.valueOf(seriesBar.getVolume()), symbolInfo));
                } else {
                    arrayList.add(String.valueOf((long) seriesBar.getVolume()));
                }
            }
            this.visibleVolume = CollectionsKt.toMutableList(arrayList);
        }
    }

    public final void calcIndicatorsPlate(List<PlateBase> plates) {
        Intrinsics.checkParameterIsNotNull(plates, "plates");
        Iterable<PlateBase> iterable = plates;
        Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (PlateBase plateBase : iterable) {
            arrayList.add(new VisibleIndicator(plateBase.getTitle(), CollectionsKt.joinToString(plateBase.getIndicators(), ",", "", "", -1, "...", null)));
        }
        this.visibleIndicators.addAll(arrayList);
    }

    public final void clearVolume() {
        this.visibleVolume.clear();
    }

    public final void addMarketOperation(TradingToolView tradingTool, RectF clientRect, PointF startPoint) {
        Intrinsics.checkParameterIsNotNull(tradingTool, "tradingTool");
        Intrinsics.checkParameterIsNotNull(clientRect, "clientRect");
        Intrinsics.checkParameterIsNotNull(startPoint, "startPoint");
        // Only tools whose start point lies inside the client area are recorded
        if (clientRect.contains(startPoint.x, startPoint.y)) {
            if (tradingTool instanceof PositionTool) {
                SymbolInfo symbolInfo;
                MarketOperation operation = tradingTool.getMarketOperation();
                Position position = !(operation instanceof Position) ? null : (Position) operation;
                byte precision;
                if (position != null && (symbolInfo = position.getSymbolInfo()) != null) {
                    Double positionPrice = tradingTool.getPositionPrice();
                    precision = symbolInfo.getDecimalPrecision(BigDecimal.valueOf(positionPrice != null ? positionPrice.doubleValue() : 0.0d));
                } else {
                    precision = 0;
                }
                Double positionPrice = tradingTool.getPositionPrice();
                double price = 0.0d;
                if (positionPrice != null) {
                    price = positionPrice;
                }
                String formattedPrice = FormatUtil.formatAmount(price, precision, false);
                long positionId = position != null ? position.getPositionId() : 0L;
                Intrinsics.checkExpressionValueIsNotNull(formattedPrice, "formattedPrice");
                String description = tradingTool.getSymbolDescription();
                this.visiblePositions.add(new VisibleMarketOperation(positionId, formattedPrice, description));
            } else if (tradingTool instanceof OrderToolView) {
                MarketOperation operation = tradingTool.getMarketOperation();
                OrderDetails orderDetails = !(operation instanceof OrderDetails) ? null : (OrderDetails) operation;
                String formattedPrice;
                if (orderDetails != null) {
                    SymbolInfo symbolInfo = orderDetails.getSymbolInfo();
                    if (symbolInfo != null) {
                        Double orderPrice = tradingTool.getOrderPrice();
                        formattedPrice = symbolInfo.formatPrice(orderPrice != null ? orderPrice.doubleValue() : 0.0d, false, false);
                        if (formattedPrice == null) {
                            formattedPrice = "";
                        }
                    } else {
                        formattedPrice = "";
                    }
                } else {
                    formattedPrice = "";
                }
                long orderId = orderDetails != null ? orderDetails.getId() : 0L;
                String description = tradingTool.getSymbolDescription();
                this.visibleOrders.add(new VisibleMarketOperation(orderId, formattedPrice, description));
            }
        }
    }

    public final void clearMarketOperation() {
        this.visiblePositions.clear();
        this.visibleOrders.clear();
    }

    public final void clearIndicators() {
        this.visibleIndicators.clear();
    }
}
