/*
 * Declares an empty final class with no fields or methods.
 */
package com.huawei.rspuikit.androidn.hwrsplinearlayout.widget;

public final class EmptyHolder {
}
