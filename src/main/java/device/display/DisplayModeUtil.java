/*
 * Answers two device questions from a Context. The first is whether the lock_display_mode global
 * setting is present on a matching brand, with the answer cached after the first lookup that had a
 * usable Context. The second is whether the hinge angle sensor feature exists on API level R or
 * higher.
 */
package device.display;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * 判断华为设备是否设置了 lock_display_mode，结果会被缓存
 */
public final class DisplayModeUtil {

    /**
     * Stays null until a lookup runs with a usable Context; after that, every call returns it
     * whatever Context is passed.
     */
    private static Boolean cachedLockMode;

    private static final int UNSET_VALUE = -1;

    private DisplayModeUtil() {
    }

    public static boolean isLockDisplayMode(Context context) {
        return isHuaweiLockDisplayMode(context);
    }

    /**
     * True on a device with a hinge angle sensor, which foldables have.
     */
    public static boolean isFoldDisplaySupported(Context context) {
        return context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE);
    }

    public static boolean isHuaweiLockDisplayMode(Context context) {
        if (cachedLockMode != null) {
            return cachedLockMode;
        }

        // Returns false without caching, so a later call with a valid Context still reads the
        // setting.
        if (context == null || context.getResources() == null) {
            return false;
        }

        boolean isLock = false;
        // Any stored value counts as set, including 0; only an absent setting yields UNSET_VALUE.
        int status = Settings.Global.getInt(context.getContentResolver(), "lock_display_mode", UNSET_VALUE);
        boolean isLockDisplayModeSet = status != UNSET_VALUE;
        if (isLockDisplayModeSet && "HUAWEI".endsWith(Build.BRAND)) {
            isLock = true;
        }
        cachedLockMode = isLock;
        return isLock;
    }
}
