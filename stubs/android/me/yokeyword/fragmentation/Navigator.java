// Stand-in for Fragmentation (me.yokeyword.fragmentation), written for this app's calls: the
// fragment transactions shared by SupportActivity and SupportFragment.
//
// Every fragment goes into its manager tagged with its class name; start and loadRootFragment also
// put a back stack entry of that name, so pop and popTo go through the manager's own back stack.
// Transactions are committed allowing state loss and executed at once, so the screen has changed
// when a call returns.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

final class Navigator {
    private Navigator() {
    }

    static String tagOf(Fragment fragment) {
        return fragment.getClass().getName();
    }

    static void commit(FragmentManager fm, FragmentTransaction transaction) {
        transaction.commitAllowingStateLoss();
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException executingOrDestroyed) {
            // Called from inside one of this manager's transactions: the running pass executes the
            // commit too. A destroyed manager drops it.
        }
    }

    /** Adds root to containerId with a back stack entry of its own (so the root counts as one entry). */
    static void loadRoot(FragmentManager fm, int containerId, Fragment root) {
        String tag = tagOf(root);
        commit(fm, fm.beginTransaction().add(containerId, root, tag).addToBackStack(tag));
    }

    /** Adds all roots to containerId (no back stack entry) and hides all but showPosition. */
    static void loadRoots(FragmentManager fm, int containerId, int showPosition, ISupportFragment... roots) {
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < roots.length; i++) {
            Fragment root = (Fragment) roots[i];
            transaction.add(containerId, root, tagOf(root));
            if (i != showPosition) {
                transaction.hide(root);
            }
        }
        commit(fm, transaction);
    }

    /**
     * Shows show and hides hide; with hide null, every other navigable fragment in show's container.
     * The hides go first, so the hidden fragments turn invisible before show turns visible.
     */
    static void showHide(FragmentManager fm, Fragment show, Fragment hide) {
        FragmentTransaction transaction = fm.beginTransaction();
        if (hide != null) {
            if (hide != show) {
                transaction.hide(hide);
            }
        } else {
            for (Fragment other : fm.getFragments()) {
                if (other != show && other instanceof ISupportFragment && other.getId() == show.getId()
                        && !other.isHidden()) {
                    transaction.hide(other);
                }
            }
        }
        commit(fm, transaction.show(show));
    }

    /** Adds to into containerId over below (hidden), as one back stack entry named after to's class. */
    static void push(FragmentManager fm, int containerId, Fragment below, Fragment to) {
        String tag = tagOf(to);
        FragmentTransaction transaction = fm.beginTransaction().add(containerId, to, tag);
        if (below != null && below != to) {
            transaction.hide(below);
        }
        commit(fm, transaction.addToBackStack(tag));
    }

    /** The most recently added shown SupportFragment, else the most recently added one; null if none. */
    static SupportFragment top(FragmentManager fm) {
        if (fm == null) {
            return null;
        }
        List<Fragment> fragments = fm.getFragments();
        SupportFragment hiddenTop = null;
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (!(fragment instanceof SupportFragment) || fragment.isRemoving()) {
                continue;
            }
            if (!fragment.isHidden()) {
                return (SupportFragment) fragment;
            }
            if (hiddenTop == null) {
                hiddenTop = (SupportFragment) fragment;
            }
        }
        return hiddenTop;
    }

    /** The most recently added fragment of exactly this class, or null. */
    static <T extends ISupportFragment> T find(FragmentManager fm, Class<T> cls) {
        if (fm == null) {
            return null;
        }
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).getClass() == cls) {
                return cls.cast(fragments.get(i));
            }
        }
        return null;
    }

    private static boolean canPop(FragmentManager fm) {
        return fm != null && !fm.isDestroyed() && !fm.isStateSaved();
    }

    /** Pops the top back stack entry and then hands started-for-result outcomes to their requesters. */
    static void pop(FragmentManager fm) {
        if (popQuietly(fm)) {
            deliverResults(fm);
        }
    }

    /** Pops the top back stack entry only; true when it was popped now. */
    static boolean popQuietly(FragmentManager fm) {
        if (!canPop(fm) || fm.getBackStackEntryCount() == 0) {
            return false;
        }
        SupportFragment leaving = markLeaving(fm);
        try {
            return fm.popBackStackImmediate();
        } catch (IllegalStateException executing) {
            fm.popBackStack();  // runs when the manager's current pass ends
            return false;
        } finally {
            unmarkIfStayed(leaving);
        }
    }

    /**
     * The fragment shown on top turns invisible before the pop, so that it reports onSupportInvisible
     * before the fragment uncovered by the pop reports onSupportVisible.
     */
    private static SupportFragment markLeaving(FragmentManager fm) {
        SupportFragment leaving = top(fm);
        if (leaving != null) {
            leaving.setLeaving(true);
        }
        return leaving;
    }

    private static void unmarkIfStayed(SupportFragment leaving) {
        if (leaving != null && leaving.isAdded() && !leaving.isRemoving()) {
            leaving.setLeaving(false);
        }
    }

    /** Pops down to the latest entry named after cls (that entry too when includeTarget). */
    static void popTo(FragmentManager fm, Class<?> cls, boolean includeTarget) {
        if (!canPop(fm) || !inBackStack(fm, cls.getName())) {
            return;
        }
        int flags = includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0;
        SupportFragment leaving = markLeaving(fm);
        try {
            fm.popBackStackImmediate(cls.getName(), flags);
        } catch (IllegalStateException executing) {
            fm.popBackStack(cls.getName(), flags);
            return;
        } finally {
            unmarkIfStayed(leaving);
        }
        deliverResults(fm);
    }

    private static boolean inBackStack(FragmentManager fm, String name) {
        for (int i = fm.getBackStackEntryCount() - 1; i >= 0; i--) {
            if (name.equals(fm.getBackStackEntryAt(i).getName())) {
                return true;
            }
        }
        return false;
    }

    /** A fragment started for result puts its outcome on its requester, which is in the same manager. */
    static void deliverResults(FragmentManager fm) {
        if (fm == null) {
            return;
        }
        for (Fragment fragment : fm.getFragments()) {
            if (fragment instanceof SupportFragment) {
                ((SupportFragment) fragment).deliverPendingResult();
            }
        }
    }
}
