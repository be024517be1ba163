/*
 * Each click dismisses the held IDCardFrontFragment's popup before calling its openGallery, giving
 * the same behaviour as IdCardFrontRefreshClickListener.
 */
package app.qualification.clicklisteners;

import android.view.View;

import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.IDCardFrontFragment;

public class IdCardFrontRefreshClickListenerTwo implements View.OnClickListener {

    public final IDCardFrontFragment fragment;

    public IdCardFrontRefreshClickListenerTwo(IDCardFrontFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissPopupWindow();
        fragment.openGallery();
    }
}
