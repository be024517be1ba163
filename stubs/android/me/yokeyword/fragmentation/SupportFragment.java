// Stand-in for Fragmentation (me.yokeyword.fragmentation), written for this app's calls: the base
// fragment that navigates (start, startWithPop, startForResult, pop, popTo), hosts tabs in its child
// manager (loadMultipleRootFragment, showHideFragment) and reports when the user can see it.
//
// Visibility: a fragment is "support visible" while it is resumed, not hidden, and its parent
// fragment (if any) is support visible. onSupportVisible fires on resume, on show, and when the
// fragment started over it is popped; onSupportInvisible on pause, on hide, and when a fragment is
// started over it (start hides the caller). A parent turns visible before its children and
// invisible after them. The first time a fragment turns visible it first gets onEnterAnimationEnd
// and onLazyInitView.
//
// Results: the fragment started by startForResult keeps the code given to setFragmentResult
// (RESULT_CANCELED if none). When it is popped, the requester gets onFragmentResult right after the
// pop has finished, so the requester is shown (onSupportVisible) first and may start or pop again.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragment extends Fragment implements ISupportFragment {
    /** While set, no fragment turns visible: startWithPop uses it so the page below does not flash. */
    static boolean holdVisible;

    /** The host, set in onAttach; null when the host is not a SupportActivity. */
    protected SupportActivity _mActivity;

    /** Kept after removal, so that pop() on a fragment already popped still pops its manager. */
    private FragmentManager manager;
    private FragmentAnimator animator;
    private Bundle savedState;
    private boolean resumed;
    private boolean leaving;
    private boolean supportVisible;
    private boolean firstVisibleDone;

    // Set on a fragment started for result.
    private SupportFragment requester;
    private int requestCode;
    private int resultCode = RESULT_CANCELED;
    private Bundle resultData;

    // Set on the requester when that fragment is gone, until it is delivered.
    private Result pendingResult;

    private static final class Result {
        final int requestCode;
        final int resultCode;
        final Bundle data;

        Result(int requestCode, int resultCode, Bundle data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Activity activity = getActivity();
        _mActivity = activity instanceof SupportActivity ? (SupportActivity) activity : null;
        manager = getFragmentManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        updateSupportVisible();
    }

    @Override
    public void onPause() {
        resumed = false;
        updateSupportVisible();
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateSupportVisible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRemoving() && requester != null) {
            handResultToRequester();
        }
    }

    // ---- visibility ----

    void updateSupportVisible() {
        boolean visible = resumed && !leaving && !isHidden() && parentSupportVisible();
        if (visible == supportVisible || (visible && holdVisible)) {
            return;
        }
        supportVisible = visible;
        if (visible) {
            if (!firstVisibleDone) {
                firstVisibleDone = true;
                onEnterAnimationEnd(savedState);
                onLazyInitView(savedState);
            }
            onSupportVisible();
            updateChildren();
        } else {
            updateChildren();
            onSupportInvisible();
        }
    }

    /** Set by Navigator just before a pop that is expected to remove this fragment. */
    void setLeaving(boolean leaving) {
        this.leaving = leaving;
        updateSupportVisible();
    }

    private boolean parentSupportVisible() {
        Fragment parent = getParentFragment();
        if (parent instanceof SupportFragment) {
            return ((SupportFragment) parent).supportVisible;
        }
        return parent == null || (parent.isResumed() && !parent.isHidden());
    }

    private void updateChildren() {
        if (getHost() == null) {
            return;
        }
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof SupportFragment) {
                ((SupportFragment) child).updateSupportVisible();
            }
        }
    }

    @Override
    public void onSupportVisible() {
    }

    @Override
    public void onSupportInvisible() {
    }

    @Override
    public boolean isSupportVisible() {
        return supportVisible;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    // ---- navigation in this fragment's own manager ----

    private FragmentManager manager() {
        FragmentManager current = getFragmentManager();
        if (current != null) {
            manager = current;
        }
        return manager;
    }

    /** Adds to into this fragment's container, hiding the fragment shown there (normally this one). */
    public void start(ISupportFragment to) {
        start(to, STANDARD);
    }

    public void start(ISupportFragment to, int launchMode) {
        FragmentManager fm = manager();
        if (fm == null) {
            return;
        }
        SupportFragment target = (SupportFragment) to;
        if (launchMode == SINGLETOP || launchMode == SINGLETASK) {
            SupportFragment existing = launchMode == SINGLETOP ? Navigator.top(fm) : Navigator.find(fm, target.getClass());
            if (existing != null && existing.getClass() == target.getClass()) {
                if (launchMode == SINGLETASK) {
                    Navigator.popTo(fm, existing.getClass(), false);
                }
                existing.onNewBundle(target.getArguments());
                return;
            }
        }
        Navigator.push(fm, getId(), shownIn(fm, getId()), target);
    }

    /** The shown fragment in containerId of fm, or this one. */
    private Fragment shownIn(FragmentManager fm, int containerId) {
        SupportFragment top = Navigator.top(fm);
        return top != null && top.getId() == containerId && !top.isHidden() ? top : this;
    }

    /** Replaces this fragment by to: this one is popped (or removed) and to is started in its place. */
    public void startWithPop(ISupportFragment to) {
        FragmentManager fm = manager();
        if (fm == null) {
            return;
        }
        int containerId = getId();
        holdVisible = true;
        try {
            if (fm.getBackStackEntryCount() > 0 && Navigator.top(fm) == this) {
                Navigator.popQuietly(fm);
            } else {
                Navigator.commit(fm, fm.beginTransaction().remove(this));
            }
        } finally {
            holdVisible = false;
        }
        SupportFragment below = Navigator.top(fm);
        if (below != null && below.getId() != containerId) {
            below = null;
        }
        Navigator.push(fm, containerId, below, (Fragment) to);
        if (below != null) {
            below.updateSupportVisible();
        }
        Navigator.deliverResults(fm);
    }

    /** Starts to; when to is popped, this fragment gets onFragmentResult(requestCode, ...). */
    public void startForResult(ISupportFragment to, int requestCode) {
        SupportFragment target = (SupportFragment) to;
        target.requester = this;
        target.requestCode = requestCode;
        target.resultCode = RESULT_CANCELED;
        target.resultData = null;
        start(to);
    }

    @Override
    public void setFragmentResult(int resultCode, Bundle data) {
        this.resultCode = resultCode;
        this.resultData = data;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    @Override
    public void onNewBundle(Bundle args) {
    }

    private void handResultToRequester() {
        final SupportFragment to = requester;
        requester = null;
        to.pendingResult = new Result(requestCode, resultCode, resultData);
        // Navigator delivers right after its pop; this covers pops made some other way.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                to.deliverPendingResult();
            }
        });
    }

    void deliverPendingResult() {
        Result result = pendingResult;
        if (result == null) {
            return;
        }
        pendingResult = null;
        if (isAdded()) {
            onFragmentResult(result.requestCode, result.resultCode, result.data);
        }
    }

    /** Pops the top entry of this fragment's manager (this fragment when it is on top). */
    public void pop() {
        Navigator.pop(manager());
    }

    public void popTo(Class<?> targetClass, boolean includeTarget) {
        Navigator.popTo(manager(), targetClass, includeTarget);
    }

    public SupportFragment getTopFragment() {
        return Navigator.top(manager());
    }

    /** Looks in the activity's manager. */
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        FragmentActivity activity = getActivity();
        return Navigator.find(activity != null ? activity.getSupportFragmentManager() : manager(), fragmentClass);
    }

    // ---- child fragments ----

    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return getHost() == null ? null : Navigator.find(getChildFragmentManager(), fragmentClass);
    }

    public void loadRootFragment(int containerId, ISupportFragment root) {
        Navigator.loadRoot(getChildFragmentManager(), containerId, (Fragment) root);
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... roots) {
        Navigator.loadRoots(getChildFragmentManager(), containerId, showPosition, roots);
    }

    /** Shows show and hides the other child fragments in its container. */
    public void showHideFragment(ISupportFragment show) {
        showHideFragment(show, null);
    }

    public void showHideFragment(ISupportFragment show, ISupportFragment hide) {
        Navigator.showHide(getChildFragmentManager(), (Fragment) show, (Fragment) hide);
    }

    // ---- back press ----

    /** Override to handle Back; return true when handled. The default lets the activity handle it. */
    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    /** Asks the shown child first, then this fragment. */
    boolean dispatchBackPressed() {
        if (getHost() != null) {
            SupportFragment child = Navigator.top(getChildFragmentManager());
            if (child != null && !child.isHidden() && child.dispatchBackPressed()) {
                return true;
            }
        }
        return onBackPressedSupport();
    }

    // ---- soft keyboard ----

    public void hideSoftInput() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        View view = focus != null ? focus : getView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showSoftInput(View view) {
        Activity activity = getActivity();
        if (view == null || activity == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // ---- animator (kept only; transitions are not animated) ----

    @Override
    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        animator = fragmentAnimator;
    }

    @Override
    public FragmentAnimator getFragmentAnimator() {
        if (animator == null) {
            animator = onCreateFragmentAnimator();
        }
        return animator;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return _mActivity != null ? _mActivity.getFragmentAnimator().copy() : new DefaultNoAnimator();
    }
}
