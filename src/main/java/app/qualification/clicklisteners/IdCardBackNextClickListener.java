/*
 * On click, closes the IDCardBackFragment's popup and then passes that same fragment to the static
 * startCameraCapture, so the popup is gone before capture begins.
 */
package app.qualification.clicklisteners;

import android.view.View;

import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.IDCardBackFragment;

public class IdCardBackNextClickListener implements View.OnClickListener {

    public final IDCardBackFragment fragment;

    public IdCardBackNextClickListener(IDCardBackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissPopupWindow();
        IDCardBackFragment.startCameraCapture(fragment);
    }
}
