/*
 * Response bean carrying merchant class names; list has no default, so it is null until the reply
 * fills it.
 */
package com.midario.nocardpay.baselibrary.pay.unipay.model.bean;

import com.midario.nocardpay.baselibrary.commbase.model.bean.BaseResponseBean;

import java.util.List;

public class MerchantTypeListBean extends BaseResponseBean {

    public List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        public String merchClassName;

        public String getMerchClassName() {
            return merchClassName;
        }
    }
}
