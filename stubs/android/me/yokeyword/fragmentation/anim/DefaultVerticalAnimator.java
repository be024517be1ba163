// Stand-in for Fragmentation (me.yokeyword.fragmentation.anim), written for this app's calls: names
// the vertical (slide up) style. The stand-in never animates, so it carries no animation resources.
package me.yokeyword.fragmentation.anim;

public class DefaultVerticalAnimator extends FragmentAnimator {
    public DefaultVerticalAnimator() {
        super(0, 0, 0, 0);
    }
}
