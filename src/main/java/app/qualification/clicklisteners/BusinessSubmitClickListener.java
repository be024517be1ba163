package app.qualification.clicklisteners;

import android.view.View;

import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.BusinessInfoFragment;

public class BusinessSubmitClickListener implements View.OnClickListener {

    public final BusinessInfoFragment fragment;

    public BusinessSubmitClickListener(BusinessInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissPopupWindow();
        // Opens the picker with request code REQUEST_CODE_PREMISES_ALBUM, the same as
        // BusinessSubmitClickListenerTwo. Keep them matched.
        fragment.pickImage(BusinessInfoFragment.REQUEST_CODE_PREMISES_ALBUM);
    }
}
