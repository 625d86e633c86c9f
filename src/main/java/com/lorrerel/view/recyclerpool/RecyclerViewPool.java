/*
 * Holds two shared RecycledViewPool objects, created once at class load and reachable through the
 * single INSTANCE, so different RecyclerViews can reuse each other's view holders.
 */
package com.lorrerel.view.recyclerpool;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerViewPool
{
    public final static RecyclerViewPool INSTANCE = new RecyclerViewPool();

    /**
     * Static, so every caller of the getters gets these same two pools.
     */
    private final static RecyclerView.RecycledViewPool positionInnerPool = new RecyclerView.RecycledViewPool();
    private final static RecyclerView.RecycledViewPool watchlistInnerPool = new RecyclerView.RecycledViewPool();

    private RecyclerViewPool() {}

    public final RecyclerView.RecycledViewPool getPositionInnerPool()
    {
        return positionInnerPool;
    }

    public final RecyclerView.RecycledViewPool getWatchlistInnerPool()
    {
        return watchlistInnerPool;
    }
}
