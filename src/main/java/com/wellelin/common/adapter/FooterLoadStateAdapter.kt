/*
 * Renders the paging footer that reports append state: onCreateViewHolder inflates the footer
 * layout and gives each holder the adapter's retry callback, and onBindViewHolder toggles the
 * progress bar and picks the status text for the current LoadState. Tapping the status text calls
 * retry.
 */
package com.wellelin.common.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView
import callback.Callback
import com.wellelin.common.R
import app.ui.binding.CommonLayoutFooterLoadStateBinding

class FooterLoadStateAdapter(
	private val retry: Callback<Unit>
) : LoadStateAdapter<FooterLoadStateAdapter.FooterViewHolder>() {
	
	class FooterViewHolder(
		retry: Callback<Unit>,
		val binding: CommonLayoutFooterLoadStateBinding
	) : RecyclerView.ViewHolder(binding.root) {
		
		init {
			// The listener is attached once when the holder is created, so a tap calls retry
			// whatever state the text shows, including the loading text.
			binding.tvLoadState.setOnClickListener {
				// 触发重试回调
				retry.invoke()
			}
		}
	}
	
	override fun onBindViewHolder(holder: FooterViewHolder, loadState: LoadState) {
		// 根据不同的加载状态显示不同的UI
		val context = holder.itemView.context
		
		// 进度条仅在加载中可见
		holder.binding.progressBar.isVisible = loadState is LoadState.Loading
		
		// NotLoading leaves the text as last set; LoadStateAdapter by default shows this item only
		// for Loading or Error, so that branch is normally not reached.
		when (loadState) {
			is LoadState.Error -> {
				// 加载出错时显示错误信息
				holder.binding.tvLoadState.text = context.getString(R.string.common_load_state_error)
			}
			
			is LoadState.Loading -> {
				// 加载中显示加载提示
				holder.binding.tvLoadState.text = context.getString(R.string.common_load_state_loading)
			}
			
			is LoadState.NotLoading -> {
				// 非加载状态不需要显示额外FooterView
			}
		}
	}
	
	override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): FooterViewHolder {
		// 创建ViewBinding
		val binding = CommonLayoutFooterLoadStateBinding.inflate(
			LayoutInflater.from(parent.context),
			parent,
			false
		)
		return FooterViewHolder(retry, binding)
	}
	
}
