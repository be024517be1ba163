/*
 * Each click dismisses the held IDCardBackFragment's popup, then hands that fragment to the static
 * startCameraCapture, giving the same behaviour as IdCardBackNextClickListener.
 */
package app.qualification.clicklisteners;

import android.view.View;

import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.IDCardBackFragment;

public class IdCardBackNextClickListenerTwo implements View.OnClickListener {

    public final IDCardBackFragment fragment;

    public IdCardBackNextClickListenerTwo(IDCardBackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissPopupWindow();
        IDCardBackFragment.startCameraCapture(fragment);
    }
}
