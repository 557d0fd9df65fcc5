/*
 * Holds a type, a name and a version that may be null.
 */
package com.wellelin.common.api.bean

data class KnowledgeBean(
    val type: String,
    val name: String,
    val version: String?
)
