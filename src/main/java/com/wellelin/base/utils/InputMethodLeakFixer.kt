/*
 * Clears private view fields of InputMethodManager through reflection when they point into the
 * given activity's window, so the system service stops holding that activity's views. Each of the
 * four named fields is read and set to null only if the View it holds shares its root with the
 * activity's decor view.
 */
package com.wellelin.base.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.wellelin.base.BaseApplication
import java.lang.reflect.Field

/**
 * InputMethodManager 泄露修复。
 *
 * InputMethodManager 内部的 mLastSrvView、mCurRootView、mServedView、mNextServedView 字段可能引用 View，
 * 这里通过反射读取这些字段，若其引用的 View 属于传入 Activity 的视图树，则将字段置空，以释放对该 Activity 的引用。
 */
class InputMethodLeakFixer {
    fun fixInputMethodLeak(activity: Activity) {
        val imm: InputMethodManager =
            BaseApplication.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        val fieldNames = arrayOf(
            "mLastSrvView",
            "mCurRootView",
            "mServedView",
            "mNextServedView"
        )
        for (fieldName in fieldNames) {
            try {
                // getDeclaredField throws for a name the platform class lacks, so such a field
                // ends in the catch and the loop moves on.
                val declaredField: Field =
                    InputMethodManager::class.java.getDeclaredField(fieldName) ?: continue
                if (!declaredField.isAccessible) {
                    declaredField.isAccessible = true
                }
                val fieldValue: Any = declaredField.get(imm) ?: continue
                if (fieldValue is View) {
                    // Comparing root views matches any view inside the activity's hierarchy, not
                    // only the decor view itself.
                    if (fieldValue.rootView == activity.window.decorView.rootView) {
                        declaredField.set(imm, null)
                    }
                }
            } catch (e: Throwable) {
            }
        }
    }
}
