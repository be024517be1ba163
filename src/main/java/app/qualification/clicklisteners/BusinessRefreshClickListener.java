package app.qualification.clicklisteners;

import android.view.View;

import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.BusinessInfoFragment;

public class BusinessRefreshClickListener implements View.OnClickListener {

    public final BusinessInfoFragment fragment;

    public BusinessRefreshClickListener(BusinessInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissPopupWindow();
        // Picker request code REQUEST_CODE_LICENSE_ALBUM matches BusinessRefreshClickListenerTwo.
        // The popup is dismissed before the picker opens.
        fragment.pickImage(BusinessInfoFragment.REQUEST_CODE_LICENSE_ALBUM);
    }
}
