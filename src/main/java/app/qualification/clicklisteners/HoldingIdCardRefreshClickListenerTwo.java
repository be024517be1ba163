/*
 * Each click dismisses the held HoldingIDCardFragment's popup before calling its pickPhoto, giving
 * the same behaviour as HoldingIdCardRefreshClickListener.
 */
package app.qualification.clicklisteners;

import android.view.View;

import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.HoldingIDCardFragment;

public class HoldingIdCardRefreshClickListenerTwo implements View.OnClickListener {

    public final HoldingIDCardFragment fragment;

    public HoldingIdCardRefreshClickListenerTwo(HoldingIDCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissPopupWindow();
        fragment.pickPhoto();
    }
}
