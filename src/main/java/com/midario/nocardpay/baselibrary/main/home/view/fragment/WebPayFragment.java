/*
 * Home tab of the main screen, which loads the merchant's payment page into a WebView built from
 * the base URL, merchant code, channels and version. initData sends accounts with no uploaded
 * qualification to the upload screen, then either prompts for a gesture password or checks ID
 * expiry. Page file choosers work in a fixed order: the chrome client stores the WebView callback,
 * asks for permissions, starts the camera for photo or video, and onActivityResult answers and
 * clears the stored callback. PayWebViewClient sets videoUrlFlag on each navigation, and the
 * permission callback uses it to choose between video and photo capture.
 */
package com.midario.nocardpay.baselibrary.main.home.view.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import android.support.annotation.NonNull;

import app.lottery.view2.CertView;
import f.e.a.b.net.api.CryptoManager;
import app.notice.loading.LoadingListener;
import app.notice.loading.LoadingManager;
import app.presenter.QualificationPresenter2;
import app.util.AppConfig;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.StatusBarUtils;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.bill.view.BillFragment;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.config.NoCardPayConfig;
import com.midario.nocardpay.baselibrary.main.mine.MainFragment;
import com.midario.nocardpay.baselibrary.main.widget.NumImageView;
import com.midario.nocardpay.baselibrary.notification.view.activity.NoticeActivity;
import com.midario.nocardpay.baselibrary.qualificationinfo.model.bean.QueryCertNoExporyBean;
import com.midario.nocardpay.baselibrary.qualificationinfo.view.fragment.IDCardSupplementFragment;
import com.midario.nocardpay.baselibrary.setting.view.fragment.GestureLockSettingFragment;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;
import com.midario.nocardpay.baselibrary.widget.DragFloatingButton;

import app.base.log.Logger;
import app.base.permission.PermissionConstants;
import app.base.permission.PermissionHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WebPayFragment extends BaseFragment implements
        CertView,LoadingListener {

    /**
     * Configured and loaded in initViews. The back button reloads the starting url into it.
     */
    public WebView webView;
    public DragFloatingButton backButton;
    public PermissionHelper permissionHelper;

    // 图片保存JPG文件URI
    public Uri picUri;

    // 文件选择的回调
    public ValueCallback<Uri> uploadMessage;
    public ValueCallback<Uri[]> uploadMessageArray;
    public static final int REQUEST_IMAGE_CAPTURE = 100;

    // 相机权限的回调
    public PermissionListener permissionCallback;

    /**
     * The starting page, built once in initViews and reused by the back button to return to it.
     */
    public String url;
    public Toolbar toolbar;
    /**
     * Set by shouldOverrideUrlLoading from the last URL it handled. A URL containing "vedio" makes
     * the next granted file request record video instead of taking a photo.
     */
    public boolean videoUrlFlag = false;

    // 拍摄视频请求码
    public static final int REQUEST_VIDEO_CAPTURE = 120;

    // 证件有效期查询
    public QualificationPresenter2 queryCertPresenter = null;

    /**
     * Counts expiry dialogs already shown, so showCertExpiry prompts at most once per fragment
     * instance.
     */
    public int remindCount = 0;

    public static WebPayFragment newInstance() {

        Bundle args = new Bundle();
        WebPayFragment fragment = new WebPayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle() {
        return activity.getString(R.string.home);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_webpay;
    }

    /*
     * 未设置手势密码时提示设置，否则检查用户证件有效期
     */
    private void checkAccountAndGesture() {
        // Nothing happens here for NOUPLOAD accounts, which initData has already sent to the
        // upload screen.
        if (AccountUtils.AccountStatus.NOUPLOAD != AccountUtils.getAccountStatus(activity)) {// 已上传资质
            String gesturePwd = AppConfig.getInstance().getString("KEY_GESTURE_PWD");
            // The gesture reminder needs three things: no stored gesture password, a debug build,
            // and the remind flag, which defaults to true. showGestureTipDialog clears that flag,
            // so the tip appears only once.
            if (TextUtils.isEmpty(gesturePwd) && NoCardPayConfig.isDebug
                    && (boolean) AppConfig.getInstance().get("GESTURE_PWD_SETTING_REMIND_TIPS_HOME_VIEW", true)) {
                showGestureTipDialog();
            } else {
                //证件有效期
                if (AccountUtils.AccountStatus.SUCCESS == AccountUtils.getAccountStatus(activity)) {
                    // Only accounts in SUCCESS status get the expiry check, and only when the
                    // gesture tip was not shown on this pass.
                    queryCertNoExpiry();
                }
            }
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        permissionHelper = new PermissionHelper(activity);
        // Passes this fragment as the CertView, so the expiry result comes back through
        // showCertExpiry.
        queryCertPresenter = new QualificationPresenter2(this);//有效期

        // 第一步上传图片
        if (AccountUtils.AccountStatus.NOUPLOAD == AccountUtils.getAccountStatus(activity)) {
            ((MainFragment) getParentFragment()).start(LoginSuccessNouploadQuaFragment.newInstance());
        }
        // 监听加载器
        LoadingManager.getInstance().addListener(this);

        // 第二步 设置手势密码
        AppConfig.getInstance().load("GESTURE_PWD_SETTING_REMIND_TIPS_HOME_VIEW");
        checkAccountAndGesture();
    }

    @Override
    public void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back to the starting page rather than the WebView's history. It does
                // nothing before url has been built.
                if (null != webView && !TextUtils.isEmpty(url)) {
                    webView.loadUrl(url);
                }
            }
        });

        permissionCallback = new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> perms) {
                // 1009 is the request code used by requestFilePermissions; grants for other codes
                // are ignored.
                if (requestCode == 1009) {
                    if(videoUrlFlag){
                        launchVideoCapture();
                    }else {
                        launchImageCapture();
                    }
                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> perms) {
                // On denial the pending chooser callbacks get null and are cleared, so the page's
                // file request is finished and a later request can be stored.
                if (null != uploadMessage) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                if (null != uploadMessageArray) {
                    uploadMessageArray.onReceiveValue(null);
                    uploadMessageArray = null;
                }
                // If the user chose never to be asked again, the default settings dialog opens
                // with request code 300.
                if (AndPermission.hasAlwaysDeniedPermission(_mActivity, perms)) {
                    AndPermission.defaultSettingDialog(WebPayFragment.this, 300).show();
                }
            }
        };
    }

    @Override
    public void initViews(View mRootView) {
        toolbar = mRootView.findViewById(R.id.toolbar);
        // The first right action opens the bill list inside MainFragment; the second opens the
        // notice activity.
        setupToolbarWithRightAction(toolbar, new View.OnClickListener() {
            @Override // 账单
            public void onClick(View v) {
                MainFragment mainFragment = (MainFragment) (getParentFragment());
                mainFragment.start(BillFragment.newInstance(true));
            }
        }, new View.OnClickListener() {

            @Override // 通知
            public void onClick(View view) {
                startActivity(new Intent(activity, NoticeActivity.class));
            }
        });
        toolbar.setNavigationIcon(R.drawable.home_icon_left);

        backButton = mRootView.findViewById(R.id.btn_back);

        webView = mRootView.findViewById(R.id.wv_pay);
        //自适应手机屏幕
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        //可以访问文件
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        //可以执行JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        //支持缩放
        webView.getSettings().setSupportZoom(true);

        webView.setWebViewClient(new PayWebViewClient());
        webView.setWebChromeClient(new FileChooserChromeClient());//文件上传路径捕捉

        // The query string is appended straight onto baseUrl with no separator added here, e.g.
        // "...merchantCode=M1&channel=C&clientChannel=K&clientVersion=v1.2", with the version
        // prefixed by "v".
        url = AppConfig.getInstance().baseUrl + "merchantCode=" + AccountUtils.getMerchantCode(activity) + "&channel=" + NoCardPayConfig.channel +
                "&clientChannel=" + NoCardPayConfig.clientChannel + "&clientVersion=v" + AppConfig.getInstance().versionName;
        Logger.debug("ssx", "url:" + url);

        webView.loadUrl(url);
    }

    @Override
    public void onUnreadNoticesChanged(boolean hasUnread) {
        NumImageView imageView = toolbar.findViewById(R.id.iv_right);
        if (hasUnread) {
            // A true hasUnread shows 1 on the right toolbar icon, and false shows 0.
            imageView.setNum(1);
        } else {
            imageView.setNum(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Photo result: if the callback was already answered (for example on permission denial),
        // the result is ignored.
        if (requestCode == REQUEST_IMAGE_CAPTURE) {
            if (null == uploadMessage && null == uploadMessageArray)
                return;

            // A cancelled capture gives null. A successful one uses the returned data Uri, or
            // picUri when the intent or its data is null, which happens when the camera wrote to
            // EXTRA_OUTPUT.
            Uri result = resultCode != Activity.RESULT_OK ? null
                    : (data == null || data.getData() == null ? picUri : data.getData());

            if (null != uploadMessageArray) {
                // The array callback is resolved by handleFileChooserResult, which works out its
                // own Uri list from the same intent; the single result computed above is used only
                // by the legacy callback.
                handleFileChooserResult(requestCode, resultCode, data);

            } else if (null != uploadMessage) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }

        } else if (requestCode == REQUEST_VIDEO_CAPTURE) {
            if (null == uploadMessage && null == uploadMessageArray)
                return;

            // Video result: no EXTRA_OUTPUT was set, so the Uri comes only from the returned
            // intent.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();

            if (null != uploadMessageArray) {
                if (resultCode == Activity.RESULT_OK) {
                    uploadMessageArray.onReceiveValue(new Uri[]{result});
                    uploadMessageArray = null;
                } else {
                    // Cancel answers the array callback with an empty array, but the legacy
                    // callback below gets Uri.EMPTY.
                    uploadMessageArray.onReceiveValue(new Uri[]{});
                    uploadMessageArray = null;
                }

            } else if (null != uploadMessage) {
                if (resultCode == Activity.RESULT_OK) {
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                } else {
                    uploadMessage.onReceiveValue(Uri.EMPTY);
                    uploadMessage = null;
                }
            }
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        Logger.info("yl", "onSupportVisible:");
        // Resets the status bar color every time this tab becomes visible, since other screens may
        // have changed it.
        StatusBarUtils.setColor(activity, activity.getResources().getColor(R.color.colorPrimaryDark), 0);
    }

    /**
     * Handles every navigation inside the app itself and always returns true, so the WebView never
     * loads a URL by its default path.
     */
    public class PayWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.error("lfp", url);

            if(!TextUtils.isEmpty(url)){
                // The flag is recomputed on every navigation, so it reflects only the most recent
                // URL.
                videoUrlFlag = url.contains("vedio");
            }

            // tel links open the dialer through ACTION_VIEW instead of loading in the WebView.
            if (url.trim().startsWith("tel")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);//启动拨号程序

            } else {
                int portStart = url.lastIndexOf(":") + 1;
                int pathStart = url.indexOf("/", portStart);
                String port = pathStart >= 0 ? url.substring(portStart, pathStart) : "";

                if (port.equals("808")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);

                } else {
                    // Every other URL is loaded in the same WebView.
                    view.loadUrl(url);
                }
            }
            return true;
        }
    }

    // 申请文件访问权限
    private void requestFilePermissions() {
        // Asks for the file-chooser permission set under code 1009. The result arrives at
        // permissionCallback, which starts capture or answers the callbacks with null.
        permissionHelper.requestPermissions(1009, permissionCallback, PermissionConstants.FILE_CHOOSER_PERMISSIONS);
    }

    /**
     * The three openFileChooser overloads fill the single-Uri callback and onShowFileChooser fills
     * the array callback. All four only store it and request permissions; capture starts after the
     * grant.
     */
    public class FileChooserChromeClient extends WebChromeClient {

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            Logger.debug("lfp", "openFileChoose(ValueCallback<Uri> uploadMsg)");
            uploadMessage = uploadMsg;
            requestFilePermissions();
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            Logger.debug("lfp", "openFileChoose( ValueCallback uploadMsg, String acceptType )");
            uploadMessage = uploadMsg;
            requestFilePermissions();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            Logger.debug("lfp", "openFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
            uploadMessage = uploadMsg;
            requestFilePermissions();
        }

        /**
         * 网页选择文件，先申请权限再拍照或录像
         *
         * @return True
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            Logger.debug("lfp", "onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
            uploadMessageArray = filePathCallback;
            requestFilePermissions();
            // Returning true tells the WebView this client will answer filePathCallback, which the
            // result and denial paths both do.
            return true;
        }
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(final int requestCode, final int resultCode, final Intent intent) {
        // Only photo results reach here; video results are answered inline in onActivityResult.
        if (requestCode != WebPayFragment.REQUEST_IMAGE_CAPTURE) {
            return;
        }

        if (null != uploadMessageArray) {
            Uri[] result = null;
            switch (resultCode) {
                case Activity.RESULT_OK: {
                    // A null intent means the camera wrote to picUri.
                    if (intent == null) {
                        result = new Uri[]{picUri};

                    } else {
                        final String dataString = intent.getDataString();
                        final ClipData clipData = intent.getClipData();
                        // Several clip items fill the array, but a non-null data string then
                        // replaces it with that single Uri. If neither is present, picUri is used.
                        if (clipData != null) {
                            result = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                result[i] = clipData.getItemAt(i).getUri();
                            }
                        }
                        if (null != dataString) {
                            result = new Uri[]{Uri.parse(dataString)};
                        }
                        if (null == result) {
                            result = new Uri[]{picUri};
                        }
                    }
                    break;
                }

                case Activity.RESULT_CANCELED:
                    result = null;
                    break;

                // Result codes other than OK and CANCELED leave result null as well, so the page
                // receives null.
                default:
                    break;
            }

            // The callback is always answered and cleared, so the WebView can open a new chooser
            // later.
            uploadMessageArray.onReceiveValue(result);
            uploadMessageArray = null;
        }
    }

    @Override
    public void showMessage(String message) {
        DialogUtils.showMessageDialog(activity, activity.getString(R.string.dialog_title),
                message, false);
    }

    /*查询证件有效期状态成功*/
    @Override
    public void showCertExpiry(QueryCertNoExporyBean queryCertNoExporyBean) {
        Logger.info("lfp", "MineFragment::queryCertNoSuccess::queryCertNoExporyBean=" + queryCertNoExporyBean.toString());
        String status = String.valueOf(queryCertNoExporyBean.getStatus());
        // The status is stored for every response, even when no dialog is shown.
        AccountUtils.setCertNoExporyFlag(activity, status);
        // The prompt appears only for status "01" or "03" and only while remindCount is 0. The
        // count increases only when the dialog was actually shown.
        if (remindCount == 0 && ("01".equals(status) || "03".equals(status))) {
            String remindMessage = queryCertNoExporyBean.getRemindMessage();
            if (null != activity) {
                DialogUtils.showConfirmDialog(activity, activity.getString(R.string.tip), remindMessage,
                        activity.getString(R.string.mine_go4submit),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The confirm button leads to the ID card supplement screen,
                                // opened through the parent MainFragment.
                                dialogInterface.dismiss();
                                ((MainFragment) getParentFragment()).start(IDCardSupplementFragment.newInstance());
                            }
                        }, activity.getString(R.string.mine_ikonew), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                remindCount++;
            }
        }
    }

    /*
     * 启动相机 拍照
     */
    private void launchImageCapture() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The photo goes to images/transcard.jpg under external storage. The name is fixed, so
        // each capture overwrites the previous file.
        File images = new File(Environment.getExternalStorageDirectory(), "images");
        if (!images.exists()) {
            images.mkdir();
        }

        File imageFile = new File(images, String.format(Locale.CHINA, "%s.jpg", "transcard"));
        // picUri is set before the camera starts, so the result handlers can fall back to it.
        picUri = DateUtils.getUriForFile(activity, imageFile);
        Logger.info("lfp", "mPicUri:" + picUri.toString());
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
        // The read grant on the intent lets the camera app use the Uri handed over in
        // EXTRA_OUTPUT.
        takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
    }

    /*
    * 启动摄像头 拍视频
    */
    private void launchVideoCapture() {
        // 拍摄短片
        Intent captureMovie = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // 拍摄质量1: 高 0 : 低
        captureMovie.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        //设置视频文件时长,秒为单位
        captureMovie.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
        // No output Uri is supplied, so onActivityResult takes the video Uri from the returned
        // intent.
        startActivityForResult(captureMovie, REQUEST_VIDEO_CAPTURE);
    }

    private void showGestureTipDialog() {
        if(null != activity) {
            // The remind flag is cleared before the dialog is built, so the tip is not repeated
            // whichever button is pressed.
            AppConfig.getInstance().put("GESTURE_PWD_SETTING_REMIND_TIPS_HOME_VIEW", false);
            DialogUtils.showConfirmDialog(activity, activity.getString(R.string.tip),
                    activity.getString(R.string.home_setting_gesture_pwd_tips),
                    activity.getString(R.string.home_setting_gesture_pwd_tips_setting),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The setting button opens gesture lock setup through the parent
                            // MainFragment.
                            dialog.dismiss();
                            ((MainFragment) getParentFragment()).start(GestureLockSettingFragment.newInstance());
                        }
                    }, activity.getString(R.string.home_setting_gesture_pwd_tips_ikonew), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * 查询证件有效期状态
     */
    private void queryCertNoExpiry() {
        Logger.info("lfp", "MineFragment::queryCertNoExpiry::start");
        HashMap<String, Object> params = new HashMap<>();
        // The account is encrypted before it goes into the request; the presenter's answer arrives
        // in showCertExpiry.
        String encryptedAccount = CryptoManager.getInstance().encrypt(AccountUtils.getAccount(activity), 1, null);
        params.put("account", encryptedAccount);
        if (null != queryCertPresenter) {
            queryCertPresenter.queryCertExpiry(params, false);
        }
    }
}
