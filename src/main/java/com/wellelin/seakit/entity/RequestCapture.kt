/*
 * Room entity for one captured network request in request_capture, holding its method, URL,
 * headers, bodies, timing text and a source label.
 */
package com.wellelin.seakit.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.wellelin.seakit.constant.ProgramType

/**
 * Leaving id at 0 lets Room generate the key on insert, and source falls back to
 * ProgramType.APP.source when it is not set.
 */
@Entity(tableName = "request_capture")
data class RequestCapture(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    @ColumnInfo(name = "capture_time") var captureTime: Long = 0,
    @ColumnInfo(name = "method") var method: String = "",
    @ColumnInfo(name = "url") var url: String = "",
    @ColumnInfo(name = "request_headers") var requestHeaders: String? = null,
    @ColumnInfo(name = "request_body") var requestBody: String? = null,
    @ColumnInfo(name = "response_body") var responseBody: String? = null,
    @ColumnInfo(name = "request_time") var requestTime: String? = null,
    @ColumnInfo(name = "message") var message: String? = null,
    @ColumnInfo(name = "tag") var tag: String? = null,
    @ColumnInfo(name = "source") var source: String = ProgramType.APP.source,
)
