// Stand-in for androidx.recyclerview's LinearLayoutManager (an AAR, not served here): the stand-in
// RecyclerView lays out every item in a column, so each item is visible.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    }

    public int findFirstVisibleItemPosition() {
        return recyclerView == null || recyclerView.itemCount() == 0 ? -1 : 0;
    }

    public int findLastVisibleItemPosition() {
        return recyclerView == null ? -1 : recyclerView.itemCount() - 1;
    }
}
