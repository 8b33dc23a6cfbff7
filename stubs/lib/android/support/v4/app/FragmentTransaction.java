// Stand-in for the support library's v4 FragmentTransaction: records add/replace/remove/hide/show
// and runs them in order on the owning FragmentManager when committed (at once, on the calling
// thread). Animations are accepted and not played.
package android.support.v4.app;

import java.util.ArrayList;

public class FragmentTransaction {
    private static final int ADD = 1;
    private static final int REPLACE = 2;
    private static final int REMOVE = 3;
    private static final int HIDE = 4;
    private static final int SHOW = 5;

    private static final class Op {
        final int cmd;
        final Fragment fragment;
        final int containerId;
        final String tag;

        Op(int cmd, Fragment fragment, int containerId, String tag) {
            this.cmd = cmd;
            this.fragment = fragment;
            this.containerId = containerId;
            this.tag = tag;
        }
    }

    private final FragmentManager mManager;
    private final ArrayList<Op> mOps = new ArrayList<Op>();
    private boolean mCommitted;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        return op(ADD, fragment, 0, tag);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return op(ADD, fragment, containerViewId, null);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        return op(ADD, fragment, containerViewId, tag);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        return op(REPLACE, fragment, containerViewId, tag);
    }

    public FragmentTransaction remove(Fragment fragment) {
        return op(REMOVE, fragment, 0, null);
    }

    public FragmentTransaction hide(Fragment fragment) {
        return op(HIDE, fragment, 0, null);
    }

    public FragmentTransaction show(Fragment fragment) {
        return op(SHOW, fragment, 0, null);
    }

    public FragmentTransaction setCustomAnimations(int enter, int exit) {
        return this;
    }

    /**
     * Runs the ops at once; the library only schedules them for the main thread and throws on a
     * commit after the state is saved.
     */
    public int commit() {
        if (mCommitted) {
            throw new IllegalStateException("commit already called");
        }
        mCommitted = true;
        for (Op op : mOps) {
            switch (op.cmd) {
                case ADD:
                    mManager.add(op.fragment, op.containerId, op.tag);
                    break;
                case REPLACE:
                    mManager.replace(op.fragment, op.containerId, op.tag);
                    break;
                case REMOVE:
                    mManager.remove(op.fragment);
                    break;
                case HIDE:
                    mManager.hide(op.fragment);
                    break;
                default:
                    mManager.show(op.fragment);
                    break;
            }
        }
        return -1;
    }

    public int commitAllowingStateLoss() {
        return commit();
    }

    private FragmentTransaction op(int cmd, Fragment fragment, int containerId, String tag) {
        mOps.add(new Op(cmd, fragment, containerId, tag));
        return this;
    }
}
