/*
 * Keeps one process-wide stack of open activities and an ordered list of BaseFragment pages, both
 * reached through a lazily created singleton. Activities are pushed as they are added, and the top
 * of the stack is the current one. The finish methods close one activity, every activity except
 * the bottom one, or all of them. exitApp closes everything, asks the system to kill this
 * package's background processes and then ends the process. Both collections are static and are
 * created on the first insert or push.
 */
package com.drabedex.module.common.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 * Fragment的管理
 */
public class AppManager {
	/**
	 * Holds activities in push order: index 0 is the first one pushed and lastElement is the most
	 * recent.
	 */
	private static Stack<Activity> activityStack;
    private static List<BaseFragment> pageItems;

    /**
     * The holder idiom builds the instance when SingletonHolder is first loaded, on the first call
     * here, and the JVM makes that class initialisation thread-safe.
     */
    public static AppManager getInstance() {
        return  SingletonHolder.instance;
    }
    private static class  SingletonHolder{
        private static final AppManager instance = new AppManager();
    }
    private AppManager(){
        
    }

    /**
     * 插入相应的fragment
     * @param index
     */
    public  void insertItem(int index, BaseFragment item){
        if(pageItems == null){
            pageItems = new ArrayList<>();
        }
        // add(index, item) shifts later items right, so index must be between 0 and the current
        // size; inserting at 2 into a two-item list appends.
        pageItems.add(index,item);
    }
    public  BaseFragment getItem(int index){
        if(pageItems != null){ 
            return pageItems.get(index);
        }
        return null ;
    }
    public  List<BaseFragment> getItems(){
        if(pageItems != null){
            return pageItems;
        }
        
        return null ;
    }

    /**
	 * 添加Activity到堆栈
	 */
	public void pushActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<>();
		}
		activityStack.add(activity);
	}

	/**
	 * 获取当前Activity（堆栈中最后一个压入的）
	 */
	public Activity currentActivity() {
		// lastElement throws NoSuchElementException on an empty stack, and the stack exists only
		// after pushActivity has run once.
		Activity activity = activityStack.lastElement();
		return activity;
	}

	/**
	 * 结束当前Activity（堆栈中最后一个压入的）
	 */
	public void finishCurrent() {
		Activity activity = activityStack.lastElement();
		removeActivity(activity);
	}
	/**
	 * 移除activity
	 *
	 */
	public void removeActivity(Activity activity) {
		if (activity != null) {
			// The activity is taken off the stack before it is finished, so currentActivity no
			// longer returns it.
			activityStack.remove(activity);
			activity.finish();
		}
	}
	/**
	 * 从堆栈移除activity，不结束它
	 */
	public void dropActivity(Activity activity) {
		activityStack.remove(activity);
	}
	/**
	 * 结束指定的Activity(重载)
	 */
	public void finishActivity(Class<?> cls) {
		if (activityStack!=null&&activityStack.size() > 0&&cls!=null) {
			for (Activity activity : activityStack) {
				if (activity.getClass().equals(cls)) {
					removeActivity(activity);
					// Only the first activity whose class equals cls exactly is closed; subclasses
					// do not match, and the break stops iteration right after the stack is
					// changed.
					break;
				}
			}
		}
	}

	/**
	 * 结束栈底以外的Activity
	 */
	public void finishOthers(){
		int mActivityCount = activityStack.size();
		if(mActivityCount>1){
			// Starting at 1 keeps the bottom activity open; the others are finished here but are
			// not removed from the stack.
			for (int i = 1; i < mActivityCount; i++) {
				if(activityStack.get(i)!=null){
					activityStack.get(i).finish();
				}
			}
		}
	}
	
	/**
	 * 结束所有Activity
	 */
	public void finishAll() {
		if(activityStack!=null){
			int size=activityStack.size();
			for (int i=0;i<size;i++) {
				if(activityStack.get(i)!=null){
					activityStack.get(i).finish();
				}
			}
			// The stack is cleared only after the loop, so the indices stay valid while it runs.
			activityStack.clear();
		}
	}

	/**
	 * 退出APP所有activity
	 *
	 * @param context
	 */
	public void exitApp(Context context) {
		try {
			finishAll();
			ActivityManager activityMgr = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			activityMgr.killBackgroundProcesses(context.getPackageName());//清理了后台
			// Ends the process; if any earlier step throws, the exception is only logged and the
			// process keeps running.
			System.exit(0);
		} catch (Exception e) {
			Log.e("ActivityManager" , "app exit"+e.getMessage());
		}
	}
}
