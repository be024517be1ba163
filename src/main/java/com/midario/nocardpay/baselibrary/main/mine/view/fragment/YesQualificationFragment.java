/*
 * Shows the qualified merchant's daily traffic amount, name and app version. initData fills in
 * placeholders (an amount of 0 and a default user label), creates LotteryPresenter and registers
 * with the parent MineFragment for merchant info. Each time the fragment becomes visible, it
 * queries the day limit with the encrypted phone and account. The presenter answers through
 * showDayLimit and the parent supplies the name through onMerchInfo; both update their text on the
 * UI thread.
 */
package com.midario.nocardpay.baselibrary.main.mine.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.main.mine.model.bean.DayLimit;
import com.midario.nocardpay.baselibrary.main.mine.model.bean.MerchInfo;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;

import f.e.a.b.net.api.CryptoManager;
import app.base.log.Logger;
import app.lottery.presenter.LotteryPresenter;
import app.lottery.view2.DayLimitView;
import app.lottery.view2.MerchInfoCallback;
import app.util.AppConfig;
import app.util.DateUtils;
import app.util.StatusBarUtils;

import java.util.HashMap;

/**
 * 描述：有资质的界面
 */
public class YesQualificationFragment extends BaseFragment implements DayLimitView, MerchInfoCallback {

    /**
     * 当日流量
     */
    public TextView moneyText;
    /**
     * 用户名
     */
    public TextView usernameText;

    /**
     * The last name received in onMerchInfo, kept in this field as well as shown on screen.
     */
    public String userName;

    public TextView versionText;

    public LotteryPresenter limitPresenter;

    public static YesQualificationFragment newInstance() {
        Bundle args = new Bundle();
        YesQualificationFragment fragment = new YesQualificationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_yes_qualification;
    }

    @Override
    public void initViews(View view) {
        moneyText = view.findViewById(R.id.tv_money);
        usernameText = view.findViewById(R.id.tv_username);
        versionText = view.findViewById(R.id.tv_version);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        limitPresenter = new LotteryPresenter(activity);
        limitPresenter.setLimitView(this);

        // Placeholder amount shown until the first showDayLimit result arrives.
        double moneyTotal =0.0;
        moneyText.setText(String.format(activity.getResources().getString(R.string.mine_money), DateUtils.formatAmount(moneyTotal)));
        versionText.setText(String.format(activity.getResources().getString(R.string.mine_version), AppConfig.getInstance().version));
        usernameText.setText(activity.getResources().getString(R.string.mine_user));

        ((MineFragment)getParentFragment()).setMerchInfoCallback(this);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void showDayLimit(DayLimit dayLimit) {
        // Posted to the UI thread because a presenter callback updates a TextView here.
        activity.runOnUiThread(() -> {
            // dayTraffic is a string divided by 100, e.g. "12345" gives 123.45 before formatAmount.
            // A missing or empty value shows 0.
            double moneyTotal = TextUtils.isEmpty(dayLimit.getDayTraffic()) ? 0 : Double.parseDouble(dayLimit.getDayTraffic()) / 100;
            moneyText.setText(String.format(activity.getResources().getString(R.string.mine_money), DateUtils.formatAmount(moneyTotal)));
        });
    }

    private void requestDayLimit() {
        HashMap<String, Object> requestParams = new HashMap<>();
        Logger.info("dev", "phone:" + AccountUtils.getPhone(activity));
        Logger.info("dev", "accountName:" + AccountUtils.getAccount(activity));
        // The phone and account are encrypted, while the channel and appCode are sent in plain.
        requestParams.put("phone", CryptoManager.getInstance().encrypt(AccountUtils.getPhone(activity), 1, null));
        requestParams.put("account",
                CryptoManager.getInstance().encrypt(AccountUtils.getAccount(activity), 1, null));
        requestParams.put("channel", AppConfig.getInstance().channel);
        requestParams.put("appCode", "1");
        // Skips the query if the presenter has not been created yet.
        if (limitPresenter != null)
            limitPresenter.queryDayLimit(requestParams, false);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Refreshes the amount every time the fragment becomes visible, not only the first time.
        requestDayLimit();
        StatusBarUtils.setStatusBarColor(this.activity,this.activity.getResources().getColor(R.color.colorPrimary),0);
    }

    @Override
    public void onMerchInfo(MerchInfo merchInfo) {
        // Posted to the UI thread because it updates the username TextView.
        activity.runOnUiThread(() -> {
            userName = merchInfo.getName();
            Logger.info("dev", "userName:" + userName);
            usernameText.setText(userName);
        });
    }
}
