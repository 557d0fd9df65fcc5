/*
 * Adapts SimplerRecyclerViewAdapter to plain View rows of one view type: subclasses build the row
 * in onCreateItemView, and bindView gets the holder's itemView with the item and its position.
 */
package com.wellelin.common.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * 基于View的 RecyclerViewAdapter适配器
 */
abstract class ViewListAdapter<T>(): SimplerRecyclerViewAdapter<T>() {
	
	/**
	 * 重写父类方法，返回view类型，默认为0
	 * 其它视图类型根据此返回值进行区分
	 */
	override fun getViewType(position: Int): Int {
		// Every position reports type 0, so all rows share one view pool.
		return 0
	}
	
	/**
	 * 由子类实现，创建 item 的 View
	 */
	abstract override fun onCreateItemView(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View
	
	/**
	 * 实现基类的bindItem，将 itemView 交给 bindView
	 */
	override fun bindItem(holder: ViewBindingHolder, item: T, itemPosition: Int) {
		bindView(holder.itemView, item, itemPosition)
	}
	
	/**
	 *	view的绑定，由子类实现
	 */
	abstract fun bindView(view: View, item: T, itemPosition: Int)
	
}
