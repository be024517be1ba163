/*
 * Shows the signed-in account's username and a masked phone number, both read through
 * AccountUtils, and offers two rows that open the phone-change and password-change screens.
 * initViews binds the toolbar and the four views, and initData fills them, so initData depends on
 * initViews having run first or setText would hit null fields. initListeners attaches the click
 * handlers, which push the next fragments through startFragment.
 */
package com.midario.nocardpay.baselibrary.main.mine.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.config.NoCardPayConfig;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;
import com.midario.nocardpay.baselibrary.widget.CustomTextView;

import app.base.log.Logger;
import app.util.DateUtils;

/**
 * 用户基本信息界面
 */
public class BasicInfoFragment extends BaseFragment {

    public TextView usernameText;
    public CustomTextView phoneText;
    public CustomTextView modifyPhoneText;
    public CustomTextView modifyPwdText;

    /**
     * Creates the fragment with an empty arguments Bundle. Nothing is passed in because all
     * displayed data is read from AccountUtils in initData.
     */
    public static BasicInfoFragment newInstance() {
        Bundle args = new Bundle();
        BasicInfoFragment fragment = new BasicInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle() {
        return context.getResources().getString(R.string.mine_basic_info);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_basicinfo;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        String username= AccountUtils.getUsername(context);
        String phone=AccountUtils.getPhone(context);
        Logger.log("ssx","username"+username);
        Logger.log("ssx","phone"+phone);

        usernameText.setText(username);
        phoneText.setValue(DateUtils.maskPhone(phone), null);
        // The password-change row is hidden when NoCardPayConfig.isDebug is true and shown
        // otherwise. Both branches set visibility explicitly, so the row's state never depends on
        // the layout default.
        if (NoCardPayConfig.isDebug) {
            modifyPwdText.setVisibility(View.GONE);
        } else {
            modifyPwdText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initViews(View rootView) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        setupToolbarWithBack(toolbar, true);
        usernameText = rootView.findViewById(R.id.tv_username);
        phoneText = rootView.findViewById(R.id.ctv_phone);
        modifyPhoneText = rootView.findViewById(R.id.ctv_modify_phone);
        modifyPwdText = rootView.findViewById(R.id.ctv_modify_pwd);
    }

    @Override
    public void initListeners() {
        // Each click builds a new instance of the target fragment, so repeated taps push a fresh
        // screen each time.
        modifyPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startFragment(ModifyPhonePreFragment.newInstance());
            }
        });

        modifyPwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(ModifyPwdFragment.newInstance());
            }
        });
    }

}
