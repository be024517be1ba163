/*
 * A FrameLayout that keeps a checked flag and exposes it as the state_checked drawable state, so
 * state-list drawables follow setChecked and toggle.
 */
package app.ui.checkable;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

public class CheckableFrameLayout extends FrameLayout implements Checkable{

    public boolean checked;
    public static final int[] CHECKED_STATE={
            android.R.attr.state_checked
    };

    public CheckableFrameLayout(Context context) {
        super(context);
    }
    /**
     * Returns the first child, or null when the layout is empty.
     */
    public View getViewTag(){
        return getChildAt(0);
    }
    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Equal values are ignored; a real change calls refreshDrawableState, which rebuilds the
        // state through onCreateDrawableState below.
        if (this.checked!=checked){
            this.checked=checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so the single CHECKED_STATE entry fits when merged.
        final  int [] drawableState=super.onCreateDrawableState(extraSpace+1);
        if (isChecked()){
            mergeDrawableStates(drawableState, CHECKED_STATE);
        }
        return drawableState;
    }
}
