/*
 * Adapts a non-null block to a nullable function that skips nulls.
 */
package com.wellelin.base.ktx

/**
 * 仅在值非空时调用 block
 */
internal class NonNullLiveDataObserver<T>(
    private val block: (T) -> Unit
) : (T?) -> Unit {
    override fun invoke(value: T?) = value?.let { block(it) }.let { Unit }
}
