/*
 * Hosts a web page in a WebView and answers the page's file-upload requests with a photo or video
 * taken by the device camera. The title and URL arrive as fragment arguments set by newInstance.
 * When the page asks for a file, the chrome client stores the page's callback and requests camera
 * and storage permission. On success, the isVideo flag set from the last navigated URL picks video
 * or photo capture, and onActivityResult hands the resulting URI back through whichever callback
 * is held, clearing it after it is answered.
 */
package com.midario.nocardpay.baselibrary.commbase.view.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.midario.nocardpay.baselibrary.R;

import app.util.DateUtils;
import app.base.permission.PermissionHelper;
import app.base.permission.PermissionConstants;
import app.base.log.Logger;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.List;

/**
 * 带音视频的WebView
 * 网页标题，网页地址
 */
public class MediaFragment extends BaseFragment {
    /**
     * 调用相机拍照上传图片的RequestCode
     */
    public static final int REQUEST_IMAGE_CAPTURE = 100;

    /**
     * 调用摄像机录制摄像的RequestCode
     */
    public static final int REQUEST_VIDEO_CAPTURE = 120;


    /**
     * WebView的控件
     */
    public WebView webView;

    /**
     * 部分机型上传图片回调的数据
     */
    public ValueCallback<Uri> filePathCallback;

    /**
     * Callback for the newer file chooser, which takes an array of URIs; filePathCallback holds
     * the single-URI form from the openFileChooser calls. onActivityResult checks this one first.
     */
    public ValueCallback<Uri[]> filePathCallbacks;

    public static final String EXTRA_HTML_TITLE = "SHOW_HTML_TITLE";
    public static final String EXTRA_HTML_URL = "SHOW_HTML_URL";

    /**
     * The arguments travel in a Bundle so that they survive fragment re-creation; getTitle and
     * initViews read them back under the two EXTRA keys.
     */
    public static MediaFragment newInstance(
            String title,
            String url
    ) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_HTML_TITLE, title);
        bundle.putString(EXTRA_HTML_URL, url);
        MediaFragment fragment = new MediaFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 是否外摄像摄像，否则拍照上传
     */
    public boolean isVideo = false;

    @Override
    public String getTitle() {
        // Falls back to an empty title when the fragment was created without arguments.
        return getArguments() != null ? getArguments().getString(EXTRA_HTML_TITLE) : "";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_meidia;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The helper is bound to the host activity and is what requestPermission uses to ask for
        // camera and storage access.
        helper = new PermissionHelper(_mActivity);
    }

    public PermissionListener permissionCallback;

    @Override
    public void initListeners() {
        // Request code 1009 matches the one passed by requestPermission; on success, any other
        // code is ignored.
        permissionCallback = new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> perms) {
                if (requestCode == 1009) {
                    if (isVideo) {
                        startVideoCapture();
                    } else {
                        startImageCapture();
                    }
                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> perms) {
                // The settings dialog is offered only for a permanent denial. Any pending upload
                // callback is answered with null so the page is not left waiting.
                if (AndPermission.hasAlwaysDeniedPermission(_mActivity, perms)) {
                    AndPermission.defaultSettingDialog(MediaFragment.this, 300).show();
                }
                if (filePathCallbacks != null) {
                    filePathCallbacks.onReceiveValue(null);
                    filePathCallbacks = null;
                }
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            }
        };
    }

    @SuppressLint("NewApi")
    @Override
    public void initViews(View view) {
        // The toolbar title comes from getTitle, that is, the EXTRA_HTML_TITLE argument.
        setupToolbarWithBack(view.findViewById(R.id.toolbar), true);
        webView = view.findViewById(R.id.url_body_web_view);
        // A wide viewport together with overview mode fits the page's width to the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setAllowContentAccess(true); //是否可访问Content Provider的资源
        webView.getSettings().setAllowFileAccess(true);    //是否可访问本地文件
        // 是否允许通过file url加载的Javascript读取其他的本地文件
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        // 是否允许通过file url加载的Javascript读取全部资源(包括文件,http,https)
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);

        webView.setWebViewClient(new MediaWebViewClient());
        webView.setWebChromeClient(new MediaChromeClient());
        // Without arguments no page is loaded, and the WebView stays blank.
        if (getArguments() != null) {
            String url = getArguments().getString(EXTRA_HTML_URL);
            Logger.info("jdoe", url);
            webView.loadUrl(url);
        }
    }

    /**
     * 打开摄像机录像
     */
    private void startVideoCapture() {
        // Quality 1 asks the recorder for high quality, and the recording is capped at 10 seconds.
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
        startActivityForResult(intent, REQUEST_VIDEO_CAPTURE);
    }

    public Uri cameraUri;

    /**
     * 打开相机拍照，上传图片
     */
    private void startImageCapture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo always goes to images/msgbord.jpg on external storage, so each capture
        // overwrites the previous one; cameraUri keeps its URI as the fallback result when the
        // camera returns no data.
        File appDir = new File(Environment.getExternalStorageDirectory(), "images");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = "msgbord.jpg";
        File file = new File(appDir, fileName);
        cameraUri = DateUtils.getFileUri(_mActivity, file);
        Logger.info("jdoe", "mPicUri:" + cameraUri.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 添加这一句表示对目标应用临时授权该Uri所代表的文件
        startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches return early when no page callback is pending, for example after onFailed
        // has already answered with null.
        if (requestCode == REQUEST_IMAGE_CAPTURE) {
            if (filePathCallback == null && filePathCallbacks == null) {
                return;
            }
            // Cancel gives null. Success with no returned URI gives cameraUri, because a camera
            // writing to EXTRA_OUTPUT may return no intent data. Otherwise the returned URI is
            // used.
            Uri result = resultCode != Activity.RESULT_OK ? null
                    : data == null || data.getData() == null ? cameraUri : data.getData();
            // The array callback goes to handleFileChooserResult, which works out its own results
            // from the intent.
            if (filePathCallbacks != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(result);
                    filePathCallback = null;
                }
            }
        } else if (requestCode == REQUEST_VIDEO_CAPTURE) {
            if (filePathCallback == null && filePathCallbacks == null) {
                return;
            }
            // The video result is null on cancel or when the recorder returns no intent.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            if (filePathCallbacks != null) {
                // On cancel the array callback gets an empty array rather than null, while the
                // single callback gets Uri.EMPTY at the same point.
                if (resultCode == Activity.RESULT_OK) {
                    filePathCallbacks.onReceiveValue(new Uri[]{result});
                    filePathCallbacks = null;
                } else {
                    filePathCallbacks.onReceiveValue(new Uri[]{});
                    filePathCallbacks = null;
                }
            } else {
                if (filePathCallback == null) {
                    return;
                }
                if (resultCode == Activity.RESULT_OK) {
                    filePathCallback.onReceiveValue(result);
                    filePathCallback = null;
                } else {
                    filePathCallback.onReceiveValue(Uri.EMPTY);
                    filePathCallback = null;
                }
            }
        }
    }


    /**
     * 适配Android 5.0或以后版本
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        // Acts only on a photo result while an array callback is pending; for any other request
        // code the callback is left untouched.
        if (requestCode == REQUEST_IMAGE_CAPTURE && filePathCallbacks != null) {
            // Stays null on cancel.
            Uri[] results = null;

            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK) {
                if (intent == null) {
                    // If there is not data, then we may have taken a photo
                    results = new Uri[]{cameraUri};
                } else {
                    // When the intent carries both, the single data string replaces the clip-data
                    // list, and when it carries neither, cameraUri is used. For example, two clip
                    // items and no data string give a two-element array.
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }

                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                    if (results == null) {
                        results = new Uri[]{cameraUri};
                    }
                }
            }
            filePathCallbacks.onReceiveValue(results);
            filePathCallbacks = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After DateUtils.clearCache, the clients are detached so that no further page events
        // reach this fragment, then the page is blanked and its history cleared before destroy;
        // webView is then nulled so that a second onDestroy skips this block.
        DateUtils.clearCache();
        if (webView != null) {
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * 获取摄像机录像或者上传照片的用户权限
     */

    public PermissionHelper helper;

    /**
     * Asks for camera and storage together under request code 1009; the outcome arrives at
     * permissionCallback.
     */
    private void requestPermission() {
        helper.requestPermissions(1009, permissionCallback, PermissionConstants
                .CAMERA_AND_STORAGE);
    }

    /**
     * Returning true on every URL means the app itself decides how each navigation is handled.
     */
    public class MediaWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.error("jdoe", url);
            if (!TextUtils.isEmpty(url)) {
                // Each non-empty navigated URL resets isVideo: a URL containing "vedio" makes the
                // next capture a video, and any other URL makes it a photo.
                isVideo = url.contains("vedio");
            }
            // tel links are handed to an outside app through ACTION_VIEW instead of being loaded
            // in the page.
            if (url.trim().startsWith("tel")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
            else{
                int portStart = url.lastIndexOf(":") + 1;
                int portEnd = url.indexOf("/", portStart);
                String port = portStart <= portEnd ? url.substring(portStart, portEnd) : "";
                if(port.equals("808")){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
                else{
                    view.loadUrl(url);
                }
            }
            return true;
        }
    }

    /**
     * All three openFileChooser overloads and onShowFileChooser only store the page's callback and
     * ask for permission; capture starts only from the success path of permissionCallback.
     */
    public class MediaChromeClient extends WebChromeClient {
        /**
         * Not marked with Override, because WebView calls these openFileChooser forms by name;
         * each one stores into the single-URI callback.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            Logger.debug("rroe", "openFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");

            filePathCallback = uploadMsg;
            requestPermission();
        }

        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
            Logger.debug("rroe", "onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
            filePathCallbacks = uploadMsg;
            requestPermission();
            // Returning true tells the WebView that this fragment will answer filePathCallbacks
            // itself.
            return true;
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            Logger.debug("rroe", "openFileChoose( ValueCallback uploadMsg, String acceptType )");

            filePathCallback = uploadMsg;
            requestPermission();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            Logger.debug("rroe", "openFileChoose(ValueCallback<Uri> uploadMsg)");

            filePathCallback = uploadMsg;
            requestPermission();
        }
    }

}
