package app.widget.touch;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * The list of a drop-down popup that takes the touch events forwarded from the view that opened
 * it (ForwardingTouchListener), so a press can start on the anchor and be released on an item.
 */
public class DropDownListView extends ListView {

    public DropDownListView(Context context) {
        super(context);
    }

    /** Handles a forwarded event; false once the pointer is gone or the gesture ends outside. */
    public boolean onForwardedEvent(MotionEvent event, int activePointerId) {
        int index = event.findPointerIndex(activePointerId);
        if (index < 0) {
            return false;
        }
        return onTouchEvent(event) && event.getActionMasked() != MotionEvent.ACTION_CANCEL;
    }
}
