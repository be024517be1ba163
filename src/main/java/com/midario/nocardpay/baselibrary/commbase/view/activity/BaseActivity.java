/*
 * A base screen that keeps the application's current account across activity recreation and sets
 * up each subclass's layout and toolbar. onSaveInstanceState stores the account in the bundle
 * under "account", and both onCreate and onRestoreInstanceState put it back into
 * NoCardPayApplication. onCreate then calls setContentView with getLayoutId, ActivityUtils.setup,
 * initViews and initData, in that order. The two toolbar helpers fill a custom title view from
 * getToolbarTitle and can add a back arrow and a right-hand icon.
 */
package com.midario.nocardpay.baselibrary.commbase.view.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midario.nocardpay.baselibrary.NoCardPayApplication;
import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;

import app.base.log.Logger;
import app.core.base.common.util.ActivityUtils;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Activity基类
 */
public abstract class BaseActivity extends SupportActivity {
    public static final long EXIT_INTERVAL_MS = 2000L;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initViews so that subclasses can look up their views there.
        setContentView(getLayoutId());

        // 恢复被系统回收前保存的账户信息
        if (savedInstanceState != null) {
            AccountUtils.Account account = (AccountUtils.Account) savedInstanceState.getSerializable("account");
            if (account != null) {
                NoCardPayApplication.getInstance().setAccount(account);
                Logger.debug("ssx", "onCreate:" + account.toString());
            }
        }

        ActivityUtils.setup(this);

        initViews(savedInstanceState);
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this after onStart only when saved state exists, so the bundle is non-null
        // here. The account is set again even though onCreate already restored it from the same
        // bundle.
        AccountUtils.Account account = (AccountUtils.Account) savedInstanceState.getSerializable("account");
        if (account != null) {
            NoCardPayApplication.getInstance().setAccount(account);
            Logger.debug("ssx", "onRestoreInstanceState:" + account.toString());
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // When no account is held, nothing is stored, and a later restore leaves the application's
        // account unchanged.
        AccountUtils.Account account = NoCardPayApplication.getInstance().getAccount();

        if (account != null) {
            outState.putSerializable("account", account);
            Logger.debug("ssx", "onSaveInstanceState:" + account.toString());
        }
        super.onSaveInstanceState(outState);
    }

    public abstract void initViews(@Nullable Bundle savedInstanceState);

    public abstract void initData();

    public abstract int getLayoutId();

    public String getToolbarTitle() {
        return null;
    }

    public void setupToolbar(Toolbar toolbar, boolean canBack, boolean isRight, View.OnClickListener mOnClickListener) {
        TextView mTextView = toolbar.findViewById(R.id.tv_title);
        ImageView mImageView = toolbar.findViewById(R.id.iv_right);
        // Blanks the toolbar's own title so that only the tv_title view shows text. A null
        // getToolbarTitle gives an empty title.
        toolbar.setTitle("");  // 清除默认标题
        if (getToolbarTitle() != null) {
            mTextView.setText(getToolbarTitle());
        } else {
            mTextView.setText("");
        }
        if (canBack) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            // The back arrow just finishes this activity; setupToolbarWithIcon lets the caller
            // supply its own handler instead.
            toolbar.setNavigationOnClickListener(view -> {

                finish();

            });
        }
        // When isRight is false, the right icon keeps whatever visibility the layout gives it and
        // gets no listener.
        if (isRight) {
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setOnClickListener(mOnClickListener);
        }
    }

    public void setupToolbarWithIcon(Toolbar toolbar, boolean canBack, View.OnClickListener backClick, boolean isRight, int imgResId, View.OnClickListener mOnClickListener) {
        TextView mTextView = toolbar.findViewById(R.id.tv_title);
        ImageView mImageView = toolbar.findViewById(R.id.iv_right);
         toolbar.setTitle("");  // 清除默认标题
        if (getToolbarTitle() != null) {
            mTextView.setText(getToolbarTitle());
        } else {
            mTextView.setText("");
        }
        if (canBack) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            toolbar.setNavigationOnClickListener(backClick);
        }
        if (isRight) {
            // The icon is applied as the view's background, not its image source, so it stretches
            // to the view's bounds.
            mImageView.setBackgroundResource(imgResId);
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setOnClickListener(mOnClickListener);
        }
    }
}
