/*
 * Shared atomic counter starting at zero, so the first id handed out is 1.
 */
package com.wellelin.common.adapter

import java.util.concurrent.atomic.AtomicLong

object IdGenerator {
    val counter = AtomicLong()
}
