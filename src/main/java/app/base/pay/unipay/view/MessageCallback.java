/*
 * Extends FaceVerifyCallback with one method that delivers a plain text message.
 */
package app.base.pay.unipay.view;

import f.e.a.b.face.callback.FaceVerifyCallback;

public interface MessageCallback extends FaceVerifyCallback {
  void onMessage(String message);
}
