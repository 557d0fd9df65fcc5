/*
 * Adapts SimplerRecyclerViewAdapter to ViewBinding rows of one view type: subclasses inflate the
 * binding in onCreateItemBinding, and each bind casts the holder's binding to VB through
 * getTypedBinding before passing it to bindItemBinding.
 */
package com.wellelin.common.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/**
 * 基于ViewBinding 的 RecyclerViewAdapter适配器，
 *
 */
abstract class BindingListAdapter<VB : ViewBinding, T>(): SimplerRecyclerViewAdapter<T>() {
	
	/**
	 * 重写父类方法，返回view类型，默认为0
	 * 其它视图类型根据此返回值进行区分
	 */
	override fun getViewType(position: Int): Int {
		// With 0 for every position, onCreateItemBinding always receives viewType 0 unless a
		// subclass overrides this.
		return 0
	}
	
	/**
	 * 由子类实现，创建 item 的 ViewBinding
	 */
	abstract override fun onCreateItemBinding(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): ViewBinding
	
	/**
	 * 从ViewBindingHolder获取具体的类型VB，并传递给bindItemBinding方法
	 */
	override fun bindItem(holder: ViewBindingHolder, item: T, itemPosition: Int) {
		bindItemBinding(holder.getTypedBinding(), item, itemPosition)
	}
	
	/**
	 * 绑定item实现，由子类实现
	 */
	abstract fun bindItemBinding(binding: VB, item: T, itemPosition: Int)
	
}
