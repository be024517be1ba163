/*
 * Adds a query-success callback to the inherited FaceVerifyCallback methods.
 */
package app.gesture.view;

import f.e.a.b.face.callback.FaceVerifyCallback;

public interface GesturePwdLoginView extends FaceVerifyCallback {
    void onLoginGesturePwdSuccess();
}
