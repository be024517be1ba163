/*
 * Shows the transfer and card limits for the signed-in account. initData builds a request map
 * holding the encrypted phone and account, the app channel and a fixed app code. It hands that map
 * to a LotteryPresenter that has this fragment registered as its DayLimitView. showDayLimit is
 * that view's callback: it parses each limit string from DayLimit, divides it by 100 and writes
 * the formatted result into the eight TextViews bound in initViews.
 */
package com.midario.nocardpay.baselibrary.main.mine.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.main.mine.model.bean.DayLimit;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;

import f.e.a.b.net.api.CryptoManager;
import app.lottery.presenter.LotteryPresenter;
import app.lottery.view2.DayLimitView;
import app.util.AppConfig;
import app.util.DateUtils;

import java.util.HashMap;

/**
 * 交易限额界面
 */
public class DayLimitFragment extends BaseFragment implements DayLimitView {

    public TextView dayTransferLimitText;          //平台单日累计转账金额限制
    public TextView monthTransferLimitText;        //平台单月累计转账金额限制
    public TextView singleDebitCardLimitText;      //单笔借记卡限额
    public TextView singleCreditLimitText;         //单笔信用卡限额
    public TextView dayTotalTransferLimitText;     //每天累计转账金额限额
    public TextView monthTotalTransferLimitText;   //每月累计转账金额限额
    public TextView singleIcDebitCardLimitText;    //IC借记卡单笔限额
    public TextView singleIcCreditLimitText;       //IC信用卡单笔限额

    public LotteryPresenter limitPresenter;
    /**
     * Rebuilt on each initData call. The same map is the payload passed to queryDayLimit.
     */
    public HashMap<String, Object> requestParams;

    public static DayLimitFragment newInstance() {
        Bundle args = new Bundle();
        DayLimitFragment fragment = new DayLimitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.mine_limit);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_limit;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        limitPresenter = new LotteryPresenter(context);
        // The view is registered before queryDayLimit is called, so the presenter already has a
        // target when the query starts.
        limitPresenter.setLimitView(this);

        requestParams = new HashMap<>();
        // Phone and account are encrypted through CryptoManager with the same arguments before
        // they go into the map. Channel and appCode are put in as plain values.
        requestParams.put("phone", CryptoManager.getInstance().encrypt(AccountUtils.getPhone(context), 1, null));
        requestParams.put("account", CryptoManager.getInstance().encrypt(AccountUtils.getAccount(context), 1, null));
        requestParams.put("channel", AppConfig.getInstance().channel);
        requestParams.put("appCode", "1");
        limitPresenter.queryDayLimit(requestParams,true);
    }

    @Override
    public void initViews(View rootView) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        setupToolbarWithBack(toolbar, true);
        dayTransferLimitText = rootView.findViewById(R.id.day_transfer_limit);
        monthTransferLimitText = rootView.findViewById(R.id.month_transfer_limit);
        singleDebitCardLimitText = rootView.findViewById(R.id.single_debit_card_limit);
        singleCreditLimitText = rootView.findViewById(R.id.single_credit_limit);

        dayTotalTransferLimitText = rootView.findViewById(R.id.dayTotal_transfer_limit);
        monthTotalTransferLimitText = rootView.findViewById(R.id.monthTotal_transfer_limit);
        singleIcDebitCardLimitText = rootView.findViewById(R.id.singleIC_debit_card_limit);
        singleIcCreditLimitText= rootView.findViewById(R.id.singleIC_credit_limit);
    }

    @Override
    public void showDayLimit(DayLimit dayLimit) {

        // Each limit arrives as a string and is divided by 100 before formatting. For example,
        // "500000" parses to 500000.0 and becomes 5000.0. A null string makes Double.parseDouble
        // throw NullPointerException, and non-numeric text throws NumberFormatException, so every
        // getter used here must return numeric text.
        dayTransferLimitText.setText(DateUtils.formatAmount(Double.parseDouble(dayLimit.getDayLimit())/100));
        monthTransferLimitText.setText(DateUtils.formatAmount(Double.parseDouble(dayLimit.getMonthLimit())/100));
        singleDebitCardLimitText.setText(DateUtils.formatAmount(Double.parseDouble(dayLimit.getDebitCardLimit())/100));
        singleCreditLimitText.setText(DateUtils.formatAmount(Double.parseDouble(dayLimit.getCreditCardLimit())/100));

        // These two rows read the same getDayLimit and getMonthLimit values as the first two rows,
        // so each pair always shows equal figures.
        dayTotalTransferLimitText.setText(DateUtils.formatAmount(Double.parseDouble(dayLimit.getDayLimit())/100));
        monthTotalTransferLimitText.setText(DateUtils.formatAmount(Double.parseDouble(dayLimit.getMonthLimit())/100));
        // The IC rows use their own getters, getIcDebitCardLimit and getIcCreditCardLimit, with
        // the same divide-by-100 conversion.
        singleIcDebitCardLimitText.setText(DateUtils.formatAmount(Double.parseDouble(dayLimit.getIcDebitCardLimit())/100));
        singleIcCreditLimitText.setText(DateUtils.formatAmount(Double.parseDouble(dayLimit.getIcCreditCardLimit())/100));
    }

    /**
     * Left empty because nothing on this screen takes input; it only displays the fetched limits.
     */
    @Override
    public void initListeners() {

    }

}
