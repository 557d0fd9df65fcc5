/*
 * Room entity for one captured logcat line, stored as a row of logcat_capture with its parsed
 * time, ids, process type, level, tag and content.
 */
package com.wellelin.seakit.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The composite index serves queries that filter on processType and then range or sort by
 * timestamp.
 */
@Entity(
    tableName = "logcat_capture",
    indices = [
        Index(value = ["timestamp"]),
        Index(value = ["processType"]),
        Index(value = ["level"]),
        Index(value = ["processType", "timestamp"])
    ]
)
/**
 * processType defaults to UNKNOWN, so every row has a non-null value in that indexed column.
 */
data class Logcat(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0, // id
    @ColumnInfo(name = "time")
    var time: String? = null, // 日志输出时间
    @ColumnInfo(name = "timestamp")
    var timestamp: Long = 0L, // 时间戳
    @ColumnInfo(name = "tid")
    var tid: String? = null, // 线程id
    @ColumnInfo(name = "pid")
    var pid: String? = null, // 进程id
    @ColumnInfo(name = "processType")
    var processType: String = "UNKNOWN", // 进程类型
    @ColumnInfo(name = "level")
    var level: String? = null, // 日志等级
    @ColumnInfo(name = "tag")
    var tag: String? = null, // 标签
    @ColumnInfo(name = "content")
    var content: String? = null // 日志的内容
)
