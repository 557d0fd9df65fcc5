/*
 * Stores and reads captured log rows in the logcat_capture table through Room, which generates the
 * bodies of the annotated methods. Most reads return rows newest first by timestamp. Most reads
 * and deletes narrow rows by a timestamp cutoff, a tag, or both. Only query() has a body: it
 * builds a SELECT from whichever filters are given, collects the bound values in placeholder
 * order, and passes the finished statement to rawQueryList.
 */
package com.wellelin.seakit.dao

import android.webkit.ConsoleMessage
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Transaction
import androidx.room.Update
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import com.wellelin.seakit.entity.Logcat
import java.util.Calendar
import kotlin.math.max
import kotlin.math.min

@Dao
interface LogcatDao {
    /**
     * REPLACE means a row whose key clashes with an existing one takes its place instead of
     * failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(logcat: Logcat)
    
    /**
     * Returns the row IDs Room reports for the inserted rows, one per list element in the same
     * order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    @Transaction
    suspend fun insertAll(list: List<Logcat>): List<Long>
    
    @Query("SELECT * FROM logcat_capture ORDER by timestamp DESC ")
    @Transaction
    suspend fun getAll(): List<Logcat>

    /**
     * The bound is inclusive, so a row stamped exactly at timestamp is returned.
     */
    @Query("SELECT * FROM logcat_capture WHERE timestamp >= :timestamp ORDER by timestamp DESC ")
    @Transaction
    suspend fun getSince(timestamp: Long): List<Logcat>
    /**
     * Returns the number of rows removed, which is 0 for an empty table.
     */
    @Query("DELETE FROM logcat_capture")
    suspend fun deleteAll(): Int

    @Delete
    suspend fun delete(entity: Logcat): Int
    
    @Query("SELECT COUNT(*) FROM logcat_capture")
    @Transaction
    suspend fun count(): Int

    /**
     * The tag is used as a LIKE pattern, so the caller supplies any % or _ wildcards. Without
     * wildcards it acts as an equality test that SQLite treats as case-insensitive for ASCII
     * letters.
     */
    @Query("SELECT * FROM logcat_capture WHERE timestamp >= :timestamp AND tag like :tag ORDER by timestamp DESC ")
    @Transaction
    suspend fun getSinceLikeTag(timestamp: Long, tag: String): List<Logcat>
    @Update
    suspend fun update(entity: Logcat)

    @Query("SELECT * FROM logcat_capture WHERE tag = :tag ORDER by timestamp DESC ")
    @Transaction
    suspend fun getByTag(tag: String): List<Logcat>

    @Query("SELECT * FROM logcat_capture WHERE timestamp >= :timestamp AND tag = :tag ORDER by timestamp DESC ")
    @Transaction
    suspend fun getSinceByTag(timestamp: Long, tag: String): List<Logcat>

    /**
     * Rows whose tag is NULL are not returned either, because NULL != tag is never true in SQL.
     */
    @Query("SELECT * FROM logcat_capture WHERE timestamp >= :timestamp AND tag != :tag ORDER by timestamp DESC ")
    @Transaction
    suspend fun getSinceExcludingTag(timestamp: Long, tag: String): List<Logcat>

    // 便捷方法：获取除某标签外的所有记录
    @Transaction
    @Query("SELECT * FROM logcat_capture WHERE tag != :tag ORDER by timestamp DESC ")
    suspend fun getExcludingTag(tag: String): List<Logcat>

    // 便捷方法：清理非指定标签的记录
    @Query("DELETE FROM logcat_capture WHERE tag != :tag ")
    suspend fun deleteExcludingTag(tag: String): Int

    // 便捷方法：按时间和标签组合清理
    @Query("DELETE FROM logcat_capture WHERE timestamp < :timestamp AND tag != :tag ")
    suspend fun deleteBeforeExcludingTag(timestamp: Long, tag: String): Int

    @Query("DELETE FROM logcat_capture WHERE tag = :tag ")
    suspend fun deleteByTag(tag: String): Int

    /**
     * The bound is strict, the complement of getSince, so a row stamped exactly at timestamp is
     * kept.
     */
    @Query("DELETE FROM logcat_capture WHERE timestamp < :timestamp ")
    suspend fun deleteBefore(timestamp: Long): Int

    @Query("DELETE FROM logcat_capture WHERE timestamp < :timestamp AND tag = :tag ")
    suspend fun deleteBeforeByTag(timestamp: Long, tag: String): Int

    @Query("DELETE FROM logcat_capture WHERE id = :id ")
    suspend fun deleteById(id: Long): Int

    /**
     * Runs the same statement as getSinceExcludingTag.
     */
    @Query("SELECT * FROM logcat_capture WHERE timestamp >= :timestamp AND tag != :tag ORDER by timestamp DESC ")
    @Transaction
    suspend fun getNewerExcludingTag(timestamp: Long, tag: String): List<Logcat>

    // 便捷方法：获取指定标签的最新记录
    @Transaction
    @Query("SELECT * FROM logcat_capture WHERE timestamp >= :timestamp AND tag = :tag ORDER by timestamp DESC ")
    suspend fun getNewerByTag(timestamp: Long, tag: String): List<Logcat>

    @Transaction
    @RawQuery
    suspend fun rawQueryObject(sql: SupportSQLiteQuery): Any

    /**
     * Room maps each result row of the supplied statement to a Logcat, and query() relies on this
     * for its result.
     */
    @Transaction
    @RawQuery
    suspend fun rawQueryList(sql: SupportSQLiteQuery): List<Logcat>

    /**
     * Each argument that is non-null and non-empty adds one condition, joined by AND. With no
     * arguments every row is returned in table order, because no ORDER BY is ever appended.
     */
    suspend fun query(from: Long?, to: Long?, tag: String?, content: String?, messageLevel: String?, processType: String?): List<Logcat> {
        val sqlQuery = StringBuilder()
        sqlQuery.append("SELECT * FROM logcat_capture")
        // values for the "?" placeholders, in the order they appear
        val args = mutableListOf<Any?>()

        // Records whether WHERE has been written, so each later condition chooses between " WHERE
        // " and " AND ".
        var hasWhere = false
        if (from != null && to != null) {
            // min and max let the bounds arrive in either order. For example, from=200 and to=100
            // give BETWEEN '100' AND '200'.
            val fromTime = min(from, to)
            val toTime = max(from, to)
            sqlQuery.append(" WHERE timestamp BETWEEN '$fromTime' AND '$toTime'")
            hasWhere = true
        }else if(from!=null){
            sqlQuery.append(" WHERE timestamp >= '$from'")
            hasWhere = true
        }else if(to!=null){
            // only an end time: query from the start of that day
            val calendar = Calendar.getInstance()
            // Truncates to midnight in the default time zone. A to of 15:30 on some day yields a
            // range from 00:00 to 15:30 of that day.
            calendar.timeInMillis=to
            calendar.set(Calendar.HOUR_OF_DAY,0)
            calendar.set(Calendar.MINUTE,0)
            calendar.set(Calendar.SECOND,0)
            calendar.set(Calendar.MILLISECOND,0)
            val fromTime = min(calendar.timeInMillis, to)
            val toTime = max(calendar.timeInMillis, to)
            sqlQuery.append(" WHERE timestamp BETWEEN '$fromTime' AND '$toTime'")
            hasWhere = true
        }

        if (!tag.isNullOrEmpty()) {
            if (hasWhere) {
                sqlQuery.append(" AND ")
            } else {
                sqlQuery.append(" WHERE ")
                hasWhere = true
            }
            // This is an exact match, and the value is added to args so it lines up with this
            // placeholder.
            sqlQuery.append("tag = ?")
            args.add(tag)

        }
        if (!content.isNullOrEmpty()) {
            if (hasWhere) {
                sqlQuery.append(" AND ")
            } else {
                sqlQuery.append(" WHERE ")
                hasWhere = true
            }
            sqlQuery.append("content like ?")
            // Wrapping the value in % makes this a substring match, so content "timeout" matches
            // "read timeout after 5s".
            args.add("%$content%")
        }
        if (!messageLevel.isNullOrEmpty()) {
            // Maps a WebView console level name to a one-letter level, for example "WARNING" to
            // "W". An unrecognised name gives null, and then no level condition is added.
            val level = when (messageLevel) {
                ConsoleMessage.MessageLevel.TIP.name -> "V"
                ConsoleMessage.MessageLevel.LOG.name -> "I"
                ConsoleMessage.MessageLevel.WARNING.name -> "W"
                ConsoleMessage.MessageLevel.ERROR.name -> "E"
                ConsoleMessage.MessageLevel.DEBUG.name -> "D"
                else -> null
            }
            if (!level.isNullOrEmpty()) {
                if (hasWhere) {
                    sqlQuery.append(" AND ")
                } else {
                    sqlQuery.append(" WHERE ")
                    hasWhere = true
                }
                // The level is always one of the five fixed letters from the when above, so it is
                // written into the text instead of being bound.
                sqlQuery.append("level = '$level'")
            }
        }
        if (!processType.isNullOrEmpty()) {
            if (hasWhere) {
                sqlQuery.append(" AND ")
            } else {
                sqlQuery.append(" WHERE ")
            }
            sqlQuery.append("processType = ?")
            args.add(processType)
        }
        // args become the bind array in the same order the ? placeholders were appended.
        return rawQueryList(SimpleSQLiteQuery(sqlQuery.toString(), args.toTypedArray()))
    }

}
