package com.lorrerel.core.models.test.chart;

import android.graphics.PointF;
import android.graphics.RectF;

import c.a.g;
import c.a.m;
import c.g.b.l;
import c.n_2;

import com.google.gson.annotations.SerializedName;
import com.lorrerel.core.models.test.TestObject;
import com.lorrerel.profinanceapi.models.enums.EQuoteBarType;
import com.lorrerel.profinanceapi.asset.MarketOperation;
import com.lorrerel.profinanceapi.asset.OrderDetails;
import com.lorrerel.profinanceapi.asset.Position;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.group.SessionInfo;
import com.lorrerel.profinanceapi.utils.FormatUtil;
import com.lorrerel.view.main.chart.proChart.PlateBase;
import com.lorrerel.view.main.chart.proChart.renderers.orderTool.OrderToolView;
import com.lorrerel.view.main.chart.proChart.renderers.orderTool.PositionTool;
import com.lorrerel.view.main.chart.proChart.renderers.orderTool.TradingToolView;
import com.lorrerel.view.main.chart.proChart.series.SeriesBar;
import com.lorrerel.view.main.chart.proChart.series.TerceraChartCashItemSeries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@n_2(a = {1, 1, 15}, b = "\0b\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u000b\n\u0002\u0010!\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u001e\u0010\u0018\u001a\u00020\u00192\u0006\u0010\u001a\u001a\u00020\u001b2\u0006\u0010\u001c\u001a\u00020\u001d2\u0006\u0010\u001e\u001a\u00020\u001fJ\"\u0010 \u001a\u00020\u00192\b\u0010!\u001a\u0004\u0018\u00010\"2\u0006\u0010#\u001a\u00020$2\b\u0010%\u001a\u0004\u0018\u00010&J\u0014\u0010'\u001a\u00020\u00192\f\u0010(\u001a\b\u0012\u0004\u0012\u00020)0\u0010J\"\u0010*\u001a\u00020\u00192\b\u0010!\u001a\u0004\u0018\u00010\"2\u0006\u0010#\u001a\u00020$2\b\u0010%\u001a\u0004\u0018\u00010&J\u0006\u0010+\u001a\u00020\u0019J\u0006\u0010,\u001a\u00020\u0019J\u0006\u0010-\u001a\u00020\u0019R\u001e\u0010\u0003\u001a\u00020\u00048\u0006@\u0006X\u0087\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\bR\u001e\u0010\t\u001a\u00020\u00048\u0006@\u0006X\u0087\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\n\u0010\u0006\"\u0004\b\u000b\u0010\bR\u001e\u0010\f\u001a\u00020\u00048\u0006@\u0006X\u0087\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\r\u0010\u0006\"\u0004\b\u000e\u0010\bR\u0018\u0010\u000f\u001a\b\u0012\u0004\u0012\u00020\u00110\u00108\u0002@\u0002X\u0083\u000e\u00a2\u0006\u0002\n\0R\u0018\u0010\u0012\u001a\b\u0012\u0004\u0012\u00020\u00130\u00108\u0002@\u0002X\u0083\u000e\u00a2\u0006\u0002\n\0R\u0018\u0010\u0014\u001a\b\u0012\u0004\u0012\u00020\u00150\u00108\u0002@\u0002X\u0083\u000e\u00a2\u0006\u0002\n\0R\u0018\u0010\u0016\u001a\b\u0012\u0004\u0012\u00020\u00150\u00108\u0002@\u0002X\u0083\u000e\u00a2\u0006\u0002\n\0R\u0018\u0010\u0017\u001a\b\u0012\u0004\u0012\u00020\u00040\u00108\u0002@\u0002X\u0083\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006.", c = {"Lcom/lorrerel/core/models/test/chart/ChartTestObject;",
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
    private List<VisibleBarData> visibleBarData = (List) new ArrayList();
    @SerializedName("visibleVolume")
    private List<String> visibleVolume = (List) new ArrayList();
    @SerializedName("visiblePositions")
    private List<VisibleMarketOperation> visiblePositions = (List) new ArrayList();
    @SerializedName("visibleOrders")
    private List<VisibleMarketOperation> visibleOrders = (List) new ArrayList();
    @SerializedName("visibleIndicators")
    private List<VisibleIndicator> visibleIndicators = (List) new ArrayList();
    @SerializedName("chartStyle")
    private String chartStyle = "";
    @SerializedName("chartAggregation")
    private String chartAggregation = "";

    public final void setCurrentPrice(String str) {
        l.b(str, "<set-?>");
        this.currentPrice = str;
    }

    public final void setChartStyle(String str) {
        l.b(str, "<set-?>");
        this.chartStyle = str;
    }

    public final void setChartAggregation(String str) {
        l.b(str, "<set-?>");
        this.chartAggregation = str;
    }

    public final void calcBars(SymbolInfo symbolInfo, TerceraChartCashItemSeries terceraChartCashItemSeries, EQuoteBarType historyType) {
        l.b(terceraChartCashItemSeries, "cashItemSeries");
        if (symbolInfo != null) {
            Iterable<SeriesBar> bars = (Iterable) terceraChartCashItemSeries.getCashItem().getBars();
            Collection arrayList = new ArrayList(m.a(bars, 10));
            for (SeriesBar seriesBar : bars) {
                String valueOf;
                if (historyType == EQuoteBarType.TRADE) {
                    valueOf = symbolInfo.formatVolume(seriesBar.getVolume());
                } else {
                    valueOf = String.valueOf((long) seriesBar.getVolume());
                }
                arrayList.add(new VisibleBarData(seriesBar.getTime(), SymbolInfo.formatPrice(symbolInfo, seriesBar.getOpen(), false, false, 6, null), SymbolInfo.formatPrice(symbolInfo, seriesBar.getHigh(), false, false, 6, null), SymbolInfo.formatPrice(symbolInfo, seriesBar.getLow(), false, false, 6, null), SymbolInfo.formatPrice(symbolInfo, seriesBar.getClose(), false, false, 6, null), valueOf));
            }
            this.visibleBarData = m.c((Collection) (List) arrayList);
        }
    }

    public final void calcVolume(SymbolInfo symbolInfo, TerceraChartCashItemSeries terceraChartCashItemSeries, EQuoteBarType historyType) {
        l.b(terceraChartCashItemSeries, "cashItemSeries");
        if (symbolInfo != null) {
            Iterable<SeriesBar> bars = (Iterable) terceraChartCashItemSeries.getCashItem().getBars();
            Collection arrayList = new ArrayList(m.a(bars, 10));
            for (SeriesBar seriesBar : bars) {
                if (historyType == EQuoteBarType.TRADE) {
                    arrayList.add(symbolInfo.formatVolume(seriesBar.getVolume()));
                } else {
                    arrayList.add(String.valueOf((long) seriesBar.getVolume()));
                }
            }
            this.visibleVolume = m.c((Collection) (List) arrayList);
        }
    }

    public final void calcIndicatorsPlate(List<PlateBase> list) {
        l.b(list, "plates");
        List list2 = this.visibleIndicators;
        Iterable<PlateBase> iterable = list;
        Collection arrayList = new ArrayList(m.a(iterable, 10));
        for (PlateBase plateBase : iterable) {
            arrayList.add(new VisibleIndicator(plateBase.getTitle(), g.a(plateBase.getIndicators(), (CharSequence) ",", null, null, 0, null, null, 62, null)));
        }
        list2.addAll((Collection) (List) arrayList);
    }

    public final void clearVolume() {
        this.visibleVolume.clear();
    }

    public final void addMarketOperation(TradingToolView tradingToolView, RectF rectF, PointF pointF) {
        l.b(tradingToolView, "tradingTool");
        l.b(rectF, "clientRect");
        l.b(pointF, "startPoint");
        // Only tools whose start point lies inside the client area are recorded
        if (rectF.contains(pointF.x, pointF.y)) {
            if (tradingToolView instanceof PositionTool) {
                SymbolInfo symbolInfo;
                SessionInfo sessionInfo;
                MarketOperation operation = tradingToolView.getMarketOperation();
                Position position = !(operation instanceof Position) ? null : (Position) operation;
                byte precision;
                if (position != null && (symbolInfo = position.getSymbol()) != null) {
                    Double positionPrice = tradingToolView.getPositionPrice();
                    precision = symbolInfo.getPricePrecision(positionPrice != null ? positionPrice.doubleValue() : 0.0d);
                } else {
                    precision = 0;
                }
                Double positionPrice = tradingToolView.getPositionPrice();
                double price = 0.0d;
                if (positionPrice != null) {
                    price = positionPrice;
                }
                byte priceFormat;
                if (position != null && (symbolInfo = position.getSymbol()) != null && (sessionInfo = symbolInfo.getSessionInfo()) != null) {
                    priceFormat = sessionInfo.getPriceFormat();
                } else {
                    priceFormat = 0;
                }
                String formattedPrice = FormatUtil.formatDouble(price, priceFormat, precision, false);
                long positionId = position != null ? position.getPositionId() : 0L;
                l.a((Object) formattedPrice, "formattedPrice");
                String description = tradingToolView.getSymbolDescription();
                this.visiblePositions.add(new VisibleMarketOperation(positionId, formattedPrice, description));
            } else if (tradingToolView instanceof OrderToolView) {
                MarketOperation operation = tradingToolView.getMarketOperation();
                OrderDetails orderDetails = !(operation instanceof OrderDetails) ? null : (OrderDetails) operation;
                String formattedPrice;
                if (orderDetails != null) {
                    SymbolInfo symbolInfo = orderDetails.getSymbol();
                    if (symbolInfo != null) {
                        Double orderPrice = tradingToolView.getOrderPrice();
                        formattedPrice = SymbolInfo.formatPrice(symbolInfo, orderPrice != null ? orderPrice.doubleValue() : 0.0d, false, false, 6, null);
                        if (formattedPrice == null) {
                            formattedPrice = "";
                        }
                    } else {
                        formattedPrice = "";
                    }
                } else {
                    formattedPrice = "";
                }
                long orderId = orderDetails != null ? orderDetails.getOrderId() : 0L;
                String description = tradingToolView.getSymbolDescription();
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
