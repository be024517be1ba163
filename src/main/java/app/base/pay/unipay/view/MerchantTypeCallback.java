/*
 * Extends FaceVerifyCallback with one method that receives the MerchantTypeListBean holding the
 * merchant type list.
 */
package app.base.pay.unipay.view;

import com.midario.nocardpay.baselibrary.pay.unipay.model.bean.MerchantTypeListBean;

import f.e.a.b.face.callback.FaceVerifyCallback;

public interface MerchantTypeCallback extends FaceVerifyCallback {
  void onMerchantTypeList(MerchantTypeListBean merchantTypeList);
}
