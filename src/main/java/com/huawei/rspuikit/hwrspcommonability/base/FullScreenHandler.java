/*
 * Lets subclasses adjust a view only on supported devices that are in lock display mode, unfolded
 * and showing the app full screen. handleView first requires isSupported and a non-null view. It
 * then checks display mode, fold state and screen mode from the view's context, and calls
 * onExpandFullScreen only when all three match.
 */
package com.huawei.rspuikit.hwrspcommonability.base;

import android.content.Context;
import android.view.View;
import device.display.DisplayModeUtil;

public abstract class FullScreenHandler {

    /**
     * 是否是支持的设备，不同的handler可以有不同的规则
     *
     * @return {@code true} 支持的设备返回true，否则返回{@code false}
     */
    public abstract boolean isSupported();

    /**
     * 展开全屏，不同的handler有不同的处理方式
     *
     * @param view 展开全屏手机需要处理的View
     */
    public abstract void onExpandFullScreen(View view);

    /**
     * 处理控件，根据是否全屏模式及折叠状态，来判断是否处理控件
     *
     * @param view 展开全屏Handler需要处理的的View
     */
    public void handleView(View view) {
        if (!isSupported() || view == null) {
            return;
        }
        Context context = view.getContext();
        if (DisplayModeUtil.isLockDisplayMode(context)
                && DisplayFoldUtils.getFoldState(context) == DisplayFoldUtils.FoldState.EXPAND
                && DisplayFoldUtils.getScreenMode(context) == DisplayFoldUtils.ScreenMode.FULL_SCREEN) {
            onExpandFullScreen(view);
        }
    }
}
