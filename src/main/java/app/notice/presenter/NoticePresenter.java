/*
 * Connects a notice view to the notice API and the local notice database. requestNotices fetches
 * from the server and reports the result to the view. The other methods call the NoticeDao
 * singleton directly, on the caller's thread. Once onDestroy has cleared the view, requests are
 * skipped, late callbacks are ignored, and loadNotices does nothing.
 */
package app.notice.presenter;

import android.content.Context;

import com.midario.nocardpay.baselibrary.http.okhttp.exception.MidaRioException;
import com.midario.nocardpay.baselibrary.notification.model.bean.NoticeBody;
import com.midario.nocardpay.baselibrary.notification.model.bean.UserNoticeBean;

import app.api2.ApiService;
import app.core.base.lib.db.dao.NoticeDao;
import app.net.service.ResultCallback;
import app.notice.view.NoticeListView;
import app.notice.view.UserNoticeView;
import f.e.a.b.face.presenter.PresenterLifecycle;

import java.util.HashMap;

/**
 * 通知presenter: fetches the user's notices (getUserNotices.do) and keeps them in the local database.
 */
public class NoticePresenter implements PresenterLifecycle {

    /**
     * Set to null by onDestroy; every use checks for that first.
     */
    public UserNoticeView noticeView;
    public ApiService repository;
    public NoticeDao noticeDao;

    /**
     * NoticeService passes a UserNoticeView, NotificationFragment a NoticeListView, which also gets
     * the list from loadNotices.
     */
    public NoticePresenter(UserNoticeView noticeView, Context context) {
        this.noticeView = noticeView;
        this.repository = new ApiService();
        this.noticeDao = NoticeDao.getInstance(context);
    }

    @Override
    public void onDestroy() {
        // The DAO and API stay in place, so the database methods still work after this.
        noticeView = null;
    }

    /**
     * 查询通知: params channel, clientChannel, updateTime.
     */
    public void requestNotices(HashMap<String, String> params, boolean showLoading) {
        // After onDestroy nothing is sent.
        if (noticeView == null) {
            return;
        }
        if (showLoading) {
            noticeView.showLoading();
        }
        // The params are copied into a HashMap<String, Object> because that is the type the API
        // call takes.
        repository.getUserNotices(new HashMap<String, Object>(params), new ResultCallback<UserNoticeBean>() {
            @Override
            public void onSuccess(UserNoticeBean bean) {
                // The answer can arrive after onDestroy, so the view is checked again here.
                if (noticeView != null) {
                    noticeView.hideLoading();
                    noticeView.showUserNotice(bean);
                }
            }

            @Override
            public void onError(MidaRioException e) {
                if (noticeView != null) {
                    noticeView.hideLoading();
                    noticeView.onError(e);
                }
            }
        });
    }

    /**
     * Runs a COUNT query synchronously on the caller's thread.
     */
    public boolean hasUnreadNotices(String userId) {
        return noticeDao.hasUnreadNotices(userId);
    }

    public void saveNotice(NoticeBody notice) {
        noticeDao.saveNotice(notice);
    }

    public void updateNotice(NoticeBody notice) {
        noticeDao.updateNotice(notice);
    }

    public void deleteNotice(NoticeBody notice) {
        noticeDao.deleteNotice(notice);
    }

    /**
     * Hands the user's stored notices to a NoticeListView.
     */
    public void loadNotices(String userId) {
        // For any other view type, nothing is queried and nothing is shown.
        if (noticeView instanceof NoticeListView) {
            ((NoticeListView) noticeView).showNoticeList(noticeDao.queryNotices(userId));
        }
    }

    /**
     * Writes timestamp as the lastUpdateTime of the user's stored notices.
     */
    public void updateTimestamp(String userId, long timestamp) {
        // Changes every stored notice of the user, not just one.
        noticeDao.updateTimestamp(userId, timestamp);
    }
}
