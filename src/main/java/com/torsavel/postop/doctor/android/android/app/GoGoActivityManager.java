/*
 * Tracks open activities in one static stack so screens can be found, returned to, or closed in
 * bulk. Index 0 is the oldest activity and the last element is the top. Only addActivity creates
 * the stack, and getActivity, goToActivity, currentActivity and getLastSecondActivity read it
 * without a null check, so addActivity must have run first. Among the finishing methods, only
 * finishActivity and finishAllWithOutLoginActivity change the stack.
 */
package com.torsavel.postop.doctor.android.android.app;

import android.app.Activity;
import android.content.Context;

import com.torsavel.postop.doctor.android.ui.acitivty.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class GoGoActivityManager {

	/**
	 * 单例
	 */
	private static GoGoActivityManager instance;

	private static Stack<Activity> activityStack; // activity堆栈

	/**
	 * 构造方法
	 */
	private GoGoActivityManager() {

	}

	/**
	 * 方法：获取GoGoActivityManager的实例
	 * 
	 * @return返回GoGoActivityManager对象
	 */
	public static GoGoActivityManager getActivityManager() {
		// 判断GoGoActivityManager的对象实例是否存在
		// 若不存在则重新创建一个对象实例
		if (instance == null) {
			instance = new GoGoActivityManager();
		}
		return instance;
	}

	/**
	 * 把活动页面加入到栈中
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}

	public <T> T getActivity(Class<T> activityName) {
		Activity activity = null;
		for (Activity act : activityStack) {
			// Matches only an activity whose class is exactly the requested class.
			// There is no break, so the match nearest the top wins.
			if (act.getClass() == activityName) {
				activity = act;
			}
		}
		return (T) activity;
	}

	public <T> T goToActivity(Class<T> activityName) {
		T activity = null;
		int index = 0;
		boolean isFind = false;
		// Scans bottom to top and stops at the first exact-class match, so the lowest matching
		// activity is chosen, unlike getActivity.
		for (Activity act : activityStack) {
			if (act.getClass() == activityName) {
				activity = (T) act;
				isFind = true;
				break;
			}
			index++;
		}
		if (isFind) {
			// 结束该页面之上的所有页面
			int size = activityStack.size() - 1;
			// Finishes from the top down to just above the match, leaving the entries in the
			// stack. Example: stack [A, B, C, D] with B requested gives index 1 and size 3, so D
			// then C are finished.
			for (int i = size; i > index; i--) {
				Activity activity1 = activityStack.get(i);
				if (activity1 != null) {
					activity1.finish();
				}
			}
		}
		return activity;
	}

	/**
	 * 获取堆栈中栈顶的活动页面
	 * 
	 * @return
	 */
	public Activity currentActivity() {
		// Throws EmptyStackException when the stack is empty.
		Activity activity = activityStack.lastElement();
		return activity;
	}

	public Activity getLastSecondActivity() {
		Activity activity;
		// Returns the activity just below the top, or null when fewer than two are held.
		if (activityStack.size() > 1) {
			activity = activityStack.elementAt(activityStack.size() - 2);
		} else {
			activity = null;
		}
		return activity;
	}

	/**
	 * 方法：关闭指定的活动类
	 */
	public void finishActivity(Activity activity) {
		// If the stack was never created, remove throws NullPointerException, which is caught
		// before finish() runs, so the activity stays open.
		try {
			if (activity != null) {
				activityStack.remove(activity);
				activity.finish();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除退出的Activity
	 * 
	 * @param actvity
	 */
	public void removeStack(Activity actvity) {
		if (activityStack != null) {
			activityStack.remove(actvity);
		}
	}

	/**
	 * 结束所有的activity
	 */
	public void finishAllActivity() {
		if (activityStack != null) {
			// Loops over a copy so the loop is not disturbed if the stack changes while activities
			// finish; the stack itself is not cleared here.
			ArrayList<Activity> tempList = new ArrayList<Activity>(activityStack);
			for (Activity activity : tempList) {
				activity.finish();
			}
			tempList.clear();
			System.gc();
		}
	}

	/**
	 * 结束所有的activity,但不包括登录Activity
	 */
	public LoginActivity finishAllWithOutLoginActivity() {
		if (activityStack == null) {
			return null;
		}
		LoginActivity activity = null;
		int size = activityStack.size();
		for (int i = 0; i < size; i++) {
			if (activityStack.get(i) != null) {
				Activity activity1 = activityStack.get(i);
				// instanceof also keeps subclasses; if several LoginActivity entries are held, the
				// highest one wins and the others are dropped from the stack without being
				// finished.
				if (activity1 instanceof LoginActivity) {
					activity = (LoginActivity) activity1;
				} else {
					activity1.finish();
				}
			}
		}
		// Rebuilds the stack so it holds at most the kept LoginActivity.
		activityStack.clear();
		if (activity != null) {
			activityStack.add(activity);
		}
		return activity;
	}

	/**
	 * 结束程序
	 *
	 * @param context
	 */
	public void AppExit(Context context) {
		try {
			finishAllActivity();
			// A successful System.exit does not return and skips the finally block, so killProcess
			// runs only if exit throws.
			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 注意，如果您有后台程序运行，请不要支持此句子
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
