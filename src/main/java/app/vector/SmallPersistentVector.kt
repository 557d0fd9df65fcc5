package app.vector

import androidx.compose.runtime.external.kotlinx.collections.immutable.PersistentList
import androidx.compose.runtime.external.kotlinx.collections.immutable.c_2
import app.internal.Assertions
import app.internal.IndexChecks

/**
 * Persistent list of at most BRANCHING_FACTOR (32) elements in one flat array. Each update copies
 * the array and returns a new instance, so this one never changes.
 */
internal class SmallPersistentVector<E>(
    private val buffer: Array<Any?>
) : AbstractPersistentList<E>(), c_2<E> {

    init {
        // The buffer length is the list size, with no spare slots, so anything larger has to be a
        // PersistentVector.
        Assertions.assertTrue(buffer.size <= BRANCHING_FACTOR)
    }

    private fun newBuffer(size: Int) = arrayOfNulls<Any?>(size)

    /**
     * Returns the current size of the persistent vector.
     */
    override val size: Int
        get() = buffer.size

    /**
     * Returns the element at the specified [index] in the vector.
     */
    override fun get(index: Int): E {
        IndexChecks.checkElementIndex(index, size)
        return buffer[index] as E
    }

    /**
     * Returns the index of the first occurrence of the specified [element] in the vector,
     * or -1 if the specified element is not contained in the collection.
     *
     * @param element the element to search for.
     */
    override fun indexOf(element: E): Int = buffer.indexOf(element)

    /**
     * Returns the index of the last occurrence of the specified [element] in the vector,
     * or -1 if the specified element is not contained in the collection.
     *
     * @param element the element to search for.
     */
    override fun lastIndexOf(element: E): Int = buffer.lastIndexOf(element)

    override fun listIterator(index: Int): ListIterator<E> {
        IndexChecks.checkPositionIndex(index, size)
        // index may equal size, which puts the cursor after the last element.
        return VectorListIterator(buffer, index, size)
    }

    override fun set(index: Int, element: E): PersistentList<E> {
        IndexChecks.checkElementIndex(index, size)
        val newBuffer = buffer.copyOf()
        newBuffer[index] = element
        return SmallPersistentVector(newBuffer)
    }

    override fun add(element: E): PersistentList<E> {
        if (size < BRANCHING_FACTOR) {
            val newBuffer = buffer.copyOf(newSize = size + 1)
            newBuffer[size] = element
            return SmallPersistentVector(newBuffer)
        }
        // A full buffer is passed on without a copy, and the new element starts a fresh 32-slot
        // leaf. The result holds 33 elements.
        return PersistentVector(buffer, newLeaf(element), size + 1, 0)
    }

    override fun addAll(elements: Collection<E>): PersistentList<E> {
        // The result stays flat only while the combined size is at most 32: 30 + 2 fits, but 30 +
        // 3 goes through the builder.
        if (size + elements.size <= BRANCHING_FACTOR) {
            val newBuffer = buffer.copyOf(newSize = size + elements.size)
            // This shadowing local is the next write slot, starting right after the existing
            // elements.
            var size = size
            elements.forEach { newBuffer[size++] = it }
            return SmallPersistentVector(newBuffer)
        }

        val builder = builder()
        builder.addAll(elements)
        return builder.build()
    }

    /**
     * The builder starts from this buffer with no trie node and offset 0.
     */
    override fun builder(): PersistentList.Builder<E> = VectorBuilder(this, node = null, buffer, offset = 0)

    override fun removeAll(predicate: (E) -> Boolean): PersistentList<E> {
        var newArray: Array<Any?> = buffer
        var newArraySize = size
        var pastFirstRemoval = false

        // The buffer is copied only once the first element to remove is found.
        for (i in 0 until size) {
            val element = buffer[i]
            @Suppress("UNCHECKED_CAST")
            if (predicate(element as E)) {
                // Elements before i stay where they are, so writing into the copy starts at slot
                // i.
                if (!pastFirstRemoval) {
                    pastFirstRemoval = true
                    newArray = buffer.copyOf()
                    newArraySize = i
                }
            } else if (pastFirstRemoval) {
                // Kept elements move left over removed ones. Before the first removal nothing
                // needs to move.
                newArray[newArraySize++] = element
            }
        }

        // Returns this when nothing matched, the shared empty vector when everything matched, and
        // otherwise a trimmed copy. Removing 2 of 5 gives a 3-slot buffer.
        return when {
            newArraySize == size -> this
            newArraySize == 0 -> emptyVector()
            else -> SmallPersistentVector(newArray.copyOfRange(0, newArraySize))
        }
    }

    override fun add(index: Int, element: E): PersistentList<E> {
        IndexChecks.checkPositionIndex(index, size)
        // add(element) also handles the case where the buffer is full.
        if (index == size) return add(element)

        if (size < BRANCHING_FACTOR) {
            val newBuffer = newBuffer(size + 1)
            // With index 2 and size 4, slots 0 and 1 copy as is, old slots 2 and 3 move to 3 and
            // 4, and slot 2 gets the element.
            buffer.copyInto(newBuffer, 0, 0, index)
            buffer.copyInto(newBuffer, index + 1, index, size)
            newBuffer[index] = element
            return SmallPersistentVector(newBuffer)
        }

        // The buffer is full: its last element moves into a new tail leaf.
        val newBuffer = buffer.copyOf()
        // Slots index through 30 shift up one. The old element in slot 31 drops off, so it is read
        // from the original buffer below.
        buffer.copyInto(newBuffer, index + 1, index, size - 1)
        newBuffer[index] = element

        // BRANCH_MASK (31) is the last slot of a full buffer.
        val newLastElement = buffer[BRANCH_MASK]
        return PersistentVector(newBuffer, newLeaf(newLastElement), size + 1, 0)
    }

    override fun addAll(index: Int, collection: Collection<E>): PersistentList<E> {
        // index is reused as the write cursor.
        var index = index
        IndexChecks.checkPositionIndex(index, size)

        if (size + collection.size <= BRANCHING_FACTOR) {
            val newBuffer = newBuffer(size + collection.size)
            buffer.copyInto(newBuffer, 0, 0, index)
            // This leaves a gap of collection.size slots at index for the new elements.
            buffer.copyInto(newBuffer, index + collection.size, index, size)
            collection.forEach { newBuffer[index++] = it }
            return SmallPersistentVector(newBuffer)
        }

        val builder = builder()
        builder.addAll(index, collection)
        return builder.build()
    }

    override fun removeAt(index: Int): PersistentList<E> {
        IndexChecks.checkElementIndex(index, size)
        return when (size) {
            // Removing the only element returns the shared empty instance, not a zero-length copy.
            1 -> emptyVector<E>()
            else -> {
                val newBuffer = buffer.copyOf(newSize = size - 1)
                // copyOf already dropped the last slot, so this only closes the gap at index.
                buffer.copyInto(newBuffer, destinationOffset = index, startIndex = index + 1, endIndex = size)
                SmallPersistentVector(newBuffer)
            }
        }
    }

    companion object {
        /**
         * One empty instance serves every element type, because it holds no elements.
         */
        private val EMPTY = SmallPersistentVector<Nothing>(emptyArray())

        @Suppress("UNCHECKED_CAST")
        fun <E> empty(): SmallPersistentVector<E> = EMPTY as SmallPersistentVector<E>
    }
}
