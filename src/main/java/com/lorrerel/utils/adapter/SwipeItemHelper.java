/*
 * Implements ItemHelper for rows whose actions group is shown or hidden: open and close set its
 * visibility. Every other operation runs the interface's default bodies through
 * ItemHelper.DefaultImpls. Those bodies keep their state in the two maps and the open-only-one
 * flag, reached through the getters below, so this class only has to own the storage.
 */
package com.lorrerel.utils.adapter;

import android.view.View;

import com.lorrerel.brazil.R;
import com.lorrerel.utils.enums.RecyclerViewItemState;

import java.util.LinkedHashMap;
import java.util.Map;

/** Rows that open to show their action buttons (the row's actions group) and close again; a press toggles. */
public final class SwipeItemHelper implements ItemHelper {
    /**
     * False until setOpenOnlyOne is called.
     */
    private boolean openOnlyOne;
    /**
     * Bound views by item id, iterated in insertion order.
     */
    private final Map<Integer, View> mapLayouts = new LinkedHashMap<>();
    /**
     * Each item id's open or closed state, kept apart from the views.
     */
    private final Map<Integer, RecyclerViewItemState> mapStates = new LinkedHashMap<>();

    @Override
    public void openLayout(View mainContainer) {
        actions(mainContainer, View.VISIBLE);
    }

    @Override
    public void closeLayout(View mainContainer) {
        // GONE takes the actions group out of the layout, so the row shrinks back.
        actions(mainContainer, View.GONE);
    }

    /**
     * A row with no rowActions view is left as it is.
     */
    private static void actions(View mainContainer, int visibility) {
        View actions = mainContainer.findViewById(R.id.rowActions);
        if (actions != null) {
            actions.setVisibility(visibility);
        }
    }

    @Override
    public boolean isSelectItem() {
        return ItemHelper.DefaultImpls.isSelectItem(this);
    }

    @Override
    public void unbind(int id) {
        ItemHelper.DefaultImpls.unbind(this, id);
    }

    @Override
    public boolean isOpen(int id) {
        return ItemHelper.DefaultImpls.isOpen(this, id);
    }

    @Override
    public void closeItem(int id) {
        ItemHelper.DefaultImpls.closeItem(this, id);
    }

    @Override
    public void pressItem(int id) {
        ItemHelper.DefaultImpls.pressItem(this, id);
    }

    @Override
    public void openItem(int id) {
        ItemHelper.DefaultImpls.openItem(this, id);
    }

    @Override
    public void bind(View view, int id) {
        ItemHelper.DefaultImpls.bind(this, view, id);
    }

    @Override
    public void clear() {
        ItemHelper.DefaultImpls.clear(this);
    }

    @Override
    public void closeOthers(int id, View view) {
        ItemHelper.DefaultImpls.closeOthers(this, id, view);
    }

    @Override
    public boolean getOpenOnlyOne() {
        return openOnlyOne;
    }

    @Override
    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    /**
     * Returns the field itself, so the default bodies change this helper's own map.
     */
    @Override
    public Map<Integer, View> getMapLayouts() {
        return mapLayouts;
    }

    @Override
    public Map<Integer, RecyclerViewItemState> getMapStates() {
        return mapStates;
    }
}
