/*
 * Lists sub-branch banks with the same bank_item row layout that BankAdapter uses, writing each
 * entry's sub-branch name into tvBankName. The second constructor passes an initial list to
 * BaseListAdapter.
 */
package app.base.qualification.adapter;

import android.content.Context;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.SubBankBean;

import app.base.adapter.BaseListAdapter;
import app.base.adapter.ViewHolder;

import java.util.List;

public class SubBankAdapter extends BaseListAdapter<SubBankBean.ListBean> {

    public SubBankAdapter(Context mContext) {
        super(mContext);
    }

    public SubBankAdapter(Context mContext, List<SubBankBean.ListBean> datas) {
        super(mContext, datas);
    }

    @Override
    public int getLayoutId(int i) {
        return R.layout.bank_item;
    }

    @Override
    public void bindView(ViewHolder viewHolder, SubBankBean.ListBean item, int i) {
        viewHolder.setText(R.id.tvBankName,item.getSubBankName());
    }
}
