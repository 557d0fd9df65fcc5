package com.wellelin.common.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.wellelin.base.ktx.setThrottledClickListener
import com.wellelin.base.utils.ViewBindingInflater

/**
 * [com.wellelin.common.adapter.BaseQuickAdapter] 的 ViewBinding + BaseViewHolder 适配封装：
 *
 * - 自动创建与当前子类泛型 [VB] 匹配的 ViewBinding
 * - 将点击 / 子 View 点击事件防重复点击，并忽略无效位置
 * - 统一 getItemId
 */
abstract class BaseQuickAdapter<VB : ViewBinding, T>(data: MutableList<T>? = null) :
    com.chad.library.adapter.base.BaseQuickAdapter<T, BaseViewBindingHolder>(0, data) {

    /**
     * 设置条目及子 View 的点击 / 长按监听
     */
    override fun bindViewClickListener(viewHolder: BaseViewBindingHolder, viewType: Int) {
        // 条目点击监听（外部注册点击监听时才绑定）
        if (getOnItemClickListener() != null) {
            // The listener is attached only if getOnItemClickListener() is non-null when this method runs.
            viewHolder.itemView.setThrottledClickListener {
                val position = viewHolder.adapterPosition
                // RecyclerView.NO_POSITION is the value while the holder is removed or
                // awaiting layout. Such clicks are dropped.
                if (position == RecyclerView.NO_POSITION) return@setThrottledClickListener
                // The reported index is adapterPosition minus headerLayoutCount.
                setOnItemClick(it, position - headerLayoutCount)
            }
        }
        // 条目长按监听（外部注册长按监听时才绑定）
        if (getOnItemLongClickListener() != null) {
            viewHolder.itemView.setOnLongClickListener {
                val position = viewHolder.adapterPosition
                if (position == RecyclerView.NO_POSITION) {
                    // Returning false leaves the long press unconsumed, so it can still be handled
                    // elsewhere.
                    return@setOnLongClickListener false
                }
                setOnItemLongClick(it, position - headerLayoutCount)
            }
        }
        // 子项点击事件
        if (getOnItemChildClickListener() != null) {
            for (id in getChildClickViewIds()) {
                // Ids that are absent from this layout return null and are skipped.
                viewHolder.itemView.findViewById<View>(id)?.also {
                    // The child is made clickable before the listener is set, so it takes the
                    // click itself and not its parent.
                    if (!it.isClickable) {
                        // 确保子 View 可点击
                        it.isClickable = true
                    }
                    it.setThrottledClickListener {
                        val position = viewHolder.adapterPosition
                        if (position == RecyclerView.NO_POSITION) return@setThrottledClickListener
                        setOnItemChildClick(it, position - headerLayoutCount)
                    }
                }
            }
        }
        // 子项长按事件
        if (getOnItemChildLongClickListener() != null) {
            for (id in getChildLongClickViewIds()) {
                viewHolder.itemView.findViewById<View?>(id)?.also {
                    if (!it.isLongClickable) {
                        // 确保子 View 可长按
                        it.isLongClickable = true
                    }
                    it.setOnLongClickListener {
                        val position = viewHolder.adapterPosition
                        if (position == RecyclerView.NO_POSITION) {
                            return@setOnLongClickListener false
                        }
                        setOnItemChildLongClick(it, position - headerLayoutCount)
                    }
                }
            }
        }
    }

    /**
     * convert 实现：
     * - 调用子类必须实现的 [bindItem]
     */
    override fun convert(holder: BaseViewBindingHolder, item: T) {
        // 计算 item 在 data 中的索引
        val position = holder.layoutPosition - headerLayoutCount
        // The position comes from the holder being bound, minus the header count, so equal items
        // keep their own positions.
        bindItem(holder, item, position)
    }

    /**
     * 子类需要实现的绑定方法：将数据绑定到对应的 VB UI 上
     */
    abstract fun bindItem(holder: BaseViewBindingHolder, item: T, position: Int)

    /**
     * This lets subclasses work with the typed VB binding without casting at each call site.
     */
    protected fun BaseViewBindingHolder.withBinding(block: VB.() -> Unit) {
        withBinding(block)
    }

    /**
     * 子项点击事件分发：
     * - 将 itemPosition 转为层级索引（position * 1000 + childPosition）以区分同一类型不同子项
     */
    fun dispatchChildClick(v: View, position: Int, childPosition: Int) {
        // Example: position 3 and childPosition 7 give 3007. Decoding is unambiguous only for
        // childPosition 0..999, since 3 and 1000 also give 4000, the same as 4 and 0. Positions
        // above 2147482 overflow Int.
        setOnItemChildClick(v, position * 1000 + childPosition)
    }

    /**
     * 创建 ViewHolder：接收 parent（父容器）与 layoutResId（由 adapter 指定），忽略该 layoutResId，而是根据当前类的泛型创建对应的 ViewBinding（[VB]）
     */
    override fun createBaseViewHolder(parent: ViewGroup, layoutResId: Int): BaseViewBindingHolder {
        // 使用 ViewBindingInflater 根据 VB 创建 binding 实例并 inflate
        val binding =
            ViewBindingInflater.inflate<VB>(this.javaClass, LayoutInflater.from(context), parent, false)
        // 将 binding 包装进 BaseViewBindingHolder，作为 ViewHolder 返回
        return BaseViewBindingHolder(binding)
    }

    /**
     * reified is required so the cast to T can be checked at runtime.
     */
    inline fun <reified T : ViewGroup.LayoutParams> BaseViewHolder.applyLayoutParams(
        view: View,
        block: T.() -> Unit
    ): BaseViewHolder {
        // Throws if the view's layoutParams is null or not a T.
        val lp: T = view.layoutParams as T
        block(lp)
        // Reassigning the params makes the view request a new layout with the modified values.
        view.layoutParams = lp
        return this
    }

    /**
     * getItemId：返回 position 作为 id
     */
    override fun getItemId(position: Int): Long {
        // Ids equal positions, so an item's id changes when items are inserted, removed or moved.
        return position.toLong()
    }
}
