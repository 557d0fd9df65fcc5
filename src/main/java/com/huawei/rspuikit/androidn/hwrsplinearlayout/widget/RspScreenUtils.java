/*
 * Reports whether a device that supports fold displays is currently expanded and in full-screen
 * mode; HwRspLinearLayout uses this to choose between grid and linear arrangement.
 */
package com.huawei.rspuikit.androidn.hwrsplinearlayout.widget;

import android.content.Context;
import device.display.DisplayModeUtil;
import com.huawei.rspuikit.hwrspcommonability.base.DisplayFoldUtils;
import com.huawei.rspuikit.hwrspcommonability.base.DisplayFoldUtils.FoldState;
import com.huawei.rspuikit.hwrspcommonability.base.DisplayFoldUtils.ScreenMode;

public final class RspScreenUtils {
    private RspScreenUtils() {
    }

    public static boolean isExpandFullScreen(Context context) {
        // Devices without fold support return false before the fold state or screen mode is
        // queried.
        if (!DisplayModeUtil.isFoldDisplaySupported(context)) {
            return false;
        }
        return DisplayFoldUtils.getFoldState(context) == FoldState.EXPAND && DisplayFoldUtils.getScreenMode(context) == ScreenMode.FULL_SCREEN;
    }
}
