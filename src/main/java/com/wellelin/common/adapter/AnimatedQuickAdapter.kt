package com.wellelin.common.adapter

import androidx.viewbinding.ViewBinding
import me.samlss.broccoli.Broccoli

/**
 * 抽象的 [BaseQuickAdapter] 基类：
 *
 * - 支持 ViewBinding（继承自基类中的绑定能力）
 * - 为每个 item 提供动画占位（Broccoli），在创建占位时缓存以保证同一 holder 仅创建一次（除非被清理）
 */
abstract class AnimatedQuickAdapter<T, VB : ViewBinding>(data: MutableList<T>? = null) :
    BaseQuickAdapter<VB, T>(data), AnimationAdapter<T> {

    /**
     * 动画开关：
     * - true（默认）：显示动画占位
     * - false：立即绑定数据并移除占位
     */
    var animationEnabled: Boolean = true

    // 动画占位缓存：key = 创建占位时所用的 holder
    private val placeholders = hashMapOf<BaseViewBindingHolder, Broccoli?>()

    /**
     * BaseQuickAdapter 的绑定入口：
     * - 若开启动画（animationEnabled == true）：若该 holder 无缓存，则创建占位并缓存；之后启动占位
     * - 若关闭动画（animationEnabled == false）：立即绑定数据并移除占位
     */
    override fun convert(holder: BaseViewBindingHolder, item: T) {
        // 计算当前 item 的 position（不含 header）
        val position = holder.layoutPosition - headerLayoutCount
        // 取出（若有）已缓存的占位对象
        val cache = placeholders[holder]
        // While animation is enabled, bindItem is never called, so item data appears only once
        // animationEnabled is false and the item is bound again.
        if (animationEnabled) {
            // 开启动画：确保占位已创建并已缓存
            val placeholder = cache ?: createPlaceholder(holder, position)
            // A null placeholder is not cached, so createPlaceholder runs again on the next bind
            // of that holder.
            if (null != placeholder) {
                // 缓存占位
                placeholders[holder] = placeholder
                // 启动动画
                placeholder.show()
            }
        } else {
            // 关闭动画：清理所有已存在的占位，立即绑定数据
            clearPlaceholders()
            // 先触发绑定前 hook（可覆写以绑定数据）
            onItemBound(holder, item, position)
            // 再调用子类具体的绑定实现
            bindItem(holder, item, position)
        }
    }

    /**
     * 抽象方法：创建具体的占位对象
     * - 通常会根据 [holder] 查找要覆盖的子 View，并创建对应的占位
     * - 由子类决定占位的具体形式
     */
    abstract override fun createPlaceholder(holder: BaseViewBindingHolder, position: Int): Broccoli?

    /**
     * 绑定前的可选钩子：
     * - 默认空实现，供子类在真正调用 [bindItem] 前进行附加操作
     */
    override fun onItemBound(holder: BaseViewBindingHolder, item: T, position: Int) {
    }

    /**
     * 清理所有已创建的占位并移除引用：
     * - 停止动画并释放资源
     * - 从缓存中移除，避免旧的占位残留
     */
    override fun clearPlaceholders() {
        if (placeholders.isNotEmpty()) {
            // Entries are removed through the iterator, which empties the map during iteration
            // without a ConcurrentModificationException. After the first call the map is empty, so
            // later calls while animation is off skip the loop.
            val iterator = placeholders.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                val placeholder = entry.value
                if (null != placeholder) {
                    // 停止动画
                    placeholder.clearAllPlaceholders()
                    // 释放资源
                    placeholder.removeAllPlaceholders()
                }
                // 从缓存中移除该 holder 的占位
                iterator.remove()
            }
        }
    }
}
