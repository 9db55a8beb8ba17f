/*
 * Keeps a static list of live activities, added on create and removed on destroy, so the whole app
 * can be closed at once. appExit finishes them all and then kills the process, and every list
 * access holds the list's lock.
 */
package cn.valririo.common.manager;

import android.app.Activity;
import android.app.Application;

import com.pridaren.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用与界面栈管理
 */
public class AppManager {

	private static final List<Activity> activityStack = new ArrayList<Activity>();

	public static Application getApplication() {
		return MyApplication.getInstance();
	}

	/**
	 * 界面创建时入栈
	 */
	public static void addActivity(Activity activity) {
		synchronized (activityStack) {
			activityStack.add(activity);
		}
	}

	/**
	 * 界面销毁时出栈
	 */
	public static void removeActivity(Activity activity) {
		synchronized (activityStack) {
			activityStack.remove(activity);
		}
	}

	/**
	 * 结束所有界面
	 */
	public static void finishAllActivity() {
		List<Activity> list;
		synchronized (activityStack) {
			// The list is copied and cleared under the lock and the activities are finished
			// outside it, so later removeActivity calls cannot change the list being iterated.
			list = new ArrayList<Activity>(activityStack);
			activityStack.clear();
		}
		for (Activity activity : list) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 退出应用
	 */
	public static void appExit() {
		finishAllActivity();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
