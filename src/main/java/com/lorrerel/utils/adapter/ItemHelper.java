package com.lorrerel.utils.adapter;

import android.view.View;

import kotlin.Metadata;

import com.lorrerel.core.app.settings.AppSettings;
import com.lorrerel.utils.enums.RecyclerViewItemState;

import java.util.Map;
import java.util.Objects;

@Metadata(mv = {1, 1, 15}, d1 = "\u00002\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0010\u000b\n\u0002\b\u0003\n\u0002\u0010%\n\u0002\u0010\b\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0010\u0002\n\u0002\b\u000f\bf\u0018\u0000 %2\u00020\u0001:\u0001%J\u0018\u0010\u0016\u001a\u00020\u00172\u0006\u0010\u0018\u001a\u00020\t2\u0006\u0010\u0019\u001a\u00020\bH\u0016J\b\u0010\u001a\u001a\u00020\u0017H\u0016J\u0010\u0010\u001b\u001a\u00020\u00172\u0006\u0010\u0019\u001a\u00020\bH\u0016J\u0010\u0010\u001c\u001a\u00020\u00172\u0006\u0010\u001d\u001a\u00020\tH&J\u0018\u0010\u001e\u001a\u00020\u00172\u0006\u0010\u0019\u001a\u00020\b2\u0006\u0010\u0018\u001a\u00020\tH\u0016J\b\u0010\u001f\u001a\u00020\bH\u0002J\u0010\u0010 \u001a\u00020\u00032\u0006\u0010\u0019\u001a\u00020\bH\u0016J\u0010\u0010!\u001a\u00020\u00172\u0006\u0010\u0019\u001a\u00020\bH\u0016J\u0010\u0010\"\u001a\u00020\u00172\u0006\u0010\u001d\u001a\u00020\tH&J\u0010\u0010#\u001a\u00020\u00172\u0006\u0010\u0019\u001a\u00020\bH\u0016J\u0010\u0010$\u001a\u00020\u00172\u0006\u0010\u0019\u001a\u00020\bH\u0016R\u0014\u0010\u0002\u001a\u00020\u00038VX\u0096\u0004\u00a2\u0006\u0006\u001a\u0004\b\u0002\u0010\u0004R\u0014\u0010\u0005\u001a\u00020\u00038VX\u0096\u0004\u00a2\u0006\u0006\u001a\u0004\b\u0005\u0010\u0004R$\u0010\u0006\u001a\u000e\u0012\u0004\u0012\u00020\b\u0012\u0004\u0012\u00020\t0\u0007X\u00a6\u000e\u00a2\u0006\f\u001a\u0004\b\n\u0010\u000b\"\u0004\b\f\u0010\rR$\u0010\u000e\u001a\u000e\u0012\u0004\u0012\u00020\b\u0012\u0004\u0012\u00020\u000f0\u0007X\u00a6\u000e\u00a2\u0006\f\u001a\u0004\b\u0010\u0010\u000b\"\u0004\b\u0011\u0010\rR\u0018\u0010\u0012\u001a\u00020\u0003X\u00a6\u000e\u00a2\u0006\f\u001a\u0004\b\u0013\u0010\u0004\"\u0004\b\u0014\u0010\u0015\u00a8\u0006&", d2 = {"Lcom/lorrerel/utils/adapter/ItemHelper;", "", "isOpenItem", "", "()Z", "isSelectItem", "mapLayouts", "", "", "Landroid/view/View;", "getMapLayouts", "()Ljava/util/Map;", "setMapLayouts", "(Ljava/util/Map;)V", "mapStates", "Lcom/lorrerel/utils/enums/RecyclerViewItemState;", "getMapStates", "setMapStates", "openOnlyOne", "getOpenOnlyOne", "setOpenOnlyOne", "(Z)V", "bind", "", "view", "id", "clear", "closeItem", "closeLayout", "mainContainer", "closeOthers", "getOpenCount", "isOpen", "openItem", "openLayout", "pressItem", "unbind", "Companion", "app_BrazilRelease"})
public abstract interface ItemHelper {
    Companion COMPANION = Companion.INSTANCE;
    
    public abstract boolean isSelectItem();
    
    public abstract void unbind(int id);
    
    public abstract boolean isOpen(int id);
    
    public abstract void closeItem(int id);
    
    public abstract void pressItem(int id);
    
    public abstract void openItem(int id);
    
    public abstract void bind(android.view.View view, int id);
    
    public abstract void openLayout(android.view.View mainContainer);
    
    public abstract void clear();
    
    public abstract void closeLayout(android.view.View mainContainer);
    
    public abstract void closeOthers(int id, android.view.View view);
    
    public abstract boolean getOpenOnlyOne();
    
    public abstract void setOpenOnlyOne(boolean openOnlyOne);
    
    public abstract java.util.Map<java.lang.Integer, android.view.View> getMapLayouts();
    
    public abstract java.util.Map<java.lang.Integer, com.lorrerel.utils.enums.RecyclerViewItemState> getMapStates();
    
    @kotlin.Metadata(mv = {1, 1, 15}, d1 = "\u0000\u0012\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002¢\u0006\u0002\u0010\u0002J\u0006\u0010\u0003\u001a\u00020\u0004¨\u0006\u0005", d2 = {"Lcom/lorrerel/utils/adapter/ItemHelper$Companion;", "", "()V", "create", "Lcom/lorrerel/utils/adapter/ItemHelper;", "app_BrazilRelease"})
    public static final class Companion {
        static final Companion INSTANCE = new Companion();
        
        // Picks the implementation that matches the current selection mode
        public final com.lorrerel.utils.adapter.ItemHelper create() {
            return AppSettings.INSTANCE.isSelectionMode() ? new SelectItem() : new SwipeItemHelper();
        }
        
        private Companion() {
            super();
        }
    }
    
    @kotlin.Metadata(mv = {1, 1, 15})
    public static final class DefaultImpls {
        
        public static void unbind(com.lorrerel.utils.adapter.ItemHelper $this, int id) {
            $this.getMapLayouts().remove(Integer.valueOf(id));
            $this.getMapStates().remove(Integer.valueOf(id));
        }
        
        public static void closeOthers(com.lorrerel.utils.adapter.ItemHelper $this, int id, View view) {
            if (getOpenCount($this) > 1) {
                for (Map.Entry<Integer, RecyclerViewItemState> entry : $this.getMapStates().entrySet()) {
                    if (entry.getKey().intValue() != id) {
                        entry.setValue(RecyclerViewItemState.STATE_CLOSE);
                    }
                }
                for (View layout : $this.getMapLayouts().values()) {
                    if (!Objects.equals(layout, view)) {
                        $this.closeLayout(layout);
                    }
                }
            }
        }
        
        public static void bind(com.lorrerel.utils.adapter.ItemHelper $this, View view, int id) {
            $this.getMapLayouts().values().remove(view);
            $this.getMapLayouts().put(id, view);
            if (!$this.getMapStates().containsKey(id)) {
                $this.getMapStates().put(id, RecyclerViewItemState.STATE_CLOSE);
            } else if ($this.getMapStates().get(id) != RecyclerViewItemState.STATE_CLOSE) {
                $this.openLayout(view);
                return;
            }
            $this.closeLayout(view);
        }
        
        public static boolean isSelectItem(com.lorrerel.utils.adapter.ItemHelper $this) {
            return AppSettings.INSTANCE.isSelectionMode();
        }
        
        public static void clear(com.lorrerel.utils.adapter.ItemHelper $this) {
            $this.getMapLayouts().clear();
            $this.getMapStates().clear();
        }
        
        public static boolean isOpen(com.lorrerel.utils.adapter.ItemHelper $this, int id) {
            return $this.getMapStates().containsKey(id) && $this.getMapStates().get(id) == RecyclerViewItemState.STATE_OPEN;
        }
        
        private static int getOpenCount(com.lorrerel.utils.adapter.ItemHelper $this) {
            int count = 0;
            for (RecyclerViewItemState state : $this.getMapStates().values()) {
                if (state == RecyclerViewItemState.STATE_OPEN) {
                    count++;
                }
            }
            return count;
        }
        
        public static void pressItem(com.lorrerel.utils.adapter.ItemHelper $this, int id) {
            if ($this.getMapStates().get(id) == RecyclerViewItemState.STATE_CLOSE) {
                $this.openItem(id);
            } else if ($this.getMapStates().get(id) == RecyclerViewItemState.STATE_OPEN) {
                $this.closeItem(id);
            }
        }
        
        public static void openItem(com.lorrerel.utils.adapter.ItemHelper $this, int id) {
            $this.getMapStates().put(id, RecyclerViewItemState.STATE_OPEN);
            if ($this.getMapLayouts().containsKey(id)) {
                View layout = $this.getMapLayouts().get(id);
                if (layout != null) {
                    $this.openLayout(layout);
                }
            }
            if ($this.getOpenOnlyOne()) {
                View layout = $this.getMapLayouts().get(id);
                if (layout != null) {
                    $this.closeOthers(id, layout);
                }
            }
        }
        
        public static void closeItem(com.lorrerel.utils.adapter.ItemHelper $this, int id) {
            $this.getMapStates().put(id, RecyclerViewItemState.STATE_CLOSE);
            if ($this.getMapLayouts().containsKey(id)) {
                View layout = $this.getMapLayouts().get(id);
                if (layout != null) {
                    $this.closeLayout(layout);
                }
            }
        }
    }
}
