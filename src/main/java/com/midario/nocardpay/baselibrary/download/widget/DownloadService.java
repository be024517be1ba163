/*
 * Downloads an APK on an IntentService worker thread, writes it to the app's cache directory, and
 * reports progress both to a notification and to the Messenger passed in the intent.
 * onHandleIntent reads the url and messenger extras. It opens an HTTPS connection with a
 * keystore-based socket factory, or a plain HTTP one, and copies the response in BUFFER_SIZE
 * chunks. Each whole-percent change sends MSG_DOWNLOADING and updates the notification; completion
 * sends MSG_DOWNLOAD_DONE with the file path and cancels the notification; any exception sends
 * MSG_DOWNLOAD_FAILED. notificationManager and notificationBuilder are set at the start of each
 * intent and read by updateNotification.
 */
package com.midario.nocardpay.baselibrary.download.widget;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.download.view.activity.DownloadApkActivity;

import app.base.log.Logger;
import app.network.ssl.SslUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Service used to download apk, which shows the progress in the notification bar
 * and reports it through the Messenger passed in the intent.
 */
public class DownloadService extends IntentService {

    /**
     * Intent extra keys: the download URL string, and the Messenger that receives
     * DownloadApkActivity's MSG_ codes.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_MESSENGER = "KEY_MESSAGE";

    public static final int BUFFER_SIZE = 10 * 1024;
    public static final String TAG = "DownloadService";
    /**
     * A single notification id, so every update replaces the same notification and cancel removes
     * it.
     */
    public static final int NOTIFICATION_ID = 0;
    /**
     * Assigned at the start of onHandleIntent; updateNotification must not run before that.
     */
    public NotificationManager notificationManager;
    public NotificationCompat.Builder notificationBuilder;

    public DownloadService() {
        super("DownloadService");
        Logger.log("tk", "DownloadService:");
    }

    private void installApk(File file) {
        Intent intent = new Intent();
        //执行动作
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果sdk版本>=24，即：Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
            // The authority has to match a FileProvider declared in the manifest, or getUriForFile
            // throws.
            uri = FileProvider.getUriForFile(this, "com.midario.fileprovider",file);//通过FileProvider创建一个content类型的Uri
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            //执行的数据类型
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            uri= Uri.fromFile(file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void installWithPermissionCheck(final File apkFile) {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            // On Android 8 and later the install runs only when canRequestPackageInstalls is
            // already true. Otherwise the REQUEST_INSTALL_PACKAGES request is started with code
            // 1007 and a rationale dialog.
            final boolean installAllowed = getPackageManager().canRequestPackageInstalls();
            Logger.e("hmr", "installAllowed=" + installAllowed);
            if (installAllowed) {
                installApk(apkFile);
            } else {
                AndPermission.with(this)
                        .requestCode(1007)
                        .permission(Manifest.permission.REQUEST_INSTALL_PACKAGES)
                        .rationale(new RationaleListener() {
                            @Override
                            public void showRequestPermissionRationale(int requestCode, Rationale request) {
                                AndPermission.rationaleDialog(getApplicationContext(), request).show();
                            }
                        }).start();
            }
        }else {
            installApk(apkFile);
        }
    }

    private void updateNotification(int progress) {

        // The percent fills the string resource and a determinate bar with a maximum of 100, so 37
        // shows as 37 of 100.
        notificationBuilder.setContentText(getString(R.string.android_auto_update_download_progress, progress)).setProgress(100, progress, false);
        // Because of FLAG_CANCEL_CURRENT, each update replaces the previous PendingIntent with a
        // new one over an empty Intent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
        notificationBuilder.setContentIntent(contentIntent);
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * Downloads the apk from the url extra, updating the notification and reporting
     * progress, completion or failure to the messenger extra.
     */
    @Override
    public void onHandleIntent(Intent intent) {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);
        String appName = getString(getApplicationInfo().labelRes);
        int icon = getApplicationInfo().icon;
        notificationBuilder.setContentTitle(appName).setSmallIcon(icon);
        InputStream is = null;

        HttpURLConnection conn;
        FileOutputStream fos = null;
        String url = intent.getStringExtra(EXTRA_URL);
        // Every result goes back through this Messenger; a RemoteException from a send inside the
        // try lands in the catch below.
        final Messenger messenger = (Messenger) intent.getExtras().get(EXTRA_MESSENGER);
        try {
            int len;
            long completed = 0;
            int lastProgress = 0;
            if (url.startsWith("https://")) {
                // HTTPS connections get a socket factory that SslUtils builds from the BKS
                // keystore bundled as a raw resource.
                InputStream is1 =getResources().openRawResource(R.raw.handpaydownlad);
                HttpsURLConnection conn1 = (HttpsURLConnection) new URL(url).openConnection();
                conn1.setSSLSocketFactory(SslUtils.createSocketFactoryFromBks(is1,"KEYSTORE_PASSWORD"));
                // Only the read timeout is set, allowing 10 seconds of silence between reads.
                conn1.setReadTimeout(10000);
                conn1.setRequestMethod("GET");
                conn1.setDoInput(true);
                conn1.connect();
                // getContentLength returns -1 when the server sends no length. Then current stays
                // at lastProgress, which is 0, so no progress messages are sent and only the done
                // message arrives.
                long fileLength = conn1.getContentLength();
                is = conn1.getInputStream();
                    File file = StorageUtils.getCacheDirectory(this);
                    // The file name is everything after the last slash, query included: a URL
                    // ending in /dl/app.apk?v=2 gives app.apk?v=2. An existing file of that name
                    // is overwritten.
                    String fileName = url.substring(url.lastIndexOf("/")+1,
                            url.length());
                    File outFile = new File(file, fileName);
                    fos = new FileOutputStream(outFile);
                    byte[] buffer = new byte[BUFFER_SIZE];
                    while ((len = is.read(buffer)) != -1) {
                        completed += len;
                        fos.write(buffer, 0, len);
                        // The percent is computed in long arithmetic before narrowing, so large
                        // files don't overflow: 2,500,000 of 10,000,000 bytes gives 25. A message
                        // goes out only when the whole percent changes, not for every 10 KiB read.
                        int current = fileLength > 0 ? (int) (completed * 100 / fileLength) : lastProgress;
                        if (current != lastProgress) {
                            Message msg = Message.obtain();
                            msg.what = DownloadApkActivity.MSG_DOWNLOADING;
                            msg.arg1 = current;
                            messenger.send(msg);
                            updateNotification(current);
                        }
                        lastProgress = current;
                    }

                    //通知主界面下载完成
                    Message msg = Message.obtain();
                    msg.what = DownloadApkActivity.MSG_DOWNLOAD_DONE;
                    // The absolute path lets the receiving handler rebuild the File and install
                    // it.
                    msg.obj = outFile.getAbsolutePath();
                    messenger.send(msg);
                    notificationManager.cancel(NOTIFICATION_ID);
            } else {
                // Plain HTTP follows the same copy loop, without the custom socket factory.
                URL url1 = new URL(url);
                conn = (HttpURLConnection) url1.openConnection();
                conn.setReadTimeout(10 * 1000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();

                long fileLength = conn.getContentLength();
                is = conn.getInputStream();

                    File file = StorageUtils.getCacheDirectory(this);
                    String fileName = url.substring(url.lastIndexOf("/")+1,
                            url.length());
                    File outFile = new File(file, fileName);
                    fos = new FileOutputStream(outFile);
                    byte[] buffer = new byte[BUFFER_SIZE];
                    while ((len = is.read(buffer)) != -1) {
                        completed += len;
                        fos.write(buffer, 0, len);
                        int current = fileLength > 0 ? (int) (completed * 100 / fileLength) : lastProgress;
                        if (current != lastProgress) {
                            Message msg = Message.obtain();
                            msg.what = DownloadApkActivity.MSG_DOWNLOADING;
                            msg.arg1 = current;
                            messenger.send(msg);
                            updateNotification(current);
                        }
                        lastProgress = current;
                    }
                //通知主界面下载完成
                Message msg = Message.obtain();
                msg.what = DownloadApkActivity.MSG_DOWNLOAD_DONE;
                msg.obj = outFile.getAbsolutePath();
                messenger.send(msg);
                //取消通知
                notificationManager.cancel(NOTIFICATION_ID);
            }
        } catch (Exception e) {
            // Any failure, from a malformed URL to a dropped connection, is reported as a single
            // MSG_DOWNLOAD_FAILED with no detail.
            try {
                //通知主界面下载失败
                Message msg = Message.obtain();
                msg.what = DownloadApkActivity.MSG_DOWNLOAD_FAILED;
                messenger.send(msg);
            } catch (RemoteException re) {
                re.printStackTrace();
            }
            e.printStackTrace();
        } finally {
            // The two streams are closed in separate try blocks, so a failure closing one still
            // lets the other close.
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
