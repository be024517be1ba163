// Stand-in for Fragmentation (me.yokeyword.fragmentation.anim), written for this app's calls: the
// animator for transitions without animation (every resource 0).
package me.yokeyword.fragmentation.anim;

public class DefaultNoAnimator extends FragmentAnimator {
    public DefaultNoAnimator() {
        super(0, 0, 0, 0);
    }
}
