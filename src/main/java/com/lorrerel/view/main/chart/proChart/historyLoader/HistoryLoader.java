package com.lorrerel.view.main.chart.proChart.historyLoader;

import com.lorrerel.core.app.events.DefaultApiSettings;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.models.enums.EQuoteBarType;
import com.lorrerel.profinanceapi.models.enums.ErrorCode;
import com.lorrerel.profinanceapi.models.enums.SortDirection;
import com.lorrerel.profinanceapi.models.events.ErrorEvent;
import com.lorrerel.profinanceapi.models.events.HistoryResponseEvent;
import com.lorrerel.profinanceapi.models.records.ChartParams;
import com.lorrerel.profinanceapi.models.records.HistoryRequest;
import com.lorrerel.profinanceapi.models.records.ReloadHistoryParams;
import com.lorrerel.profinanceapi.models.keys.SymbolID;
import com.lorrerel.profinanceapi.feedmodels.PFixHistoryFileInfo;
import com.lorrerel.profinanceapi.feedmodels.PFixHistoryResponse;
import com.lorrerel.profinanceapi.feedmodels.QuoteRoute;
import com.lorrerel.profinanceapi.utils.SequenceCounter;
import com.lorrerel.view.main.chart.proChart.BaseInterval;
import com.lorrerel.view.main.chart.proChart.QuoteHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import kotlin.Metadata;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

@Metadata(mv = {1, 1, 15}, d1 = "\0b\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010\n\n\0\n\u0002\u0010\t\n\u0002\b\b\n\u0002\u0018\u0002\n\u0002\b\u0004\b\u0016\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u0006\u0010\u0019\u001a\u00020\u001aJ)\u0010\u001b\u001a\u00020\u001a2\b\u0010\u001c\u001a\u0004\u0018\u00010\u001d2\b\u0010\u001e\u001a\u0004\u0018\u00010\u001f2\u0006\u0010 \u001a\u00020\u0011H\u0002\u00a2\u0006\u0002\u0010!J$\u0010\"\u001a\u00020\u001a2\f\u0010#\u001a\b\u0012\u0004\u0012\u00020\t0\b2\f\u0010$\u001a\b\u0012\u0004\u0012\u00020\t0\bH\u0002J)\u0010%\u001a\u00020\u001a2\b\u0010\u001c\u001a\u0004\u0018\u00010\u001d2\b\u0010\u001e\u001a\u0004\u0018\u00010\u001f2\u0006\u0010 \u001a\u00020\u0011H\u0002\u00a2\u0006\u0002\u0010!J\u000e\u0010&\u001a\u00020\u001a2\u0006\u0010'\u001a\u00020(J\u000e\u0010)\u001a\u00020\u001a2\u0006\u0010\n\u001a\u00020\u000bJ\u0010\u0010*\u001a\u00020\u001d2\u0006\u0010+\u001a\u00020\u0017H\u0002R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006R\u0014\u0010\u0007\u001a\b\u0012\u0004\u0012\u00020\t0\bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\n\u001a\u0004\u0018\u00010\u000bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\f\u001a\u00020\rX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u000e\u001a\u00020\u000fX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0010\u001a\u00020\u0011X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0014\u0010\u0012\u001a\b\u0012\u0004\u0012\u00020\u00130\bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0014\u001a\u00020\u0011X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0014\u0010\u0015\u001a\b\u0012\u0004\u0012\u00020\t0\bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0016\u001a\u00020\u0017X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0018\u001a\u00020\u0017X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006,", d2 = {"Lcom/lorrerel/view/main/chart/proChart/historyLoader/HistoryLoader;", "", "delegate", "Lcom/lorrerel/view/main/chart/proChart/historyLoader/HistoryLoaderDelegate;", "(Lcom/lorrerel/view/main/chart/proChart/historyLoader/HistoryLoaderDelegate;)V", "getDelegate", "()Lcom/lorrerel/view/main/chart/proChart/historyLoader/HistoryLoaderDelegate;", "history", "Ljava/util/ArrayList;", "Lcom/lorrerel/view/main/chart/proChart/BaseInterval;", "historyParams", "Lcom/lorrerel/profinanceapi/models/records/ReloadHistoryParams;", "historyType", "Lcom/lorrerel/profinanceapi/models/enums/EQuoteBarType;", "mCompositeDisposable", "Lio/reactivex/disposables/CompositeDisposable;", "mainNodeReceived", "", "quoteHolders", "Lcom/lorrerel/view/main/chart/proChart/QuoteHolder;", "secondNodeReceived", "secondaryHistory", "secondaryUniqueID", "", "uniqueID", "clearListener", "", "didLoadHistory", "subId", "", "subIdDate", "", "endOfLoading", "(Ljava/lang/Short;Ljava/lang/Long;Z)V", "mergeBidAndAskArrays", "bidArray", "askArray", "processExitOfLoading", "processHistoryResponseMessage", "response", "Lcom/lorrerel/profinanceapi/pfix/messages/PFixHistoryResponse;", "requestHistory", "translateToBasePeriod", "period", "app_BrazilRelease"})
public class HistoryLoader {
    private ReloadHistoryParams historyParams;
    private boolean mainNodeReceived;
    private boolean secondNodeReceived;
    private final HistoryLoaderDelegate delegate;
    private ArrayList<QuoteHolder> quoteHolders;
    private ArrayList<BaseInterval> history;
    private ArrayList<BaseInterval> secondaryHistory;
    private int uniqueID;
    private int secondaryUniqueID;
    private EQuoteBarType historyType;
    private final CompositeDisposable mCompositeDisposable;

    public HistoryLoader(HistoryLoaderDelegate delegate) {
        Intrinsics.checkParameterIsNotNull(delegate, "delegate");
        this.delegate = delegate;
        this.quoteHolders = new ArrayList<QuoteHolder>();
        this.history = new ArrayList<BaseInterval>();
        this.secondaryHistory = new ArrayList<BaseInterval>();
        this.uniqueID = -1;
        this.secondaryUniqueID = -1;
        this.historyType = EQuoteBarType.TRADE;
        this.mCompositeDisposable = new CompositeDisposable();
        this.mCompositeDisposable.add(DefaultApiSettings.INSTANCE.observe(HistoryResponseEvent.class).observeOn(Schedulers.io()).subscribe(new Consumer<HistoryResponseEvent>(){

            @Override
            public final void accept(final HistoryResponseEvent event) {
                HistoryLoader.this.processHistoryResponseMessage(event.getResponse());
            }
        }));
        this.mCompositeDisposable.add(DefaultApiSettings.INSTANCE.observe(ErrorEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ErrorEvent>(){

            @Override
            public final void accept(final ErrorEvent event) {
                if (event.getError().getCode() == ErrorCode.HISTORY_QUEUE_REJECT.getErrorCode()) {
                    HistoryLoader.this.didLoadHistory(null, null, true);
                    HistoryLoader.this.mCompositeDisposable.dispose();
                }
            }
        }));
    }

    // Maps the chart period to the base period code used in history requests.
    private final short translateToBasePeriod(final int period) {
        short basePeriod = 4;
        if (period != 1440) {
            switch (period) {
                case 0:
                    basePeriod = 8;
                    break;
                default:
                    // periods under a day are made of minute bars
                    if (period > 0 && period < 1440) {
                        basePeriod = 0;
                    }
                    break;
            }
        }
        return basePeriod;
    }

    private final void didLoadHistory(final Short subId, final Long subIdDate, final boolean endOfLoading) {
        this.mCompositeDisposable.clear();
        final ReloadHistoryParams historyParams = this.historyParams;
        if (historyParams != null) {
            this.delegate.onEndOfLoading(this.quoteHolders, this, historyParams, subId, subIdDate, endOfLoading);
        }
    }

    // Merges two lists sorted by time into quote holders, pairing bars that share the same time.
    private final void mergeBidAndAskArrays(final ArrayList<BaseInterval> bidArray, final ArrayList<BaseInterval> askArray) {
        final int bidCount = bidArray.size();
        final int askCount = askArray.size();
        BaseInterval bid = null;
        BaseInterval ask = null;
        int askIndex = 0;
        int bidIndex = 0;
        while (bidCount > bidIndex || askCount > askIndex) {
            if (bidCount > bidIndex && bid == null) {
                bid = bidArray.get(bidIndex);
            }
            if (askCount > askIndex && ask == null) {
                ask = askArray.get(askIndex);
            }
            if (bid != null && (ask == null || bid.getLeftTimeTicks() < ask.getLeftTimeTicks())) {
                final QuoteHolder quoteHolder = new QuoteHolder();
                quoteHolder.setBid(bid);
                this.quoteHolders.add(quoteHolder);
                ++bidIndex;
                bid = null;
            }
            else if (ask != null && (bid == null || bid.getLeftTimeTicks() > ask.getLeftTimeTicks())) {
                final QuoteHolder quoteHolder = new QuoteHolder();
                quoteHolder.setAsk(ask);
                this.quoteHolders.add(quoteHolder);
                ++askIndex;
                ask = null;
            }
            else {
                final QuoteHolder quoteHolder = new QuoteHolder();
                quoteHolder.setBid(bid);
                quoteHolder.setAsk(ask);
                this.quoteHolders.add(quoteHolder);
                ++bidIndex;
                ++askIndex;
                ask = (bid = null);
            }
        }
    }

    private final void processExitOfLoading(final Short subId, final Long subIdDate, final boolean endOfLoading) {
        final ReloadHistoryParams historyParams = this.historyParams;
        if (historyParams == null) {
            this.didLoadHistory(subId, subIdDate, true);
        }
        else {
            if (historyParams.isBidAsk()) {
                // Both the main and the secondary history must have arrived before merging
                if (!this.secondNodeReceived || !this.mainNodeReceived) {
                    return;
                }
                final ArrayList<BaseInterval> bidArray = (this.historyType == EQuoteBarType.BID) ? this.history : this.secondaryHistory;
                final ArrayList<BaseInterval> askArray = (this.historyType == EQuoteBarType.BID) ? this.secondaryHistory : this.history;
                this.mergeBidAndAskArrays(bidArray, askArray);
            }
            else {
                for (final BaseInterval baseInterval : this.history) {
                    final QuoteHolder quoteHolder = new QuoteHolder();
                    if (this.historyType == EQuoteBarType.ASK) {
                        quoteHolder.setAsk(baseInterval);
                    }
                    else {
                        quoteHolder.setBid(baseInterval);
                    }
                    this.quoteHolders.add(quoteHolder);
                }
            }
            this.didLoadHistory(subId, subIdDate, endOfLoading);
        }
    }

    public final void clearListener() {
        this.mCompositeDisposable.clear();
    }

    public final void requestHistory(final ReloadHistoryParams historyParams) {
        Intrinsics.checkParameterIsNotNull(historyParams, "historyParams");
        this.historyParams = historyParams;
        final SymbolID symbol = historyParams.getSymbol();
        if (symbol == null) {
            return;
        }
        final QuoteRoute quoteRoute = AppServices.ServerApi.getRepositoryManager().getDataCache().getRoutes().get(symbol.getRouteId());
        if (quoteRoute == null) {
            return;
        }
        final SymbolID routedSymbol = new SymbolID(quoteRoute.getId(), symbol.getInstrumentId(), symbol.isContinuous(), symbol.getMode());
        final ChartParams chartParams = historyParams.getChartParams();
        if (chartParams == null) {
            return;
        }
        this.historyType = chartParams.getQuoteBarType();
        final short basePeriod = this.translateToBasePeriod(chartParams.getPeriod());
        this.uniqueID = SequenceCounter.nextId();
        AppServices.ServerApi.getRepositoryManager().getQuoteProcessor().quoteHistoryRequest(new HistoryRequest(routedSymbol, historyParams.getFromTime(), historyParams.getToTime(), this.uniqueID, basePeriod, (byte)chartParams.getQuoteBarType().ordinal(), 4, -1, SortDirection.ASC), false);
        if (historyParams.isBidAsk()) {
            // The secondary request loads the opposite side of the quote
            this.secondaryUniqueID = SequenceCounter.nextId();
            AppServices.ServerApi.getRepositoryManager().getQuoteProcessor().quoteHistoryRequest(new HistoryRequest(routedSymbol, historyParams.getFromTime(), historyParams.getToTime(), this.secondaryUniqueID, basePeriod, (byte)((this.historyType == EQuoteBarType.ASK) ? EQuoteBarType.BID : EQuoteBarType.ASK).ordinal(), 4, -1, SortDirection.ASC), false);
        }
    }

    public final void processHistoryResponseMessage(final PFixHistoryResponse response) {
        Intrinsics.checkParameterIsNotNull(response, "response");
        if (response.getRequestId() != this.uniqueID && response.getRequestId() != this.secondaryUniqueID) {
            return;
        }
        final ReloadHistoryParams historyParams = this.historyParams;
        if (response.isFirst() && historyParams != null) {
            this.delegate.onHistoryParamsReady(historyParams);
        }
        Short subId = null;
        Long subIdDate = null;
        final List<PFixHistoryFileInfo> bars = response.getFileInfo();
        if (bars != null) {
            for (final PFixHistoryFileInfo bar : bars) {
                final BaseInterval baseInterval = new BaseInterval(1);
                final Double open = bar.getOpen();
                baseInterval.setOpen((open != null) ? open : baseInterval.getOpen());
                final Double high = bar.getHigh();
                baseInterval.setHigh((high != null) ? high : baseInterval.getHigh());
                final Double low = bar.getLow();
                baseInterval.setLow((low != null) ? low : baseInterval.getLow());
                final Double close = bar.getClose();
                baseInterval.setClose((close != null) ? close : baseInterval.getClose());
                final Long quoteCounter = bar.getQuoteCount();
                baseInterval.setQuoteCounter((quoteCounter != null) ? quoteCounter : baseInterval.getQuoteCounter());
                double askVolume;
                if (this.historyType == EQuoteBarType.TRADE) {
                    final Double volume = bar.getVolume();
                    if (volume != null) {
                        askVolume = volume;
                    }
                    else {
                        askVolume = baseInterval.getAskVolume();
                    }
                }
                else {
                    final Long quoteCount = bar.getQuoteCount();
                    if (quoteCount != null) {
                        askVolume = quoteCount;
                    }
                    else {
                        askVolume = baseInterval.getAskVolume();
                    }
                }
                baseInterval.setAskVolume(askVolume);
                baseInterval.setLeftTimeTicks(bar.getTime());
                ArrayList<BaseInterval> history;
                if (response.getRequestId() == this.uniqueID) {
                    history = this.history;
                }
                else {
                    if (response.getRequestId() != this.secondaryUniqueID) {
                        continue;
                    }
                    history = this.secondaryHistory;
                }
                history.add(baseInterval);
            }
            final PFixHistoryFileInfo lastBar = CollectionsKt.lastOrNull(bars);
            subId = ((lastBar != null) ? lastBar.getSubId() : null);
            final PFixHistoryFileInfo lastBarForDate = CollectionsKt.lastOrNull(bars);
            subIdDate = ((lastBarForDate != null) ? lastBarForDate.getSubIdDate() : null);
        }
        if (response.isResponseEnd()) {
            if (response.getRequestId() == this.uniqueID) {
                this.mainNodeReceived = true;
            }
            if (response.getRequestId() == this.secondaryUniqueID) {
                this.secondNodeReceived = true;
            }
            this.processExitOfLoading(subId, subIdDate, false);
        }
    }
}
