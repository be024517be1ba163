package app.ui.callback;

import f.e.a.b.face.callback.FaceVerifyCallback;

/**
 * Adds showLoading2 to the FaceVerifyCallback methods.
 */
public interface LoadingView extends FaceVerifyCallback {

    void showLoading2();
}
