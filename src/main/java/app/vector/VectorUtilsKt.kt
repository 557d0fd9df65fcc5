/*
 * Shared constants and helpers for tries that branch 32 ways.
 */
package app.vector

import androidx.compose.runtime.external.kotlinx.collections.immutable.PersistentList

internal const val BRANCHING_FACTOR = 32

internal const val LOG_BRANCHING = 5

internal const val BRANCH_MASK = BRANCHING_FACTOR - 1

internal const val BRANCH_PLUS_ONE = BRANCHING_FACTOR + 1

/**
 * Picks one 5-bit slot; for example, 70.indexAt(5) is 2.
 */
internal fun Int.indexAt(shift: Int): Int = (this shr shift) and BRANCH_MASK

internal fun <E> emptyVector(): PersistentList<E> = SmallPersistentVector.empty()

internal fun newLeaf(element: Any?): Array<Any?> = arrayOfNulls<Any?>(BRANCHING_FACTOR)
    .apply { this[0] = element }

/**
 * Gives the start of the last leaf: 33 gives 32, and 32 gives 0.
 */
internal fun tailOffset(vectorSize: Int) = (vectorSize - 1) and 0x1F.inv()
