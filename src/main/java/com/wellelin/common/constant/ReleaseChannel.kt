/*
 * Defines two release channels; the lowercase constant names are exactly what name returns.
 */
package com.wellelin.common.constant

enum class ReleaseChannel {
    saas_release,
    internation,
}
