// Stand-in for Fragmentation (me.yokeyword.fragmentation.anim), written for this app's calls: names
// the horizontal (slide in) style. The stand-in never animates, so it carries no animation resources.
package me.yokeyword.fragmentation.anim;

public class DefaultHorizontalAnimator extends FragmentAnimator {
    public DefaultHorizontalAnimator() {
        super(0, 0, 0, 0);
    }
}
