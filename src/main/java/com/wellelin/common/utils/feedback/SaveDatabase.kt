/*
 * Exports Developer.db into the files directory and zips it under a brand-prefixed name; errors
 * are only logged, so callers cannot tell failure apart.
 */
package com.wellelin.common.utils.feedback

import com.wellelin.base.BaseApplication
import com.wellelin.base.utils.FileUtils
import com.wellelin.base.utils.Logger
import com.wellelin.common.utils.DbExportUtil
import java.io.File

internal suspend fun saveDatabase() {
    try {
        val filePath = FileUtils.instance.filesDir
        val dbFile = DbExportUtil.exportDatabase(BaseApplication.context, "Developer.db", filePath)
        // Nothing was exported, so there is nothing to zip.
        if (dbFile.isNullOrEmpty()) return
        Logger.error("FeedbackUtil", "Save DataBase success.")
        val zipFile = File(filePath, "${FeedbackUtil.getDeviceBrand()}_DeveloperDb.zip")
        arrayListOf<File>().apply {
            val file = File(dbFile)
            add(file)
            // On success the raw copy is removed; on any other result the zip is removed, so only
            // one of the two files is left.
            when (FeedbackUtil.zipFiles(zipFile, this)) {
                true -> file.delete()
                else -> zipFile.delete()
            }
        }
    } catch (e: Throwable) {
        Logger.error("FeedbackUtil", "Save DataBase failure：$e")
    }
}
