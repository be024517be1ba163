package com.midario.nocardpay.baselibrary.guide.view.activity;

import android.os.Bundle;

import c.c.a.g0;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.view.activity.BaseActivity;
import com.midario.nocardpay.baselibrary.guide.view.fragment.AdvertisingFragment;

public class AdvActivity extends BaseActivity {
    @Override
    public void initViews(@g0 Bundle savedInstanceState) {
        AdvertisingFragment mAdversitingFragment = findFragmentByClass(AdvertisingFragment.class);
        if (mAdversitingFragment == null) {
            mAdversitingFragment = AdvertisingFragment.newInstance();
            addFragment(R.id.fl_container, mAdversitingFragment);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_adv;
    }
}
