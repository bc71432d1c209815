package com.cyleto.common.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities (BaseActivity adds itself on create and removes itself on destroy)
 * so screens can be closed by class, all but one class kept, or the whole app left.
 */
public class ViewManager {

    private static final ViewManager instance = new ViewManager();

    private final List<Activity> activities = new ArrayList<>();

    private ViewManager() {
    }

    public static ViewManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Forgets the activity and finishes it unless it is already finishing.
     */
    public void finishActivity(Activity activity) {
        activities.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Finishes every open activity of this class.
     */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == cls) {
                finishActivity(activity);
            }
        }
    }

    /**
     * Finishes every open activity whose class is not cls.
     */
    public void openActivityOnly(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() != cls) {
                finishActivity(activity);
            }
        }
    }

    /**
     * Finishes all activities and ends the process.
     */
    public void exitApp(Context context) {
        for (Activity activity : new ArrayList<>(activities)) {
            finishActivity(activity);
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
