/*
 * Adds a change-success callback to the inherited FaceVerifyCallback methods.
 */
package app.gesture.view;

import f.e.a.b.face.callback.FaceVerifyCallback;

public interface GesturePwdChangeView extends FaceVerifyCallback {
    void onChangeGesturePwdSuccess();
}
