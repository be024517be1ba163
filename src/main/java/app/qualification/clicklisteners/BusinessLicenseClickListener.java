package app.qualification.clicklisteners;

import android.view.View;

import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.BusinessInfoFragment;

public class BusinessLicenseClickListener implements View.OnClickListener {

    public final BusinessInfoFragment fragment;

    public BusinessLicenseClickListener(BusinessInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissPopupWindow();
        // Request code REQUEST_CODE_LICENSE_CAMERA and the "Licenes" tag are shared with
        // BusinessLicenseClickListenerTwo. Keep the code and spelling identical.
        BusinessInfoFragment.launchCamera(fragment, BusinessInfoFragment.REQUEST_CODE_LICENSE_CAMERA, "Licenes");
    }
}
