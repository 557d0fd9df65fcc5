/*
 * Declares control of a service: start and stop, queries for running, connection and foreground
 * state and the current task, and a gotoRecordSummary call that returns Any.
 */
package com.wellelin.common.service

import android.content.Context

interface ServiceFacade {

    fun start(context: Context)
    fun stop()

    fun isRunning(): Boolean

    fun currentTask(): Any?

    fun isConnected(): Boolean

    fun isForeground(): Boolean

    fun gotoRecordSummary(
        context: Context,
        domain: String,
        token: String,
        organizationCode: String,
        userId: String,
        workspaceId: String,
        projectId: String,
        topicId: String,
        status: String,
        modelId: String
    ): Any

}
