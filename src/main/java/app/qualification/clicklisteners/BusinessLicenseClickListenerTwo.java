package app.qualification.clicklisteners;

import android.view.View;

import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.BusinessInfoFragment;

public class BusinessLicenseClickListenerTwo implements View.OnClickListener {

    public final BusinessInfoFragment fragment;

    public BusinessLicenseClickListenerTwo(BusinessInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissPopupWindow();
        // Same as BusinessLicenseClickListener: the popup is dismissed, then the camera starts
        // with REQUEST_CODE_LICENSE_CAMERA and the "Licenes" tag as written.
        BusinessInfoFragment.launchCamera(fragment, BusinessInfoFragment.REQUEST_CODE_LICENSE_CAMERA, "Licenes");
    }
}
