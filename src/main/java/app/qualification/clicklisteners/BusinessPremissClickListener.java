package app.qualification.clicklisteners;

import android.view.View;

import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.BusinessInfoFragment;

/**
 * Dismisses the popup, then starts the camera with request code REQUEST_CODE_PREMISES_CAMERA and
 * the "Premiss" tag.
 */
public class BusinessPremissClickListener implements View.OnClickListener {

    public final BusinessInfoFragment fragment;

    public BusinessPremissClickListener(BusinessInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissPopupWindow();
        // Same request code and tag as BusinessPremissClickListenerTwo, so change both together.
        BusinessInfoFragment.launchCamera(fragment, BusinessInfoFragment.REQUEST_CODE_PREMISES_CAMERA, "Premiss");
    }
}
