package app.bill.view;

import f.e.a.b.face.callback.FaceVerifyCallback;

/**
 * 账单view接口.
 */

public interface BillView<T> extends FaceVerifyCallback {

    /**
     * 展示账单列表
     *
     * @param billList
     */
    void showBills(T billList);
}
