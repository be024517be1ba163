/*
 * Extends FaceVerifyCallback with a no-argument notice that an operation completed.
 */
package app.base.pay.unipay.view;

import f.e.a.b.face.callback.FaceVerifyCallback;

public interface CompletionCallback extends FaceVerifyCallback {
  void onComplete();
}
