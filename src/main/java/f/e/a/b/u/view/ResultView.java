/*
 * Called after a successful submitQualification; failures arrive through the inherited onError
 * instead.
 */
package f.e.a.b.u.view;

import f.e.a.b.face.callback.FaceVerifyCallback;

public interface ResultView extends FaceVerifyCallback {

    void showResultSuccess();
}
