package com.lorrerel.view.main.marketoperation.full.mapping;

import androidx.fragment.app.Fragment;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Metadata;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

import com.lorrerel.core.app.events.DefaultApiSettings;
import com.lorrerel.core.app.settings.AppSettings;
import com.lorrerel.core.models.dynObject.DynamicObject;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.models.enums.EProductType;
import com.lorrerel.profinanceapi.models.enums.OrderEntrySource;
import com.lorrerel.profinanceapi.models.keys.SymbolID;
import com.lorrerel.profinanceapi.models.events.ConnectionState;
import com.lorrerel.profinanceapi.models.events.InstrumentListEvent;
import com.lorrerel.profinanceapi.models.events.SessionEvent;
import com.lorrerel.profinanceapi.models.events.SubscribeInstrumentEvent;
import com.lorrerel.profinanceapi.models.events.SymbolUpdateEvent;
import com.lorrerel.profinanceapi.asset.CachedPriceString;
import com.lorrerel.profinanceapi.asset.MarketOperation;
import com.lorrerel.profinanceapi.asset.OrderDetails;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.profinanceapi.plans.SubscribeBox;
import com.lorrerel.profinanceapi.utils.SequenceCounter;
import com.lorrerel.utils.extensions.ListUtils;
import com.lorrerel.utils.extensions.SymbolInfoExtensionsKt;
import com.lorrerel.utils.styles.OrderSide;
import com.lorrerel.view.main.MainRouter;
import com.lorrerel.view.main.dynamicobjects.OrderPresenter;
import com.lorrerel.view.mvp.BaseMvpPresenterImpl;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

@Metadata(mv = {1, 1, 15}, d1 = "\0v\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u0006\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010!\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0010\u0002\n\u0002\b\u0007\n\u0002\u0010\u000e\n\u0002\b\u0010\n\u0002\u0018\u0002\n\u0002\b\u0005\u0018\0 D2\b\u0012\u0004\u0012\u00020\u00020\u0001:\u0001DB\u0015\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u0012\u0006\u0010\u0005\u001a\u00020\u0006\u00a2\u0006\u0002\u0010\u0007J\u000e\u0010&\u001a\u00020'2\u0006\u0010(\u001a\u00020\u0019J\u0010\u0010)\u001a\u00020'2\u0006\u0010*\u001a\u00020\u0002H\u0016J\u0006\u0010+\u001a\u00020'J\b\u0010,\u001a\u00020'H\u0016JO\u0010-\u001a\u00020'2\u0006\u0010.\u001a\u00020/2\b\b\u0002\u00100\u001a\u00020\t2\b\u00101\u001a\u0004\u0018\u00010\u00112\b\u00102\u001a\u0004\u0018\u00010\u00162\b\u00103\u001a\u0004\u0018\u00010\t2\b\u00104\u001a\u0004\u0018\u00010\t2\b\u00105\u001a\u0004\u0018\u00010\t\u00a2\u0006\u0002\u00106J\b\u00107\u001a\u00020'H\u0002J\b\u00108\u001a\u00020'H\u0002J\u0014\u00109\u001a\u00020'2\f\u0010:\u001a\b\u0012\u0004\u0012\u00020\u001c0\u001bJ\u0006\u0010;\u001a\u00020'J\u0006\u0010<\u001a\u00020'J\u0006\u0010=\u001a\u00020'J\u0010\u0010>\u001a\u00020'2\u0006\u0010?\u001a\u00020@H\u0002J\b\u0010A\u001a\u00020'H\u0002J\b\u0010B\u001a\u00020'H\u0002J\b\u0010C\u001a\u00020'H\u0002R\u0012\u0010\b\u001a\u0004\u0018\u00010\tX\u0082\u000e\u00a2\u0006\u0004\n\u0002\u0010\nR\u000e\u0010\u000b\u001a\u00020\fX\u0082\u0004\u00a2\u0006\u0002\n\0R\u0012\u0010\r\u001a\u0004\u0018\u00010\tX\u0082\u000e\u00a2\u0006\u0004\n\u0002\u0010\nR\u000e\u0010\u000e\u001a\u00020\tX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u000f\u001a\u00020\tX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0012\u0010\u0010\u001a\u0004\u0018\u00010\u0011X\u0082\u000e\u00a2\u0006\u0004\n\u0002\u0010\u0012R\u0010\u0010\u0013\u001a\u0004\u0018\u00010\u0014X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0015\u001a\u0004\u0018\u00010\u0016X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0012\u0010\u0017\u001a\u0004\u0018\u00010\tX\u0082\u000e\u00a2\u0006\u0004\n\u0002\u0010\nR\u000e\u0010\u0018\u001a\u00020\u0019X\u0082.\u00a2\u0006\u0002\n\0R\u0014\u0010\u001a\u001a\b\u0012\u0004\u0012\u00020\u001c0\u001bX\u0082.\u00a2\u0006\u0002\n\0R\u0017\u0010\u001d\u001a\b\u0012\u0004\u0012\u00020\u001f0\u001e\u00a2\u0006\b\n\0\u001a\u0004\b \u0010!R!\u0010\"\u001a\b\u0012\u0004\u0012\u00020\u001f0\u001e8BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b$\u0010%\u001a\u0004\b#\u0010!R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006E", d2 = {"Lcom/lorrerel/view/main/marketOperation/marketOperationFull/orderEntry/OrderEntryPresenter;", "Lcom/lorrerel/view/mvp/BaseMvpPresenterImpl;", "Lcom/lorrerel/view/main/marketOperation/marketOperationFull/orderEntry/OrderEntryView;", "router", "Lcom/lorrerel/view/main/MainRouter;", "marketOperationPresenter", "Lcom/lorrerel/view/main/marketOperation/OrderPresenter;", "(Lcom/lorrerel/view/main/MainRouter;Lcom/lorrerel/view/main/marketOperation/OrderPresenter;)V", "mAccountId", "", "Ljava/lang/Integer;", "mCompositeDisposable", "Lio/reactivex/disposables/CompositeDisposable;", "mInstrumentFullInfoRequestId", "mOperationType", "mPanelId", "mPrice", "", "Ljava/lang/Double;", "mProductType", "Lcom/lorrerel/profinanceapi/models/enums/EProductType;", "mQuantity", "Ljava/math/BigDecimal;", "mSubscribeRequestId", "mSymbolInfo", "Lcom/lorrerel/profinanceapi/models/records/SymbolInfo;", "mTargetFragment", "Ljava/lang/ref/WeakReference;", "Landroidx/fragment/app/Fragment;", "marketObjects", "", "Lcom/lorrerel/core/models/dynObject/DynamicObject;", "getMarketObjects", "()Ljava/util/List;", "marketObjectsAll", "getMarketObjectsAll", "marketObjectsAll$delegate", "Lkotlin/Lazy;", "addInstrument", "", "symbolInfo", "attachView", "view", "backPress", "detachView", "initOrderEntryInputData", "symbolIdString", "", "panelId", "price", "quantity", "productType", "operationType", "accountId", "(Ljava/lang/String;ILjava/lang/Double;Ljava/math/BigDecimal;Ljava/lang/Integer;Ljava/lang/Integer;Ljava/lang/Integer;)V", "initOrderEntryWithNewSymbolInfo", "initSendOrderButton", "initTargetFragment", "targetFragment", "onCreate", "onDestroy", "pressSendOrder", "processSessionEvents", "sessionEvent", "Lcom/lorrerel/profinanceapi/models/messages/SessionEvent;", "reconnectProcess", "updateAskAndBid", "validate", "Companion", "app_BrazilRelease"})
public final class OrderEntryPresenter extends BaseMvpPresenterImpl<OrderEntryView> {
   public static final OrderEntryPresenter.Companion Companion = new OrderEntryPresenter.Companion(null);
   private SymbolInfo mSymbolInfo;
   private Double mPrice;
   private BigDecimal mQuantity;
   private EProductType mProductType;
   private Integer mAccountId;
   private Integer mInstrumentFullInfoRequestId;
   private Integer mSubscribeRequestId;
   private WeakReference<Fragment> mTargetFragment;
   private final MainRouter router;
   private final OrderPresenter marketOperationPresenter;
   private int mOperationType;
   private int mPanelId;
   private final CompositeDisposable mCompositeDisposable;
   private final Lazy marketObjectsAll$delegate;
   private final List<DynamicObject> marketObjects;

   public OrderEntryPresenter(MainRouter router, OrderPresenter marketOperationPresenter) {
      super();
      this.router = router;
      this.marketOperationPresenter = marketOperationPresenter;
      OrderSide defaultSide = (OrderSide)CollectionsKt.firstOrNull(AppSettings.INSTANCE.getOrderSides());
      this.mOperationType = defaultSide != null ? defaultSide.getOperationType() : 0;
      this.mPanelId = OrderEntrySource.MOB_WL_OE.getId();
      this.mCompositeDisposable = new CompositeDisposable();
      // All order entry items; the shown ones are picked by their conditions
      this.marketObjectsAll$delegate = LazyKt.lazy(new Function0<List<DynamicObject>>() {
         public List<DynamicObject> invoke() {
            return CollectionsKt.listOf(new DynamicObject[]{
                  OrderEntryPresenter.this.marketOperationPresenter.getAccountObject(),
                  OrderEntryPresenter.this.marketOperationPresenter.getSymbolObject(),
                  OrderEntryPresenter.this.marketOperationPresenter.getOrderTypeObject(),
                  OrderEntryPresenter.this.marketOperationPresenter.getQuantityObject(),
                  OrderEntryPresenter.this.marketOperationPresenter.getPriceObject(),
                  OrderEntryPresenter.this.marketOperationPresenter.getStopPriceObject(),
                  OrderEntryPresenter.this.marketOperationPresenter.getTifObject(),
                  OrderEntryPresenter.this.marketOperationPresenter.getExpirationObject(),
                  OrderEntryPresenter.this.marketOperationPresenter.getProductTypeObject(),
                  OrderEntryPresenter.this.marketOperationPresenter.getStopLossObject(),
                  OrderEntryPresenter.this.marketOperationPresenter.getStopLossPriceObject(),
                  OrderEntryPresenter.this.marketOperationPresenter.getTakeProfitObject(),
                  OrderEntryPresenter.this.marketOperationPresenter.getTakeProfitPriceObject(),
                  OrderEntryPresenter.this.marketOperationPresenter.getTrailingStopObject(),
                  OrderEntryPresenter.this.marketOperationPresenter.getCommentObject()});
         }
      });
      this.marketObjects = new ArrayList<>();
   }

   public final void pressSendOrder() {
      this.marketOperationPresenter.sendOrder();
   }

   public final void onDestroy() {
      if(this.mSymbolInfo != null) {
         SubscribeBox subscribeBox = AppServices.ServerApi.getRepositoryManager().getSubscribeBox();
         subscribeBox.unsubscribeIDBM(this.mSymbolInfo.getSymbolId(), this);
         subscribeBox = AppServices.ServerApi.getRepositoryManager().getSubscribeBox();
         subscribeBox.unsubscribeTrades(this.mSymbolInfo.getSymbolId(), this);
      }
      this.mCompositeDisposable.dispose();
   }

   public final void onCreate() {
      this.mCompositeDisposable.add(DefaultApiSettings.INSTANCE.observe(SymbolUpdateEvent.class).filter(new Predicate<SymbolUpdateEvent>() {
         @Override
         public final boolean test(SymbolUpdateEvent event) {
            return OrderEntryPresenter.this.mSymbolInfo != null;
         }
      }).filter(new Predicate<SymbolUpdateEvent>() {
         @Override
         public final boolean test(SymbolUpdateEvent event) {
            return OrderEntryPresenter.this.marketOperationPresenter.isTradingAvailable();
         }
      }).filter(new Predicate<SymbolUpdateEvent>() {
         @Override
         public final boolean test(SymbolUpdateEvent event) {
            return Intrinsics.areEqual(event.getTickInfo().getSymbol(), OrderEntryPresenter.this.mSymbolInfo);
         }
      }).throttleLast(300L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<SymbolUpdateEvent>() {
         @Override
         public final void accept(SymbolUpdateEvent event) {
            OrderEntryPresenter.this.updateAskAndBid();
            OrderEntryPresenter.this.validate();
            OrderEntryView view = OrderEntryPresenter.this.getView();
            if(view != null) {
               view.updateState();
            }

         }
      }));
      this.mCompositeDisposable.add(DefaultApiSettings.INSTANCE.observe(SessionEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<SessionEvent>() {
         @Override
         public final void accept(SessionEvent sessionEvent) {
            OrderEntryPresenter.this.processSessionEvents(sessionEvent);
         }
      }));
      this.mCompositeDisposable.add(DefaultApiSettings.INSTANCE.observe(SubscribeInstrumentEvent.class).filter(new Predicate<SubscribeInstrumentEvent>() {
         @Override
         public final boolean test(SubscribeInstrumentEvent event) {
            boolean hasSymbol = OrderEntryPresenter.this.mSymbolInfo != null;
            int requestId = event.getMessage().getRequestId();
            Integer subscribeRequestId = OrderEntryPresenter.this.mSubscribeRequestId;
            return hasSymbol & (subscribeRequestId != null && requestId == subscribeRequestId.intValue());
         }
      }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<SubscribeInstrumentEvent>() {
         @Override
         public final void accept(SubscribeInstrumentEvent event) {
            OrderEntryPresenter.this.mSubscribeRequestId = null;
            OrderEntryPresenter presenter = OrderEntryPresenter.this;
            String symbolIdString = presenter.mSymbolInfo.getSymbolId().toString();
            EProductType productType = presenter.mProductType;
            presenter.initOrderEntryInputData(symbolIdString, presenter.mPanelId, presenter.mPrice, presenter.mQuantity, productType != null ? Integer.valueOf(productType.ordinal()) : null, Integer.valueOf(presenter.mOperationType), presenter.mAccountId);
         }
      }));
      this.mCompositeDisposable.add(DefaultApiSettings.INSTANCE.observe(InstrumentListEvent.class).filter(new Predicate<InstrumentListEvent>() {
         @Override
         public final boolean test(InstrumentListEvent event) {
            return OrderEntryPresenter.this.mSymbolInfo != null;
         }
      }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<InstrumentListEvent>() {
         @Override
         public final void accept(InstrumentListEvent event) {
            OrderEntryPresenter.this.getMarketObjects().clear();
            List<DynamicObject> objects = OrderEntryPresenter.this.getMarketObjects();
            Collection<DynamicObject> visibleObjects = new ArrayList<>();
            for(DynamicObject item : OrderEntryPresenter.this.getMarketObjectsAll()) {
               if((Boolean)item.getVisibleCondition().invoke()) {
                  visibleObjects.add(item);
               }
            }

            objects.addAll(visibleObjects);
            OrderEntryView view = OrderEntryPresenter.this.getView();
            if(view != null) {
               view.updateObjects();
            }

            OrderEntryPresenter.this.validate();
            OrderEntryPresenter.this.updateAskAndBid();
         }
      }));
      this.mCompositeDisposable.add(DefaultApiSettings.INSTANCE.observe(SubscribeInstrumentEvent.class).filter(new Predicate<SubscribeInstrumentEvent>() {
         @Override
         public final boolean test(SubscribeInstrumentEvent event) {
            int requestId = event.getMessage().getRequestId();
            Integer fullInfoRequestId = OrderEntryPresenter.this.mInstrumentFullInfoRequestId;
            return fullInfoRequestId != null && requestId == fullInfoRequestId.intValue();
         }
      }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<SubscribeInstrumentEvent>() {
         @Override
         public final void accept(SubscribeInstrumentEvent event) {
            OrderEntryPresenter.this.mInstrumentFullInfoRequestId = null;
            OrderEntryPresenter.this.initOrderEntryWithNewSymbolInfo();
         }
      }));
   }

   @Override
   public void detachView() {
      this.marketOperationPresenter.setOnReconnect(null);
      this.marketOperationPresenter.setOnRefresh(null);
      this.marketOperationPresenter.setOnBackPress(null);
      this.marketOperationPresenter.setOnOperationTypeChanged(null);
      this.marketOperationPresenter.setOnLookup(null);
      super.detachView();
   }

   public final void addInstrument(SymbolInfo symbolInfo) {
      if(!Intrinsics.areEqual(this.mSymbolInfo, symbolInfo)) {
         SubscribeBox subscribeBox = AppServices.ServerApi.getRepositoryManager().getSubscribeBox();
         subscribeBox.unsubscribeIDBM(this.mSymbolInfo.getSymbolId(), this);
         subscribeBox = AppServices.ServerApi.getRepositoryManager().getSubscribeBox();
         subscribeBox.unsubscribeTrades(this.mSymbolInfo.getSymbolId(), this);
         this.mSymbolInfo = symbolInfo;
         if(this.mSymbolInfo.isOffline()) {
            OrderEntryView view = this.getView();
            if(view != null) {
               view.showLoading();
            }

            AppServices.ServerApi.getRepositoryManager().getDataCache().getSymbolMap().put(symbolInfo.getSymbolId(), symbolInfo);
            this.mSubscribeRequestId = SequenceCounter.nextId();
            AppServices.ServerApi.getRepositoryManager().getSubscribeBox().subscribeIDBM(symbolInfo.getSymbolId(), this, this.mSubscribeRequestId);
         } else {
            String symbolIdString = symbolInfo.getSymbolId().toString();
            int panelId = this.mPanelId;
            Double price = this.mPrice;
            BigDecimal quantity = this.mQuantity;
            EProductType productType = this.mProductType;
            this.initOrderEntryInputData(symbolIdString, panelId, price, quantity, productType != null ? Integer.valueOf(productType.ordinal()) : null, Integer.valueOf(this.mOperationType), this.mAccountId);
         }
      }

   }

   @Override
   public void attachView(final OrderEntryView view) {
      super.attachView(view);
      this.marketOperationPresenter.setOnReconnect(new Function0<Unit>() {
         public Unit invoke() {
            view.resetOrder();
            OrderEntryPresenter.this.validate();
            return Unit.INSTANCE;
         }
      });
      this.marketOperationPresenter.setOnRefresh(new Function0<Unit>() {
         public Unit invoke() {
            OrderEntryPresenter.this.getMarketObjects().clear();
            List<DynamicObject> objects = OrderEntryPresenter.this.getMarketObjects();
            Collection<DynamicObject> visibleObjects = new ArrayList<>();
            for(DynamicObject item : OrderEntryPresenter.this.getMarketObjectsAll()) {
               if((Boolean)item.getVisibleCondition().invoke()) {
                  visibleObjects.add(item);
               }
            }

            objects.addAll(visibleObjects);
            view.updateObjects();
            OrderEntryPresenter.this.validate();
            return Unit.INSTANCE;
         }
      });
      this.marketOperationPresenter.setOnBackPress(new Function0<Unit>() {
         public Unit invoke() {
            OrderEntryPresenter.this.backPress();
            return Unit.INSTANCE;
         }
      });
      this.marketOperationPresenter.setOnOperationTypeChanged(new Function1<Integer, Unit>() {
         public Unit invoke(Integer operationType) {
            int type = operationType.intValue();
            if(type == 0) {
               view.showBuyMode();
            } else {
               view.showSellMode();
            }

            OrderEntryPresenter.this.mOperationType = type;
            OrderEntryPresenter.this.validate();
            return Unit.INSTANCE;
         }
      });
      this.marketOperationPresenter.setOnLookup(new Function0<Unit>() {
         public Unit invoke() {
            OrderEntryPresenter.this.router.showLookup(new ArrayList<String>(), 1, OrderEntryPresenter.this.mTargetFragment);
            return Unit.INSTANCE;
         }
      });
   }

   public final List<DynamicObject> getMarketObjects() {
      return this.marketObjects;
   }

   private final void reconnectProcess() {
      ConcurrentHashMap<SymbolID, SymbolInfo> symbols = AppServices.ServerApi.getRepositoryManager().getDataCache().getSymbolMap();
      SymbolInfo symbolInfo = symbols.get(this.mSymbolInfo.getSymbolId());
      if(symbolInfo != null) {
         this.mSymbolInfo = symbolInfo;
         SubscribeBox subscribeBox = AppServices.ServerApi.getRepositoryManager().getSubscribeBox();
         SubscribeBox.subscribeIDBM$default(subscribeBox, this.mSymbolInfo.getSymbolId(), this, (Integer)null, 4, (Object)null);
         subscribeBox = AppServices.ServerApi.getRepositoryManager().getSubscribeBox();
         SubscribeBox.subscribeTrades$default(subscribeBox, this.mSymbolInfo.getSymbolId(), this, (Integer)null, 4, (Object)null);
         this.marketOperationPresenter.updateOrder();
         this.validate();
         return;
      }

      this.backPress();
   }

   private final void processSessionEvents(SessionEvent sessionEvent) {
      ConnectionState state = sessionEvent.getConnectionState();
      switch(state) {
      case RECONNECT:
         this.validate();
         break;
      case END_OF_RECONNECT:
         this.reconnectProcess();
         break;
      default:
         return;
      }

   }

   public final void backPress() {
      OrderEntryView view = this.getView();
      if(view != null) {
         view.close();
      }

   }

   private final void updateAskAndBid() {
      CachedPriceString askFormat = this.mSymbolInfo.getAskFormat();
      String askText = askFormat.formatPrice(this.mSymbolInfo, true, true);
      CachedPriceString bidFormat = this.mSymbolInfo.getBidFormat();
      String bidText = bidFormat.formatPrice(this.mSymbolInfo, true, true);
      String bidFraction = null;
      String askFraction = null;
      // The fraction part is only shown separately when it has more than three digits
      if(this.mSymbolInfo.hasFractionalPrice()) {
         List askParts = StringsKt.split((CharSequence)askText, new String[]{"."}, false, 0);
         if(askParts.size() <= 1) {
            askParts = null;
         }

         String askDecimals;
         if(askParts != null) {
            askDecimals = (String)askParts.get(1);
         } else {
            askDecimals = null;
         }

         if((askDecimals != null ? askDecimals.length() : 0) <= 3) {
            askDecimals = null;
         }

         String askShortDecimals;
         if(askDecimals != null && (askShortDecimals = StringsKt.takeLast(askDecimals, 3)) != null) {
            askFraction = StringsKt.substring(askShortDecimals, new IntRange(0, 1));
         } else {
            askFraction = null;
         }

         List bidParts = StringsKt.split((CharSequence)bidText, new String[]{"."}, false, 0);
         if(bidParts.size() <= 1) {
            bidParts = null;
         }

         String bidDecimals;
         if(bidParts != null) {
            bidDecimals = (String)bidParts.get(1);
         } else {
            bidDecimals = null;
         }

         if((bidDecimals != null ? bidDecimals.length() : 0) <= 3) {
            bidDecimals = null;
         }

         if(bidDecimals != null) {
            String bidShortDecimals = StringsKt.takeLast(bidDecimals, 3);
            if(bidShortDecimals != null) {
               bidFraction = StringsKt.substring(bidShortDecimals, new IntRange(0, 1));
            }
         }
      } else {
         bidFraction = askFraction;
      }

      OrderEntryView view = this.getView();
      if(view != null) {
         view.setAskSymbolNames(askText, askFraction);
      }

      view = this.getView();
      if(view != null) {
         view.setBidSymbolNames(bidText, bidFraction);
      }

      view = this.getView();
      if(view != null) {
         view.setSpread(SymbolInfoExtensionsKt.getSpread(this.mSymbolInfo));
      }

   }

   private final void validate() {
      String errorText = this.marketOperationPresenter.getValidationError();
      OrderEntryView view;
      if(errorText == null) {
         view = this.getView();
         if(view != null) {
            view.hideError();
         }
      } else {
         view = this.getView();
         if(view != null) {
            view.showError(errorText);
         }
      }

   }

   private final void initOrderEntryWithNewSymbolInfo() {
      OrderEntryView view = this.getView();
      if(view != null) {
         view.resetState();
      }

      this.marketOperationPresenter.initOrderEntry(this.mSymbolInfo, this.mPanelId, this.mPrice, this.mQuantity, this.mProductType, Integer.valueOf(this.mOperationType), null, null);
      view = this.getView();
      if(view != null) {
         MarketOperation operation = this.marketOperationPresenter.getMarketOperation();
         if(!(operation instanceof OrderDetails)) {
            operation = null;
         }

         view.showOrder((OrderDetails)operation);
      }

      List<DynamicObject> objects = this.marketObjects;
      Collection<DynamicObject> visibleObjects = new ArrayList<>();
      for(DynamicObject item : this.getMarketObjectsAll()) {
         if((Boolean)item.getVisibleCondition().invoke()) {
            visibleObjects.add(item);
         }
      }

      ListUtils.updateList(objects, CollectionsKt.toList(visibleObjects));
      view = this.getView();
      if(view != null) {
         view.updateObjects();
      }

      this.validate();
      this.updateAskAndBid();
   }

   private final void initSendOrderButton() {
      int operationType = this.mOperationType;
      OrderEntryView view;
      if(operationType == OrderSide.BUY.getOperationType()) {
         view = this.getView();
         if(view != null) {
            view.showBuyMode();
         }
      } else if(operationType == OrderSide.SELL.getOperationType()) {
         view = this.getView();
         if(view != null) {
            view.showSellMode();
         }
      }

   }

   public final void initTargetFragment(WeakReference<Fragment> targetFragment) {
      this.mTargetFragment = targetFragment;
   }

   private final List<DynamicObject> getMarketObjectsAll() {
      Lazy lazy = this.marketObjectsAll$delegate;
      return (List)lazy.getValue();
   }

   public final void initOrderEntryInputData(String symbolIdString, int panelId, Double price, BigDecimal quantity, Integer productType, Integer operationType, Integer accountId) {
      this.mPanelId = panelId;
      this.mPrice = price;
      this.mQuantity = quantity;
      EProductType type;
      if(productType != null) {
         type = EProductType.fromInt(productType.intValue());
      } else {
         type = null;
      }

      this.mProductType = type;
      this.mAccountId = accountId;
      this.mOperationType = operationType != null?operationType.intValue():this.mOperationType;
      SymbolID symbolId = new SymbolID(symbolIdString);
      SymbolInfo symbolInfo = AppServices.ServerApi.getRepositoryManager().getDataCache().getSymbolMap().get(symbolId);
      if(symbolInfo != null) {
         this.mSymbolInfo = symbolInfo;
         SubscribeBox subscribeBox = AppServices.ServerApi.getRepositoryManager().getSubscribeBox();
         if(!subscribeBox.isSubscribeLevel1(this.mSymbolInfo.getSymbolId())) {
            OrderEntryView view = this.getView();
            if(view != null) {
               view.showLoading();
            }
         }

         this.initOrderEntryWithNewSymbolInfo();
         this.mInstrumentFullInfoRequestId = SequenceCounter.nextId();
         subscribeBox = AppServices.ServerApi.getRepositoryManager().getSubscribeBox();
         subscribeBox.subscribeIDBM(this.mSymbolInfo.getSymbolId(), this, this.mInstrumentFullInfoRequestId);
         subscribeBox = AppServices.ServerApi.getRepositoryManager().getSubscribeBox();
         SubscribeBox.subscribeTrades$default(subscribeBox, this.mSymbolInfo.getSymbolId(), this, (Integer)null, 4, (Object)null);
         this.initSendOrderButton();
      }

   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker constructorMarker) {
         this();
      }
   }
}
