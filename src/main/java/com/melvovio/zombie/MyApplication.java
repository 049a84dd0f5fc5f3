/*
 * Keeps a process-wide reference to itself and starts statistics, both in onCreate. It also holds
 * an ordered list of registered activities without duplicates, which AppExit finishes and then
 * empties. getInstance returns null until onCreate has run.
 */
package com.melvovio.zombie;

import android.app.Activity;
import android.app.Application;

import com.zenvono.pay.utils.StatisticsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: starts the statistics and keeps the game's activities so that AppExit can
 * finish them all.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private final List<Activity> activities = new ArrayList<>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        StatisticsUtil.init(this);
    }

    public void addActivity(Activity activity) {
        // Activity keeps Object's identity equals, so one activity is listed once however often it
        // is added.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /** Finishes every activity added with addActivity. */
    public void AppExit() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Clearing drops the references to the finished activities; activities added afterwards
        // start a fresh list.
        activities.clear();
    }
}
