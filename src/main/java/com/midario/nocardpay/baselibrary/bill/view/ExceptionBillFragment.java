/*
 * Hosts a WebView that loads the exception-report page for the current merchant and serves that
 * page's file-upload requests by capturing a photo or a video. A file request can arrive through
 * the openFileChooser overloads, which store a single-Uri callback in uploadMessage, or through
 * onShowFileChooser, which stores an array callback in filePathCallback. Each request first asks
 * for storage permission. When permission is granted, a video capture starts if the last
 * intercepted URL contained "vedio", and a photo capture starts otherwise. onActivityResult passes
 * the capture result to whichever callback is pending and clears it. A denied permission answers
 * the pending callbacks with null instead.
 */
package com.midario.nocardpay.baselibrary.bill.view;

import com.yanzhenjie.permission.AndPermission;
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
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import android.support.annotation.NonNull;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.config.NoCardPayConfig;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;

import app.base.log.Logger;
import app.base.permission.PermissionConstants;
import app.base.permission.PermissionHelper;
import app.util.DateUtils;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.List;

public class ExceptionBillFragment extends BaseFragment {

    /**
     * Request codes for the two capture activities, matched again in onActivityResult.
     */
    public static final int IMAGE_CAPTURE_REQUEST_CODE = 100;
    public static final int VIDEO_REQUEST_CODE = 120;
    /**
     * The pending callbacks are answered once and then set to null, so a late result cannot answer
     * them twice.
     */
    public ValueCallback<Uri> uploadMessage;
    public ValueCallback<Uri[]> filePathCallback;
    public WebView webView;
    public String pageUrl;
    /**
     * Overwritten on every intercepted URL. It picks video or photo capture once permission is
     * granted.
     */
    public boolean isVideoUrl=false;
    public PermissionHelper permissionRequester;
    public PermissionListener permissionCallback;

    public String[] permissions = PermissionConstants.STORAGE_PERMISSIONS;
    /**
     * File Uri handed to the camera, kept as the fallback result when the camera returns no data.
     */
    public Uri cameraImageUri;

    public static ExceptionBillFragment newInstance() {
        Bundle args = new Bundle();
        ExceptionBillFragment fragment = new ExceptionBillFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle() {
        return activity.getResources().getString(R.string.hint_exception_bill);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_exception_bill;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Both permissionRequester and permissionCallback, created in initListeners, must exist
        // before the page can request a file.
        permissionRequester = new PermissionHelper(activity);
    }

    @Override
    public void initListeners() {
        permissionCallback = new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> perms) {
                // Reacts only to the request code used by requestStoragePermission.
                if (requestCode == 1009) {
                    if(isVideoUrl){
                        startVideoCapture();
                    }else{
                        startImageCapture();
                    }
                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> perms) {
                // On denial, the pending callbacks are answered with null, so the page's chooser
                // completes and can be opened again.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                // If the user chose never to be asked again, a dialog pointing to the app settings
                // is shown.
                if (AndPermission.hasAlwaysDeniedPermission(activity, perms)) {
                    AndPermission.defaultSettingDialog(ExceptionBillFragment.this,300).show();
                }
            }
        };
    }

    @SuppressLint("NewApi")
    @Override
    public void initViews(View rootView) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        setupToolbarWithBack(toolbar, true);

        // The merchantCode parameter is appended directly to the configured base URL.
        pageUrl = NoCardPayConfig.exceptionPayUrl + "merchantCode=" + AccountUtils.getMerchantCode(activity);
        webView = rootView.findViewById(R.id.url_body_web_view);
        webView.getSettings().setUseWideViewPort(true);
        //设置此属性，可以使webview 缩放到适合屏幕
        webView.getSettings().setLoadWithOverviewMode(true);
        //启用存储
        webView.getSettings().setDomStorageEnabled(true);
        //设置默认字符编码
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        //设置内容访问
        webView.getSettings().setAllowContentAccess(true);
        //设置允许文件访问
        webView.getSettings().setAllowFileAccess(true);
        //设置file协议访问其他url
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        // Pages loaded from file URLs may not read other files or other origins.
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        //设置支持js脚本调用
        webView.getSettings().setJavaScriptEnabled(true);
        //设置可缩放
        webView.getSettings().setSupportZoom(true);

        // One client intercepts navigation and the other handles file-chooser requests.
        webView.setWebViewClient(new BillWebViewClient());
        webView.setWebChromeClient(new FileChooserClient());
        Logger.info("lfp", "url=" + pageUrl);
        webView.loadUrl(pageUrl);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        // Only photo captures that have an array callback are handled here.
        if (requestCode != IMAGE_CAPTURE_REQUEST_CODE || this.filePathCallback == null) {
            return;
        }

        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            // The camera writes to EXTRA_OUTPUT and often returns no data, so the result falls
            // back to cameraImageUri.
            if (intent == null || (intent.getDataString() == null && intent.getClipData() == null)) {
                results = new Uri[]{cameraImageUri};
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Clip data carries several picked items. If a data string is also present, it
                // replaces that array.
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
            }
        }
        // A result code other than OK delivers null.
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == IMAGE_CAPTURE_REQUEST_CODE) {
            // If no callback is pending, the result is ignored.
            if (null == uploadMessage && null == filePathCallback) {
                return;
            }
            // -1 is Activity.RESULT_OK. On success the returned data Uri is preferred, and
            // otherwise the file given to the camera is used.
            Uri result = resultCode != -1 ? null
                    : intent == null || intent.getData() == null ? cameraImageUri : intent.getData();
            //logic processing
            if (filePathCallback != null) {
                handleFileChooserResult(requestCode, resultCode, intent);
            }else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }

            return;
        }else if(requestCode == VIDEO_REQUEST_CODE){
            if (null == uploadMessage && null == filePathCallback) {
                return;
            }
            Uri result = intent == null || resultCode != -1 ? null
                    : intent.getData();

            // For video, a cancelled capture answers an array callback with an empty array and a
            // single callback with Uri.EMPTY.
            if (filePathCallback != null) {
                if (resultCode == Activity.RESULT_OK) {
                    filePathCallback.onReceiveValue(new Uri[]{result});
                    filePathCallback = null;
                } else {
                    filePathCallback.onReceiveValue(new Uri[0]);
                    filePathCallback = null;
                }
            }else if (uploadMessage != null) {
                if(resultCode == Activity.RESULT_OK){
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                }else{
                    uploadMessage.onReceiveValue(Uri.EMPTY);
                    uploadMessage = null;
                }
            }
        }

    }



    public class BillWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Logger.error("lfp", url);
            if(!TextUtils.isEmpty(url)){
                // Sets the video flag from the substring "vedio" for the next file request.
                isVideoUrl=(url.contains("vedio"));
            }
            // tel links are handed to the system through ACTION_VIEW, which opens the dialer.
            if (url.trim().startsWith("tel")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } else {
                int lastColonIndex = url.lastIndexOf(":");
                int pathStart = url.indexOf("/", lastColonIndex + 1);
                String portStr = pathStart >= 0
                        ? url.substring(lastColonIndex + 1, pathStart)
                        : url.substring(lastColonIndex + 1);
                String port = "808";
                if (portStr.equals(port)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
            }

            // Returning true stops the WebView from navigating on its own, which is why the else
            // branch calls loadUrl itself.
            return true;
        }
    }

    public class FileChooserClient extends WebChromeClient {
        /**
         * These overloads are not part of the public WebChromeClient API; older WebView versions
         * call them by signature. Each one stores a single-Uri callback and asks for permission.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            Logger.debug("lfp", "openFileChoose(ValueCallback<Uri> uploadMsg)");
            uploadMessage = uploadMsg;
            requestStoragePermission();
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            Logger.debug("lfp", "openFileChoose( ValueCallback uploadMsg, String acceptType )");
            uploadMessage = uploadMsg;
            requestStoragePermission();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            Logger.debug("lfp", "openFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
            uploadMessage = uploadMsg;
            requestStoragePermission();
        }

        /**
         * Returning true tells the WebView that the app will answer the callback later, from
         * onActivityResult or from the permission failure path.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            Logger.debug("lfp", "onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");

            ExceptionBillFragment.this.filePathCallback = filePathCallback;
            requestStoragePermission();
            return true;
        }

    }
    /**
     * Quality 1 requests high quality, and the recording is limited to 10 seconds.
     */
    private void startVideoCapture(){
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        //多少秒
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
        //调用系统摄制的程序录制视频
        startActivityForResult(intent, VIDEO_REQUEST_CODE);
    }
    /**
     * Always writes to images/exception.jpg in external storage, so each capture overwrites the
     * previous photo.
     */
    private void startImageCapture(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photos=new File(Environment.getExternalStorageDirectory(),"images");
        if(!photos.exists()){
            photos.mkdir();
        }
        File photo=new File(photos,"exception.jpg");
        // The Uri is stored so that onActivityResult can use it when the camera returns no data.
        cameraImageUri = DateUtils.getUriForFile(activity, photo);
        Logger.info("lfp", "mPicUri:" + cameraImageUri.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, IMAGE_CAPTURE_REQUEST_CODE);

    }

    /**
     * Request code 1009 must match the check in onSucceed.
     */
    private void requestStoragePermission() {
        permissionRequester.requestPermissions(1009, permissionCallback, PermissionConstants.STORAGE_PERMISSIONS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DateUtils.clearCache();
        // Detaches both clients and blanks the page before destroy. webView is set to null so that
        // a second onDestroy skips the teardown.
        if (webView != null) {
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }
}
