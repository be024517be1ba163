/*
 * Each click first dismisses the held HoldingIDCardFragment's popup, then hands that fragment to
 * the static invokeTakePhoto, giving the same behaviour as HoldingIdCardNextClickListener.
 */
package app.qualification.clicklisteners;

import android.view.View;

import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.HoldingIDCardFragment;

public class HoldingIdCardNextClickListenerTwo implements View.OnClickListener {

    public final HoldingIDCardFragment fragment;

    public HoldingIdCardNextClickListenerTwo(HoldingIDCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissPopupWindow();
        HoldingIDCardFragment.invokeTakePhoto(fragment);
    }
}
