/*
 * One lazy instance with a stack. pushActivity adds on top, popActivity removes the top without
 * finishing it, and removeAll finishes from newest to oldest and leaves the stack empty.
 */
package com.telrilia.camera.manager;

import android.app.Activity;

import java.util.Stack;

/**
 * The app's open screens, newest last.
 */
public class ActivityManager {
    private static ActivityManager instance;
    private final Stack<Activity> activities = new Stack<>();

    public static synchronized ActivityManager getActivityManager() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activities.push(activity);
    }

    /**
     * Drops the newest screen.
     */
    public void popActivity() {
        // Popping an empty Stack throws EmptyStackException, so an empty stack is left alone.
        if (!activities.isEmpty()) {
            activities.pop();
        }
    }

    /**
     * Finishes every screen.
     */
    public void removeAll() {
        while (!activities.isEmpty()) {
            activities.pop().finish();
        }
    }
}
