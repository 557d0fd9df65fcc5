/*
 * Declares an empty final class with no fields or methods.
 */
package com.wellelin.base.mvvm.view;

public final class ViewUtils {
}
