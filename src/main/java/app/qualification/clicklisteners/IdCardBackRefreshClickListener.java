/*
 * On click, closes the IDCardBackFragment's popup and then calls that fragment's
 * pickImageFromGallery, so selection starts with the popup gone.
 */
package app.qualification.clicklisteners;

import android.view.View;

import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.IDCardBackFragment;

public class IdCardBackRefreshClickListener implements View.OnClickListener {

    public final IDCardBackFragment fragment;

    public IdCardBackRefreshClickListener(IDCardBackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissPopupWindow();
        fragment.pickImageFromGallery();
    }
}
