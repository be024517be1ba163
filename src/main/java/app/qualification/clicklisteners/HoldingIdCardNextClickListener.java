/*
 * On click, closes the HoldingIDCardFragment's popup and then passes that same fragment to the
 * static invokeTakePhoto, so the popup is gone before the photo step starts.
 */
package app.qualification.clicklisteners;

import android.view.View;

import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.HoldingIDCardFragment;

public class HoldingIdCardNextClickListener implements View.OnClickListener {

    public final HoldingIDCardFragment fragment;

    public HoldingIdCardNextClickListener(HoldingIDCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissPopupWindow();
        HoldingIDCardFragment.invokeTakePhoto(fragment);
    }
}
