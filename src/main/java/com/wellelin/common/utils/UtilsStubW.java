/*
 * Empty final class with no fields, methods or declared constructors.
 */
package com.wellelin.common.utils;

public final class UtilsStubW {
}
