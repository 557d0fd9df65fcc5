/*
 * Handles DownloadManager broadcasts. On completion it posts "complete_" plus the task name on the
 * ApkDownloadEvent channel and hands the download id to SystemDownloadUtils. On a notification
 * click it opens the system downloads screen.
 */
package com.wellelin.common.receiver

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wellelin.common.utils.SystemDownloadUtils

class DownloadReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent)
    {
        if(intent.action == DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        {
            // Falls back to -1 when the extra is absent, and that value is passed on as is.
            val id = intent.getLongExtra(
                DownloadManager.EXTRA_DOWNLOAD_ID, -1
            )
            // The task name is looked up before onDownloadComplete runs for the same id.
            LiveEventBus.get("ApkDownloadEvent", String::class.java).post("complete_"+SystemDownloadUtils.getTaskName(id))
            SystemDownloadUtils.onDownloadComplete(context,id)
        }
        else if(intent.action == DownloadManager.ACTION_NOTIFICATION_CLICKED)
        {
            val intentN = Intent(DownloadManager.ACTION_VIEW_DOWNLOADS)
            // A receiver context is not an Activity, so the new-task flag is set before
            // startActivity.
            intentN.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intentN)
        }
    }
}
