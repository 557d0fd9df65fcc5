/*
 * Declares a memberless singleton visible only within this module.
 */
package com.wellelin.base.ktx

internal object EmptyObject
