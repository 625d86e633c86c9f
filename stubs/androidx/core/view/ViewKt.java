// Stand-in for androidx core-ktx's ViewKt (androidx is not served here): the isVisible property's setter that is called.
package androidx.core.view;

import android.view.View;

public final class ViewKt {
    private ViewKt() {
    }

    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
