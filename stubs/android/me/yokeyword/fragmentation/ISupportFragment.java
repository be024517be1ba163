// Stand-in for Fragmentation (me.yokeyword.fragmentation), written for this app's calls: what every
// fragment that SupportActivity and SupportFragment navigate between offers. SupportFragment is the
// only implementation; the navigation code casts to it.
package me.yokeyword.fragmentation;

import android.os.Bundle;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public interface ISupportFragment {
    /** Launch modes for start(fragment, launchMode). */
    int STANDARD = 0;
    /** Reuses the top fragment when it has the same class (it gets onNewBundle). */
    int SINGLETOP = 1;
    /** Pops back to an existing fragment of the same class (it gets onNewBundle). */
    int SINGLETASK = 2;

    /** Result codes for setFragmentResult; the default result is RESULT_CANCELED. */
    int RESULT_OK = -1;
    int RESULT_CANCELED = 0;

    void onSupportVisible();

    void onSupportInvisible();

    boolean isSupportVisible();

    void onLazyInitView(Bundle savedInstanceState);

    void onEnterAnimationEnd(Bundle savedInstanceState);

    /** Returns true when the press was handled here. */
    boolean onBackPressedSupport();

    void setFragmentResult(int resultCode, Bundle data);

    void onFragmentResult(int requestCode, int resultCode, Bundle data);

    void onNewBundle(Bundle args);

    void setFragmentAnimator(FragmentAnimator animator);

    FragmentAnimator getFragmentAnimator();

    FragmentAnimator onCreateFragmentAnimator();
}
