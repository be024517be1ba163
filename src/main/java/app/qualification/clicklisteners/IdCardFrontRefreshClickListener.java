/*
 * On click, closes the IDCardFrontFragment's popup and then calls that fragment's openGallery, so
 * gallery selection starts with the popup gone.
 */
package app.qualification.clicklisteners;

import android.view.View;

import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.IDCardFrontFragment;

public class IdCardFrontRefreshClickListener implements View.OnClickListener {

    public final IDCardFrontFragment fragment;

    public IdCardFrontRefreshClickListener(IDCardFrontFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissPopupWindow();
        fragment.openGallery();
    }
}
