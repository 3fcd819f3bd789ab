/*
 * Keeps an ordered, process-wide list of weak references to open activities, newest last, so the
 * app can find the top activity or finish several at once. Callers add and remove activities
 * themselves. The weak references let a destroyed activity be collected even if it is never
 * removed. The list and the exiting flag are static, so every instance shares them. getInstance
 * creates one lazily with double-checked locking, and each construction replaces the shared list.
 */
package app.lifecycle;

import android.app.Activity;

import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.util.Util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityStack {

    public static ActivityStack instance;
    public static List<WeakReference<Activity>> activities;
    public static boolean exiting;

    public ActivityStack() {
        activities = new ArrayList<>();
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    /**
     * Only the last entry is checked; if it has been collected, the method returns null rather
     * than looking further down.
     */
    public Activity getTopActivity() {
        if (activities.size() > 0) {
            WeakReference<Activity> weakReference = activities.get(activities.size() - 1);
            if (weakReference != null && weakReference.get() != null) {
                return weakReference.get();
            }
        }
        return null;
    }

    /**
     * exiting stays true afterwards, so later calls do nothing and removeActivity ignores every
     * removal.
     */
    public void exitAll() {
        if (!exiting) {
            exiting = true;
            finishAll();
        }
    }


    public void finishAllButHome() {
        // Walks from the top down and stops at index 1, so the bottom activity is never finished.
        // It also stops early at the first live BaseActivity whose isHome is true, leaving that
        // one and everything below it open. Entries are not removed from the list here.
        for (int i = activities.size() - 1; i > 0; i--) {
            WeakReference<Activity> weakReference = activities.get(i);
            if (weakReference != null && weakReference.get() != null && !weakReference.get()
                    .isFinishing()) {

                if(weakReference.get() instanceof BaseActivity){
                    BaseActivity activity= (BaseActivity)weakReference.get();
                    if(activity.isHome()){
                        return;
                    }
                }
                weakReference.get().finish();
                Util.overridePendingTransition(weakReference.get(),0,0);
            }
        }
    }

    /**
     * Compares by identity and removes only the newest matching entry.
     */
    public void removeActivity(Activity act) {
        if (exiting) {
            return;
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            WeakReference<Activity> weakReference = activities.get(i);
            if (weakReference != null && weakReference.get() == act) {
                activities.remove(i);
                break;
            }
        }
        int size=activities.size();
    }

    public void finishAll() {
        // Finishes activities from the top down, passing 0, 0 to Util.overridePendingTransition
        // for each, then empties the list so later removeActivity calls find nothing.
        for (int i = activities.size() - 1; i >= 0; i--) {
            WeakReference<Activity> weakReference = activities.get(i);
            if (weakReference != null && weakReference.get() != null && !weakReference.get()
                    .isFinishing()) {

                weakReference.get().finish();
                Util.overridePendingTransition(weakReference.get(),0,0);
            }
        }
        activities.clear();
    }

    public int getActivityCount() {
        return activities.size();
    }

    /**
     * null is skipped; the same activity added twice gets two entries.
     */
    public void addActivity(Activity act) {
        if (act != null) {
            activities.add(new WeakReference<>(act));
        }
    }
}
