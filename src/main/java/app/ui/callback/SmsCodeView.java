/*
 * Login screen callback for success, failure, and an error message to show.
 */
package app.ui.callback;

import f.e.a.b.face.callback.FaceVerifyCallback;

public interface SmsCodeView extends FaceVerifyCallback {

    void onLoginSuccess();

    void showError(String msg);

    void onLoginFailed();
}
