/*
 * Extends FaceVerifyCallback with one method that receives a UnionpayTNBean result.
 */
package app.base.pay.unipay.view;

import com.midario.nocardpay.baselibrary.pay.unipay.model.bean.UnionpayTNBean;

import f.e.a.b.face.callback.FaceVerifyCallback;

public interface UnionpayTnCallback extends FaceVerifyCallback {
  void onUnionpayTn(UnionpayTNBean unionpayTn);
}
