// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.github.CymChad, not served on Maven Central): only the members this app calls.
package com.chad.library.adapter.base.entity

interface MultiItemEntity {
    val itemType: Int
}
