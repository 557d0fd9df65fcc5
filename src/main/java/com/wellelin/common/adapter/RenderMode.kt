package com.wellelin.common.adapter

/**
 * internal limits these values to this module.
 */
enum class RenderMode {
	/** 正常渲染 */
	NORMAL,
	
	/** 绝对位置渲染 */
	ABSOLUTE,
	
	/** 布局渲染 */
	LAYOUT,
	
	/** 原始渲染 */
	ORIGINAL,
	
	/** 稳定渲染 */
	STABLE,
	
	/** 组相对渲染 */
	GROUP_RELATIVE,
	
	/** 屏幕可见渲染 */
	SCREEN_VISIBLE,
	
	/** 带偏移渲染 */
	WITH_OFFSET,
	
	/** 反向渲染 */
	REVERSE,
	
	/** 安全渲染 */
	SAFE,
	
	/** 缓存渲染 */
	CACHED,
	
	/** 兼容渲染 */
	COMPATIBLE,
	
	/** 自定义渲染 */
	CUSTOM
}
