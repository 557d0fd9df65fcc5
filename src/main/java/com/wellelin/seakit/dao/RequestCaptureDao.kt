/*
 * Reads, pages and removes captured request records in the request_capture table through Room.
 * Most list queries return records newest first by id and page them with LIMIT and OFFSET. They
 * are narrowed to one source, which defaults to the APP program type's source. One getList
 * overload has a body: it chooses the searched column at run time and passes the built statement
 * to rawQueryList. The other two overloads are generated by Room and search either four fixed text
 * columns or none.
 */
package com.wellelin.seakit.dao

import androidx.paging.PagingSource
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
import com.wellelin.seakit.constant.ProgramType
import com.wellelin.seakit.entity.RequestCapture

@Dao
interface RequestCaptureDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    @Transaction
    suspend fun insertAll(list: List<RequestCapture>)

    @Update
    suspend fun update(entity: RequestCapture)

    @Query("DELETE  FROM request_capture WHERE id = :id ")
    suspend fun deleteById(id: Long): Int

    @Delete
    suspend fun delete(entity: RequestCapture): Int

    /**
     * Not filtered by source, so rows from every source appear, newest id first.
     */
    @Query("SELECT * FROM request_capture ORDER BY id DESC ")
    fun getPagingSource(): PagingSource<Int, RequestCapture>

    @Transaction
    @RawQuery
    suspend fun rawQueryObject(sql: SupportSQLiteQuery):Any

    @Transaction
    @RawQuery
    suspend fun rawQueryList(sql: SupportSQLiteQuery): List<RequestCapture>

    @Transaction
    suspend fun getList(key:String, filter: String, pageSize:Int, offset: Long, source: String? = ProgramType.APP.source):List<RequestCapture> {
        val sb = StringBuilder()
        sb.append(" SELECT * FROM request_capture")
        // key is a column name and cannot be bound; the values are bound below
        val column = "\"" + key.replace("\"", "\"\"") + "\""
        sb.append(" WHERE ( $column like ? ) AND source = ?")
        sb.append(" ORDER by id DESC")
        // pageSize and offset are numbers written into the text. For example, pageSize 20 with
        // offset 40 returns rows 41 to 60 of the match order.
        sb.append(" LIMIT $pageSize")
        //偏移
        sb.append( " OFFSET $offset ")
        // A null source becomes the text "null" through toString(), so it matches only rows that
        // store that text.
        return rawQueryList(SimpleSQLiteQuery(sb.toString(), arrayOf("%$filter%", source.toString())))
    }

    /**
     * Filters on capture_time but orders by id.
     */
    @Transaction
    @Query("SELECT * FROM request_capture  WHERE capture_time >= :time ORDER by id DESC  ")
    suspend fun getSince(time: Long): List<RequestCapture>

    /**
     * filter is matched as a substring of any of the four columns. An empty filter produces the
     * pattern %%, which matches any non-NULL value.
     */
    @Transaction
    @Query("SELECT * FROM request_capture  WHERE ( url like '%' || :filter || '%' OR request_headers like '%' || :filter || '%' OR request_body like '%' || :filter || '%' OR response_body like '%' || :filter || '%' ) AND source = :source ORDER by id DESC LIMIT :pageSize OFFSET :offset ")
    suspend fun getList(
        filter: String,
        pageSize: Int,
        offset: Long,
        source: String? = ProgramType.APP.source
    ): List<RequestCapture>
    @Transaction
    @Query("SELECT * FROM request_capture WHERE source = :source ORDER by id DESC LIMIT :pageSize OFFSET :offset ")
    suspend fun getList(
        pageSize: Int,
        offset: Long,
        source: String? = ProgramType.APP.source
    ): List<RequestCapture>

    /**
     * Removes only rows of the given source. A null source compares as NULL and removes nothing.
     */
    @Query("DELETE FROM request_capture WHERE source = :source ")
    suspend fun deleteAll(source: String?=ProgramType.APP.source): Int

    /**
     * Unlike deleteAll, this ignores source and clears older rows from every source.
     */
    @Query("DELETE FROM request_capture WHERE capture_time < :timestamp ")
    suspend fun deleteBefore(timestamp: Long): Int

}
