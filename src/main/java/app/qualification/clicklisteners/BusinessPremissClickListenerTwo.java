package app.qualification.clicklisteners;

import android.view.View;

import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.BusinessInfoFragment;

public class BusinessPremissClickListenerTwo implements View.OnClickListener {

    public final BusinessInfoFragment fragment;

    public BusinessPremissClickListenerTwo(BusinessInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissPopupWindow();
        // Identical to BusinessPremissClickListener: the popup is dismissed first, then the camera
        // starts with REQUEST_CODE_PREMISES_CAMERA and the "Premiss" tag.
        BusinessInfoFragment.launchCamera(fragment, BusinessInfoFragment.REQUEST_CODE_PREMISES_CAMERA, "Premiss");
    }
}
