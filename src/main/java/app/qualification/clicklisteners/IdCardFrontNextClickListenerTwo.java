/*
 * Each click dismisses the held IDCardFrontFragment's popup, then hands that fragment to the
 * static startCameraCapture, giving the same behaviour as IdCardFrontNextClickListener.
 */
package app.qualification.clicklisteners;

import android.view.View;

import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.IDCardFrontFragment;

public class IdCardFrontNextClickListenerTwo implements View.OnClickListener {

    public final IDCardFrontFragment fragment;

    public IdCardFrontNextClickListenerTwo(IDCardFrontFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissPopupWindow();
        IDCardFrontFragment.startCameraCapture(fragment);
    }
}
