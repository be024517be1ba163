/*
 * A process-wide registry of screens interested in the unread-notice flag. notifyUnreadNotices
 * calls each registered listener in the order it was added.
 */
package app.notice.loading;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the unread-notice flag from NoticeService and the notice list to the screens that show it.
 */
public class LoadingManager {
    private static final LoadingManager instance = new LoadingManager();
    /**
     * Copy-on-write, so a listener can remove itself or add another during a notification without
     * breaking the loop.
     */
    private final List<LoadingListener> listeners = new CopyOnWriteArrayList<>();

    public static LoadingManager getInstance() {
        return instance;
    }

    public void addListener(LoadingListener listener) {
        // Adding the same listener twice keeps just one entry.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LoadingListener listener) {
        listeners.remove(listener);
    }

    /**
     * Runs on the caller's thread.
     */
    public void notifyUnreadNotices(boolean hasUnread) {
        for (LoadingListener listener : listeners) {
            listener.onUnreadNoticesChanged(hasUnread);
        }
    }
}
