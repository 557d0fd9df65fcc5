package com.wellelin.common.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil

/**
 * 基于View的差异appter
 *
 * 其他推荐的说明：
 *
 * - 如果你的 item 数据是稳定的、唯一且可靠的主键（例如 Long id），并且希望获得更稳定的 id（便于预取、动画或位置映射），请重写 getItemId(position) 返回该主键值
 *
 * @param differ  DiffUtil.ItemCallback<T>，负责判断 item 是否同一、内容是否相同，必要时还可提供 payload 增量
 * @param lifecycleOwner 生命周期所有者，可为空，传给基类
 * @param R payload 类型，用于在局部更新时传递差异信息
 */
abstract class ViewDiffAdapter<T, R>(
	differ: DiffUtil.ItemCallback<T>,
	private val lifecycleOwner: LifecycleOwner? = null
): SimplerDiffRecyclerViewAdapter<T, R>(differ, lifecycleOwner) {

	/**
	 * getViewType：返回指定 position 对应的视图类型值（整数）。用于不同类型的 viewHolder 区分
	 */
	override fun getViewType(position: Int): Int {
		// All items share view type 0. Override this together with createView for several layouts.
		return 0
	}

	/**
	 *实现基类的bindItem，将 itemView 交给 renderView
	 */
	override fun bindItem(holder: ViewBindingHolder, item: T, itemPosition: Int) {
		// The subclass receives the untyped itemView and must locate its own child views.
		renderView(holder.itemView, item, itemPosition)
	}

	/**
	 *createView：创建并返回一个视图，用于ViewHolder实例
	 */
	abstract override fun createView(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View

	/**
	 * renderView：全量重绑 UI
	 */
	abstract fun renderView(view: View, item: T, itemPosition: Int)

	/**
	 * bindItemPayload：用于 payload 通知的局部绑定
	 */
	abstract override fun bindItemPayload(holder: ViewBindingHolder, item: T, itemPosition: Int, payloads: R)

}
