/*
 * Keeps a process-wide stack of Activity instances, with the bottom at index 0 and the top as the
 * last element, and offers lookups and bulk finishing over it. Callers push activities themselves.
 * The finish methods both unlink entries and call finish, while removeActivity only unlinks.
 * Mutating loops iterate over a toList copy.
 */
package com.wellelin.base.utils

import android.app.Activity
import java.util.Stack

/**
 * Activity 栈管理：
 * 1.入栈 push
 * 2.出栈：finishTop 方法结束栈顶的 Activity
 * 3.获取栈顶Activity getTopActivity
 * 4.获取栈底Activity getBottomActivity
 * 5.获取上一个Activity getPreActivity
 * 6.查找指定类
 * 7.根据类名查找activity
 * 8.结束到指定的 activity
 * 9.结束全部或除指定 activity 以外的全部 activity
 */
object ActivityStackManager {
    /**
     * Created on first access and shared by all callers; Stack extends Vector, so firstElement is
     * the bottom and lastElement is the top.
     */
    val activityStack: Stack<Activity> by kotlin.lazy { Stack() }

    /**
     * 入栈
     */
    fun push(activity: Activity) {
        activityStack.push(activity);
    }

    /**
     * Pops the top unconditionally but calls finish only if it is not already finishing.
     */
    fun finishTop() {
        if(activityStack.isNotEmpty()){
            val top =activityStack.pop()
            if(!top.isFinishing){
                top.finish()
            }
        }
    }

    /**
     * Walks from top to bottom over a copy, popping and finishing each activity until one whose
     * exact class equals the target is reached. That activity and everything beneath it stay.
     * Example: with [A, B, C] and target A, C and then B are popped. With no match, the whole
     * stack is emptied.
     */
    fun finishUntil(targetActivityClass: Class<out Activity>) {
        if (activityStack.isNotEmpty()) {
            for (activity in activityStack.toList().reversed()) {
                if (activity::class.java == targetActivityClass) {
                    break;
                }
                activityStack.pop()
                activity.finish()
            }
        }
    }
    /**
     * Finishes only the bottom-most activity of exactly that class, and that activity stays in the
     * stack.
     */
    fun finishActivity(cls: Class<out Activity>) {
        if (activityStack.isNotEmpty()) {
            for (activity in activityStack) {
                if (activity.javaClass.equals(cls)) {
                    if (!activity.isFinishing) {
                        activity.finish()
                    }
                    break
                }
            }
        }
    }

    /**
     * 获取当前最顶部activity
     *
     * @return ｛@link Activity｝
     */
    fun getTopActivity(): Activity? {
        return if (activityStack.isNotEmpty()) {
            activityStack.lastElement()
        } else null
    }

    /**
     * 获取当前最底部activity
     *
     * @return
     */
    fun getBottomActivity(): Activity? {
        return if (activityStack.isNotEmpty()) {
            activityStack.firstElement()
        } else null
    }

    /**
     * Returns the entry just below the top, for example index 1 when three are stacked, or null
     * when fewer than two are stacked.
     */
    fun getPreActivity(): Activity? {
        return if (activityStack.size > 1) {
            activityStack[ activityStack.size - 2]
        } else null
    }

    /**
     * 查找指定itemClass的Activity |类名查找
     *
     * @param cls
     * @return
     */
    fun findActivity(cls: Class<out Activity>): Activity? {
        // The class must match exactly, so subclasses do not count, and the bottom-most match
        // wins.
        if (activityStack.isNotEmpty()) {
           val list = activityStack.toList();
            for (activity in list) {
                if (activity.javaClass.equals(cls)) {
                    return activity
                }
            }
        }
        return null
    }

    /**
     * 根据类名查找activity
     *
     * @param name
     * @return
     */
    fun findActivityByName(name: String): Activity? {
        if (activityStack.isNotEmpty()) {
            val list = activityStack.toList();
            for (activity in list) {
                val aName =
                    activity.javaClass.name
                // This is a substring test on the fully qualified name, so a short name such as
                // "Main" matches any class whose name contains it; the first match from the bottom
                // is returned.
                if (aName.contains(name)) {
                    return activity
                }
            }
        }
        return null
    }

    /**
     * 判断指定itemClass的Activity是否位于最顶端
     *
     * @param activityClass
     * @return
     */
    fun isTopActivity(activityClass: Class<out Activity>): Boolean {
        if (activityStack.isNotEmpty()) {
            val topActivity = getTopActivity()
            return topActivity != null && topActivity.javaClass == activityClass
        }
        return false
    }

    /**
     * Unlinks the first occurrence without finishing it, and does nothing when the activity is
     * absent.
     */
    fun removeActivity(activity: Activity) {
        if (activityStack.isNotEmpty()) {
            if (activityStack.contains(activity)) {
                activityStack.remove(activity)
            }
        }
    }

    /*
     * 结束并移除堆栈中所有的activity
     */
    fun finishAll() {
       // Removing while iterating the Vector directly would throw ConcurrentModificationException,
       // hence the copy.
       if (activityStack.isNotEmpty()) {
           val list = activityStack.toList();
           for (activity in list) {
               activityStack.remove(activity)
               activity.finish()
           }
       }
    }

    /**
     * Every activity whose exact class differs is removed and finished, and all instances of cls
     * stay in their original order.
     */
    fun finishAllExceptClass(cls: Class<out Activity>) {
        if (activityStack.isNotEmpty()) {
            val list = activityStack.toList();
            for (activity in list) {
                if (activity.javaClass != cls) {
                    activityStack.remove(activity)
                    activity.finish()
                }
            }
        }
    }
    fun finishAllExceptName(name: String) {
        if (activityStack.isNotEmpty()) {
            val list = activityStack.toList();
            for (activity in list) {
                val aName =
                    activity.javaClass.name
                if (!aName.contains(name)) {
                    activityStack.remove(activity)
                    activity.finish()
                }
            }
        }
    }

    /**
     * Keeps only the top activity and returns it, or returns null when the stack is empty.
     * Comparison uses Activity equality, which is reference identity.
     */
    fun finishAllExceptTop(): Activity? {
        if (!activityStack.isEmpty()) {
            val currentActivity: Activity? = getTopActivity()
            currentActivity?.let {
                val list = activityStack.toList();
                for (activity in list) {
                    if (currentActivity != activity) {
                        activityStack.remove(activity)
                        activity.finish()
                    }
                }
            }
           return currentActivity
        }
        return null
    }
}
