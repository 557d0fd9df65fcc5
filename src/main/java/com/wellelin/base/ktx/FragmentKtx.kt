/*
 * Extension helpers that choose which fragments are visible in a container. Each call batches its
 * add, show, hide and max-lifecycle steps into one transaction and commits it. A fragment is found
 * again by a tag made of its class name plus a suffix, usually its list index, so the same list
 * must be passed in the same order on each call for the lookups to match. The Activity and
 * Fragment wrappers only choose supportFragmentManager or childFragmentManager and then delegate
 * to the private FragmentManager helpers.
 */
package com.wellelin.base.ktx

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle

/**
 * Example: HomeFragment in package com.x with suffix "1" gives "com.x.HomeFragment1", so two
 * instances of one class need different suffixes to get distinct tags.
 */
private fun buildFragmentTag(fragment: Fragment, tagSuffix: String): String {
    return "${fragment::class.java.name}${tagSuffix}"
}

/**
 * When tags is null or the index falls outside it, no suffix is added and the tag is the bare
 * class name. The range check runs on orEmpty(), so the !! below is reached only when tags is
 * non-null.
 */
private fun getTagAt(index: Int, tags: List<String>?): String {
    if (index < 0 || index >= tags.orEmpty().size) {
        return ""
    }
    return tags!![index]
}

/**
 * 隐藏指定的Fragment
 * @param fragments: 要隐藏的Fragment
 * @param tags：要隐藏的Fragment添加时使用的tag
 */
fun FragmentManager.hideFragments(
    fragments: List<Fragment>, tags: List<String>? = null
) {
    // Only fragments found under their built tag are hidden. A fragment added under another tag,
    // or not added at all, is skipped. An empty list still commits an empty transaction.
    val transaction = beginTransaction()
    fragments.forEachIndexed { index, fragment ->
        val tag: String = buildFragmentTag(fragment, tagSuffix = getTagAt(index, tags))
        findFragmentByTag(tag)?.let { fragmentToHide ->
            transaction.hide(fragmentToHide)
        }
    }
    transaction.commit()
}

/**
 * 显示[fragments]中指定位置的Fragment，隐藏其他Fragment
 *
 * @param showPosition：要显示的Fragment在参数[fragments]中的位置
 */
fun Fragment.showChildFragments(
    @IdRes containerViewId: Int,
    showPosition: Int = 0,
    vararg fragments: Fragment
) {
    childFragmentManager.addAndShowFragments(containerViewId, showPosition, *fragments)
}

/**
 * 显示[fragments]中指定位置的Fragment，隐藏其他Fragment
 *
 * @param showPosition：要显示的Fragment在参数[fragments]中的位置
 */
fun FragmentActivity.showActivityFragments(
    @IdRes containerViewId: Int,
    showPosition: Int = 0,
    vararg fragments: Fragment
) {
    supportFragmentManager.addAndShowFragments(containerViewId, showPosition, *fragments)
}

/**
 * 显示指定的Fragment，隐藏其他Fragment
 *
 * @param showPosition：要显示的Fragment在参数[fragments]中的位置
 */
private fun FragmentManager.addAndShowFragments(
    @IdRes containerViewId: Int, showPosition: Int, vararg fragments: Fragment
) {
    // Fails loudly here, whereas showFragmentsWithTags silently returns on an empty list.
    if (fragments.isEmpty()) {
        throw IllegalStateException("fragments must not empty")
    }
    val transaction = beginTransaction()
    // The tag is class name plus index, the same form the ByIndex helpers build. That lets
    // showFragmentsWithTags find fragments that were added here.
    fragments.forEachIndexed { index, fragment ->
        val tag: String = fragment.javaClass.name + "${index}"
        (findFragmentByTag(tag) ?: if (fragment.isAdded) fragment else null)?.let {
            /**
             * 已add的处理都一样
             */
            if (showPosition == index) {
                // The visible fragment may reach RESUMED, while hidden ones are capped at STARTED,
                // so they pause but stay created.
                transaction.show(it).setMaxLifecycle(it, Lifecycle.State.RESUMED)
            } else {
                transaction.hide(it).setMaxLifecycle(it, Lifecycle.State.STARTED)
            }
        } ?: run {
            /**
             * 没有add的需要加add
             */
            transaction.add(containerViewId, fragment, tag)
            // A fragment is visible once added, so any fragment not at showPosition is hidden in
            // the same transaction. If showPosition is outside the list, every fragment ends up
            // hidden.
            if (showPosition == index) {
                transaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
            } else {
                transaction.hide(fragment)
                transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED)
            }
        }
    }
    // commit() schedules the transaction instead of running it at once, so the new state applies
    // later on the main thread.
    transaction.commit()
}

/**
 * Uses position 0, so the root is tagged with its class name plus "0" and is shown and allowed to
 * resume.
 */
fun Fragment.setChildRootFragment(@IdRes containerViewId: Int, rootFragment: Fragment) {
    childFragmentManager.addAndShowFragments(containerViewId, 0, rootFragment)
}

fun FragmentActivity.setActivityRootFragment(@IdRes containerViewId: Int, rootFragment: Fragment) {
    supportFragmentManager.addAndShowFragments(containerViewId, 0, rootFragment)
}

/**
 * 根据tags显示状态，处理fragments中的Fragment是否显示
 * @param fragments: 已添加到界面的fragment
 * @param showPosition: 需要显示的fragment在[fragments]中的位置
 * @param tags：需要显示的fragment对应的tag
 */
fun Fragment.showChildFragmentsWithTags(
    @IdRes containerViewId: Int,
    showPosition: Int,
    fragments: List<Fragment>,
    tags: List<String>? = null
) {
    childFragmentManager.showFragmentsWithTags(
        containerViewId = containerViewId,
        showPosition = showPosition,
        fragments = fragments,
        tags = tags
    )
}

/**
 * 根据tags显示状态，处理fragments中的Fragment是否显示
 *
 * @param containerViewId 填充页面的containerViewId
 * @param showPosition ：需要显示的fragment在[fragments]中的位置
 * @param fragments ：需要显示的fragment队列
 *
 */
fun Fragment.showChildFragmentsByIndex(
    @IdRes containerViewId: Int,
    showPosition: Int,
    vararg fragments: Fragment
) {
    // The suffixes are "0", "1" and so on, matching the tags addAndShowFragments assigns, so this
    // can switch fragments added by showChildFragments.
    val tags = ArrayList<String>(fragments.size).apply {
        for (index in fragments.indices) {
            add("${index}")
        }
    }
    childFragmentManager.showFragmentsWithTags(
        containerViewId = containerViewId,
        showPosition = showPosition,
        fragments = fragments.toList(),
        tags = tags
    )
}

/**
 * 根据tags显示状态，处理fragments中的Fragment是否显示
 * @param fragments: 已添加到界面的fragment
 * @param showPosition: 需要显示的fragment在[fragments]中的位置
 * @param tags：需要显示的fragment对应的tag
 */
fun FragmentActivity.showActivityFragmentsWithTags(
    @IdRes containerViewId: Int,
    showPosition: Int,
    fragments: List<Fragment>,
    tags: List<String>? = null
) {
    supportFragmentManager.showFragmentsWithTags(
        containerViewId = containerViewId,
        showPosition = showPosition,
        fragments = fragments,
        tags = tags
    )
}

/**
 * 根据tags显示状态，处理fragments中的Fragment是否显示
 *
 * @param containerViewId 填充页面的containerViewId
 * @param showPosition ：需要显示的fragment在[fragments]中的位置
 * @param fragments ：需要显示的fragment队列
 *
 */
fun FragmentActivity.showActivityFragmentsByIndex(
    @IdRes containerViewId: Int,
    showPosition: Int,
    vararg fragments: Fragment
) {
    val tags = ArrayList<String>(fragments.size).apply {
        for (index in fragments.indices) {
            add("${index}")
        }
    }
    supportFragmentManager.showFragmentsWithTags(
        containerViewId = containerViewId,
        showPosition = showPosition,
        fragments = fragments.toList(),
        tags = tags
    )
}

/**
 * 根据tags显示状态，处理fragments中的Fragment是否显示
 * @param fragments: 已添加到界面的fragment
 * @param showPosition: 需要显示的fragment在[fragments]中的位置
 * @param tags：需要显示的fragment对应的tag
 */
private fun FragmentManager.showFragmentsWithTags(
    @IdRes containerViewId: Int,
    showPosition: Int,
    fragments: List<Fragment>,
    tags: List<String>? = null
) {
    // An empty list or an out-of-range position returns before any transaction is opened, so
    // nothing changes.
    if (fragments.isEmpty() || showPosition < 0 || showPosition >= fragments.size) {
        return
    }
    //需要显示的Fragment的tag
    val showFragmentTag = buildFragmentTag(
        fragment = fragments[showPosition],
        tagSuffix = getTagAt(showPosition, tags)
    )
    val transaction = beginTransaction()
    /*
    * 已加入界面的Fragment，如果不处于需要显示的状态，则hide，如果需要显示则show
    * */
    fragments.forEachIndexed { index, fragment ->
        val tag = buildFragmentTag(fragment, tagSuffix = getTagAt(index, tags))
        // Every listed fragment found by tag is hidden first, including the one to show. The show
        // below runs later in the same transaction, so that fragment ends up visible. Unlike
        // addAndShowFragments, max lifecycle is left unchanged here.
        findFragmentByTag(tag)?.let {
            transaction.hide(it)
        }
    }
    val showFragment = findFragmentByTag(showFragmentTag)
    if (showFragment == null) {
        // If the tag lookup misses but the instance is already added under another tag, that
        // instance is shown. Otherwise it is added under the built tag, and a newly added fragment
        // is visible without a show call.
        if (fragments[showPosition].isAdded) {
            transaction.show(fragments[showPosition])
        } else {
            transaction.add(containerViewId, fragments[showPosition], showFragmentTag)
        }
    } else {
        transaction.show(showFragment)
    }
    transaction.commit()
}


/**
 * 在childFragmentManager中只显示showFragment
 *
 * @param index：标志是第index次添加该Fragment，用于确保该Fragment存在于界面
 *
 */
fun Fragment.showChildFragment(
    showFragment: Fragment, index: Int? = null
) {
    childFragmentManager.showOnlyFragment(showFragment, index)
}

/**
 * 在supportFragmentManager中只显示showFragment
 * @param index：标志是第index次添加该Fragment，用于确保该Fragment存在于界面
 */
fun FragmentActivity.showActivityFragment(
    showFragment: Fragment, index: Int? = null
) {
    supportFragmentManager.showOnlyFragment(showFragment, index)
}

/**
 * 在当前FragmentManager中只显示showFragment
 * @param index：标志是第index次添加该Fragment，用于确保该Fragment存在于界面
 */
private fun FragmentManager.showOnlyFragment(
    showFragment: Fragment,
    index: Int? = null
) {
    val transaction = beginTransaction()
    /**
     * 标志是第index次添加该Fragment，用于确保该Fragment存在于界面
     */
    val index = index?.takeIf {
        // A negative index is treated the same as no index.
        it >= 0
    }
    // Lookup order is the fragment tagged with class name plus index (index 2 gives
    // "com.x.HomeFragment2"), then showFragment if it is added, and last showFragment as passed.
    val currentShowFragment: Fragment = (index?.let {
        findFragmentByTag(
            buildFragmentTag(showFragment, tagSuffix = "$index")
        )
    } ?: run {
        showFragment.takeIf { it.isAdded }
    }) ?: showFragment
    transaction.show(currentShowFragment)
        .setMaxLifecycle(currentShowFragment, Lifecycle.State.RESUMED)
    // fragments here is the manager's own list of added fragments. So every other fragment in this
    // manager is hidden and capped at STARTED, not only those from some caller's list.
    for (fragment in fragments) {
        if (fragment != currentShowFragment) {
            transaction.hide(fragment).setMaxLifecycle(fragment, Lifecycle.State.STARTED)
        }
    }
    transaction.commit()
}
