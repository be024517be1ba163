/*
 * A PopupWindow built through PopupBuilder, which collects options in PopupHelper.PopupParams.
 * build() creates the window, applies those options through its PopupHelper, lets a listener set
 * up layout-resource content and then measures the content unconstrained. getWidth and getHeight
 * report that measurement, and dismiss puts the activity window's alpha back to fully opaque.
 */
package app.ui.popup;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class CustomPopupWindow extends PopupWindow {

    public final PopupHelper popupHelper;

    public  CustomPopupWindow(Context context){
        popupHelper = new PopupHelper(context,this);
    }

    public static class PopupBuilder{
        public final PopupHelper.PopupParams params;

        public OnPopupInitListener listener;

        public PopupBuilder(Context context){
            params = new PopupHelper.PopupParams(context);
        }
        public PopupBuilder setAnimationStyle(int animationStyle){
            params.hasAnimationStyle=true;
            params.animationStyle = animationStyle;
            return this;
        }
        public PopupBuilder setDimAmount(float dimAmount){
            params.hasDimAmount=true;
            params.dimAmount=dimAmount;
            return this;
        }
        public PopupBuilder setOutsideTouchable(boolean touchable){
            params.touchable=touchable;
            return this;
        }
        public PopupBuilder setLayoutResId(int layoutRes){
            // A content view and a layout resource exclude each other, so the setter called last
            // wins.
            params.contentView=null;
            params.layoutRes=layoutRes;
            return this;
        }
        public PopupBuilder setContentView(View contentView){
            params.contentView=contentView;
            params.layoutRes=0;
            return this;
        }
        public PopupBuilder setListener(OnPopupInitListener listener){
            this.listener=listener;
            return this;
        }
        public PopupBuilder setSize(int width,int height){
            params.width=width;
            params.height=height;
            return this;
        }
        public CustomPopupWindow build(){
            CustomPopupWindow popup = new CustomPopupWindow(params.context);
            params.applyTo(popup.popupHelper);
            // Only layout-resource content reaches the listener; a view passed through
            // setContentView gets no listener call.
            if(null!=listener&&0!=params.layoutRes){
                listener.onPopupInit(popup.popupHelper.contentView, params.layoutRes);
            }
            // UNSPECIFIED specs give the content's natural size, so getWidth and getHeight are
            // valid even before the popup is shown.
            measureView(popup.popupHelper.contentView);
            return popup;
        }
        private void measureView(View contentView) {
            contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }// 计算宽高

    }

    @Override
    public int getHeight() {
        return popupHelper.contentView.getMeasuredHeight();
    }

    @Override
    public int getWidth() {
        return popupHelper.contentView.getMeasuredWidth();
    }

    @Override
    public void dismiss(){
        super.dismiss();
        // setDimAmount changes the host activity's window alpha, so it is reset to 1.0 here
        // whether or not dimming was used.
        popupHelper.setWindowAlpha(1.0f);
    }
    public interface OnPopupInitListener{
        void onPopupInit(View view,int layoutRes);
    }

}
