/*
 * Lists four feedback source kinds as plain enum constants, with no behaviour.
 */
package com.wellelin.common.utils.feedback

enum class FeedbackSource {
    DeviceInfo,
    Request,
    App,
    Web
}
