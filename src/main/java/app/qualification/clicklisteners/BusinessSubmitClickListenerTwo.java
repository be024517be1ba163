package app.qualification.clicklisteners;

import android.view.View;

import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.BusinessInfoFragment;

public class BusinessSubmitClickListenerTwo implements View.OnClickListener {

    public final BusinessInfoFragment fragment;

    public BusinessSubmitClickListenerTwo(BusinessInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissPopupWindow();
        // Same as BusinessSubmitClickListener: the popup is dismissed before the picker opens with
        // request code REQUEST_CODE_PREMISES_ALBUM.
        fragment.pickImage(BusinessInfoFragment.REQUEST_CODE_PREMISES_ALBUM);
    }
}
