/*
 * Deletes rows older than a given time from one of two known tables in Developer.db, then runs
 * VACUUM. cleanTable maps the table to its time column, opens the database and repeats
 * deleteExpiredBatch until a batch removes nothing. Each batch counts the expired rows before and
 * after its DELETE to learn how many were removed.
 */
package com.wellelin.common.seakit

import android.database.sqlite.SQLiteDatabase
import com.wellelin.base.BaseApplication

object DatabaseCleaner {

    private const val MAX_BATCH = 1000

    private fun countExpired(
        db: SQLiteDatabase,
        tableName: String,
        timeColumn: String,
        time: Long,
    ): Int {
        db.rawQuery(
            "SELECT COUNT(*) FROM $tableName WHERE $timeColumn < ?",
            arrayOf(time.toString()),
        ).use {
            if (it.moveToFirst()) {
                return it.getInt(0)
            }
            // A cursor with no row counts as zero.
            return 0
        }
    }

    private fun deleteExpiredBatch(
        db: SQLiteDatabase,
        tableName: String,
        timeColumn: String,
        time: Long,
    ): Int {
        val beforeCount = countExpired(db, tableName, timeColumn, time)
        // When nothing is expired the DELETE is skipped and 0 is returned, which ends the loop in
        // cleanTable.
        if (beforeCount <= 0) {
            return 0
        }
        // The id subquery caps each statement at MAX_BATCH rows, so the table needs an id column.
        db.execSQL(
            "DELETE FROM $tableName WHERE id IN (" +
                "SELECT id FROM $tableName WHERE $timeColumn < ? LIMIT $MAX_BATCH" +
                ")",
            arrayOf(time),
        )
        val afterCount = countExpired(db, tableName, timeColumn, time)
        // Example: with 2500 expired rows the batches return 1000, 1000, 500 and then 0. The floor
        // at zero keeps a count that grows between the two queries from going negative.
        return (beforeCount - afterCount).coerceAtLeast(0)
    }

    fun cleanTable(tableName: String, time: Long) {
        // Only these two names reach the interpolated SQL; any other table returns before the
        // database is opened.
        val timeColumn = when (tableName) {
            "request_capture" -> "capture_time"
            "logcat_capture" -> "timestamp"
            else -> return
        }
        val dbPath = BaseApplication.application
            .getDatabasePath("Developer.db")
            .absolutePath
        SQLiteDatabase.openDatabase(
            dbPath,
            null,
            SQLiteDatabase.OPEN_READWRITE,
        ).use { db ->
            // Delete in batches until no expired rows remain
            while (deleteExpiredBatch(db, tableName, timeColumn, time) > 0) {
            }
            db.execSQL("VACUUM")
        }
    }
}
