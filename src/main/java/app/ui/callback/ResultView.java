/*
 * Screen callback adding onLogoutSuccess to the inherited FaceVerifyCallback methods.
 */
package app.ui.callback;

import f.e.a.b.face.callback.FaceVerifyCallback;

public interface ResultView extends FaceVerifyCallback {

    void onLogoutSuccess();
}
