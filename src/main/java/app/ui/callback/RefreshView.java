/*
 * Screen callback adding showTip and onLoginValidated to the FaceVerifyCallback methods.
 */
package app.ui.callback;

import f.e.a.b.face.callback.FaceVerifyCallback;

public interface RefreshView extends FaceVerifyCallback {

    void showTip(String tip);

    void onLoginValidated();
}
