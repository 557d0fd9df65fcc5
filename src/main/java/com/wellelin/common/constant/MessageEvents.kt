/*
 * String keys naming message events: incoming and unread messages, organization and account
 * changes, call-recording summaries and upload progress, and notification registration and
 * language.
 */
package com.wellelin.common.constant

object MessageEvents {
    const val thirdPartyAuthEvent = "ThirdPartyAuthEvent"
    const val applicationMessageEvent = "ApplicationMessageEvent"
    const val notifyMessageClicked = "NotifyMessageClicked"
    const val mainTabsEvent = "MainTabsEvent"

    const val newMessage = "NewMessage"
    const val unreadMessage = "UnreadMessage"
    const val jPushRegisterEvent = "JPushRegisterEvent"
    const val changeOrganizationEvent = "ChangeOrganizationEvent"
    const val createCloudFileEvent = "CreateCloudFileEvent"

    const val updateConversation = "UpdateConversation"
    const val callRecordSummarySuccess = "CallRecordSummarySuccess"
    const val callRecordSummaryFailure = "CallRecordSummaryFailure"
    const val updateRecordingStatusEvent = "UpdateRecordingStatusEvent"
    const val processSummarySuccess = "ProcessSummarySuccess"
    const val updateUploadProgress = "UpdateUploadProgress"

    const val startPollingRecordProcessProgress = "StartPollingRecordProcessProgress"
    const val syncAccountInfoSuccess = "SyncAccountInfoSuccess"
    const val resumePendingUploads = "ResumePendingUploads"

    const val unRegisterNotification = "UnRegisterNotification"
    const val registerNotification = "RegisterNotification"
    /**
     * Receivers match on this exact string value, which is spelled independently of the constant's
     * name.
     */
    const val updateNotificationLanguage = "UpdateNotifictionLanguage"
}
