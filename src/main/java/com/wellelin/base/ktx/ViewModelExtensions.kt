/*
 * Provides lazy and eager lookups of a ViewModel of reified type VM from a chosen ViewModelStore:
 * the parent fragment's, the fragment's own, the host activity's, or the activity behind a View's
 * context. Every variant follows the same path. An optional factory callback is replaced by the
 * owner's default factory when it yields null, and an optional key selects a keyed slot in the
 * store instead of the class-based one. The fragment and activity variants hand their initializer
 * to LifecycleLazy, while the View variants use a plain unsynchronized lazy or resolve at once.
 * Callers asking the same owner for the same type and key share one instance.
 */
package com.wellelin.base.ktx

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.LazyThreadSafetyMode
import callback.Callback

/**
 * [Fragment]内的[ViewModel]创建、获取的便捷方法。
 * - [lazyParentFragmentViewModel]: 用于在当前[Fragment]中获取父级的[ViewModel]。
 * - [lazyFragmentViewModel]: 用于在当前[Fragment]中获取或创建自身的[ViewModel]。
 */
inline fun <reified VM : ViewModel> Fragment.lazyParentFragmentViewModel(
  factory: Callback<ViewModelProvider.Factory?> = Callback { null },
  keyFactory: Callback<String?> = Callback { null }
): Lazy<VM> = LifecycleLazy(this) {
  (parentFragment ?: throw IllegalArgumentException("There is no parent fragment for ${javaClass.simpleName}!"))
    .let { pf ->
      // 先取 key，再取 factory
      val key = keyFactory()
      // The instance is resolved against the parent's store, so sibling fragments under one parent
      // share it. When the initializer runs without a parent fragment, it throws
      // IllegalArgumentException.
      factory().let { it ?: pf.defaultViewModelProviderFactory }
        .let { factory ->
          key?.let { key ->
            ViewModelProvider(pf.viewModelStore, factory)[key, VM::class.java]
          } ?: ViewModelProvider(pf.viewModelStore, factory).get(VM::class.java)
        }
    }
}

/**
 * Scopes the ViewModel to this fragment's own store, so it is not shared with siblings or with the
 * activity.
 */
inline fun <reified VM : ViewModel> Fragment.lazyFragmentViewModel(
  factory: Callback<ViewModelProvider.Factory?> = Callback { null },
  key: Callback<String?> = Callback { null }
): Lazy<VM> = LifecycleLazy(this) {
  // Example: two properties whose key() returns "a" and "b" get two separate VM instances in this
  // store, while a null key always maps to the single class-keyed instance.
  factory().let { it ?: defaultViewModelProviderFactory }
    .let { factory ->
      key()?.let { key ->
        ViewModelProvider(viewModelStore, factory)[key, VM::class.java]
      } ?: ViewModelProvider(viewModelStore, factory).get(VM::class.java)
    }
}

/**
 * [FragmentActivity]内的[ViewModel]创建、获取的便捷方法。
 * - [lazyFragmentActivityViewModel]: 用于在当前[Fragment]中获取当前[FragmentActivity]的[ViewModel]。
 * - [lazyActivityViewModel]: 用于在[FragmentActivity]中获取或创建自身的[ViewModel]。
 */
inline fun <reified VM : ViewModel> Fragment.lazyFragmentActivityViewModel(
  factory: Callback<ViewModelProvider.Factory?> = Callback { null },
  key: Callback<String?> = Callback { null }
): Lazy<VM> = LifecycleLazy(this) {
  // A null factory falls back to the activity's default factory, and the instance is stored in
  // the activity's store. Fragments asking with the same key therefore share one instance.
  factory().let { it ?: requireActivity().defaultViewModelProviderFactory }
    .let { factory ->
      key()?.let { key ->
        ViewModelProvider(requireActivity().viewModelStore, factory)[key, VM::class.java]
      } ?: ViewModelProvider(requireActivity().viewModelStore, factory).get(VM::class.java)
    }
}

/**
 * Activity-side counterpart of lazyFragmentActivityViewModel: it uses the same store that
 * fragments reach through requireActivity(), so both sides see one instance for a matching type
 * and key.
 */
inline fun <reified VM : ViewModel> FragmentActivity.lazyActivityViewModel(
  factory: Callback<ViewModelProvider.Factory?> = Callback { null },
  key: Callback<String?> = Callback { null }
): Lazy<VM> = LifecycleLazy(this) {
  // Here factory() is invoked before key(), the reverse of the order in
  // lazyParentFragmentViewModel.
  factory().let { it ?: defaultViewModelProviderFactory }
    .let { factory ->
      key()?.let { key ->
        ViewModelProvider(viewModelStore, factory)[key, VM::class.java]
      } ?: ViewModelProvider(viewModelStore, factory).get(VM::class.java)
    }
}

/**
 * [View]上获取[ViewModel]的便捷方法。
 * [ViewModel]的范围将限定在当前[View.getContext]的[FragmentActivity]范围内。
 * - [viewModelForView]: 用于在[View]中回调获取[ViewModel]时直接使用。
 * - [lazyViewViewModel]: 和上述方法类似，不过获取的是[Lazy]实例。
 */
inline fun <reified VM : ViewModel> View.lazyViewViewModel(
  factory: Callback<ViewModelProvider.Factory?> = Callback { null },
  key: Callback<String?> = Callback { null }
) = lazy(LazyThreadSafetyMode.NONE) {
  (context as? FragmentActivity ?: throw IllegalStateException("view context is not FragmentActivity"))
    .let { activity ->
      factory().let { it ?: activity.defaultViewModelProviderFactory }
        .let { factory ->
          key()?.let { key ->
            ViewModelProvider(activity.viewModelStore, factory)[key, VM::class.java]
          } ?: ViewModelProvider(activity.viewModelStore, factory).get(VM::class.java)
        }
    }
}

/**
 * Resolves immediately on each call and takes plain values instead of callbacks. The View's
 * context must itself be a FragmentActivity, otherwise IllegalStateException is thrown.
 */
inline fun <reified VM : ViewModel> View.viewModelForView(factory: ViewModelProvider.Factory? = null, key: String? = null) =
  (context as? FragmentActivity ?: throw IllegalStateException("view context is not FragmentActivity"))
    .let { activity ->
      factory.let { it ?: activity.defaultViewModelProviderFactory }
        .let { factory ->
          key?.let { key ->
            ViewModelProvider(activity.viewModelStore, factory)[key, VM::class.java]
          } ?: ViewModelProvider(activity.viewModelStore, factory).get(VM::class.java)
        }
    }
