/*
 * Declares a public final class with no members and no behavior.
 */
package com.selnovio.android.magic;

public final class EmptyPlaceholder {}
