/*
 * Forwards each non-null value to block; a null input does nothing and still returns Unit.
 */
package com.wellelin.base.ktx

/**
 * 仅在值非空时调用 block
 */
internal class NonNullLiveDataObserverTwo <T>(
    private val block: (T) -> Unit
) : (T?) -> Unit {
    override fun invoke(value: T?) = value?.let { block(it) }.let { Unit }
}
