/*
 * On click, closes the HoldingIDCardFragment's popup and then calls that fragment's pickPhoto, so
 * no popup is left showing while a photo is chosen.
 */
package app.qualification.clicklisteners;

import android.view.View;

import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.HoldingIDCardFragment;

public class HoldingIdCardRefreshClickListener implements View.OnClickListener {

    public final HoldingIDCardFragment fragment;

    public HoldingIdCardRefreshClickListener(HoldingIDCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissPopupWindow();
        fragment.pickPhoto();
    }
}
