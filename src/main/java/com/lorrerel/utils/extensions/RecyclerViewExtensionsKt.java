package com.lorrerel.utils.extensions;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.g.b.l;
import c.n_2;

@n_2(a = {1, 1, 15}, b = "\0\u001c\n\0\n\u0002\u0010\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\b\n\u0002\b\u0003\n\u0002\u0010\0\n\0\u001a\n\u0010\0\u001a\u00020\u0001*\u00020\u0002\u001a\n\u0010\u0003\u001a\u00020\u0001*\u00020\u0002\u001a\u0012\u0010\u0004\u001a\u00020\u0001*\u00020\u00022\u0006\u0010\u0005\u001a\u00020\u0006\u001a\n\u0010\u0007\u001a\u00020\u0001*\u00020\u0002\u001a\u0012\u0010\b\u001a\u00020\u0001*\u00020\u00022\u0006\u0010\t\u001a\u00020\n\u00a8\u0006\u000b", c = {"changeVisibleItem",
        "", "Landroidx/recyclerview/widget/RecyclerView;", "clear", "scrollTo", "position", "", "scrollToTop",
        "updateVisibleItem", "peyload", "", "app_BrazilRelease"}) public final class RecyclerViewExtensionsKt {
    public static final void scrollToTop(RecyclerView recyclerView) {
        l.b(recyclerView, "$this$scrollToTop");
        if (!recyclerView.canScrollVertically(-1)) {
            recyclerView.b(0);
        }
    }

    public static final void scrollTo(RecyclerView recyclerView, int i) {
        l.b(recyclerView, "$this$scrollTo");
        androidx.recyclerview.widget.j jVar = new androidx.recyclerview.widget.j(recyclerView.getContext()) {
            @Override
            protected int d() {
                return 0;
            }
        };
        jVar.c(i);
        RecyclerView.i layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.a((RecyclerView.r) jVar);
        }
    }

    public static final void updateVisibleItem(RecyclerView recyclerView, Object obj) {
        l.b(recyclerView, "$this$updateVisibleItem");
        l.b(obj, "peyload");
        RecyclerView.i layoutManager = recyclerView.getLayoutManager();
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) (!(layoutManager instanceof LinearLayoutManager) ? null : layoutManager);
        if (linearLayoutManager != null) {
            int o = linearLayoutManager.o();
            int q = linearLayoutManager.q();
            RecyclerView.a_2 adapter = recyclerView.getAdapter();
            if (adapter != null) {
                adapter.a(o, (q - o) + 1, obj);
            }
        }
    }

    public static final void changeVisibleItem(RecyclerView recyclerView) {
        l.b(recyclerView, "$this$changeVisibleItem");
        RecyclerView.i layoutManager = recyclerView.getLayoutManager();
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) (!(layoutManager instanceof LinearLayoutManager) ? null : layoutManager);
        if (linearLayoutManager != null) {
            int o = linearLayoutManager.o();
            int q = linearLayoutManager.q();
            RecyclerView.a_2 adapter = recyclerView.getAdapter();
            if (adapter != null) {
                adapter.a(o, (q - o) + 1);
            }
        }
    }

    public static final void clear(RecyclerView recyclerView) {
        l.b(recyclerView, "$this$clear");
        recyclerView.setLayoutManager(null);
        recyclerView.setAdapter(null);
    }
}
