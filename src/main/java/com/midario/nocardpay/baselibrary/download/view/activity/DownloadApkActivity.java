/*
 * Shows an h5 page in a WebView and downloads and installs the APK it links to. The page URL comes
 * from the URL_EXTRA intent extra. When the page navigates to a link containing ".apk", the link
 * is stored and download permissions are requested; a grant starts DownloadLauncher with this
 * activity's handler. The handler turns progress, done and failed messages into a progress dialog,
 * an install or an error dialog. On Android 8 and later, installing first checks the
 * install-unknown-apps permission; if it is always denied, the user is sent to the settings screen
 * under request code 1007, and that result retries the install with the stored apkFile.
 */
package com.midario.nocardpay.baselibrary.download.view.activity;

import com.yanzhenjie.permission.AndPermission;
import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.view.activity.BaseActivity;

import app.download.DownloadLauncher;
import app.base.log.Logger;
import app.base.permission.PermissionConstants;
import app.base.permission.PermissionHelper;
import app.util.DateUtils;
import app.util.DialogUtils;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.List;

/**
 * 应用内下载h5页面产生的新版本APK
 *
 */

public class DownloadApkActivity extends BaseActivity implements PermissionHelper.PermissionResultListener {
    public static final String URL_EXTRA = "DOWNLOAD_APK_URL";
    /**
     * Message what codes that the handler switches on and that DownloadService also sends:
     * MSG_DOWNLOADING carries the percent in arg1, MSG_DOWNLOAD_DONE the absolute APK path in obj.
     */
    public static final int MSG_DOWNLOADING = 1;
    public static final int MSG_DOWNLOAD_DONE = 2;
    public static final int MSG_DOWNLOAD_FAILED = 3;
    public WebView webView;
    /**
     * Kept after a finished download so onActivityResult can retry the install when the settings
     * screen returns.
     */
    public File apkFile = null;
    /**
     * Last intercepted .apk link; onPermissionGranted downloads it and does nothing while it is
     * still empty.
     */
    public String url;
    public PermissionHelper permissionHelper;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_DOWNLOADING:
                    int progress = msg.arg1;
                    Logger.log("tk", "shouldOverrideUrlLoading:MSG_DOWNING progress:" + progress);
                    DialogUtils.showProgressDialog(DownloadApkActivity.this, "升级", "升级包下载进度", false, progress);
                    break;

                case MSG_DOWNLOAD_DONE:
                    DialogUtils.dismissDialog();
                    Object obj = msg.obj;
                    if (obj != null) {
                        String filePath = (String) obj;
                        apkFile = new File(filePath);
                        installWithPermissionCheck(apkFile);
                    }
                    break;

                case MSG_DOWNLOAD_FAILED:
                    DialogUtils.dismissDialog();
                    DialogUtils.showDialog(DownloadApkActivity.this, "提示", "下载失败，请检查当前网络情况和重新下载", false,
                            "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_download_apk;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setupToolbar(findViewById(R.id.toolbar), true, false, null);
        webView = findViewById(R.id.download_webview);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.log("tk", "shouldOverrideUrlLoading:" + url);
                // Any URL containing ".apk" anywhere counts, for example a path ending in
                // app-release.apk or a query parameter naming one.
                if (url.contains(".apk")) {
                    DownloadApkActivity.this.url = url;
                    permissionHelper.requestPermissionsWithCallback(new String[][]{PermissionConstants.DOWNLOAD});
                }
                // Every URL, APK link or not, is then loaded in this same WebView, and returning
                // true keeps the system from handling the navigation itself.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String downloadUrl = intent.getStringExtra(URL_EXTRA);
        webView.loadUrl(downloadUrl);
        // This activity receives the helper's grant and denial results through onPermissionGranted
        // and onPermissionDenied.
        permissionHelper = new PermissionHelper(this, this);
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.download_apk_title);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 1007 is the code used when opening the unknown-apps settings screen. The result code
            // is ignored because installWithPermissionCheck asks the package manager again.
            case 1007:
                if (apkFile != null) installWithPermissionCheck(apkFile);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //---------如果应用要与Android 8.0（API 级别 26）或更高版本兼容,新增8.0应用安装的申请权限-------------------------------------------------------------------
    @Override
    public void onPermissionGranted(List<String> permissions) {
        if (!TextUtils.isEmpty(url)) {
            // The handler is passed so that progress and outcome come back as the MSG_ codes
            // above.
            new DownloadLauncher(this, 2, false,
                    handler).download(url);
        }
    }

    @Override
    public void onPermissionDenied(List<String> permissions) {
        // Only a permanent denial leads to the settings dialog; an ordinary denial ends the flow
        // with no further action.
        if (AndPermission.hasAlwaysDeniedPermission(this, permissions)) {
            AndPermission.defaultSettingDialog(this, 300).show();
        }
    }

    /**
     * Installs the given file without checking the install permission.
     */
    public static void installApkUnchecked(DownloadApkActivity activity, final File file) {
        // Called from the permission callback once the install permission is granted, so the check
        // is not repeated.
        activity.installFile(file);
    }

    private void installFile(final File file) {
        // A null file is ignored. Any exception from starting the installer, such as no app being
        // able to handle the intent, is logged instead of crashing the activity.
        if (file == null) return;
        try {
            startInstallIntent(file);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("qvw", "安装失败");
        }
    }

    private void startInstallIntent(File file) {
        Intent intent = null;
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion < 24) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = DateUtils.getFileUri(this, file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void installWithPermissionCheck( File apkFile) {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            // On Android 8 and later the app needs the install-unknown-apps permission, which
            // canRequestPackageInstalls reports.
            final boolean installAllowed = getPackageManager().canRequestPackageInstalls();
            Logger.e("hmr", "installAllowed=" + installAllowed);
            if (installAllowed) {
                installFile(apkFile);
            } else {
                permissionHelper.requestPermissions(1007, new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        // On grant the file is installed without a second check.
                        if (apkFile != null) installApkUnchecked(DownloadApkActivity.this, apkFile);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        final String packageName=getPackageName();
                        Toast.makeText(DownloadApkActivity.this,R.string.message_install_failed,Toast.LENGTH_SHORT).show();
                        // Only when the permission is permanently denied is the user offered the
                        // settings screen for this package. Returning from it lands in
                        // onActivityResult with 1007, which retries the install.
                        if (AndPermission.hasAlwaysDeniedPermission(DownloadApkActivity.this, deniedPermissions)) {
                            DialogUtils.showDialog(DownloadApkActivity.this, getString(R.string.hint_update_app_fail),
                                    getString(R.string.hint_update_app_fail_context), false,
                                    getString(R.string.home_setting_gesture_pwd_tips_setting), new DialogInterface.OnClickListener() {
                                  @Override
                                  public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                      Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + packageName));
                                      startActivityForResult(intent, 1007);
                                  }
                              });
                        }
                    }
                }, Manifest.permission.REQUEST_INSTALL_PACKAGES);
            }
        }else {
            // Before Android 8 no extra permission is needed, so the file is installed directly.
            installFile(apkFile);
        }
    }
}
