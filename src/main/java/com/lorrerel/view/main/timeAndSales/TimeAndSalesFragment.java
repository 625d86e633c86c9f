package com.lorrerel.view.main.timeAndSales;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.Metadata;

import com.lorrerel.resources.ResourceIds;
import com.lorrerel.brazil.R;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.utils.extensions.RecyclerViewExtensionsKt;
import com.lorrerel.utils.extensions.References;
import com.lorrerel.view.customViews.DividerDecoration;
import com.lorrerel.view.main.lookup.LookupFragment;
import com.lorrerel.view.mvp.BaseMvpFragment;
import com.lorrerel.view.mvp.BaseMvpPresenter;

import java.util.HashMap;

@Metadata(mv = {1, 1, 15}, d1 = "\0V\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0010\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\b\n\u0002\u0010\u000b\n\u0002\b\u0003\u0018\0 (2\u000e\u0012\u0004\u0012\u00020\u0002\u0012\u0004\u0012\u00020\u00030\u00012\u00020\u00022\u00020\u0004:\u0001(B\u0005\u00a2\u0006\u0002\u0010\u0005J\b\u0010\u000f\u001a\u00020\u0010H\u0016J\b\u0010\u0011\u001a\u00020\u0010H\u0016J\b\u0010\u0012\u001a\u00020\u0010H\u0002J\u0010\u0010\u0013\u001a\u00020\u00102\u0006\u0010\u0014\u001a\u00020\u0015H\u0016J&\u0010\u0016\u001a\u0004\u0018\u00010\u00172\u0006\u0010\u0018\u001a\u00020\u00192\b\u0010\u001a\u001a\u0004\u0018\u00010\u001b2\b\u0010\u001c\u001a\u0004\u0018\u00010\u001dH\u0016J\b\u0010\u001e\u001a\u00020\u0010H\u0016J\b\u0010\u001f\u001a\u00020\u0010H\u0016J\u0010\u0010 \u001a\u00020\u00102\u0006\u0010\u0014\u001a\u00020\u0015H\u0016J\b\u0010!\u001a\u00020\u0010H\u0016J\u001a\u0010\"\u001a\u00020\u00102\u0006\u0010#\u001a\u00020\u00172\b\u0010\u001c\u001a\u0004\u0018\u00010\u001dH\u0016J\u0010\u0010$\u001a\u00020\u00102\u0006\u0010%\u001a\u00020&H\u0016J\b\u0010'\u001a\u00020\u0010H\u0016R\u000e\u0010\u0006\u001a\u00020\u0007X\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\tX\u0082.\u00a2\u0006\u0002\n\0R\u001b\u0010\n\u001a\u00020\u00038TX\u0094\u0084\u0002\u00a2\u0006\f\n\u0004\b\r\u0010\u000e\u001a\u0004\b\u000b\u0010\f\u00a8\u0006)", d2 = {"Lcom/lorrerel/view/main/timeAndSales/TimeAndSalesFragment;",
        "Lcom/lorrerel/view/mvp/BaseMvpFragment;",
        "Lcom/lorrerel/view/main/timeAndSales/TimeAndSalesView;",
        "Lcom/lorrerel/view/main/timeAndSales/TimeAndSalesPresenter;",
        "Lcom/lorrerel/view/main/lookup/LookupFragment$LookupFragmentListener;", "()V", "mLayoutManager",
        "Landroidx/recyclerview/widget/LinearLayoutManager;", "mTimeAndSalesRvAdapter",
        "Lcom/lorrerel/view/main/timeAndSales/TimeAndSalesRvAdapter;", "presenter", "getPresenter",
        "()Lcom/lorrerel/view/main/timeAndSales/TimeAndSalesPresenter;", "presenter$delegate", "Lkotlin/Lazy;",
        "addTradeToList", "", "backPress", "initTimeAndSalesList", "onAddInstrument", "symbolInfo",
        "Lcom/lorrerel/profinanceapi/models/records/SymbolInfo;", "onCreateView", "Landroid/view/View;",
        "inflater", "Landroid/view/LayoutInflater;", "container", "Landroid/view/ViewGroup;", "savedInstanceState",
        "Landroid/os/Bundle;", "onDestroyView", "onPause", "onRemoveInstrument", "onResume", "onViewCreated", "view",
        "setVisiblePlaceHolder", "isVisible", "", "updateList", "Companion", "app_BrazilRelease"})
public final class TimeAndSalesFragment extends BaseMvpFragment implements LookupFragment.LookupFragmentListener, TimeAndSalesView {
    static final KProperty[] propertyRefs;
    public static final Companion Companion = new Companion(null);
    private TimeAndSalesRvAdapter mTimeAndSalesRvAdapter;
    private LinearLayoutManager mLayoutManager;
    private HashMap viewCache;
    private final Lazy presenter$delegate;

    private final void initTimeAndSalesList() {
        this.mLayoutManager = new LinearLayoutManager(this.requireContext(), LinearLayoutManager.VERTICAL, false);
        this.mTimeAndSalesRvAdapter = new TimeAndSalesRvAdapter(this.getPresenter().getItems());
        RecyclerView timeAndSalesList = (RecyclerView)this.findView(ResourceIds.timeAndSalesList);
        Intrinsics.checkExpressionValueIsNotNull(timeAndSalesList, "timeAndSalesList");
        LinearLayoutManager layoutManager = this.mLayoutManager;
        if (layoutManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mLayoutManager");
        }

        timeAndSalesList.setLayoutManager(layoutManager);
        ((RecyclerView)this.findView(ResourceIds.timeAndSalesList)).setHasFixedSize(true);
        RecyclerView listView = (RecyclerView)this.findView(ResourceIds.timeAndSalesList);
        Intrinsics.checkExpressionValueIsNotNull(listView, "timeAndSalesList");
        TimeAndSalesRvAdapter rvAdapter = this.mTimeAndSalesRvAdapter;
        if (rvAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTimeAndSalesRvAdapter");
        }

        listView.setAdapter(rvAdapter);
        ((RecyclerView)this.findView(ResourceIds.timeAndSalesList)).addItemDecoration(new DividerDecoration(this.requireContext().getDrawable(R.drawable.divider_list)));
    }

    // Looks up views by id once and keeps them until clearViewCache().
    @Override
    public View findView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    protected TimeAndSalesPresenter getPresenter() {
        Lazy delegate = this.presenter$delegate;
        KProperty property = propertyRefs[0];
        return (TimeAndSalesPresenter)delegate.getValue();
    }

    @Override
    public void onAddInstrument(SymbolInfo symbolInfo) {
        Intrinsics.checkParameterIsNotNull(symbolInfo, "symbolInfo");
        this.getPresenter().addInstrument(symbolInfo);
    }

    @Override
    public void setVisiblePlaceHolder(boolean isVisible) {
        LinearLayout placeHolder = (LinearLayout)this.findView(ResourceIds.placeHolder);
        Intrinsics.checkExpressionValueIsNotNull(placeHolder, "placeHolder");
        placeHolder.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public BaseMvpPresenter getBasePresenter() {
        return this.getPresenter();
    }

    @Override
    public void onRemoveInstrument(SymbolInfo symbolInfo) {
        Intrinsics.checkParameterIsNotNull(symbolInfo, "symbolInfo");
        this.getPresenter().removeInstrument(symbolInfo);
    }

    @Override
    public void backPress() {
    }

    @Override
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void updateList() {
        TimeAndSalesRvAdapter adapter = this.mTimeAndSalesRvAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTimeAndSalesRvAdapter");
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void addTradeToList() {
        TimeAndSalesRvAdapter adapter = this.mTimeAndSalesRvAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTimeAndSalesRvAdapter");
        }

        adapter.notifyItemInserted(0);
        RecyclerView timeAndSalesList = (RecyclerView)this.findView(ResourceIds.timeAndSalesList);
        Intrinsics.checkExpressionValueIsNotNull(timeAndSalesList, "timeAndSalesList");
        RecyclerViewExtensionsKt.scrollToTop(timeAndSalesList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_time_and_sales, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RecyclerView timeAndSalesList = (RecyclerView)this.findView(ResourceIds.timeAndSalesList);
        Intrinsics.checkExpressionValueIsNotNull(timeAndSalesList, "timeAndSalesList");
        RecyclerViewExtensionsKt.clear(timeAndSalesList);
        this.clearViewCache();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.getPresenter().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.getPresenter().onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        this.initTimeAndSalesList();
        ((ImageButton)this.findView(ResourceIds.btnLookup)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                TimeAndSalesFragment.this.getPresenter().openLookup(References.INSTANCE.weak(TimeAndSalesFragment.this));
            }
        });
    }

    static {
        KProperty[] properties = new KProperty[]{(KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TimeAndSalesFragment.class), "presenter", "getPresenter()Lcom/lorrerel/view/main/timeAndSales/TimeAndSalesPresenter;"))};
        propertyRefs = properties;
    }

    public TimeAndSalesFragment() {
        // The presenter is resolved lazily from the activity's Koin scope.
        this.presenter$delegate = LazyKt.lazy(new Function0() {
            public final TimeAndSalesPresenter createPresenter() {
                org.koin.core.scope.Scope scope = org.koin.android.scope.ScopeExtKt.getCurrentScope(TimeAndSalesFragment.this.requireActivity());
                return (TimeAndSalesPresenter)scope.get(Reflection.getOrCreateKotlinClass(TimeAndSalesPresenter.class), null, null);
            }

            @Override
            public Object invoke() {
                return createPresenter();
            }
        });
    }

    @Metadata(mv = {1, 1, 15}, d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0006\u0010\u0005\u001a\u00020\u0006R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0007", d2 = {"Lcom/lorrerel/view/main/timeAndSales/TimeAndSalesFragment$Companion;",
            "", "()V", "fragmentTag", "", "newInstance",
            "Lcom/lorrerel/view/main/timeAndSales/TimeAndSalesFragment;", "app_BrazilRelease"})
    public static final class Companion {
        public final TimeAndSalesFragment newInstance() {
            return new TimeAndSalesFragment();
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
