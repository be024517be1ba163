/*
 * Hosts the notice screens in fl_container and picks one from the openType extra.
 * OPEN_TYPE_NOTICE, sent by NoticeService's notification, loads the detail fragment with the
 * notice body and source tag; any other value, or a missing extra, loads the notice list.
 */
package com.midario.nocardpay.baselibrary.notification.view.activity;

import android.os.Bundle;

import android.support.annotation.Nullable;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.view.activity.BaseActivity;
import com.midario.nocardpay.baselibrary.notification.model.bean.NoticeBody;
import com.midario.nocardpay.baselibrary.notification.service.NoticeService;
import com.midario.nocardpay.baselibrary.notification.view.fragment.NoticeDetailFragment;
import com.midario.nocardpay.baselibrary.notification.view.fragment.NotificationFragment;

import app.base.log.Logger;

/**
 * 消息通知页面
 */
public class NoticeActivity extends BaseActivity {

    public static final String EXTRA_OPEN_TYPE = "openType";
    public static final int OPEN_TYPE_DEFAULT = 0;
    public static final int OPEN_TYPE_NOTICE = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_notice;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {

        // A missing extra falls back to OPEN_TYPE_DEFAULT, which shows the list.
        int openType = getIntent().getIntExtra(EXTRA_OPEN_TYPE, OPEN_TYPE_DEFAULT);

        Logger.info("lfp", "NoticeActivity::openType=" + openType);

        NoticeBody noticeBody = getIntent().getParcelableExtra(NoticeService.EXTRA_NOTICE_BODY);
        if (openType == OPEN_TYPE_NOTICE) {
            Logger.info("lfp", "isShowNotice::info=" + noticeBody.toString());

            Bundle bundle = new Bundle();
            // Forwarding EXTRA_FROM lets the detail's back button finish this activity instead of
            // popping a list that was never shown.
            bundle.putString(NoticeService.EXTRA_FROM, getIntent().getStringExtra(NoticeService.EXTRA_FROM));
            bundle.putParcelable(NoticeService.EXTRA_NOTICE_BODY, noticeBody);

            // The lookup stops a fragment restored after recreation from being added a second
            // time.
            if (findFragment(NoticeDetailFragment.class) == null) {
                loadRootFragment(R.id.fl_container, NoticeDetailFragment.newInstance(bundle));
            }
        } else {
            if (findFragment(NotificationFragment.class) == null) {
                loadRootFragment(R.id.fl_container, NotificationFragment.newInstance());
            }
        }
    }

    @Override
    public void initData() {

    }
}
