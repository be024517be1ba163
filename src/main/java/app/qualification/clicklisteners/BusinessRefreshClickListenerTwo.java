/*
 * Click handler bound to one BusinessInfoFragment; each click runs the popup dismissal and the
 * album picker on that same instance.
 */
package app.qualification.clicklisteners;

import android.view.View;

import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.BusinessInfoFragment;

public class BusinessRefreshClickListenerTwo implements View.OnClickListener {

    /**
     * Set only in the constructor and used without a null check, so a null fragment fails on the
     * first click.
     */
    public final BusinessInfoFragment fragment;

    public BusinessRefreshClickListenerTwo(BusinessInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissPopupWindow();
        // Mirrors BusinessRefreshClickListener: dismiss the popup, then pick an image with request
        // code REQUEST_CODE_LICENSE_ALBUM.
        fragment.pickImage(BusinessInfoFragment.REQUEST_CODE_LICENSE_ALBUM);
    }
}
