// Stand-in for androidx.fragment's DialogFragment (an AAR, not served here): a fragment whose view is shown
// in a Dialog when it is shown as one, and in its container when it is added to one.
package androidx.fragment.app;

import android.app.Dialog;
import android.os.Bundle;

public class DialogFragment extends Fragment {
    private Dialog dialog;

    public DialogFragment() {
    }

    public DialogFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    public void show(FragmentManager manager, String tag) {
        manager.beginTransaction().add(0, this, tag).commit();
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void dismiss() {
        if (isAdded()) {
            manager.beginTransaction().remove(this).commit();
        }
    }

    @Override
    void performAdd(FragmentManager manager, boolean hostResumed) {
        super.performAdd(manager, hostResumed);
        if (containerId != 0) {
            return;
        }
        dialog = onCreateDialog(null);
        if (getView() != null) {
            dialog.setContentView(getView());
        }
        dialog.setOnDismissListener(d -> dismiss());
        dialog.show();
    }

    @Override
    void performRemove() {
        Dialog shown = dialog;
        dialog = null;
        super.performRemove();
        if (shown != null) {
            shown.setOnDismissListener(null);
            shown.dismiss();
        }
    }
}
