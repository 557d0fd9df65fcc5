/*
 * Walks a trie of 32-slot arrays in both directions. path holds the chain of arrays from the root
 * down to the leaf that contains the current index. A step refills only the levels below the
 * lowest boundary it crossed, and reset reuses the instance.
 */
package app.vector

import java.util.NoSuchElementException

internal class TrieIterator<out T>(
    root: Array<Any?>,
    index: Int,
    size: Int,
    height: Int
) : BaseIterator<T>(index, size) {
    private var height: Int
    private var path: Array<Any?>
    private var atEnd: Boolean

    private fun currentElement(): T {
        val buffer = path[height - 1]
        val index: Int = index.indexAt(0)
        @Suppress("UNCHECKED_CAST")
        return (buffer as Array<T>)[index]
    }

    /**
     * Sets each path level from its parent. For example, with height 2 and startLevel 1, shift is
     * 5, so path[1] = root[(index shr 5) and 31].
     */
    private fun fillPath(index: Int, startLevel: Int) {
        var shift = (height - startLevel) * LOG_BRANCHING
        for (level in startLevel until height) {
            val buffer = path[level - 1] as Array<Any?>
            path[level] = buffer[index.indexAt(shift)]
            shift -= LOG_BRANCHING
        }
    }

    private fun realignPath(indexPredicate: Int) {
        var i = 0
        // Counts the low 5-bit groups that equal indexPredicate. For example, when next lands on
        // 32, only the lowest group is 0, so only the leaf is refilled.
        while (index.indexAt(i) == indexPredicate) i += LOG_BRANCHING
        if (i > 0) {
            val level = height - 1 - (i / LOG_BRANCHING)
            fillPath(index, level + 1)
        }
    }

    fun reset(root: Array<Any?>, index: Int, size: Int, height: Int) {
        this.index = index
        this.size = size
        this.height = height
        if (path.size < height) path = arrayOfNulls<Any?>(height)

        path[0] = root
        atEnd = (index == size)
        // At the end, the path is built for index - 1, so previous returns the last element
        // without realigning.
        fillPath(index - (if (atEnd) 1 else 0), 1)
    }

    override fun next(): T {
        if (!hasNext()) throw NoSuchElementException()
        val result = currentElement()
        index = index + 1
        if (index == size) atEnd = true else realignPath(indexPredicate = 0)
        return result
    }

    override fun previous(): T {
        if (!hasPrevious()) throw NoSuchElementException()
        index = index - 1
        if (atEnd) {
            atEnd = false
            return currentElement()
        }
        realignPath(indexPredicate = BRANCH_MASK)
        return currentElement()
    }

    init {
        path = arrayOfNulls<Any?>(height)
        atEnd = (index == size)
        this.height = height
        path[0] = root
        fillPath(index - (if (atEnd) 1 else 0), 1)
    }
}
