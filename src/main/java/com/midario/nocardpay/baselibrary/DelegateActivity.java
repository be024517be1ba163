/*
 * Hosts the root MainFragment and runs startup work: initData creates the presenter before
 * starting the notice service and reporting device info, an order reportDeviceInfo relies on since
 * it calls mPresenter. Back pops pushed fragments and otherwise needs a second press to exit,
 * onDestroy stops the service and releases the presenter, and pause and resume are reported to the
 * analytics agent.
 */
package com.midario.nocardpay.baselibrary;

import android.content.Intent;
import android.os.Bundle;

import android.support.annotation.Nullable;

import app.util.AppConfig;
import app.util.DialogUtils;
import app.base.log.Logger;
import app.lottery.presenter.LotteryPresenter;

import com.midario.nocardpay.baselibrary.commbase.view.activity.BaseActivity;
import com.midario.nocardpay.baselibrary.main.mine.MainFragment;
import com.midario.nocardpay.baselibrary.notification.service.NoticeService;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class DelegateActivity extends BaseActivity {

  /**
   * Kept so onDestroy stops the same service that startNoticeService started.
   */
  public Intent mNoticeIntent;
  public long lastBackPressTime = 0;
  public LotteryPresenter mPresenter = null;
  //开启消息服务
  private void startNoticeService() {
    mNoticeIntent = new Intent(this, NoticeService.class);
    startService(mNoticeIntent);
  }

  //上报设备信息
  private void reportDeviceInfo()
  {
    HashMap<String, Object> map = new HashMap<String, Object>();
    map.put("platform", "Android");
    map.put("tudid", AppConfig.getInstance().getTudid());
    map.put("channel", AppConfig.getInstance().channel);
    map.put("clientChannel", AppConfig.getInstance().clientChannel);
    map.put("clientVersion", AppConfig.getInstance().clientVersion);

    mPresenter.submitMerchantCollect(map);
  }

  @Override
  public void initViews(@Nullable Bundle savedInstanceState) {
    if (findFragment(MainFragment.class) == null) {  // 避免多次添加
      loadRootFragment(R.id.fl_container, MainFragment.newInstance());
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_delegate;
  }

  @Override
  public void initData() {
    mPresenter = new LotteryPresenter(DelegateActivity.this);
    startNoticeService();
    reportDeviceInfo();
  }

  @Override
  public void onBackPressedSupport() {
    // More than one entry means a fragment sits above the root; with one entry the root is not
    // popped and the exit check runs instead.
    if(getSupportFragmentManager().getBackStackEntryCount() > 1) {
      pop();
    } else {
      long now = System.currentTimeMillis();
      // A second Back within 2000 ms exits the app. The first press shows a message and records
      // the time, and lastBackPressTime 0 makes the very first press always show it.
      if (now - lastBackPressTime < EXIT_INTERVAL_MS) {
        NoCardPayApplication.getInstance().exitApp();
      } else {
        lastBackPressTime = System.currentTimeMillis();
        DialogUtils.showMessage(this, getString(R.string.press_again_exit));
      }
    }
  }

  @Override
  public void onDestroy() {
    stopService(mNoticeIntent);
    Logger.e("ssx", "onDestroy" );
    // mPresenter is only assigned in initData, so it may still be null here.
    if(mPresenter != null) {
      mPresenter.onDestroy();
    }


    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
  }
}
