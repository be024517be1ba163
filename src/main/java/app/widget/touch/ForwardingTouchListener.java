/*
 * Shows a popup list when a touch on a source view is held or dragged out of the view, then routes
 * the rest of that same gesture into the popup's list. Subclasses supply the popup through
 * getPopup. While mForwarding is false, onTouch runs handleTouch, whose ACTION_DOWN posts two
 * delayed runnables; the later one calls onLongPress, which may show the popup and set
 * mForwarding. Once mForwarding is true, each event goes through forwardEvent until it returns
 * false, and then the popup is dismissed and forwarding ends.
 */
package app.widget.touch;

import android.os.SystemClock;
import android.support.annotation.RestrictTo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import android.support.v7.view.menu.ShowableListMenu;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class ForwardingTouchListener
        implements View.OnTouchListener, View.OnAttachStateChangeListener {
    public final float mScaledTouchSlop;

    public final int mTapTimeout;
    public final int mLongPressTimeout;
    public final View mSrc;
    public boolean mForwarding;
    /**
     * Scratch buffer for getLocationOnScreen that both offset methods share; each call overwrites
     * it, so it is read right after being filled.
     */
    public final int[] mTmpLocation = new int[2];
    public Runnable mDisallowInterceptRunnable;
    public Runnable mForwardingRunnable;
    /**
     * Pointer id from the ACTION_DOWN that started the gesture; moves and forwarded events follow
     * this pointer, and detaching sets it to -1.
     */
    public int mActivePointerId;

    /**
     * Posted a tap timeout after ACTION_DOWN, so a held finger stops the parent from intercepting
     * the stream; the null check covers a view with no parent.
     */
    public class DisallowInterceptRunnable implements Runnable {
        @Override
        public void run() {
            final ViewParent parent = mSrc.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    public class ForwardingRunnable implements Runnable {
        @Override
        public void run() {
            onLongPress();
        }
    }

    public abstract ShowableListMenu getPopup();

    public ForwardingTouchListener(View src) {
        mSrc = src;
        src.setLongClickable(true);
        src.addOnAttachStateChangeListener(this);
        final ViewConfiguration vc = ViewConfiguration.get(src.getContext());
        mScaledTouchSlop = vc.getScaledTouchSlop();
        mTapTimeout = ViewConfiguration.getTapTimeout();
        // Halfway between the tap timeout and the system long-press timeout, so the popup can open
        // before a normal long press: with 100 ms and 500 ms this is 300 ms.
        mLongPressTimeout = (mTapTimeout + ViewConfiguration.getLongPressTimeout()) / 2;
    }

    /**
     * Both runnables are created lazily on the first ACTION_DOWN, hence the null checks; removal
     * works because the same instances are reused for every post.
     */
    private void cancelPending() {
        if (mForwardingRunnable != null) {
            mSrc.removeCallbacks(mForwardingRunnable);
        }
        if (mDisallowInterceptRunnable != null) {
            mSrc.removeCallbacks(mDisallowInterceptRunnable);
        }
    }

    private boolean forwardEvent(MotionEvent event) {
        final View src = mSrc;
        final ShowableListMenu popup = getPopup();

        if (popup == null || !popup.isShowing())
            return false;

        final DropDownListView popupContent = (DropDownListView) popup.getListView();
        if (popupContent == null || !popupContent.isShown())
            return false;

        // Make a copy of the MotionEvent and adjust coordinates accordingly.
        final MotionEvent e = MotionEvent.obtainNoHistory(event);

        // The copy moves from source-local to list-local coordinates through screen space: a touch
        // at (10, 10) in a source at screen (100, 200) becomes (110, 210), and with the list at
        // (80, 400) it ends at (30, -190).
        offsetToScreen(src, e);
        offsetFromScreen(popupContent, e);

        final boolean handled = popupContent.onForwardedEvent(e, mActivePointerId);
        e.recycle();

        final int action = event.getActionMasked();
        // UP and CANCEL return false even when handled, which makes onTouch dismiss the popup and
        // stop forwarding when the gesture ends.
        if (!handled || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            return false;
        }

        return true;
    }

    private boolean handleTouch(MotionEvent event) {
        final View src = mSrc;

        if (!src.isEnabled()) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = event.getPointerId(0);
                if (mDisallowInterceptRunnable == null) {
                    mDisallowInterceptRunnable = new DisallowInterceptRunnable();
                }
                // Both timers start from this ACTION_DOWN and are cleared by UP, CANCEL, a drag
                // out of bounds or onLongPress itself.
                src.postDelayed(mDisallowInterceptRunnable, mTapTimeout);
                if (mForwardingRunnable == null) {
                    mForwardingRunnable = new ForwardingRunnable();
                }
                src.postDelayed(mForwardingRunnable, mLongPressTimeout);
                break;
            case MotionEvent.ACTION_MOVE:
                final int activePointerIndex = event.findPointerIndex(mActivePointerId);
                // A negative index means the tracked pointer is not in this event, so the move is
                // ignored.
                if (activePointerIndex >= 0) {
                    final float x = event.getX(activePointerIndex);
                    final float y = event.getY(activePointerIndex);
                    // Leaving the view by more than the slop is the only path that returns true,
                    // and onTouch then shows the popup at once without waiting for the long press.
                    if (!isInsideView(src, x, y, mScaledTouchSlop)) {
                        cancelPending();
                        final ViewParent parent = src.getParent();
                        parent.requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                cancelPending();
                break;
        }

        return false;
    }

    public static boolean isInsideView(View view, float x, float y, float slop) {
        // Coordinates are view-local, so the bounds are width and height grown by slop on each
        // side: with width 100 and slop 8, x passes from -8 up to but not including 108.
        return x >= -slop && y >= -slop
                && x < (view.getRight() - view.getLeft() + slop)
                && y < (view.getBottom() - view.getTop() + slop);
    }

    private boolean offsetToScreen(View v, MotionEvent event) {
        final int[] tmpLoc = mTmpLocation;
        v.getLocationOnScreen(tmpLoc);
        event.offsetLocation(tmpLoc[0], tmpLoc[1]);
        return true;
    }

    private boolean offsetFromScreen(View v, MotionEvent event) {
        final int[] tmpLoc = mTmpLocation;
        v.getLocationOnScreen(tmpLoc);
        event.offsetLocation(-tmpLoc[0], -tmpLoc[1]);
        return true;
    }

    public boolean showPopup() {
        final ShowableListMenu popup = getPopup();
        if (popup != null && !popup.isShowing()) {
            popup.show();
        }
        return true;
    }

    public boolean dismissPopup() {
        final ShowableListMenu popup = getPopup();
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        return true;
    }

    public void onLongPress() {
        cancelPending();

        final View src = mSrc;
        if (!src.isEnabled() || src.isLongClickable()) {
            // Ignore long-press if the view is disabled or has its own
            // handler.
            return;
        }

        if (!showPopup()) {
            return;
        }

        // Start listening for touch events.
        final ViewParent parent = src.getParent();
        parent.requestDisallowInterceptTouchEvent(true);

        // Emit a synthetic touch event.
        final long now = SystemClock.uptimeMillis();
        // Cancelling the source's own touch stream ends its pressed or click handling now that the
        // popup takes the gesture.
        final MotionEvent e = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        src.onTouchEvent(e);
        e.recycle();

        mForwarding = true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final boolean wasForwarding = mForwarding;
        final boolean forwarding;
        if (wasForwarding) {
            // dismissPopup always returns true, so forwarding keeps the result of forwardEvent,
            // and the popup is dismissed whenever that result is false.
            forwarding = forwardEvent(event) || !dismissPopup();
        } else {
            forwarding = handleTouch(event) && showPopup();
            if (forwarding) {
                // Make sure we cancel any ongoing source event stream.
                final long now = SystemClock.uptimeMillis();
                final MotionEvent e = MotionEvent.obtain(now, now,
                        MotionEvent.ACTION_CANCEL, 0, 0, 0);
                mSrc.onTouchEvent(e);
                e.recycle();
            }
        }

        mForwarding = forwarding;
        // Returning wasForwarding too means the event that ends forwarding, such as the final
        // ACTION_UP, is still consumed and does not reach the source view's own touch handling.
        return forwarding || wasForwarding;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        mForwarding = false;
        // Detaching clears forwarding, so a reattached view starts again in handleTouch with no
        // tracked pointer until the next ACTION_DOWN.
        mActivePointerId = -1;
        if (mDisallowInterceptRunnable != null) {
            mSrc.removeCallbacks(mDisallowInterceptRunnable);
        }
    }
}
