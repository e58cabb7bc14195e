/*
 * Holds registered activities in one static stack behind a lazily created instance, so any screen
 * can add itself and a caller can later finish one or all of them; AppExit only runs
 * finishAllActivity and ignores its context.
 */
package com.lanrono.driver.app;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Keeps the open screens so that logging out, being kicked or exiting can close them all.
 */
public class AppManager {
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		if (!activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public void finishAllActivity() {
		// The stack is copied and cleared before anything is finished, so the loop is not
		// disturbed if finishing a screen changes the shared stack.
		Stack<Activity> open = new Stack<Activity>();
		open.addAll(activityStack);
		activityStack.clear();
		for (Activity activity : open) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public void AppExit(Context context) {
		finishAllActivity();
	}
}
