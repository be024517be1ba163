/*
 * Adds one success callback with no payload to those of FaceVerifyCallback.
 */
package f.e.a.b.u.view;

import f.e.a.b.face.callback.FaceVerifyCallback;

public interface SuccessView extends FaceVerifyCallback {
    void onSubmitSuccess();
}
