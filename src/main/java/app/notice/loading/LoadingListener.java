package app.notice.loading;

/**
 * Told whether the current user has unread notices.
 */
public interface LoadingListener {
    void onLoadingChanged(boolean isLoading);
}
