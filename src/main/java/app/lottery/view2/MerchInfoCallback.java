/*
 * Single-method callback that receives a MerchInfo result.
 */
package app.lottery.view2;

import com.midario.nocardpay.baselibrary.main.mine.model.bean.MerchInfo;

public interface MerchInfoCallback {

    void onMerchInfo(MerchInfo merchInfo);
}
