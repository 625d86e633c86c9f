package com.lorrerel.utils.adapter;

import android.content.Context;
import android.view.View;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import com.lorrerel.brazil.R;
import com.lorrerel.utils.enums.RecyclerViewItemState;

import java.util.LinkedHashMap;
import java.util.Map;

@Metadata(mv = {1, 1, 15}, d1 = "\u00004\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010%\n\u0002\u0010\b\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000b\n\u0002\b\u0005\n\u0002\u0010\u0002\n\u0002\b\u0005\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\u0015\u001a\u00020\u00162\u0006\u0010\u0017\u001a\u00020\u0006H\u0016J\u0010\u0010\u0018\u001a\u00020\u00162\u0006\u0010\u0017\u001a\u00020\u0006H\u0016J\u0010\u0010\u0019\u001a\u00020\u00162\u0006\u0010\u001a\u001a\u00020\u0005H\u0016R&\u0010\u0003\u001a\u000e\u0012\u0004\u0012\u00020\u0005\u0012\u0004\u0012\u00020\u00060\u0004X\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\nR&\u0010\u000b\u001a\u000e\u0012\u0004\u0012\u00020\u0005\u0012\u0004\u0012\u00020\f0\u0004X\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\r\u0010\b\"\u0004\b\u000e\u0010\nR\u001a\u0010\u000f\u001a\u00020\u0010X\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0011\u0010\u0012\"\u0004\b\u0013\u0010\u0014\u00a8\u0006\u001b", d2 = {"Lcom/lorrerel/utils/adapter/SelectItem;", "Lcom/lorrerel/utils/adapter/ItemHelper;", "()V", "mapLayouts", "", "", "Landroid/view/View;", "getMapLayouts", "()Ljava/util/Map;", "setMapLayouts", "(Ljava/util/Map;)V", "mapStates", "Lcom/lorrerel/utils/enums/RecyclerViewItemState;", "getMapStates", "setMapStates", "openOnlyOne", "", "getOpenOnlyOne", "()Z", "setOpenOnlyOne", "(Z)V", "closeLayout", "", "mainContainer", "openLayout", "pressItem", "id", "app_BrazilRelease"})
public final class SelectItem implements ItemHelper {
    private boolean openOnlyOne;
    private Map<Integer, View> mapLayouts = new LinkedHashMap();
    private Map<Integer, RecyclerViewItemState> mapStates = new LinkedHashMap();

    @Override
    public Map<Integer, View> getMapLayouts() {
        return this.mapLayouts;
    }

    @Override
    public void unbind(int id) {
        ItemHelper.DefaultImpls.unbind(this, id);
    }

    @Override
    public void closeOthers(int id, View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        ItemHelper.DefaultImpls.closeOthers(this, id, view);
    }

    @Override
    public void closeLayout(View mainContainer) {
        Intrinsics.checkParameterIsNotNull(mainContainer, "mainContainer");
        mainContainer.setBackgroundResource(R.color.transparent);
    }

    @Override
    public void bind(View view, int id) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        ItemHelper.DefaultImpls.bind(this, view, id);
    }

    @Override
    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    @Override
    public Map<Integer, RecyclerViewItemState> getMapStates() {
        return this.mapStates;
    }

    @Override
    public void openLayout(View mainContainer) {
        Intrinsics.checkParameterIsNotNull(mainContainer, "mainContainer");
        Context context = mainContainer.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "mainContainer.context");
        mainContainer.setBackground(context.getResources().getDrawable(R.drawable.list_item_backgroung_selected, null));
    }

    @Override
    public boolean isOpen(int id) {
        return ItemHelper.DefaultImpls.isOpen(this, id);
    }

    // Only a closed item is opened on press
    @Override
    public void pressItem(int id) {
        if (getMapStates().get(Integer.valueOf(id)) == RecyclerViewItemState.STATE_CLOSE) {
            openItem(id);
        }
    }

    @Override
    public boolean getOpenOnlyOne() {
        return this.openOnlyOne;
    }

    @Override
    public void openItem(int id) {
        ItemHelper.DefaultImpls.openItem(this, id);
    }

    @Override
    public boolean isSelectItem() {
        return ItemHelper.DefaultImpls.isSelectItem(this);
    }

    @Override
    public void clear() {
        ItemHelper.DefaultImpls.clear(this);
    }

    @Override
    public void closeItem(int id) {
        ItemHelper.DefaultImpls.closeItem(this, id);
    }
}
