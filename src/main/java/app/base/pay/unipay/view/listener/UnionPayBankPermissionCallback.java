package app.base.pay.unipay.view.listener;

import c.c.a.f0;

import com.midario.nocardpay.baselibrary.pay.unipay.view.fragment.UnionPayBankFragment;

import f.m.b.a;
import f.m.b.f_2;

import java.util.List;

/**
 * Permission result handler bound to one fragment; the request code is ignored by both results.
 */
public class UnionPayBankPermissionCallback implements f_2 {

    public final UnionPayBankFragment fragment;

    public UnionPayBankPermissionCallback(UnionPayBankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(int requestCode, @f0 List<String> grantedPermissions) {
        // Any granted result opens the camera, whatever permissions the list holds.
        UnionPayBankFragment.openCameraFrom(fragment);
    }

    @Override
    public void b(int requestCode, @f0 List<String> deniedPermissions) {
        // A denial acts only when this check on the host activity and denied list passes.
        if (a.i(UnionPayBankFragment.getHostActivityFrom(fragment), deniedPermissions)) {
            a.d(fragment, 300).j();
        }
    }
}
