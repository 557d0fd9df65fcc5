package com.wellelin.common.adapter

import androidx.recyclerview.widget.DiffUtil

/**
 * 一个灵活的 DiffUtil.ItemCallback 工厂
 *
 * 通过传入函数实现不同层级的比较逻辑：
 * - itemsTheSame：决定两项是否为同一项（用于移动/删除/新增）
 * - contentsTheSame：决定两项内容是否相同（用于决定是否需要重绑）
 * - changePayload：当内容发生变化时，用于构造局部更新 payload
 *
 * 泛型 T 指代列表项的数据类型；调用方可以只传入需要的比较策略，其他使用默认实现。
 */
fun <T : Any> createCallback(
	itemsTheSame: (T, T) -> Boolean = { a, b -> a == b },
	contentsTheSame: (T, T) -> Boolean = { a, b -> a == b },
	changePayload: (T, T) -> Any? = { _, _ -> null }
): DiffUtil.ItemCallback<T> {
	// With the defaults, both checks use equals. An item whose fields changed then counts as a
	// different item and is removed and inserted, not rebound.
	return object : DiffUtil.ItemCallback<T>() {
		/**
		 * 判断两个项是否为同一项。若结果为同一项，RecyclerView 会尝试保留或移动该项的 ViewHolder。
		 * 常用于基于主键或唯一 id 的判断。
		 */
		override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
			return itemsTheSame(oldItem, newItem)
		}
		
		/**
		 * 判断两个项的内容是否相同。
		 * 若结果为内容相同，则无需触发重绑定；若不同则 RecyclerView 会通过 getChangePayload 获取局部 payload（若有）。
		 */
		override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
			return contentsTheSame(oldItem, newItem)
		}
		
		/**
		 * 在 item 内容变化时返回用于局部刷新的 payload（例如只更新某些字段或图标）。
		 * 返回 null 表示去除局部优化，可能导致全量重绑定。
		 * 返回的 payload 将传递给 RecyclerView.Adapter.onBindViewHolder(..., payloads)
		 */
		override fun getChangePayload(oldItem: T, newItem: T): Any? {
			// The default returns null, so a change triggers a full rebind and no partial update.
			return changePayload(oldItem, newItem)
		}
	}
}
