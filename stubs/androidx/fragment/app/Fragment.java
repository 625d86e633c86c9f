// Stand-in for androidx.fragment's Fragment (an AAR, not served here): a part of an activity's screen
// that the stand-in FragmentManager creates, puts into its container view and takes down again.
package androidx.fragment.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public class Fragment implements LifecycleOwner {
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    FragmentManager manager;
    int containerId;
    String tag;
    private View view;
    private boolean resumed;
    private Bundle arguments;
    private Fragment targetFragment;
    private final int contentLayoutId;
    private FragmentManager childManager;

    public Fragment() {
        this(0);
    }

    /** A fragment whose view is this layout. */
    public Fragment(int contentLayoutId) {
        this.contentLayoutId = contentLayoutId;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public final FragmentActivity getActivity() {
        return manager == null ? null : manager.host;
    }

    public Context getContext() {
        return getActivity();
    }

    public final FragmentActivity requireActivity() {
        if (getActivity() == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return getActivity();
    }

    public final Context requireContext() {
        return requireActivity();
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public final Bundle getArguments() {
        return arguments;
    }

    public void setTargetFragment(Fragment fragment, int requestCode) {
        targetFragment = fragment;
    }

    public final Fragment getTargetFragment() {
        return targetFragment;
    }

    /** Added, with its view shown. */
    public final boolean isVisible() {
        return isAdded() && view != null && view.isShown();
    }

    public final boolean isAdded() {
        return manager != null;
    }

    public final String getTag() {
        return tag;
    }

    public View getView() {
        return view;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return contentLayoutId == 0 ? null : inflater.inflate(contentLayoutId, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    /** The manager of the fragments inside this one's view: they resume, pause and go with it. */
    public final FragmentManager getChildFragmentManager() {
        if (childManager == null) {
            childManager = new FragmentManager(manager.host);
            childManager.dispatchResume(resumed);
        }
        return childManager;
    }

    /** Creates the fragment and its view in the manager's host, then resumes it with the host. */
    void performAdd(FragmentManager manager, boolean hostResumed) {
        this.manager = manager;
        onCreate(null);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        ViewGroup container = containerId == 0 ? null : (ViewGroup) manager.host.findViewById(containerId);
        view = onCreateView(LayoutInflater.from(manager.host), container, null);
        if (view != null) {
            if (container != null) {
                container.addView(view);
            }
            onViewCreated(view, null);
        }
        performResume(hostResumed);
    }

    void performResume(boolean resume) {
        if (resume == resumed) {
            return;
        }
        resumed = resume;
        if (childManager != null) {
            childManager.dispatchResume(resume);
        }
        if (resume) {
            onResume();
            lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        } else {
            lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
            onPause();
        }
    }

    void performRemove() {
        performResume(false);
        if (childManager != null) {
            childManager.dispatchDestroy();
            childManager = null;
        }
        if (view != null) {
            onDestroyView();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view = null;
        }
        onDestroy();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        manager = null;
    }
}
