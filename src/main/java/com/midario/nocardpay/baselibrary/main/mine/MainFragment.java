/*
 * Hosts the main screen: a bottom bar with two tabs that switches between a pay fragment and a
 * mine fragment, both held as root children of this fragment. initViews builds the bar and its
 * tabs, starts NoticeService and registers with LoadingManager. initData creates or recovers the
 * two child fragments and writes one-time speech defaults, and initListeners turns tab changes
 * into show/hide calls. The fragments array is shared state whose slots must line up with the tab
 * order, and the LoadingManager registration is undone in onDestroy.
 */
package com.midario.nocardpay.baselibrary.main.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.main.home.view.fragment.PayFragment;
import com.midario.nocardpay.baselibrary.main.mine.view.fragment.MineFragment;
import com.midario.nocardpay.baselibrary.notification.service.NoticeService;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;
import com.midario.nocardpay.baselibrary.widget.BottomBar;
import com.midario.nocardpay.baselibrary.widget.BottomBarTab;

import app.notice.loading.LoadingListener;
import app.notice.loading.LoadingManager;
import app.util.AppConfig;
import app.util.DialogUtils;
import app.util.PreferenceHelper;

import me.yokeyword.fragmentation.SupportFragment;

public class MainFragment extends BaseFragment implements LoadingListener {

    /**
     * These indexes into fragments equal the tab positions because payTab is added to the bar
     * before mineTab, and the tab listener uses the position directly as the index.
     */
    public static final int HOME_INDEX = 0;
    public static final int MINE_INDEX = 1;
    public BottomBar bottomBar;
    public BottomBarTab mineTab;

    /**
     * Holds the two child fragments at HOME_INDEX and MINE_INDEX. initData fills it, either with
     * new instances or with the ones found after the fragment is recreated.
     */
    public SupportFragment[] fragments = new SupportFragment[2];

    /**
     * Time of the last back press that showed the hint. Starting at 0 puts the first press far
     * outside the exit window, so the first press always only shows the hint.
     */
    public long backPressTime = 0;

    /**
     * Builds the fragment with an empty argument Bundle; no values are passed in.
     */
    public static MainFragment newInstance() {
        Bundle args = new Bundle();
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 开启服务
     */
    private void startNoticeService() {
        // If the service is already running, startService delivers another start command to it
        // rather than creating a second instance.
        Intent it = new Intent(_mActivity, NoticeService.class);
        _mActivity.startService(it);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // When this is non-null, the child fragments already exist, so the existing instances are
        // reused and loadMultipleRootFragment is not called again.
        PayFragment firstFragment = findChildFragment(PayFragment.class);
        if (firstFragment == null) {
            fragments[HOME_INDEX] = PayFragment.newInstance();
            fragments[MINE_INDEX] = MineFragment.newInstance();

            // Adds both fragments into fl_tab_container with the HOME_INDEX one shown and the
            // other hidden, so later tab switches only show and hide them.
            loadMultipleRootFragment(R.id.fl_tab_container, HOME_INDEX,
                    fragments[HOME_INDEX],
                    fragments[MINE_INDEX]);
        } else {
            // 这里我们需要拿到fragments的引用
            fragments[HOME_INDEX] = firstFragment;
            fragments[MINE_INDEX] = findChildFragment(MineFragment.class);

        }

        // The flag starts false, so this block runs the first time only. It writes the default
        // voice switch (the account followed by "_1") and speaker id "0", then sets the flag so
        // later launches leave those two values untouched.
        if (!PreferenceHelper.getInstance(_mActivity).getBoolean("firstDefaultSpeech", false)) {
            AppConfig.getInstance().putString("KEY_SWITCH_SPEAK_VOICE", AccountUtils.getAccount(_mActivity) + "_1");
            AppConfig.getInstance().putString("KEY_SWITCH_SPEAK_VOICE_SPEEKERID", "0");
            PreferenceHelper.getInstance(_mActivity).putBoolean("firstDefaultSpeech", true);
        }
    }

    @Override
    public void initListeners() {
        // bottomBar is assigned in initViews, so initViews must run before this method.
        bottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                // Shows the fragment for the new position and hides the previous one; a position
                // outside 0..1 would overrun the array.
                showHideFragment(fragments[position], fragments[prePosition]);
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {
            }
        });
    }

    @Override
    public void initViews(View view) {
        bottomBar = view.findViewById(R.id.bottomBar);

        BottomBarTab payTab = new BottomBarTab(_mActivity, R.drawable.main_tab_icon_all, getString(R.string.home));
        mineTab = new BottomBarTab(_mActivity, R.drawable.main_tab_icon_mine, getString(R.string.mine));
        bottomBar.addItem(payTab)
                .addItem(mineTab);

        startNoticeService();

        // Paired with removeListener in onDestroy, so LoadingManager does not keep holding this
        // fragment after it is destroyed.
        LoadingManager.getInstance().addListener(this);
    }

    @Override
    public boolean onBackPressedSupport() {
        // A second press within 2000 ms clears the account info and finishes the activity. For example,
        // presses at 10000 and 11500 exit, while a press at 12500 only shows the hint and becomes
        // the new reference time. Always returns true.
        if (System.currentTimeMillis() - backPressTime < EXIT_DELAY_MILLIS) {
            AccountUtils.clearAccountInfo(_mActivity);
            _mActivity.finish();
        } else {
            backPressTime = System.currentTimeMillis();
            DialogUtils.showMessage(_mActivity, getString(R.string.press_again_exit));
        }
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LoadingManager.getInstance().removeListener(this);
    }

    /**
     * LoadingManager callback; it is empty, so unread-notice changes do not alter this screen.
     */
    @Override
    public void onUnreadNoticesChanged(boolean hasUnread) {

    }
}
