package app.notice.view;

import com.midario.nocardpay.baselibrary.notification.model.bean.UserNoticeBean;

import f.e.a.b.face.callback.FaceVerifyCallback;

/**
 * 用户通知view接口.
 */
public interface UserNoticeView extends FaceVerifyCallback {

    /**
     * The answer of getUserNotices.do.
     */
    void showUserNotice(UserNoticeBean bean);
}
