// Stand-in for Fragmentation (me.yokeyword.fragmentation), written for this app's calls: the base
// activity that loads root fragments into a container, navigates from its top fragment, and routes
// Back through the fragments first.
//
// Back: onBackPressed asks the top shown fragment (which asks its shown child first) through
// onBackPressedSupport; if none handles it, the activity's onBackPressedSupport runs, which pops
// when the back stack holds more than the root and otherwise finishes the activity.
package me.yokeyword.fragmentation;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import me.yokeyword.fragmentation.anim.DefaultVerticalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity {
    private FragmentAnimator animator;

    private FragmentManager fm() {
        return getSupportFragmentManager();
    }

    /** Adds root to containerId as the first back stack entry. */
    public void loadRootFragment(int containerId, ISupportFragment root) {
        Navigator.loadRoot(fm(), containerId, (Fragment) root);
    }

    /** Adds all roots to containerId and shows only the one at showPosition. */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... roots) {
        Navigator.loadRoots(fm(), containerId, showPosition, roots);
    }

    /** Shows show and hides the other fragments in its container. */
    public void showHideFragment(ISupportFragment show) {
        showHideFragment(show, null);
    }

    public void showHideFragment(ISupportFragment show, ISupportFragment hide) {
        Navigator.showHide(fm(), (Fragment) show, (Fragment) hide);
    }

    public void start(ISupportFragment to) {
        start(to, ISupportFragment.STANDARD);
    }

    public void start(ISupportFragment to, int launchMode) {
        requireTop().start(to, launchMode);
    }

    public void startWithPop(ISupportFragment to) {
        requireTop().startWithPop(to);
    }

    /** The result goes to the current top fragment. */
    public void startForResult(ISupportFragment to, int requestCode) {
        requireTop().startForResult(to, requestCode);
    }

    private SupportFragment requireTop() {
        SupportFragment top = getTopFragment();
        if (top == null) {
            throw new IllegalStateException("No fragment to start from: load a root fragment first");
        }
        return top;
    }

    public void pop() {
        Navigator.pop(fm());
    }

    public void popTo(Class<?> targetClass, boolean includeTarget) {
        Navigator.popTo(fm(), targetClass, includeTarget);
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return Navigator.find(fm(), fragmentClass);
    }

    /** The shown fragment added last to this activity's manager (else the last added), or null. */
    public SupportFragment getTopFragment() {
        return Navigator.top(fm());
    }

    @Override
    public void onBackPressed() {
        SupportFragment top = getTopFragment();
        if (top != null && !top.isHidden() && top.dispatchBackPressed()) {
            return;
        }
        onBackPressedSupport();
    }

    /** Back not handled by a fragment: pop above the root, else finish. */
    public void onBackPressedSupport() {
        if (fm().getBackStackEntryCount() > 1) {
            pop();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }

    // ---- animator (kept only; transitions are not animated) ----

    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        animator = fragmentAnimator;
    }

    public FragmentAnimator getFragmentAnimator() {
        if (animator == null) {
            animator = onCreateFragmentAnimator();
        }
        return animator;
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultVerticalAnimator();
    }
}
