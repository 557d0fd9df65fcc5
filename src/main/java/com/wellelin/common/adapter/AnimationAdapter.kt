package com.wellelin.common.adapter

import me.samlss.broccoli.Broccoli

/**
 * 动画抽象
 */
interface AnimationAdapter<T> {
	
	/**
	 * 绑定 UI 之前的回调
	 * - 子类可覆盖以做额外绑定前工作（例如填充占位或额外数据）
	 */
	fun onItemBound(holder: BaseViewBindingHolder, item: T, position: Int)
	
	/**
	 * 创建对应位置的动画占位
	 * - 返回具体的占位对象（由 Broccoli 提供），供 adapter 缓存并启动
	 * - 具体子类必须实现此方法来提供占位
	 */
	fun createPlaceholder(holder: BaseViewBindingHolder, position: Int): Broccoli?
	
	/**
	 * 清理所有已创建的占位（停止动画并释放资源、从缓存中移除）
	 * - 当关闭动画时会调用该方法
	 */
	fun clearPlaceholders()
	
}
