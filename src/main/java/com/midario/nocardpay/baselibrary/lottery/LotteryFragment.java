package com.midario.nocardpay.baselibrary.lottery;

import com.midario.nocardpay.baselibrary.commbase.view.fragment.MediaFragment;

import app.util.AppConfig;

/**
 * 抽奖：the lottery web page (AppConfig lotteryUrl, set on the splash's server dialog).
 */
public class LotteryFragment extends MediaFragment {

    public static LotteryFragment newInstance() {
        LotteryFragment fragment = new LotteryFragment();
        fragment.setArguments(MediaFragment.newInstance("抽奖", AppConfig.getInstance().lotteryUrl).getArguments());
        return fragment;
    }
}
