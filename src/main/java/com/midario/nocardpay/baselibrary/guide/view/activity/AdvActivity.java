/*
 * Hosts the advertising screen: getLayoutId supplies activity_adv, and initViews puts a single
 * AdvertisingFragment into the fl_container view.
 */
package com.midario.nocardpay.baselibrary.guide.view.activity;

import android.os.Bundle;

import android.support.annotation.Nullable;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.view.activity.BaseActivity;
import com.midario.nocardpay.baselibrary.guide.view.fragment.AdvertisingFragment;

public class AdvActivity extends BaseActivity {
    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // Looks for an AdvertisingFragment that is already attached first. A recreated activity
        // that still holds one reuses it, and a new fragment is created and loaded only when none
        // is found.
        AdvertisingFragment mAdversitingFragment = findFragment(AdvertisingFragment.class);
        if (mAdversitingFragment == null) {
            mAdversitingFragment = AdvertisingFragment.newInstance();
            loadRootFragment(R.id.fl_container, mAdversitingFragment);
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
