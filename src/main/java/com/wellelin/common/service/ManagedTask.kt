/*
 * The task lifecycle that ServiceTaskManager drives through connectAll, disconnectAll, destroyAll
 * and removal.
 */
package com.wellelin.common.service

interface ManagedTask {
    fun onCreate()
    fun connect()
    fun disconnect()
    fun destroy()
}
