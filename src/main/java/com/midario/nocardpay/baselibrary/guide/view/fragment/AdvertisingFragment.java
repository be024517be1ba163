package com.midario.nocardpay.baselibrary.guide.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.account.view.activity.LoginActivity;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;

/**
 * The ad page shown after the splash until the first login: one page with the app's offer and a
 * button that leads on to login.
 */
public class AdvertisingFragment extends BaseFragment {

    public static AdvertisingFragment newInstance() {
        return new AdvertisingFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_advertising;
    }

    @Override
    public void initViews(View view) {
        view.findViewById(R.id.btn_enter).setOnClickListener(v -> {
            startActivity(new Intent(_mActivity, LoginActivity.class));
            _mActivity.finish();
        });
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }
}
