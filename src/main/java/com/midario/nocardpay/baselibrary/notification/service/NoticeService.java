/*
 * Polls the server every five minutes for the signed-in user's notices and posts the newest one as
 * a system notification. onCreate builds the presenter with this service as its view, schedules a
 * java.util.Timer task that runs requestNotices on the timer's own thread after 100 ms and then at
 * each interval, and fetches the NotificationManager. Results come back through the UserNoticeView
 * callbacks: showUserNotice stores the server's update time as a per-user cursor, saves each
 * notice, posts the newest and refreshes the unread flag. NotificationFragment reads and writes
 * the same cursor key, so the two advance one shared cursor.
 */
package com.midario.nocardpay.baselibrary.notification.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import android.support.annotation.Nullable;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.config.NoCardPayConfig;
import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;
import com.midario.nocardpay.baselibrary.notification.model.bean.NoticeBody;
import com.midario.nocardpay.baselibrary.notification.model.bean.UserNoticeBean;
import com.midario.nocardpay.baselibrary.notification.view.activity.NoticeActivity;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;

import app.notice.loading.LoadingManager;
import app.notice.presenter.NoticePresenter;
import app.notice.view.UserNoticeView;
import app.util.AppConfig;
import app.util.DateUtils;
import app.util.PreferenceHelper;
import app.core.base.lib.db.dao.NoticeDao;
import app.base.log.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 消息通知 后台服务
 */
public class NoticeService extends Service implements UserNoticeView {

    /**
     * 5 × 60 × 1000 = 300000 ms, passed as the timer period in onCreate.
     */
    public static final int UPDATE_INTERVAL = 5 * 60 * 1000;// 5分钟拉取一次后台数据
    /**
     * Both extra keys are shared with NoticeActivity and NoticeDetailFragment; EXTRA_FROM carries
     * "NoticeService" when a notification opens the detail.
     */
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_NOTICE_BODY = "noticeBody";
    /**
     * onBind returns this binder, so in-process clients call getService to reach the running
     * instance directly.
     */
    public LocalBinder binder = new LocalBinder();
    public static final String TAG = NoticeService.class.getName();
    public NoticePresenter noticeManager = null;

    public Timer timer;
    public TimerTask timerTask;
    public NotificationManager notificationManager;

    public class LocalBinder extends Binder {
        public NoticeService getService() {
            return NoticeService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Polling starts in onCreate, so nothing is done per start; if the system kills the
        // service, it is restarted and the last intent is delivered again.
        return START_REDELIVER_INTENT;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info("lfp", "NoticeService has onCreate...");
        timer = new Timer();
        noticeManager = new NoticePresenter(this, getApplicationContext());
        timerTask = new TimerTask() {
            public void run() {
                requestNotices();
            }
        };
        // First poll after 100 ms, then one every UPDATE_INTERVAL measured from the previous run.
        timer.schedule(timerTask, 100, UPDATE_INTERVAL);
        initNotificationManager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timerTask != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        // Clears every notification this app has posted, including the fixed id 100 used by
        // showNotification.
        cancelAllNotifications();
        noticeManager.onDestroy();
        notificationManager = null;
    }

    /**
     * 检测是否有新通知
     */
    private void checkHasNewNotice(String userId) {
        // With no user id the unread indicator is left unchanged.
        if (!TextUtils.isEmpty(userId)) {
            boolean hasNew = noticeManager.hasUnreadNotices(userId);

            Logger.info("lfp", "checkHasNewNotice hasNew:" + hasNew);

            // The same LoadingManager flag is also set by NotificationFragment.detectNewNotice, so
            // the last caller wins.
            LoadingManager.getInstance().notifyUnreadNotices(hasNew);
        }
    }

    private void requestNotices() {

        String userId = AccountUtils.getUserId(getApplicationContext());
        // Without a signed-in user no request is made on this tick.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        //判断库存是否有数据，没有数据要清除lastUpdateTime
        try {
            List<NoticeBody> tmpNotices = NoticeDao.getInstance(NoticeService.this).queryNotices(userId);
            if (tmpNotices == null || tmpNotices.size() == 0) {
                PreferenceHelper.getInstance(getApplicationContext()).remove(userId);
            }
        } catch (Exception e) {
            // If the query fails, the cursor is kept and the request still goes out.
            e.printStackTrace();
        }
        Logger.info("lfp", "NoticeService::userId:" + userId);
        // The preference key is the user id itself, and "" means no cursor, so the server is asked
        // from the start.
        String lastUpdateTime = PreferenceHelper.getInstance(getApplicationContext()).getString(userId, "");
        HashMap<String, String> params = new HashMap<>();
        params.put("channel", AppConfig.getInstance().channel);
        params.put("clientChannel", NoCardPayConfig.clientChannel);
        params.put("updateTime", lastUpdateTime);
        Logger.info("lfp", "NoticeService::doGetNotices::params :" + params.toString());
        if (noticeManager != null)
            noticeManager.requestNotices(params, false);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Errors are only logged, and the cursor stays as it was, so the next tick repeats the same
     * request.
     */
    @Override
    public void onError(MidaRioException e) {
        Logger.error("lfp", "noticeService error:" + e.toString());
    }

    @Override
    public void onErrorWithCode(String code, MidaRioException e) {
        Logger.error("lfp", "noticeService error:" + e.toString());
    }

    @Override
    public void showUserNotice(UserNoticeBean bean) {
        // The user id is read again when the result arrives rather than carried from the request.
        String userId = AccountUtils.getUserId(this);

        String updateTime = bean.getLastUpdateTime();

        // The cursor advances even when the returned list is empty.
        PreferenceHelper.getInstance(getApplicationContext()).putString(userId, updateTime);

        List<NoticeBody> list = bean.getList();
        if (list != null && list.size() > 0) {
            for (NoticeBody notice : list) {
                notice.setUserId(userId);
                notice.setLastUpdateTime(updateTime);
                // Notices are saved in server order; the sort below only decides which one is
                // posted.
                noticeManager.saveNotice(notice);
            }
            Logger.debug("ssx", "消息总条数:" + list.size());
            Logger.debug("ssx", "排序前:" + list.toString());
            // Newest first by numeric time. For example, times "1800" and "1700" put "1800" first.
            // A time that is missing or not a number sorts after every numeric time.
            Collections.sort(list, (o1, o2) -> {
                long time1 = Long.MIN_VALUE;
                long time2 = Long.MIN_VALUE;
                try {

                    time1 = Long.parseLong(o1.getTime());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                try {
                    time2 = Long.parseLong(o2.getTime());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Collections.sort is stable, so two notices with equal or unparseable times keep
                // their server order.
                if (time1 > time2) {
                    return -1;
                } else if (time1 < time2) {
                    return 1;
                } else {
                    return 0;
                }
            });
            Logger.debug("ssx", "排序后:" + list.toString());
            // Only the newest notice is posted; the rest are only saved.
            NoticeBody body = list.get(0);
            if (body != null) {
                showNotification(body);
            }
        }

        // Runs on every result, including an empty list.
        checkHasNewNotice(userId);
    }

    public void cancelAllNotifications() {
        notificationManager.cancelAll();
    }

    private void initNotificationManager() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    public void showNotification(NoticeBody body) {
        // Every notice uses id 100, so a new one replaces the previous notification instead of
        // stacking.
        notificationManager.cancel(100);
        //builder constructor
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        Intent intent = new Intent(this, NoticeActivity.class);
        // OPEN_TYPE_NOTICE makes NoticeActivity open the detail screen directly with this body.
        intent.putExtra(NoticeActivity.EXTRA_OPEN_TYPE, NoticeActivity.OPEN_TYPE_NOTICE);
        intent.putExtra(EXTRA_FROM, NoticeService.class.getSimpleName());
        intent.putExtra(EXTRA_NOTICE_BODY, body);

        // Request code 0 plus FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with the latest body.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        //设置图标，标题，内容等
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setTicker("有最新通知")
                .setContentTitle(body.getTitle())
                .setContentText(DateUtils.formatContent(body.getContent()))
                .setContentIntent(resultPendingIntent);
        // The fields set after build overwrite the builder's values: flags becomes only
        // FLAG_AUTO_CANCEL, and defaults becomes only vibration.
        Notification notification = builder.build();
        //设置点击后自动删除
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        //设置默认震动
        notification.defaults = Notification.DEFAULT_VIBRATE;
        notification.tickerText = "有最新通知";
        // when is the posting time, not the notice's own time.
        notification.when = System.currentTimeMillis();
        //设置点击后自动删除
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(100, notification);
    }
}
