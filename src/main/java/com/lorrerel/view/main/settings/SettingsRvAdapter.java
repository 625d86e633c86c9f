/*
 * Fills a settings list whose rows are drawn by one delegate adapter per kind of setting item.
 * getItemViewType turns an item's class into a number from 0 to 4, and the constructor registers
 * one delegate under each of those numbers. onCreateViewHolder and onBindViewHolder use the same
 * number to find the delegate that builds or fills the row. The item list is kept as passed in and
 * read directly for the count, ids and binding.
 */
package com.lorrerel.view.main.settings;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrerel.core.models.dynObject.DynamicObject;
import com.lorrerel.profinanceapi.utils.sparsearray.SparseArrayCompat;
import com.lorrerel.utils.adapter.ViewTypeDelegateAdapter;
import com.lorrerel.view.viewTypeDelegateAdapters.dynViewType.SettingCheckDelegateAdapter;
import com.lorrerel.view.viewTypeDelegateAdapters.dynViewType.SettingColorPickDelegateAdapter;
import com.lorrerel.view.viewTypeDelegateAdapters.dynViewType.SettingHeaderDelegateAdapter;
import com.lorrerel.view.viewTypeDelegateAdapters.dynViewType.SettingInputDelegateAdapter;
import com.lorrerel.view.viewTypeDelegateAdapters.dynViewType.SettingListDelegateAdapter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class SettingsRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final SettingsRvAdapter.Companion Companion = new SettingsRvAdapter.Companion(null);
    /**
     * Holds the five delegates under keys 0 to 4, which must match the numbers returned by
     * getItemViewType.
     */
    private SparseArrayCompat<ViewTypeDelegateAdapter> mDelegateAdapters;
    private final SettingCheckDelegateAdapter mSettingCheckDelegateAdapter;
    private final SettingColorPickDelegateAdapter mSettingColorPickDelegateAdapter;
    private final SettingHeaderDelegateAdapter mSettingHeaderDelegateAdapter;
    private final SettingInputDelegateAdapter mSettingInputDelegateAdapter;
    private final SettingListDelegateAdapter mSettingListDelegateAdapter;
    private final List<DynamicObject> items;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // An item of a kind not listed gets type -1, finds no delegate here and is not bound.
        ViewTypeDelegateAdapter adapter = this.mDelegateAdapters.get(this.getItemViewType(position));
        if (adapter != null) {
            adapter.onBindViewHolder(viewHolder, this.items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the item's hashCode, so two items with equal hash codes get the same
        // id.
        return (long) items.get(position).hashCode();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewTypeDelegateAdapter delegateAdapter = this.mDelegateAdapters.get(viewType);
        // For type -1 there is no delegate, so creating the row fails with a NullPointerException
        // before any binding happens.
        if (delegateAdapter == null) {
            Intrinsics.throwNpe();
        }
        return delegateAdapter.onCreateViewHolder(parent);
    }

    // Maps each kind of setting item to the view type of its delegate adapter
    @Override
    public int getItemViewType(int position) {
        DynamicObject item = this.items.get(position);
        // Checks run in order: CheckObject 0, HeaderSettingItem 1, ListObject 2, TextSettingItem
        // 3, ColorPickObject 4, anything else -1; for example a ColorPickObject gets 4 and so the
        // color pick delegate.
        return item instanceof DynamicObject.CheckObject ? 0 : (item instanceof DynamicObject.HeaderSettingItem ? 1 : (item instanceof DynamicObject.ListObject ? 2 : (item instanceof DynamicObject.TextSettingItem ? 3 : (item instanceof DynamicObject.ColorPickObject ? 4 : -1))));
    }


    public SettingsRvAdapter(List<DynamicObject> items) {
        super();
        this.items = items;
        this.mDelegateAdapters = new SparseArrayCompat<>();
        this.mSettingCheckDelegateAdapter = new SettingCheckDelegateAdapter();
        this.mSettingColorPickDelegateAdapter = new SettingColorPickDelegateAdapter();
        this.mSettingHeaderDelegateAdapter = new SettingHeaderDelegateAdapter();
        this.mSettingInputDelegateAdapter = new SettingInputDelegateAdapter();
        this.mSettingListDelegateAdapter = new SettingListDelegateAdapter();
        // The order of the put calls does not matter; only the keys count, for example key 2 must
        // hold the list delegate because ListObject maps to 2.
        this.mDelegateAdapters.put(0, this.mSettingCheckDelegateAdapter);
        this.mDelegateAdapters.put(2, this.mSettingListDelegateAdapter);
        this.mDelegateAdapters.put(1, this.mSettingHeaderDelegateAdapter);
        this.mDelegateAdapters.put(3, this.mSettingInputDelegateAdapter);
        this.mDelegateAdapters.put(4, this.mSettingColorPickDelegateAdapter);
    }
}
