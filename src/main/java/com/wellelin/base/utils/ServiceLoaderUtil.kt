/*
 * Finds implementations of a service interface through java.util.ServiceLoader, searching several
 * class loaders and caching the resulting list for each interface class. getServices does the
 * work: it reads the cache without a lock, then takes a lock for that class, checks the cache
 * again, and loads with optional retries. It caches every result, including an empty one. The
 * single-instance and filtered lookups are built on getServices. The first load of a class also
 * logs its META-INF/services entries, and clearCache or removeCache resets both the cached list
 * and that logged-once marker.
 */
package com.wellelin.base.utils

import java.util.Collections
import java.util.ServiceLoader
import java.util.concurrent.ConcurrentHashMap

class ServiceLoaderUtil {

    companion object {
        private const val TAG = "ServiceLoaderUtil"
        /**
         * One lock object per service class, created by getLock; clearCache and removeCache do not
         * remove these, so a class keeps the same lock for the life of the process.
         */
        private val instanceMap = ConcurrentHashMap<Class<*>, Any>()
        /**
         * An empty list is cached as well, so a class with no implementations is not searched
         * again until its entry is removed or useCache is false.
         */
        private val serviceCache = ConcurrentHashMap<Class<*>, List<*>>()
        /**
         * Marks classes whose service files have already been scanned and logged by
         * scanServiceFiles.
         */
        private val loadedClasses = ConcurrentHashMap<Class<*>, Boolean>()
        /**
         * A value of 1 means a single attempt with no retry.
         */
        private const val DEFAULT_MAX_RETRIES = 1
        private const val DEFAULT_RETRY_DELAY_MS = 0L

        /**
         * 清除所有缓存，强制下次加载服务重新查找
         */
        @JvmStatic
        fun clearCache() {
            // With both maps cleared, the next lookup reloads every class and logs its service
            // files again.
            serviceCache.clear()
            loadedClasses.clear()
        }

        /**
         * 清除指定服务的缓存
         */
        @JvmStatic
        fun <T> removeCache(serviceClass: Class<T>) {
            serviceCache.remove(serviceClass)
            loadedClasses.remove(serviceClass)
        }

        /**
         * 获取服务的单个实例（带缓存）
         * @param serviceClass 服务接口类
         * @return 服务实例，可能为null
         */
        @JvmStatic
        @JvmOverloads
        fun <T> getService(
            serviceClass: Class<T>,
            useCache: Boolean = true,
            maxRetries: Int = DEFAULT_MAX_RETRIES,
            retryDelayMs: Long = DEFAULT_RETRY_DELAY_MS
        ): T? {
            // Returns the first element of the list that getServices loaded or cached, or null
            // when that list is empty.
            return getServices(
                serviceClass,
                useCache,
                maxRetries,
                retryDelayMs
            ).firstOrNull()
        }

        /**
         * 获取服务的单个实例（带缓存）
         * @param serviceClass 服务接口类
         * @return 服务实例，可能为null
         */
        @JvmStatic
        @JvmOverloads
        fun <T> getService(
            serviceClass: Class<T>,
            index: Int,
            useCache: Boolean = true,
            maxRetries: Int = DEFAULT_MAX_RETRIES,
            retryDelayMs: Long = DEFAULT_RETRY_DELAY_MS
        ): T? {
            // getOrNull returns null for a negative or out-of-range index; with two
            // implementations, index 2 gives null.
            return getServices(
                serviceClass,
                useCache,
                maxRetries,
                retryDelayMs
            ).getOrNull(
                index
            )
        }

        /**
         * 获取服务的所有实现（带缓存）
         * @param serviceClass 服务接口类
         * @return 服务实例列表
         */
        @JvmStatic
        @JvmOverloads
        fun <T> getServices(
            serviceClass: Class<T>,
            useCache: Boolean = true,
            maxRetries: Int = DEFAULT_MAX_RETRIES,
            retryDelayMs: Long = DEFAULT_RETRY_DELAY_MS
        ): List<T> {
            // A lock-free read, so a class that is already cached never waits on the lock.
            if (useCache) {
                serviceCache[serviceClass]?.let {
                    @Suppress("UNCHECKED_CAST")
                    return it as List<T>
                }
            }
            // A second check under the lock, because another thread may have filled the cache
            // while this one was waiting.
            synchronized(getLock(serviceClass)) {
                if (useCache) {
                    serviceCache[serviceClass]?.let {
                        @Suppress("UNCHECKED_CAST")
                        return it as List<T>
                    }
                }
                // A maxRetries of 0 or less still makes one attempt.
                val retries = maxOf(1, maxRetries)
                repeat(retries) { attempt ->
                    val instances = loadServicesFromAllLoaders(serviceClass)
                    if (instances.isNotEmpty()) {
                        // When useCache is false the cache is neither read nor written, but the
                        // per-class lock is still taken.
                        if (useCache) {
                            serviceCache[serviceClass] = instances
                        }
                        return instances
                    }
                    // Sleeps only between attempts; maxRetries 3 with retryDelayMs 100 gives at
                    // most two 100 ms sleeps. On the main thread, or once the thread is
                    // interrupted, the attempts run back to back.
                    if (attempt < retries - 1 && retryDelayMs > 0) {
                        if (!Thread.currentThread().isInterrupted &&
                            Thread.currentThread() != android.os.Looper.getMainLooper().thread) {
                            Thread.sleep(retryDelayMs)
                        }
                    }
                }
                android.util.Log.w(TAG, "No services found for ${serviceClass.name}")
                if (useCache) {
                    serviceCache[serviceClass] = emptyList<T>()
                }
                return emptyList<T>()
            }
        }

        /**
         * 获取符合条件的服务实现
         * @param serviceClass 服务接口类
         * @param predicate 过滤条件
         * @return 符合条件的服务实例列表
         */
        @JvmStatic
        @JvmOverloads
        fun <T> getFilteredServices(
            serviceClass: Class<T>,
            predicate: (T) -> Boolean,
            useCache: Boolean = true,
            maxRetries: Int = DEFAULT_MAX_RETRIES,
            retryDelayMs: Long = DEFAULT_RETRY_DELAY_MS
        ): List<T> {
            // The filter runs after caching, so the cache keeps the full unfiltered list.
            return getServices(serviceClass, useCache, maxRetries, retryDelayMs).filter(predicate)
        }

        private fun <T> loadServicesFromLoader(
            serviceClass: Class<T>,
            classLoader: ClassLoader
        ): List<T> {
            val services = ArrayList<T>()
            try {
                // ServiceLoader creates providers lazily inside hasNext and next, so each of those
                // calls is guarded separately.
                val iterator = ServiceLoader.load(serviceClass, classLoader).iterator()
                while (true) {
                    val hasNext = try {
                        iterator.hasNext()
                    } catch (error: Throwable) {
                        android.util.Log.e(
                            TAG,
                            "Service hasNext failed for ${serviceClass.name}",
                            error
                        )
                        // If hasNext fails, the loop ends and the providers gathered so far are
                        // kept.
                        false
                    }
                    if (!hasNext) {
                        return services
                    }
                    val service: T? = try {
                        iterator.next()
                    } catch (error: Throwable) {
                        android.util.Log.e(
                            TAG,
                            "Service next failed for ${serviceClass.name}",
                            error
                        )
                        // If next fails, that provider is skipped and the loop moves on.
                        null
                    }
                    if (service != null) {
                        services.add(service)
                    }
                }
            } catch (error: Throwable) {
                // Catches failures from load or iterator, returning whatever was collected.
                android.util.Log.e(
                    TAG,
                    "Failed to load services ${serviceClass.name} with classloader=$classLoader",
                    error
                )
            }
            return services
        }

        private fun <T> loadServicesFromAllLoaders(serviceClass: Class<T>): List<T> {
            // 在加载前先扫描服务文件
            scanServiceFiles(serviceClass)
            
            // The linked set removes repeated loaders, such as a context loader that is the same
            // as the class's own loader, and keeps the search order. filterNotNull drops loaders
            // reported as null. The instances are then deduplicated by equals and hashCode,
            // keeping the order in which they were first found.
            return linkedSetOf(
                serviceClass.classLoader,
                Thread.currentThread().contextClassLoader,
                ClassLoader.getSystemClassLoader()
            )
                .filterNotNull()
                .flatMap { classLoader ->
                    loadServicesFromLoader(
                        serviceClass = serviceClass,
                        classLoader = classLoader
                    )
                }
                .toCollection(linkedSetOf())
                .toList()
                .also { result ->
                    // 打印调试信息
                    android.util.Log.d(
                        TAG,
                        "Loaded ${result.size} implementations for ${serviceClass.name} in process: ${getProcessId()}"
                    )
                }
        }

        private fun <T> scanServiceFiles(serviceClass: Class<T>) {
            // putIfAbsent returns null only to the first caller, so each class is scanned once
            // until its marker is removed.
            if (loadedClasses.putIfAbsent(serviceClass, true) == null) {
                val servicePath = "META-INF/services/${serviceClass.name}"
                try {
                    // Only the service class's own loader is checked here, although loading
                    // searches up to three loaders.
                    val resources = serviceClass.classLoader?.getResources(servicePath)
                    // This only logs; finding no file does not stop loadServicesFromAllLoaders
                    // from trying to load.
                    if (resources == null || !resources.hasMoreElements()) {
                        android.util.Log.w(TAG, "No service file found for ${serviceClass.name}")
                        return
                    }
                    Collections.list(resources).forEach { url ->
                        android.util.Log.d(TAG, "Found service file at: $url")
                        try {
                            url.openStream().use { stream ->
                                stream.reader().readLines().forEach { line ->
                                    if (line.isNotBlank() && !line.startsWith("#")) {
                                        android.util.Log.d(TAG, "Service implementation: $line")
                                    }
                                }
                            }
                        } catch (error: Exception) {
                            android.util.Log.e(TAG, "Failed to read service file: $url", error)
                        }
                    }
                } catch (error: Exception) {
                    android.util.Log.e(TAG, "Failed to check service file for ${serviceClass.name}", error)
                }
            }
        }

        /**
         * computeIfAbsent is atomic on ConcurrentHashMap, so every thread gets the same lock
         * object for a given class.
         */
        private fun <T> getLock(serviceClass: Class<T>): Any =
            instanceMap.computeIfAbsent(serviceClass) { Any() }

        /**
         * Used only in the debug log; it falls back to "unknown" if myPid throws.
         */
        private fun getProcessId(): String {
            return try {
                android.os.Process.myPid().toString()
            } catch (e: Exception) {
                "unknown"
            }
        }
    }
}
