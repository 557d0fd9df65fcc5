/*
 * ViewPager2 adapter that builds one fragment per item and gives each item a random id, stored in
 * a map keyed by the item itself, so pager fragments follow their items when the list changes.
 * Every mutating method copies the current list, updates items and the id map, then dispatches a
 * DiffUtil result computed by item equality. replaceData only resets the list and ids without
 * notifying, and the constructors use it.
 */
package com.wellelin.common.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.adapter.FragmentStateAdapter
import kotlin.random.Random

/**
 * Pager2 BaseFragmentAdapter
 */
abstract class BaseFragmentAdapter<T> : FragmentStateAdapter {
    private val tag = "FragmentAdapter"
    /**
     * Keyed by item equality, so equal items share one entry and one id.
     */
    private val idMap = mutableMapOf<T, Long>()
    private var items: MutableList<T> = mutableListOf()

    /**
     * [data] 在AdapterFragment创建后初始化数据
     */
    constructor(fragment: Fragment, data: MutableList<T> = mutableListOf()) : super(fragment) {
        replaceData(data)
    }

    /**
     * [data] 在AdapterFragments创建后初始化数据
     */
    constructor(activity: FragmentActivity, data: MutableList<T> = mutableListOf()) : super(activity) {
        replaceData(data)
    }
    fun replaceData(value: MutableList<T>) {
        // Keeps the caller's list itself rather than a copy, so later adapter edits also change
        // that list.
        this.items = value
        idMap.clear()
        assignIds(items)
    }

    fun getItems() = items

    abstract fun createItemFragment(item: T, position: Int): Fragment

    final override fun createFragment(position: Int) = createItemFragment(items[position], position)

    override fun getItemCount() = items.size

    override fun getItemId(position: Int): Long {
        // Positions past the end, and items with no id, report -1.
        if (position >= items.size) return -1L
        return idMap[items[position]] ?: -1L
    }

    /**
     * FragmentStateAdapter uses this to decide whether a kept fragment still has an item, so ids
     * dropped from the map let their fragments be removed.
     */
    override fun containsItem(itemId: Long): Boolean {
        return idMap.values.contains(itemId)
    }

    private fun snapshotItems(): List<T> {
        // A copy is needed because items is changed in place, and the diff must compare against
        // the old contents.
        return ArrayList<T>().also { it.addAll(items) }
    }

    private fun assignIds(data: List<T>) {
        data.forEach {
            //为每条数据生成随机 id
            idMap[it] = Random.nextLong() - Random.nextLong()
        }
    }

    private fun dispatchDiff(oldData: List<T>, newData: List<T>) {
        // detectMoves is on, and both checks compare by equality, so an equal item counts as
        // unchanged.
        DiffUtil.calculateDiff(DiffCallback(oldData, newData), true)
            .dispatchUpdatesTo(this)
    }

    class DiffCallback(private val oldList: List<Any?>, private val newList: List<Any?>) : DiffUtil.Callback() {
        override fun getNewListSize() = newList.size

        override fun getOldListSize() = oldList.size

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                oldList[oldItemPosition] == newList[newItemPosition]

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                oldList[oldItemPosition] == newList[newItemPosition]
    }

    /**
     * 添加数据到Adapter列表
     */
    fun addItem(data: T) {
        val oldData = snapshotItems()
        items.add(data)
        idMap[data] = Random.nextLong() - Random.nextLong()
        dispatchDiff(oldData, items)
    }

    /**
     * 删除Adapter列表指定位置数据
     */
    fun removeItemAt(position: Int): Boolean {
        // Example: with items [A, B, C], removeItemAt(1) removes B and its id, and the diff
        // reports one removal at position 1; removeItemAt(3) returns false.
        val result = if (position < items.size) {
            val oldData = snapshotItems()
            items.removeAt(position).also {
                idMap.remove(it)
            }

            dispatchDiff(oldData, items)
            true
        } else {
            false
        }
        return result
    }

    /**
     * 删除Adapter列表指定数据
     */
    fun removeItem(data: T): Boolean {
        val oldData = snapshotItems()
        val result = if (items.remove(data)) {
            idMap.remove(data)

            dispatchDiff(oldData, items)
            true
        } else {
            false
        }

        return result
    }

    /**
     * 局部刷新列表数据
     */
    fun setNewData(data: MutableList<T> = mutableListOf()) {
        val oldData = snapshotItems()
        this.items = data
        // Example: going from [A, B] to [B, C], A's id is dropped, B keeps its id so its fragment
        // can be reused, and C gets a new id.
        idMap.keys.retainAll(data)
        assignIds(data.filterNot { idMap.containsKey(it) })
        dispatchDiff(oldData, this.items)
    }

    /**
     * 添加列表数据
     */
    fun addNewData(data: MutableList<T> = mutableListOf()) {
        val oldData = snapshotItems()
        items.addAll(data)
        assignIds(data)
        dispatchDiff(oldData, items)
    }
}
