/*
 * Presenter contract for three bank lookups; each takes request parameters and a flag saying
 * whether to show a loading indicator, with lifecycle callbacks inherited from PresenterLifecycle.
 */
package app.presenter;

import f.e.a.b.face.presenter.PresenterLifecycle;

import java.util.HashMap;

public interface BankPresenter extends PresenterLifecycle {
    /**
     * 查询银行卡账户信息
     */
    void queryBankCode(HashMap<String,Object> maps, boolean showLoading);

    /**
     * 查询银行列表
     */
    void queryBankList(HashMap<String,Object>maps, boolean showLoading);

    /**
     * 查询支行
     */
    void querySubBankList(HashMap<String,Object>maps, boolean showLoading);


}
