/*
 * Keeps a single process-wide manager in a companion slot that BackgroundService fills on start
 * and empties on destroy. Tasks are stored under ids from a SnowflakeIdGenerator. connectAll and
 * disconnectAll call every task and discard each failure, while destroyAll and both remove methods
 * destroy tasks as they drop them.
 */
package com.wellelin.common.service

import com.wellelin.common.utils.SnowflakeIdGenerator
import kotlin.random.Random

class ServiceTaskManager {

    companion object Controller {
        private var instance: ServiceTaskManager? = null

        fun current(): ServiceTaskManager? = instance

        fun install(manager: ServiceTaskManager?) {
            instance = manager
        }

        fun initialize() {
            install(ServiceTaskManager())
        }
    }

    @Volatile
    private var idGenerator: SnowflakeIdGenerator

    init {
        // Both ids fall between 0 and 63, because the upper bound 64 is exclusive.
        val dataCenterId = Random.nextLong(0, 64)
        val workerId = Random.nextLong(0, 64)
        idGenerator = SnowflakeIdGenerator(dataCenterId, workerId, true)
    }

    private val tasks: MutableMap<Long, ManagedTask> = mutableMapOf()

    /**
     * Adding the same task twice stores it under two ids.
     */
    fun addTask(task: ManagedTask): Long {
        val taskId = idGenerator.nextId()
        tasks[taskId] = task
        return taskId
    }

    fun connectAll() {
        // A task that throws does not end the loop. The remaining tasks are still connected.
        tasks.forEach { (_, task) ->
            runCatching { task.connect() }
        }
    }

    fun disconnectAll() {
        tasks.forEach { (_, task) ->
            runCatching { task.disconnect() }
        }
    }

    fun destroyAll() {
        // Unlike connectAll, an exception from destroy is not caught, so it ends the loop and the
        // map is not cleared.
        tasks.forEach { (_, task) ->
            task.destroy()
        }
        tasks.clear()
    }

    fun removeTaskById(taskId: Long) {
        val iterator = tasks.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (entry.key == taskId) {
                entry.value.destroy()
                iterator.remove()
            }
        }
    }

    /**
     * Matches by equals, so every entry holding the task is removed, and destroy is called on it
     * once per matching entry.
     */
    fun removeTask(task: ManagedTask) {
        val iterator = tasks.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (entry.value == task) {
                task.destroy()
                iterator.remove()
            }
        }
    }

}
