/*
 * Shows the settings menu. Most rows open another fragment: help, registration and privacy HTML
 * pages with URLs from `NoCardPayConfig`, the About screen, gesture password settings and speech
 * settings. The exit button asks the server to log out through `BaseRequestPresenter`. Only the
 * `onLogoutSuccess` callback clears the local account, opens `LoginActivity` and finishes the host
 * activity. The gesture password row and its divider appear only in debug configuration for
 * accounts whose status is not `NOUPLOAD`.
 */
package com.midario.nocardpay.baselibrary.setting.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.account.view.activity.LoginActivity;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.config.NoCardPayConfig;
import com.midario.nocardpay.baselibrary.pay.unipay.view.fragment.ShowHTMLFragment;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;

import app.gesture.presenter.BaseRequestPresenter;
import f.e.a.b.net.api.CryptoManager;
import app.ui.callback.ResultView;
import app.util.AppConfig;

import java.util.HashMap;

/**
 * 设置
 */
public class SettingFragment extends BaseFragment implements ResultView {
    /**
     * The views are bound in `initViews` and given listeners in `initListeners`, so the listeners
     * assume `initViews` has already run.
     */
    private TextView helpView, versionUpgradeView, registrationView, gesturePwdView, privacyView;
    private BaseRequestPresenter presenter;
    private Button exitButton;

    private TextView speechView;
    private View gesturePwdLineView;

    public static SettingFragment newInstance() {
        Bundle args = new Bundle();
        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle() {
        return _mActivity.getString(R.string.setting);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    public void initViews(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        setupToolbarWithBack(toolbar, true);
        helpView = view.findViewById(R.id.setting_help);
        versionUpgradeView = view.findViewById(R.id.setting_version_upgrade);
        exitButton = view.findViewById(R.id.bt_setting_exit);
        registrationView = view.findViewById(R.id.tv_registation);
        gesturePwdView = view.findViewById(R.id.tv_gesture_pwd);
        gesturePwdLineView = view.findViewById(R.id.gesture_pwd_line_view);
        speechView = view.findViewById(R.id.tv_speech);
        privacyView = view.findViewById(R.id.tv_privacy);
        // Both conditions must hold. A release build, or an account in `NOUPLOAD` status, hides
        // the row and its divider line together.
        if (NoCardPayConfig.isDebug && AccountUtils.getAccountStatus(_mActivity) != AccountUtils.AccountStatus.NOUPLOAD) {
            gesturePwdView.setVisibility(View.VISIBLE);
            gesturePwdLineView.setVisibility(View.VISIBLE);
        } else {
            gesturePwdView.setVisibility(View.GONE);
            gesturePwdLineView.setVisibility(View.GONE);
        }

    }

    @Override
    public void initListeners() {
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help page pairs a localized title with the help center URL from
                // `NoCardPayConfig`.
                start(ShowHTMLFragment.newInstance(_mActivity.getString(R.string.new_setting_help_text), NoCardPayConfig.helperCenterUrl));
            }
        });
        versionUpgradeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(AboutFragment.newInstance());
            }
        });
        // Logout goes through the server first. It sends the encrypted phone and the app channel.
        // Local account data is cleared only in onLogoutSuccess, after the request succeeds.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("phone", CryptoManager.getInstance().encrypt(AccountUtils.getPhone(_mActivity), 1, null));
                // `channel` is read as a field of the `AppConfig` singleton, not looked up by key
                // like the gesture password.
                params.put("channel", AppConfig.getInstance().channel);
                presenter.logout(params, true);
            }
        });
        registrationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(ShowHTMLFragment.newInstance(_mActivity.getString(R.string.new_setting_user_read_text), NoCardPayConfig.registration));
            }
        });

        gesturePwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened with `start`, not `startForResult`, so this screen receives no result
                // from the gesture settings.
                start(SettingGesturePWDFragment.newInstance());
            }
        });

        speechView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(SpeechSettingFragment.newInstance());
            }
        });

        // Same pattern as the help and registration rows, with the privacy title and URL.
        privacyView.setOnClickListener(v -> start(ShowHTMLFragment.newInstance(_mActivity.getString(R.string.privacy), NoCardPayConfig.privacy)));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // `setView(this)` is what routes a successful logout back to `onLogoutSuccess`.
        presenter = new BaseRequestPresenter();
        presenter.setView(this);
    }

    @Override
    public void onLogoutSuccess() {
        // Account data is cleared before the login screen starts, so the new activity sees no
        // logged-in account.
        AccountUtils.clearAccountInfo(_mActivity);
        Intent i = new Intent();
        i.setClass(_mActivity, LoginActivity.class);
        // The extra is a boolean copied from `NoCardPayConfig.isDebug`, despite its name.
        i.putExtra("loginType", NoCardPayConfig.isDebug);
        _mActivity.startActivity(i);
        // Finishing the host activity keeps Back on the login screen from returning to these
        // settings.
        _mActivity.finish();
    }
}
