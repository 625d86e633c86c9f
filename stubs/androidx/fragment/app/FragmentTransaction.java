// Stand-in for androidx.fragment's FragmentTransaction (an AAR, not served here): a list of add, replace
// and remove operations that the stand-in FragmentManager runs at commit and undoes when the back stack
// pops it. Unlike androidx, commit runs the operations at once.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction implements FragmentManager.BackStackEntry {
    private static final int ADD = 0, REPLACE = 1, REMOVE = 2;

    private static final class Op {
        final int cmd;
        final Fragment fragment;
        final List<Fragment> replaced = new ArrayList<>();

        Op(int cmd, Fragment fragment) {
            this.cmd = cmd;
            this.fragment = fragment;
        }
    }

    private final FragmentManager manager;
    private final List<Op> ops = new ArrayList<>();
    private boolean addToBackStack;
    private String name;
    private int id = -1;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        return op(ADD, containerViewId, fragment, tag);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        return op(REPLACE, containerViewId, fragment, tag);
    }

    public FragmentTransaction remove(Fragment fragment) {
        ops.add(new Op(REMOVE, fragment));
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        this.addToBackStack = true;
        this.name = name;
        return this;
    }

    public int commit() {
        if (addToBackStack) {
            id = manager.nextBackStackId();
        }
        run();
        if (addToBackStack) {
            manager.backStack.add(this);
        }
        return id;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    private FragmentTransaction op(int cmd, int containerViewId, Fragment fragment, String tag) {
        fragment.containerId = containerViewId;
        fragment.tag = tag;
        ops.add(new Op(cmd, fragment));
        return this;
    }

    private void run() {
        for (Op op : ops) {
            if (op.cmd == REMOVE) {
                manager.remove(op.fragment);
                continue;
            }
            if (op.cmd == REPLACE) {
                op.replaced.clear();
                for (Fragment shown : new ArrayList<>(manager.added)) {
                    if (shown.containerId == op.fragment.containerId) {
                        op.replaced.add(shown);
                        manager.remove(shown);
                    }
                }
            }
            manager.add(op.fragment);
        }
    }

    /** Undoes the operations in reverse order, as a pop of the back stack does. */
    void undo() {
        for (int i = ops.size() - 1; i >= 0; i--) {
            Op op = ops.get(i);
            if (op.cmd == REMOVE) {
                manager.add(op.fragment);
                continue;
            }
            manager.remove(op.fragment);
            for (Fragment replaced : op.replaced) {
                manager.add(replaced);
            }
        }
    }
}
