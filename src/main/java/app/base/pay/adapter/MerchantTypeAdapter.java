/*
 * Lists merchant category entries: getLayoutId returns the same item_merchant_type layout for
 * every position, and bindView writes each entry's category name into tv_merchanName through the
 * shared ViewHolder.
 */
package app.base.pay.adapter;

import android.content.Context;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.pay.unipay.model.bean.MerchantTypeListBean;

import app.base.adapter.BaseListAdapter;
import app.base.adapter.ViewHolder;

public class MerchantTypeAdapter extends BaseListAdapter<MerchantTypeListBean.ListBean> {


    public MerchantTypeAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public int getLayoutId(int i) {
        return R.layout.item_merchant_type;
    }

    @Override
    public void bindView(ViewHolder viewHolder, MerchantTypeListBean.ListBean item, int i) {
        viewHolder.setText(R.id.tv_merchanName, item.getMerchClassName());
    }


}
