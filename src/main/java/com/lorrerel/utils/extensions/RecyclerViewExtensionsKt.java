package com.lorrerel.utils.extensions;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

@Metadata(mv = {1, 1, 15}, d1 = "\0\u001c\n\0\n\u0002\u0010\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\b\n\u0002\b\u0003\n\u0002\u0010\0\n\0\u001a\n\u0010\0\u001a\u00020\u0001*\u00020\u0002\u001a\n\u0010\u0003\u001a\u00020\u0001*\u00020\u0002\u001a\u0012\u0010\u0004\u001a\u00020\u0001*\u00020\u00022\u0006\u0010\u0005\u001a\u00020\u0006\u001a\n\u0010\u0007\u001a\u00020\u0001*\u00020\u0002\u001a\u0012\u0010\b\u001a\u00020\u0001*\u00020\u00022\u0006\u0010\t\u001a\u00020\n\u00a8\u0006\u000b", d2 = {"changeVisibleItem",
        "", "Landroidx/recyclerview/widget/RecyclerView;", "clear", "scrollTo", "position", "", "scrollToTop",
        "updateVisibleItem", "peyload", "", "app_BrazilRelease"}) public final class RecyclerViewExtensionsKt {
    public static final void scrollToTop(RecyclerView recyclerView) {
        Intrinsics.checkParameterIsNotNull(recyclerView, "$this$scrollToTop");
        if (!recyclerView.canScrollVertically(-1)) {
            recyclerView.scrollToPosition(0);
        }
    }

    public static final void scrollTo(RecyclerView recyclerView, int position) {
        Intrinsics.checkParameterIsNotNull(recyclerView, "$this$scrollTo");
        androidx.recyclerview.widget.LinearSmoothScroller smoothScroller = new androidx.recyclerview.widget.LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return 0;
            }
        };
        smoothScroller.setTargetPosition(position);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.startSmoothScroll(smoothScroller);
        }
    }

    public static final void updateVisibleItem(RecyclerView recyclerView, Object payload) {
        Intrinsics.checkParameterIsNotNull(recyclerView, "$this$updateVisibleItem");
        Intrinsics.checkParameterIsNotNull(payload, "peyload");
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) (!(layoutManager instanceof LinearLayoutManager) ? null : layoutManager);
        if (linearLayoutManager != null) {
            int first = linearLayoutManager.findFirstVisibleItemPosition();
            int last = linearLayoutManager.findLastVisibleItemPosition();
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyItemRangeChanged(first, (last - first) + 1, payload);
            }
        }
    }

    public static final void changeVisibleItem(RecyclerView recyclerView) {
        Intrinsics.checkParameterIsNotNull(recyclerView, "$this$changeVisibleItem");
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) (!(layoutManager instanceof LinearLayoutManager) ? null : layoutManager);
        if (linearLayoutManager != null) {
            int first = linearLayoutManager.findFirstVisibleItemPosition();
            int last = linearLayoutManager.findLastVisibleItemPosition();
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyItemRangeChanged(first, (last - first) + 1);
            }
        }
    }

    public static final void clear(RecyclerView recyclerView) {
        Intrinsics.checkParameterIsNotNull(recyclerView, "$this$clear");
        recyclerView.setLayoutManager(null);
        recyclerView.setAdapter(null);
    }
}
