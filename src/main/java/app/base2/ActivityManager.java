/*
 * Keeps a process-wide list of open activities, newest first, so they can be finished one at a
 * time or all together. push, pop, remove, finishAll and getActivities are synchronized on the
 * single instance.
 */
package app.base2;

import android.app.Activity;

import java.util.LinkedList;

/**
 * activity栈管理.
 */
public class ActivityManager {

    public LinkedList<Activity> activityStack;

    public ActivityManager() {
        activityStack = new LinkedList<>();
    }

    public static ActivityManager getInstance() {
        return ActivityManager.SingletonHolder.getInstance();
    }

    /**
     * The holder class creates the instance on the first call to getInstance, and class
     * initialization makes that thread-safe.
     */
    public static final class SingletonHolder {
        public static ActivityManager getInstance() {
            return SingletonHolder.instance;
        }

        public static final ActivityManager instance = new ActivityManager();
    }

    public synchronized void push(Activity activity) {
        // Adding at the head makes pop act on the most recently pushed activity.
        activityStack.addFirst(activity);
    }

    public synchronized void finishAll() {
        for (Activity activity : activityStack) {
            if (activity != null) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    /**
     * Returns the live list itself, not a snapshot.
     */
    public synchronized LinkedList<Activity> getActivities() {
        return activityStack;
    }

    public synchronized void remove(Activity activity) {
        activityStack.remove(activity);

    }

    public synchronized void pop() {
        if (activityStack.size() > 0) {
           activityStack.removeFirst().finish();
        }
    }

}
