/*
 * On click, closes the IDCardFrontFragment's popup and then passes that same fragment to the
 * static startCameraCapture, so the popup is gone before capture begins.
 */
package app.qualification.clicklisteners;

import android.view.View;

import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.IDCardFrontFragment;

public class IdCardFrontNextClickListener implements View.OnClickListener {

    public final IDCardFrontFragment fragment;

    public IdCardFrontNextClickListener(IDCardFrontFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissPopupWindow();
        IDCardFrontFragment.startCameraCapture(fragment);
    }
}
