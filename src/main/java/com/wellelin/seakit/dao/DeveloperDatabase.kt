/*
 * Room database storing request captures and logcat entries at schema version 7, opened once per
 * process through getDatabase. Each start version from 3 to 6 has its own migration, jumping
 * straight to 7 through one shared routine that rebuilds logcat_capture and copies its rows
 * across. Any other old version falls back to destructive migration and loses its data.
 * SeaKitConfig.instance.context must be set before the first call.
 */
package com.wellelin.seakit.dao

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.wellelin.seakit.constant.SeaKitConfig
import com.wellelin.seakit.entity.Logcat
import com.wellelin.seakit.entity.RequestCapture
import java.util.concurrent.Executors

@Database(
    entities = [
        RequestCapture::class, Logcat::class
    ], version = DeveloperDatabase.VERSION, exportSchema = false
)
abstract class DeveloperDatabase : RoomDatabase() {
    abstract fun logcatDao(): LogcatDao
    abstract fun requestCaptureDao(): RequestCaptureDao

    companion object {
        private var instance: DeveloperDatabase? = null
        const val VERSION = 7
        /**
         * One object per start version lets Room take a single step from 3, 4, 5 or 6 to 7 instead
         * of chaining steps.
         */
        val MIGRATION_3_7 = object : Migration(3, VERSION) {
            override fun migrate(database: SupportSQLiteDatabase) {
                applyMigrationTo7(database)
            }
        }

        val MIGRATION_4_7 = object : Migration(4, VERSION) {
            override fun migrate(database: SupportSQLiteDatabase) {
                applyMigrationTo7(database)
            }
        }

        val MIGRATION_5_7 = object : Migration(5, VERSION) {
            override fun migrate(database: SupportSQLiteDatabase) {
                applyMigrationTo7(database)
            }
        }

        val MIGRATION_6_7 = object : Migration(6, VERSION) {
            override fun migrate(database: SupportSQLiteDatabase) {
                applyMigrationTo7(database)
            }
        }

        /**
         * SQLite cannot change column constraints in place, so the table is rebuilt in this order:
         * create the new table, add indexes, copy rows, drop the old table, rename. processType
         * becomes NOT NULL with the default 'UNKNOWN'.
         */
        private fun applyMigrationTo7(database: SupportSQLiteDatabase) {
            // 创建新表以便重建
            database.execSQL("""
            CREATE TABLE IF NOT EXISTS logcat_capture_new (
                id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                time TEXT,
                timestamp INTEGER NOT NULL,
                tid TEXT,
                pid TEXT,
                processType TEXT NOT NULL DEFAULT 'UNKNOWN',
                level TEXT,
                tag TEXT,
                content TEXT
            )
        """)

            // 创建索引
            database.execSQL("CREATE INDEX IF NOT EXISTS index_logcat_capture_timestamp ON logcat_capture_new(timestamp)")
            // The composite index serves queries that filter on processType and order or range on
            // timestamp.
            database.execSQL("CREATE INDEX IF NOT EXISTS index_logcat_capture_processType ON logcat_capture_new(processType)")
            database.execSQL("CREATE INDEX IF NOT EXISTS index_logcat_capture_level ON logcat_capture_new(level)")
            database.execSQL("CREATE INDEX IF NOT EXISTS index_logcat_capture_processType_timestamp ON logcat_capture_new(processType, timestamp)")

            // 复制旧表数据
            database.execSQL("""
            INSERT INTO logcat_capture_new 
            (id, time, timestamp, tid, pid, processType, level, tag, content)
            SELECT 
            id, time, timestamp, tid, pid, processType, level, tag, content 
            FROM logcat_capture
        """)

            // 删除旧表并重命名新表
            database.execSQL("DROP TABLE logcat_capture")
            // Indexes made on logcat_capture_new follow the table through the rename.
            database.execSQL("ALTER TABLE logcat_capture_new RENAME TO logcat_capture")

            // Sets the SQLite schema version to 7.
            database.execSQL("PRAGMA user_version = $VERSION")
        }

        /**
         * The lock makes the null check and the build run once, even with concurrent callers.
         * Using the application context avoids holding an Activity. Four threads serve queries, a
         * single thread runs transactions so writes are serialized, and write-ahead logging lets
         * reads proceed during a write.
         */
        @Synchronized
        fun getDatabase(): DeveloperDatabase {
            if (instance == null) {
                instance =
                    Room.databaseBuilder(
                        SeaKitConfig.instance.context!!.applicationContext,
                        DeveloperDatabase::class.java,
                        "Developer.db"
                    )
                        .addMigrations(
                            MIGRATION_3_7,
                            MIGRATION_4_7,
                            MIGRATION_5_7,
                            MIGRATION_6_7
                        )
                        .fallbackToDestructiveMigration()
                        .setJournalMode(RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING)
                        .setQueryExecutor(Executors.newFixedThreadPool(4))
                        .setTransactionExecutor(Executors.newSingleThreadExecutor())
                        .build()
            }
            // Cannot be null here, since it was assigned above while holding the lock.
            return instance!!
        }
    }
}
