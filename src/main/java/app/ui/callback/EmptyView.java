/*
 * Screen callback that adds onModifySuccess to the FaceVerifyCallback methods.
 */
package app.ui.callback;

import f.e.a.b.face.callback.FaceVerifyCallback;

public interface EmptyView extends FaceVerifyCallback {

    void onModifySuccess();
}
