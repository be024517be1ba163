/*
 * Each click dismisses the held IDCardBackFragment's popup before calling its
 * pickImageFromGallery, giving the same behaviour as IdCardBackRefreshClickListener.
 */
package app.qualification.clicklisteners;

import android.view.View;

import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.IDCardBackFragment;

public class IdCardBackRefreshClickListenerTwo implements View.OnClickListener {

    public final IDCardBackFragment fragment;

    public IdCardBackRefreshClickListenerTwo(IDCardBackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissPopupWindow();
        fragment.pickImageFromGallery();
    }
}
