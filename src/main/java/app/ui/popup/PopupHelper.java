/*
 * Turns PopupParams values into settings on a PopupWindow. applyTo first sets the content view,
 * then sets size and touch flags, and applies dimming and animation only when the builder set
 * them. Dimming changes the alpha of the whole host Activity window, so the context must be an
 * Activity.
 */
package app.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class PopupHelper{


    public static class PopupParams{
        public Context context;
        public View contentView;
        public boolean touchable=true;
        public int width;
        public int height;
        public float dimAmount;
        public int animationStyle;
        public int layoutRes;
        public boolean hasAnimationStyle;
        public boolean hasDimAmount;

        public PopupParams(Context context) {
            this.context=context;
        }

        public void applyTo(PopupHelper helper){
            // A supplied view takes precedence over a layout resource; with neither, applyTo
            // throws IllegalArgumentException before any size or touch setting is made.
            if (null!=contentView){
                helper.setCustomView(contentView);
            }else if(layoutRes!=0){
                helper.setContentLayout(layoutRes);
            }else{
                throw  new IllegalArgumentException("PopupView's contentView is null");
            }
            setSize(helper, width, height);
            setTouchable(helper, touchable);
            if(hasDimAmount){
                helper.setWindowAlpha(dimAmount);
            }
            if (hasAnimationStyle){
                setAnimation(helper, animationStyle);
            }
        }
        
    }
    public Context context;
    public PopupWindow popupWindow;
    public int layoutResId;
    public  View customView;
    public View contentView;
    public Window window;

    public PopupHelper(Context context,PopupWindow popupWindow) {
        this.context=context;
        this.popupWindow=popupWindow;
    }

    private void applyContentView(){
        // With layoutResId 0 and no custom view, contentView keeps its earlier value, possibly
        // null, and the window receives that.
        if (layoutResId!=0){
            contentView=LayoutInflater.from(context).inflate(layoutResId, null);
        }else if (customView!=null){
            contentView=customView;
        }
        popupWindow.setContentView(contentView);
    }

    private void setTouchableFlags(boolean touchable) {
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(touchable);
        // One flag drives both outside touch and focusability, so a non-touchable popup also takes
        // no focus or key events.
        popupWindow.setFocusable(touchable);
    }
    private void setPopupSize(int width, int height) {
        // Both sizes must be non-zero; setSize(300, 0), for example, gives WRAP_CONTENT for width
        // and height.
        if(width != 0 && height != 0){
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);
        }else{
            popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setWindowAlpha(float amount) {
        // A non-Activity context throws ClassCastException on this cast; alpha runs from 0,
        // transparent, to 1, opaque.
        window= ((Activity)context).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = amount;
        window.setAttributes(lp);
    }

    public void setContentLayout(int layoutResId){
        // Clearing customView lets applyContentView pick the layout resource; setCustomView does
        // the reverse by zeroing layoutResId.
        customView=null;
        this.layoutResId=layoutResId;
        applyContentView();

    }

    public void setCustomView(View customView){
        this.customView=customView;
        this.layoutResId=0;
        applyContentView();
    }
    private void setAnimationStyle(int animationStyle){
        popupWindow.setAnimationStyle(animationStyle);
    }

    public static void setSize(PopupHelper helper,int width,int height){
        helper.setPopupSize(width, height);
    }
    public static void setTouchable(PopupHelper helper,boolean touchable){
        helper.setTouchableFlags(touchable);
    }
    public static void setAnimation(PopupHelper helper,int animation){
        helper.setAnimationStyle(animation);
    }


}
