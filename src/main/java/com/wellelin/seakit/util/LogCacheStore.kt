/*
 * Persists Logcat entries as one JSON array in "logcache.dat" under the app's files directory
 * until they are processed. appendLog reads the whole array, adds one entry and rewrites the file.
 * readAndDeleteLogCache returns everything and removes the file, and removeProcessedLogs rewrites
 * the file without the entries already handled. Every public call holds the same lock, so within
 * one process these read-modify-write steps never interleave.
 */
package com.wellelin.seakit.util

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.wellelin.seakit.entity.Logcat
import java.io.EOFException
import java.io.File
import java.io.FileInputStream
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.io.ObjectInputStream

/*
 * @Description LogCacheStore.kt
 */
object LogCacheStore {
    private const val FILE_NAME = "logcache.dat"
    private const val TAG = "LogCacheFile"
    private val gson = Gson()
    private val lock = Any()


    /**
     * Any read or parse error gives an empty list without logging; an empty file makes fromJson
     * return null, which also gives an empty list.
     */
    private fun readLogsJson(file: File): MutableList<Logcat> {
        return try {
            FileReader(file).use { reader ->
                val type = object : TypeToken<MutableList<Logcat>>() {}.type
                gson.fromJson(reader, type) ?: mutableListOf()
            }
        } catch (e: Exception) {
            mutableListOf()
        }
    }

    /**
     * Same as readLogsJson, but it logs the failure.
     */
    private fun readLogs(file: File): MutableList<Logcat> {
        return try {
            FileReader(file).use { reader ->
                val type = object : TypeToken<MutableList<Logcat>>() {}.type
                gson.fromJson(reader, type) ?: mutableListOf()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Read logs failed", e)
            mutableListOf()
        }
    }


    /**
     * Write errors are only logged; the caller is not told.
     */
    private fun writeLogs(file: File, logs: List<Logcat>) {
        try {
            FileWriter(file).use { writer ->
                gson.toJson(logs, writer)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Write logs failed", e)
        }
    }

    /**
     * 添加日志
     */
    @Throws(IOException::class)
    fun appendLog(context: Context, logcat: Logcat) {
        synchronized(lock) {
            val file = File(context.filesDir, FILE_NAME)
            // A file that cannot be parsed reads as empty, so the rewrite below keeps only the new
            // entry.
            val logs = if (file.exists()) readLogsJson(file) else mutableListOf()
            logs.add(logcat)

            // Unlike writeLogs, a write failure here reaches the caller, as declared by @Throws.
            FileWriter(file).use { writer ->
                gson.toJson(logs, writer)
            }
        }
    }

    /**
     * 删除已处理日志
     */
    fun removeProcessedLogs(context: Context, processedLogs: List<Logcat>) {
        synchronized(lock) {
            val file = File(context.filesDir, FILE_NAME)
            if (!file.exists() || processedLogs.isEmpty()) return

            val currentLogs = readLogs(file)
            // Entries match on time and content together, so every stored entry equal in both to
            // any processed one is dropped, duplicates included: three identical entries and one
            // processed copy leave the file empty.
            val remainingLogs = currentLogs.filter { log ->
                processedLogs.none { processed ->
                    processed.time == log.time && processed.content == log.content
                }
            }
            writeLogs(file, remainingLogs)
        }
    }

    /**
     * 日志读取与删除
     */
    fun readAndDeleteLogCache(context: Context): List<Logcat> {
        synchronized(lock) {
            return try {
                val file = File(context.filesDir, FILE_NAME)
                if (!file.exists()) return emptyList()

                val logs = mutableListOf<Logcat>()
                // The JSON list is read whole. The file is deleted only after a successful read;
                // any exception keeps it and returns an empty list.
                FileReader(file).use { reader ->
                    val type = object : TypeToken<MutableList<Logcat>>() {}.type
                    gson.fromJson<MutableList<Logcat>>(reader, type)?.let { logs.addAll(it) }
                }
                file.delete()
                logs
            } catch (e: Exception) {
                Log.e(TAG, "Read log cache failed", e)
                emptyList()
            }
        }
    }

}
