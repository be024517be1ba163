/*
 * Shows a web page in a WebView and hands the page's phone links, wallet-scheme links and
 * file-upload requests to the rest of the device. initViews configures the WebView and its
 * clients, and initData then loads the URL from the arguments, so initViews must run first. When a
 * page asks for a file, FileChooserChromeClient stores the page's callback and calls
 * checkCapturePermission, which starts a camera capture directly or after the permission grant.
 * onActivityResult answers that stored callback and clears it. The url, callback, photoUri and
 * captureVideo fields are the state shared between these steps.
 */
package com.midario.nocardpay.baselibrary.pay.unipay.view.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import android.support.annotation.NonNull;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;

import app.base.log.Logger;
import app.base.permission.PermissionConstants;
import app.base.permission.PermissionHelper;
import app.util.DateUtils;
import app.util.DialogUtils;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.List;

public class ShowHTMLFragment extends BaseFragment {

    /**
     * Argument keys written by newInstance and read back by getTitle and initData.
     */
    public final static String KEY_TITLE = "SHOW_HTML_TITLE";
    public final static String KEY_URL = "SHOW_HTML_URL";
    /**
     * Request code for the call-phone permission, matched in permissionCallback.onSucceed to dial
     * the stored tel link.
     */
    public final static int REQUEST_PHONE_PERMISSION = 1001;
    /**
     * Both capture request codes are matched in onActivityResult to pick the photo or the video
     * result path.
     */
    public static final int REQUEST_IMAGE_CAPTURE = 100;//拍照
    public static final int REQUEST_VIDEO_CAPTURE = 120;//录视频

    public WebView webView;
    public PermissionHelper permissionHelper;
    public PermissionListener permissionCallback;
    /**
     * Holds the page URL after initData, then the last intercepted tel link, which
     * permissionCallback dials once the permission is granted.
     */
    public String url;
    /**
     * Single-Uri upload callback set by the openFileChooser overloads, answered once and then
     * cleared.
     */
    public ValueCallback<Uri> fileCallback;
    /**
     * Multi-Uri callback from onShowFileChooser; when both callbacks are pending, results go to
     * this one first.
     */
    public ValueCallback<Uri[]> filePathCallback;//5.0上传
    /**
     * Output file URI given to the camera, used as the result when the camera returns no intent
     * data.
     */
    public Uri photoUri;
    /**
     * Chooses between video capture (true) and photo capture (false) in checkCapturePermission and
     * after the permission grant.
     */
    public boolean captureVideo = false;

    /**
     * The title and URL travel in the arguments Bundle, so they are read from there again if the
     * fragment is recreated.
     */
    public static ShowHTMLFragment newInstance(String title, String url) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_URL, url);
        ShowHTMLFragment fragment = new ShowHTMLFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public String getTitle() {
        return getArguments().getString(KEY_TITLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_show_html;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // With no arguments nothing is loaded and url stays null.
        Bundle data = getArguments();
        if (data != null) {
            url = data.getString(KEY_URL);
            Logger.info("webview:", url);
            webView.loadUrl(url);
        }
    }

    @Override
    public void initListeners() {
        // One listener serves both request codes: 1009 for the camera and REQUEST_PHONE_PERMISSION
        // for calls.
        permissionCallback = new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> list) {
                // 1009 is the code checkCapturePermission uses, so a grant goes on with the
                // capture the page asked for.
                if (requestCode == 1009) {
                    if (captureVideo) {
                        launchVideoCapture();
                    } else {
                        launchImageCapture();
                    }
                } else if (requestCode == REQUEST_PHONE_PERMISSION) {
                    openUri(url);
                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> list) {
                // On camera denial both pending callbacks get null, so the page's chooser request
                // still gets an answer, and they are cleared.
                if (requestCode == 1009) {
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(null);
                        filePathCallback = null;
                    }
                    if (fileCallback != null) {
                        fileCallback.onReceiveValue(null);
                        fileCallback = null;
                    }
                }
            }
        };
    }

    @Override
    public void initViews(View view) {
        setupToolbarWithBack(view.findViewById(R.id.toolbar), true);
        permissionHelper = new PermissionHelper(activity);
        webView = view.findViewById(R.id.url_body_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true); // 设置缓存
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setAllowContentAccess(true);
        // File access is allowed, but the two following settings stop scripts loaded from file
        // URLs from reaching other files or origins.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only this check trims the URL, so " tel:123" is caught here while the scheme
                // checks below need the URL to start exactly with their prefix.
                if (url.trim().startsWith("tel")) {// 呼叫电话
                    // The parameter hides the field, so the outer instance is named to keep the
                    // link for the permission callback.
                    ShowHTMLFragment.this.url = url;
                    if (permissionHelper.hasPermissions("android.permission.CALL_PHONE")) {
                        openUri(url);
                    } else {
                        permissionHelper.requestPermissions(REQUEST_PHONE_PERMISSION, permissionCallback,
                                "android.permission.CALL_PHONE");
                    }
                    return true;
                } else if (url.startsWith("upwrp://") || url.startsWith("upwallet://")) {
                    // The wallet link is opened as an external intent only if the given package is
                    // reported as installed; otherwise a toast tells the user.
                    if (DateUtils.isAppInstalled(activity, "com.unionpay")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } else {
                        DialogUtils.showToast(activity, "当前手机未安装银联云闪付，请安装后重试。");
                    }
                    return true;
                } else {
                    // Any other link, http or not, is loaded inside this same WebView.
                    view.loadUrl(url);
                    return true;
                }
            }
        });
        webView.setWebChromeClient(new FileChooserChromeClient());

    }

    /**
     * Null or empty addresses are ignored; any other string is opened with a generic ACTION_VIEW
     * intent.
     */
    public void openUri(String uiaddress) {
        if (TextUtils.isEmpty(uiaddress)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.parse(uiaddress);
        intent.setData(data);
        startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleCaptureResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_IMAGE_CAPTURE && filePathCallback != null) {
            Uri[] results = null;
            /*-- 返回成功--*/
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    results = new Uri[]{photoUri};
                } else {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    // The data string is checked after the clip items, so an intent with both
                    // gives only the single data-string URI.
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                    if (results == null) {
                        results = new Uri[]{photoUri};
                    }
                }
            }
            // The callback is cleared after its one answer, so a later result without a new
            // chooser request is ignored.
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }
    }

    /**
     * Every chooser entry point stores its callback and goes through checkCapturePermission. The
     * accept type and capture hints are not read.
     */
    public class FileChooserChromeClient extends WebChromeClient {

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            Logger.debug("lfp", "openFileChoose(ValueCallback<Uri> uploadMsg)");
            fileCallback = uploadMsg;
            checkCapturePermission();
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            Logger.debug("lfp", "openFileChoose( ValueCallback uploadMsg, String acceptType )");
            fileCallback = uploadMsg;
            checkCapturePermission();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            Logger.debug("lfp", "openFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
            fileCallback = uploadMsg;
            checkCapturePermission();
        }

        /**
         * Returning true tells WebView the app will call filePath itself; this happens in
         * onActivityResult or in the denial branch of permissionCallback.
         */
        @Override
        public boolean onShowFileChooser(WebView webview, ValueCallback<Uri[]> filePath,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            Logger.debug("lfp", "onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
            filePathCallback = filePath;
            checkCapturePermission();
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE_CAPTURE) {
            // A result that arrives with no pending upload callback is dropped.
            if (fileCallback == null && filePathCallback == null) {
                return;
            }
            // Null when the capture was cancelled; photoUri when the camera returned no data.
            Uri result = resultCode != Activity.RESULT_OK ? null
                    : data == null || data.getData() == null ? photoUri : data.getData();
            if (filePathCallback != null) {
                // The array callback goes through handleCaptureResult, which also reads clip data;
                // result is only used for the single-Uri callback.
                handleCaptureResult(requestCode, resultCode, data);
            } else if (fileCallback != null) {
                fileCallback.onReceiveValue(result);
                fileCallback = null;
            }
        } else if (requestCode == REQUEST_VIDEO_CAPTURE) {
            if (fileCallback == null && filePathCallback == null) {
                return;
            }
            // Null if the intent is missing or the capture failed; on RESULT_OK with no intent the
            // array below still holds one null entry.
            Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
            if (filePathCallback != null) {
                if (resultCode == Activity.RESULT_OK) {
                    filePathCallback.onReceiveValue(new Uri[]{result});
                } else {
                    // A failed or cancelled video capture answers with an empty array, unlike the
                    // null sent after a failed photo capture.
                    filePathCallback.onReceiveValue(new Uri[]{});
                }
                filePathCallback = null;
            } else if (fileCallback != null) {
                if (resultCode == Activity.RESULT_OK) {
                    fileCallback.onReceiveValue(result);
                } else {
                    // The single-Uri callback gets Uri.EMPTY on failure instead of null.
                    fileCallback.onReceiveValue(Uri.EMPTY);
                }
                fileCallback = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DateUtils.clearCache();
        if (webView != null) {
            // Detaching both clients before destroy stops navigation or chooser callbacks from
            // reaching this fragment afterwards.
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            // Loads an empty page and clears history before destroy, then drops the reference so
            // later checks see null.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }


    /**
     * 检查图片拍摄/录视频权限
     */
    private void checkCapturePermission() {
        // With the camera permission already held, the capture starts at once. Otherwise request
        // 1009 continues in permissionCallback.
        if (permissionHelper.hasPermissions(PermissionConstants.CAMERA_PERMISSION)) {
            if (captureVideo) {
                launchVideoCapture();
            } else {
                launchImageCapture();
            }
        } else {
            permissionHelper.requestPermissions(1009, permissionCallback,
                    PermissionConstants.CAMERA_PERMISSION);
        }
    }

    //录视频
    private void launchVideoCapture() {
        Intent camera_Intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // A video quality extra of 1 asks for high quality, and the duration limit is in seconds,
        // so clips stop at 10 seconds.
        camera_Intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        camera_Intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
        startActivityForResult(camera_Intent, REQUEST_VIDEO_CAPTURE);
    }

    //拍照
    private void launchImageCapture() {
        Intent camera_Intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The images folder under the external storage root is created if missing; the result of
        // mkdir is not checked.
        File file = new File(Environment.getExternalStorageDirectory(), "images");
        if (!file.exists()) {
            file.mkdir();
        }
        // The file name is fixed, so each photo capture writes over the previous one.
        file = new File(file, "idCard.jpg");
        photoUri = DateUtils.getUriForFile(activity, file);
        Logger.info("lfp", "mPicUri:" + photoUri.toString());
        camera_Intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Lets the camera app read the passed URI.
        camera_Intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(camera_Intent, REQUEST_IMAGE_CAPTURE);
    }
}
