package app.notice.loading;

/**
 * Told whether the current user has unread notices.
 */
public interface LoadingListener {
    void onUnreadNoticesChanged(boolean hasUnread);
}
