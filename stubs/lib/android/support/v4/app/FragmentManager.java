// Stand-in for the support library's v4 FragmentManager: keeps the fragments of one activity (or,
// as a child manager, of one fragment), runs transactions at once on commit, puts each
// fragment's view into its container and moves the fragments through their lifecycle as the
// host moves through its own.
package android.support.v4.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManager {
    private final FragmentActivity mHostActivity;
    private final Fragment mParent;
    private final ArrayList<Fragment> mAdded = new ArrayList<Fragment>();
    int mState;

    FragmentManager(FragmentActivity activity) {
        mHostActivity = activity;
        mParent = null;
        mState = Fragment.INITIALIZING;
    }

    FragmentManager(Fragment parent) {
        mHostActivity = null;
        mParent = parent;
        mState = parent.mState;
    }

    private FragmentActivity activity() {
        return mParent != null ? mParent.mActivity : mHostActivity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) {
            return null;
        }
        // Only added fragments are searched; the support library's FragmentManager also finds
        // removed fragments that are still active, such as ones kept on the back stack.
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            if (tag.equals(mAdded.get(i).mTag)) {
                return mAdded.get(i);
            }
        }
        return null;
    }

    void add(Fragment f, int containerId, String tag) {
        if (f.mAdded) {
            throw new IllegalStateException("Fragment already added: " + f);
        }
        f.mContainerId = containerId;
        if (tag != null) {
            f.mTag = tag;
        }
        f.mAdded = true;
        f.mDetached = false;
        mAdded.add(f);
        moveToState(f, mState);
    }

    void replace(Fragment f, int containerId, String tag) {
        for (Fragment old : new ArrayList<Fragment>(mAdded)) {
            if (old != f && old.mContainerId == containerId) {
                remove(old);
            }
        }
        if (!f.mAdded) {
            add(f, containerId, tag);
        }
    }

    void remove(Fragment f) {
        if (mAdded.remove(f)) {
            f.mAdded = false;
            moveToState(f, Fragment.INITIALIZING);
            f.mHidden = false;
        }
    }

    void hide(Fragment f) {
        if (!f.mHidden) {
            f.mHidden = true;
            if (f.mView != null) {
                f.mView.setVisibility(View.GONE);
            }
            f.onHiddenChanged(true);
        }
    }

    void show(Fragment f) {
        if (f.mHidden) {
            f.mHidden = false;
            if (f.mView != null) {
                f.mView.setVisibility(View.VISIBLE);
            }
            f.onHiddenChanged(false);
        }
    }

    /** Keeps the fragment but takes its view down (used by FragmentPagerAdapter for pages out of range). */
    void detach(Fragment f) {
        // The fragment stays in the added list with mAdded set, so isAdded() stays true; the
        // support library's detach takes it out of the added list and clears mAdded until attach.
        f.mDetached = true;
        moveToState(f, mState);
    }

    void attach(Fragment f) {
        f.mDetached = false;
        moveToState(f, mState);
    }

    /** Moves this manager, and so every fragment in it, to the host's new state. */
    void dispatch(int state) {
        mState = state;
        for (Fragment f : new ArrayList<Fragment>(mAdded)) {
            if (f.mAdded) {
                moveToState(f, state);
            }
        }
    }

    void dispatchSaveInstanceState() {
        for (Fragment f : new ArrayList<Fragment>(mAdded)) {
            if (f.mState >= Fragment.CREATED) {
                // The bundle is dropped after the call, and moveToState passes null as saved state
                // to onCreate, onCreateView and onActivityCreated; the support library keeps this
                // state and hands it back when the activity is recreated.
                f.onSaveInstanceState(new Bundle());
                if (f.mChildFragmentManager != null) {
                    f.mChildFragmentManager.dispatchSaveInstanceState();
                }
            }
        }
    }

    private ViewGroup findContainer(int containerId) {
        View found;
        if (mParent != null) {
            found = mParent.mView != null ? mParent.mView.findViewById(containerId) : null;
        } else {
            found = activity().findViewById(containerId);
        }
        if (!(found instanceof ViewGroup)) {
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(containerId)
                    + " for fragment " + found);
        }
        return (ViewGroup) found;
    }

    private void moveToState(Fragment f, int newState) {
        if (f.mDetached && newState > Fragment.CREATED) {
            newState = Fragment.CREATED;
        }
        while (f.mState < newState) {
            switch (f.mState) {
                case Fragment.INITIALIZING:
                    f.mActivity = activity();
                    f.mParentFragment = mParent;
                    f.onAttach(f.mActivity);
                    f.onCreate(null);
                    f.mState = Fragment.CREATED;
                    break;
                case Fragment.CREATED:
                    f.mContainer = f.mContainerId != 0 ? findContainer(f.mContainerId) : null;
                    f.mView = f.onCreateView(f.mActivity.getLayoutInflater(), f.mContainer, null);
                    if (f.mView != null) {
                        if (f.mContainer != null) {
                            f.mContainer.addView(f.mView);
                        }
                        if (f.mHidden) {
                            f.mView.setVisibility(View.GONE);
                        }
                        f.onViewCreated(f.mView, null);
                    }
                    f.onActivityCreated(null);
                    f.mState = Fragment.ACTIVITY_CREATED;
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.onStart();
                    f.mState = Fragment.STARTED;
                    break;
                default:
                    f.onResume();
                    f.mState = Fragment.RESUMED;
                    break;
            }
            if (f.mChildFragmentManager != null) {
                f.mChildFragmentManager.dispatch(f.mState);
            }
        }
        while (f.mState > newState) {
            int lower = f.mState - 1;
            if (f.mChildFragmentManager != null) {
                f.mChildFragmentManager.dispatch(lower);
            }
            switch (f.mState) {
                case Fragment.RESUMED:
                    f.onPause();
                    break;
                case Fragment.STARTED:
                    f.onStop();
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.onDestroyView();
                    if (f.mView != null && f.mContainer != null) {
                        f.mContainer.removeView(f.mView);
                    }
                    f.mView = null;
                    f.mContainer = null;
                    break;
                default:
                    f.onDestroy();
                    f.onDetach();
                    f.mActivity = null;
                    f.mParentFragment = null;
                    break;
            }
            f.mState = lower;
        }
    }
}
