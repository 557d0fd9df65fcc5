package com.wellelin.common.adapter

/** The multi-type binding adapter under the name PlaceholderAdapter extends. */
typealias BaseMultiItemBindingAdapter<T> = BaseMultiItemQuickAdapter<T>
