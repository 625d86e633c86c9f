package com.lorrerel.view.main.timeAndSales;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.lifecycle.l;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.g.b.g;
import c.g.b.t;
import c.g.b.v;
import c.h_2;
import c.i_2;
import c.k.k;
import c.n_2;

import com.lorrerel.AppResources.ResourceIds;
import com.lorrerel.brazil.R;
import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.utils.extensions.RecyclerViewExtensionsKt;
import com.lorrerel.utils.extensions.References;
import com.lorrerel.view.customViews.DividerDecoration;
import com.lorrerel.view.main.lookup.LookupFragment;
import com.lorrerel.view.mvp.BaseMvpFragment;
import com.lorrerel.view.mvp.BaseMvpPresenter;

import java.util.HashMap;

@n_2(a = {1, 1, 15}, b = "\0V\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0010\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\b\n\u0002\u0010\u000b\n\u0002\b\u0003\u0018\0 (2\u000e\u0012\u0004\u0012\u00020\u0002\u0012\u0004\u0012\u00020\u00030\u00012\u00020\u00022\u00020\u0004:\u0001(B\u0005\u00a2\u0006\u0002\u0010\u0005J\b\u0010\u000f\u001a\u00020\u0010H\u0016J\b\u0010\u0011\u001a\u00020\u0010H\u0016J\b\u0010\u0012\u001a\u00020\u0010H\u0002J\u0010\u0010\u0013\u001a\u00020\u00102\u0006\u0010\u0014\u001a\u00020\u0015H\u0016J&\u0010\u0016\u001a\u0004\u0018\u00010\u00172\u0006\u0010\u0018\u001a\u00020\u00192\b\u0010\u001a\u001a\u0004\u0018\u00010\u001b2\b\u0010\u001c\u001a\u0004\u0018\u00010\u001dH\u0016J\b\u0010\u001e\u001a\u00020\u0010H\u0016J\b\u0010\u001f\u001a\u00020\u0010H\u0016J\u0010\u0010 \u001a\u00020\u00102\u0006\u0010\u0014\u001a\u00020\u0015H\u0016J\b\u0010!\u001a\u00020\u0010H\u0016J\u001a\u0010\"\u001a\u00020\u00102\u0006\u0010#\u001a\u00020\u00172\b\u0010\u001c\u001a\u0004\u0018\u00010\u001dH\u0016J\u0010\u0010$\u001a\u00020\u00102\u0006\u0010%\u001a\u00020&H\u0016J\b\u0010'\u001a\u00020\u0010H\u0016R\u000e\u0010\u0006\u001a\u00020\u0007X\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\tX\u0082.\u00a2\u0006\u0002\n\0R\u001b\u0010\n\u001a\u00020\u00038TX\u0094\u0084\u0002\u00a2\u0006\f\n\u0004\b\r\u0010\u000e\u001a\u0004\b\u000b\u0010\f\u00a8\u0006)", c = {"Lcom/lorrerel/view/main/timeAndSales/TimeAndSalesFragment;",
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
    static final k[] propertyRefs;
    public static final Companion Companion = new Companion((g)null);
    private TimeAndSalesRvAdapter mTimeAndSalesRvAdapter;
    private LinearLayoutManager mLayoutManager;
    private HashMap viewCache;
    private final h_2 presenter$delegate;

    private final void initTimeAndSalesList() {
        this.mLayoutManager = new LinearLayoutManager(this.I(), 1, false);
        this.mTimeAndSalesRvAdapter = new TimeAndSalesRvAdapter(this.getPresenter().getItems());
        RecyclerView timeAndSalesList = (RecyclerView)this.findView(ResourceIds.timeAndSalesList);
        c.g.b.l.a(timeAndSalesList, "timeAndSalesList");
        LinearLayoutManager layoutManager = this.mLayoutManager;
        if (layoutManager == null) {
            c.g.b.l.b("mLayoutManager");
        }

        RecyclerView.LayoutManager manager = (RecyclerView.LayoutManager)layoutManager;
        timeAndSalesList.setLayoutManager(manager);
        ((RecyclerView)this.findView(ResourceIds.timeAndSalesList)).setHasFixedSize(true);
        RecyclerView listView = (RecyclerView)this.findView(ResourceIds.timeAndSalesList);
        c.g.b.l.a(listView, "timeAndSalesList");
        TimeAndSalesRvAdapter rvAdapter = this.mTimeAndSalesRvAdapter;
        if (rvAdapter == null) {
            c.g.b.l.b("mTimeAndSalesRvAdapter");
        }

        RecyclerView.Adapter adapter = (RecyclerView.Adapter)rvAdapter;
        listView.setAdapter(adapter);
        ((RecyclerView)this.findView(ResourceIds.timeAndSalesList)).a((RecyclerView.ItemDecoration)(new DividerDecoration(this.I().getDrawable(R.drawable.divider_list), 0, 2, (g)null)));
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
        h_2 delegate = this.presenter$delegate;
        k property = propertyRefs[0];
        return (TimeAndSalesPresenter)delegate.a();
    }

    @Override
    public void onAddInstrument(SymbolInfo symbolInfo) {
        c.g.b.l.b(symbolInfo, "symbolInfo");
        this.getPresenter().addInstrument(symbolInfo);
    }

    @Override
    public void setVisiblePlaceHolder(boolean isVisible) {
        LinearLayout placeHolder = (LinearLayout)this.findView(ResourceIds.placeHolder);
        c.g.b.l.a(placeHolder, "placeHolder");
        View placeHolderView = (View)placeHolder;
        placeHolderView.setVisibility(isVisible ? 0 : 8);
    }

    @Override
    public BaseMvpPresenter getBasePresenter() {
        return (BaseMvpPresenter)this.getPresenter();
    }

    @Override
    public void onRemoveInstrument(SymbolInfo symbolInfo) {
        c.g.b.l.b(symbolInfo, "symbolInfo");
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
            c.g.b.l.b("mTimeAndSalesRvAdapter");
        }

        adapter.e();
    }

    @Override
    public void addTradeToList() {
        TimeAndSalesRvAdapter adapter = this.mTimeAndSalesRvAdapter;
        if (adapter == null) {
            c.g.b.l.b("mTimeAndSalesRvAdapter");
        }

        adapter.e(0);
        RecyclerView timeAndSalesList = (RecyclerView)this.findView(ResourceIds.timeAndSalesList);
        c.g.b.l.a(timeAndSalesList, "timeAndSalesList");
        RecyclerViewExtensionsKt.scrollToTop(timeAndSalesList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        c.g.b.l.b(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_time_and_sales, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RecyclerView timeAndSalesList = (RecyclerView)this.findView(ResourceIds.timeAndSalesList);
        c.g.b.l.a(timeAndSalesList, "timeAndSalesList");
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
        c.g.b.l.b(view, "view");
        super.onViewCreated(view, savedInstanceState);
        this.initTimeAndSalesList();
        ((ImageButton)this.findView(ResourceIds.btnLookup)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                TimeAndSalesFragment.this.getPresenter().openLookup(References.toReference(TimeAndSalesFragment.this));
            }
        }));
    }

    static {
        k[] properties = new k[]{(k)v.a(new t(v.a(TimeAndSalesFragment.class), "presenter", "getPresenter()Lcom/lorrerel/view/main/timeAndSales/TimeAndSalesPresenter;"))};
        propertyRefs = properties;
    }

    public TimeAndSalesFragment() {
        // The presenter is resolved lazily from the activity's Koin scope.
        this.presenter$delegate = i_2.a((c.g.a.a_2)(new c.g.a.a_2() {
            public final TimeAndSalesPresenter createPresenter() {
                org.koin.a.j.a_2 scope = org.koin.android.scope.a_2.a((l)TimeAndSalesFragment.this.k());
                org.koin.a.h.a_2 qualifier = (org.koin.a.h.a_2)null;
                c.g.a.a_2 parameters = (c.g.a.a_2)null;
                return (TimeAndSalesPresenter)scope.b(v.a(TimeAndSalesPresenter.class), qualifier, parameters);
            }

            @Override
            public Object invoke() {
                return createPresenter();
            }
        }));
    }

    @n_2(a = {1, 1, 15}, b = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0006\u0010\u0005\u001a\u00020\u0006R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0007", c = {"Lcom/lorrerel/view/main/timeAndSales/TimeAndSalesFragment$Companion;",
            "", "()V", "fragmentTag", "", "newInstance",
            "Lcom/lorrerel/view/main/timeAndSales/TimeAndSalesFragment;", "app_BrazilRelease"})
    public static final class Companion {
        public final TimeAndSalesFragment newInstance() {
            return new TimeAndSalesFragment();
        }

        private Companion() {
        }

        public Companion(g constructorMarker) {
            this();
        }
    }
}
