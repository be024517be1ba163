package app.ui.callback;

import f.e.a.b.face.callback.FaceVerifyCallback;

/**
 * Adds onCodeSent to the FaceVerifyCallback methods.
 */
public interface LoadingView extends FaceVerifyCallback {

    void onCodeSent();
}
