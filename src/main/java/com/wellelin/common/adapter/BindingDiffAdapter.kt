package com.wellelin.common.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.viewbinding.ViewBinding

/**
 * 基于viewBinding的差异appter
 *
 * 其他推荐的说明：
 *
 * - 如果你的 item 数据是稳定的、唯一且可靠的主键（例如 Long id），并且希望获得更稳定的 id（便于预取、动画或位置映射），请重写 getItemId(position) 返回该主键值
 *
 * @param differ  DiffUtil.ItemCallback<T>，负责判断 item 是否同一、内容是否相同，必要时还可提供 payload 增量
 * @param lifecycleOwner 生命周期所有者，可为空，传给基类
 * @param R payload 类型，用于在局部更新时传递差异信息
 */
abstract class BindingDiffAdapter<VB : ViewBinding, T, R>(
	differ: DiffUtil.ItemCallback<T>,
	private val lifecycleOwner: LifecycleOwner? = null
): SimplerDiffRecyclerViewAdapter<T, R>(differ, lifecycleOwner) {

	/**
	 * getViewType：返回指定 position 对应的视图类型值（整数）。用于不同类型的 viewHolder 区分
	 */
	override fun getViewType(position: Int): Int {
		// All items share view type 0. Override this together with createViewBinding to supply
		// several layouts.
		return 0
	}

	/**
	 * createViewBinding：负责为指定 viewType 创建 ViewBinding 实例（即 ViewHolder 包装的根 view）
	 */
	abstract override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): ViewBinding

	/**
	 * renderItem：全量重绑 UI
	 */
	abstract fun renderItem(binding: VB, item: T, itemPosition: Int)

	/**
	 * renderItemWithPayloads：局部更新 UI
	 */
	abstract fun renderItemWithPayloads(binding: VB, item: T, itemPosition: Int, payloads: R)

	/**
	 * bindItem：把 ViewBindingHolder 中的 binding 转换为具体类型的 [VB] 并调用 renderItem
	 */
	override fun bindItem(holder: ViewBindingHolder, item: T, itemPosition: Int) {
		// createViewBinding is declared to return ViewBinding. For this typed call to work, the
		// binding it returns must be a VB.
		renderItem(holder.getTypedBinding(), item, itemPosition)
	}

	/**
	 * bindItemPayload：用于 payload 通知的局部绑定
	 */
	override fun bindItemPayload(holder: ViewBindingHolder, item: T, itemPosition: Int, payloads: R) {
		// Payloads reach the subclass as the single typed value R, not as a list.
		renderItemWithPayloads(holder.getTypedBinding(), item, itemPosition, payloads)
	}
}
