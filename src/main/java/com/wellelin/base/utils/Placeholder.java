/*
 * Empty final class with no members or behaviour.
 */
package com.wellelin.base.utils;

public final class Placeholder {}
