/*
 * Bill query source: query posts params to the zztQueryTransactionBills.do path through
 * postRequest, so the retry-policy flag is true and the reply is read into tClass for the
 * listener.
 */
package app.bill.request;

import android.content.Context;

import com.midario.nocardpay.baselibrary.bill.model.bean.BillBean;

import app.base2.BaseRequest;
import app.bill.datasource.DataSource;
import app.net.ResponseListener;

import java.util.HashMap;

public class BillRequest extends BaseRequest implements DataSource<BillBean> {

    public BillRequest(Context context) {
        super(context);
    }


    @Override
    public void query(HashMap<String, Object> params, Class<BillBean> tClass, ResponseListener<BillBean> responses) {
        this.postRequest(params,tClass, responses,  "zztQueryTransactionBills.do");
    }
}
