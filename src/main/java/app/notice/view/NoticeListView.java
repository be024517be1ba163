package app.notice.view;

import com.midario.nocardpay.baselibrary.notification.model.bean.NoticeBody;

import java.util.List;

/**
 * 通知列表view接口.
 */
public interface NoticeListView extends UserNoticeView {

    /**
     * The user's notices from the local database, newest first.
     */
    void showNoticeList(List<NoticeBody> noticeBodies);
}
