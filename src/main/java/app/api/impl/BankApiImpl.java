/*
 * Maps each bank lookup to a fixed server endpoint name and hands the request map, bean class and
 * listener to the inherited postRequest unchanged; it keeps no state besides the context passed to
 * the base class.
 */
package app.api.impl;

import android.content.Context;

import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.BankList;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.ResultSingleBankBean;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.SubBankBean;

import app.base2.BaseRequest;
import app.net.ResponseListener;
import app.api.BankApi;

import java.util.HashMap;

/**
 * The type arguments fix which bean each lookup parses into: BankList for all banks, SubBankBean
 * for branches, ResultSingleBankBean for the card-number lookup.
 */
public class BankApiImpl extends BaseRequest implements BankApi<BankList,SubBankBean,ResultSingleBankBean> {


    public BankApiImpl(Context context) {
        super(context);
    }

    @Override
    public void querySubBankList(HashMap<String, Object> dataRequest, Class<SubBankBean> bean, ResponseListener<SubBankBean> listener) {
        postRequest(dataRequest,bean,listener, "zztSubBankList.do");
    }

    @Override
    public void queryBankCodeByCardNo(HashMap<String, Object> dataRequest, Class<ResultSingleBankBean> bean, ResponseListener<ResultSingleBankBean> listener) {
        postRequest(dataRequest,bean,listener,"queryBankCodeByCardNo.do");
    }

    @Override
    public void queryBankList(HashMap<String, Object> dataRequest, Class<BankList> bean, ResponseListener<BankList> listener) {
        postRequest(dataRequest,bean,listener,"zztBankList.do");
    }
}
