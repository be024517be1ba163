/*
 * Receives the outcome of an AndPermission request made for a UnionPayBankFragment. A grant opens
 * the camera through the fragment's static launchCamera helper. A denial shows AndPermission's
 * default settings dialog, but only when at least one permission was denied permanently for the
 * fragment's camera host; an ordinary denial does nothing.
 */
package app.base.pay.unipay.view.listener;

import android.support.annotation.NonNull;

import com.midario.nocardpay.baselibrary.pay.unipay.view.fragment.UnionPayBankFragment;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

public class UnionPayBankPermissionCallback implements PermissionListener {

    public final UnionPayBankFragment fragment;

    public UnionPayBankPermissionCallback(UnionPayBankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
        // The granted list and the request code are not inspected, so any success launches the
        // camera.
        UnionPayBankFragment.launchCamera(fragment);
    }

    @Override
    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
        if (AndPermission.hasAlwaysDeniedPermission(UnionPayBankFragment.getCameraHost(fragment), deniedPermissions)) {
            AndPermission.defaultSettingDialog(fragment, 300).show();
        }
    }
}
