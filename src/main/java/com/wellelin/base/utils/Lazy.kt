/*
 * Builds a ResettableLazy from the given initializer.
 */
package com.wellelin.base.utils

fun <T> lazy(
    initializer: () -> T
) = ResettableLazy(initializer)
