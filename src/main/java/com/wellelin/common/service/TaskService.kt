/*
 * Has the same shape as ServiceFacade and adds release, login, updateTaskStatus and isOnline; here
 * gotoRecordSummary takes an optional taskKey and returns a Result, so callers read success or
 * failure from that value.
 */
package com.wellelin.common.service

import android.content.Context

interface TaskService {

    fun start(context: Context)
    fun stop()
    fun release()

    fun isRunning(): Boolean

    fun currentTask(): Any?

    fun isConnected(): Boolean

    fun isForeground(): Boolean

    fun login(domain: String, token: String, organizationCode: String, userId: String)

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
        modelId: String,
        taskKey: String? = null
    ): Result<Any>

    fun updateTaskStatus(
        domain: String,
        token: String,
        organizationCode: String,
        userId: String,
        workspaceId: String,
        projectId: String,
        topicId: String,
        status: String,
        modelId: String
    )

    /**
     * Suspends, so it must be called from a coroutine; null is a third outcome besides true and
     * false.
     */
    suspend fun isOnline(): Boolean?

}
