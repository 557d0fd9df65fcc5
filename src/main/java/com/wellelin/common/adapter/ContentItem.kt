/*
 * Each item gets a Long id, by default the next value of the shared counter.
 */
package com.wellelin.common.adapter

abstract class ContentItem(private val contentId: Long = IdGenerator.counter.incrementAndGet()) {
    fun getContentId(): Long = contentId
}
