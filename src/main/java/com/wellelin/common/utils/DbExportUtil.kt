package com.wellelin.common.utils

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import java.io.File

/** Copies an app database out to a folder, for feedback. */
object DbExportUtil {
    /** Returns the copy's path, or null when the database doesn't exist or the copy fails. */
    fun exportDatabase(context: Context, dbName: String, dirPath: String): String? = try {
        val source = context.getDatabasePath(dbName)
        if (!source.exists()) null else {
            // Recent writes may still stand in the write-ahead log beside the file: fold them in first.
            SQLiteDatabase.openDatabase(source.path, null, SQLiteDatabase.OPEN_READWRITE or SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING)
                .use { db -> db.rawQuery("PRAGMA wal_checkpoint(FULL)", null).use { it.moveToFirst() } }
            val target = File(dirPath, dbName)
            source.copyTo(target, overwrite = true)
            target.absolutePath
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    /** As [exportDatabase], keeping in the copy only the captured logs and requests of [start, end]. */
    fun exportDatabaseByTimestampRange(context: Context, dbName: String, dirPath: String, start: Long, end: Long): String? {
        val path = exportDatabase(context, dbName, dirPath) ?: return null
        return try {
            SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE).use { db ->
                val range = arrayOf<Any>(start, end)
                for ((table, column) in listOf("logcat_capture" to "timestamp", "request_capture" to "capture_time")) {
                    val exists = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", arrayOf(table))
                        .use { it.moveToFirst() }
                    if (exists) db.execSQL("DELETE FROM $table WHERE $column NOT BETWEEN ? AND ?", range)
                }
            }
            path
        } catch (e: Exception) {
            e.printStackTrace()
            File(path).delete()
            null
        }
    }
}
