/*
 * Application class that publishes itself as sInstance in onCreate and keeps the current account
 * in memory. onCreate hands logging, channel, StrictMode and analytics setup to an IO thread pool
 * and returns without waiting for it. The location service is built on first request through
 * getLocationService, and exitApp clears account data, stops that service if it exists and ends
 * the process.
 */
package com.midario.nocardpay.baselibrary;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDex;

import com.baidu.location.LocationClient;
import com.midario.nocardpay.baselibrary.config.NoCardPayConfig;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import app.base.log.ChannelUtils;
import app.base.log.FileUtils;
import app.base.log.LogConfig;
import app.base.log.Logger;
import app.base.photo.PhotoUploadManager;
import app.thread.ThreadPoolFactory;

public class NoCardPayApplication extends Application {
  /**
   * Null until onCreate runs, so getInstance and getMetaData depend on the application having been
   * created.
   */
  public static NoCardPayApplication sInstance;
  public PhotoUploadManager locationService;

  // 用户相关信息
  public AccountUtils.Account mAccount;

  public static NoCardPayApplication getInstance() {
    return sInstance;
  }

  /**
   * Returns the empty string only when the package lookup fails; a missing key yields null from
   * Bundle.getString.
   */
  public static String getMetaData(String name) {
    String metaData = "";
    try {
      ApplicationInfo appInfo = getInstance().getPackageManager()
          .getApplicationInfo(getInstance().getPackageName(), PackageManager.GET_META_DATA);
      metaData = appInfo.metaData.getString(name);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return metaData;
  }

  public AccountUtils.Account getAccount() {
    return mAccount;
  }
  public void setAccount(AccountUtils.Account account) {
    this.mAccount = account;
  }

  /**
   * The first call builds and starts the service; later calls return that same instance.
   */
  public PhotoUploadManager getLocationService() {
    if (locationService != null) {
      return locationService;
    }
    initLocation();
    return locationService;
  }

  public void initLocation() {
    LocationClient.setAgreePrivacy(true);
    locationService = new PhotoUploadManager(getApplicationContext());
    //开启定位
    locationService.configure(false);
    locationService.registerListener();
    locationService.start();

  }

  public void exitApp() {
    AccountUtils.clearAccountInfo(getApplicationContext());
    // Null when getLocationService was never called, so nothing was started.
    if (locationService != null) {
      locationService.unregisterListener();
      locationService.stop();
    }
    System.exit(0);
  }

  @Override
  public void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Installed in attachBaseContext so classes in secondary dex files can load before onCreate.
    MultiDex.install(this);
  }

  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  @Override
  public void onCreate() {
    super.onCreate();
    // Assigned before the background task is queued, so the lambda's use of sInstance sees this
    // object.
    sInstance = this;

    ThreadPoolFactory.getIoProxy().execute(() -> {
      String flUrl = FileUtils.getFilePath(getApplicationInfo().dataDir, "plainlog.txt");
      Logger.init(LogConfig.create(NoCardPayConfig.isRelease, flUrl));

      ChannelUtils.init(getApplicationContext(), "XFTong");
      // An empty builder enables no checks, so this replaces the process VM policy with one that
      // detects nothing.
      StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

      UMConfigure.init(sInstance, "YOUR_APP_KEY", NoCardPayConfig.channelName, UMConfigure.DEVICE_TYPE_PHONE, null);
      UMConfigure.setLogEnabled(false);
      UMConfigure.setEncryptEnabled(false);

      //友盟统计
      MobclickAgent.openActivityDurationTrack(false);
    });
  }
}
