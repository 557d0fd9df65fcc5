/*
 * Route path strings for each feature module, grouped in nested objects by module. Every path has
 * the form /group/Name, where the first segment is the module group. ServicePaths collects service
 * routes from many groups rather than from one. Because they are const val, these paths can be
 * used in annotation arguments as well as in ordinary code.
 */
package com.wellelin.common.constant

/**
 * 路由路径常量类
 */
object RouterPaths {

    // AI记录模块路由
    object AiRecordPaths {
        const val AI_RECORD_SERVICE_PATH = "/module_ai_record/AIRecordService"
        const val AI_RECORD_CARD_FRAGMENT_PATH = "/module_ai_record/RecordCardFragment"
    }

    // 应用模块路由
    object ApplicationPaths {
        const val APPLICATION_FRAGMENT_PATH = "/module_application/ApplicationFragment"
    }

    // 审批模块路由
    object ApprovalPaths {
        const val APPROVAL_FRAGMENT_PATH = "/module_approval/ApprovalFragment"
        /**
         * ApprovalFragment, ApprovalFragment2 and ApprovalFragment3 are three separate routes that
         * differ only in the name segment.
         */
        const val APPROVAL_FRAGMENT2_PATH = "/module_approval/ApprovalFragment2"
        const val APPROVAL_FRAGMENT3_PATH = "/module_approval/ApprovalFragment3"
    }

    // 聊天模块路由
    object ChatPaths {
        const val CHAT_MESSAGE_PATH = "/module_chat/ChatMessage"
    }

    // 云服务模块路由
    object CloudPaths {
        const val CLOUD_FRAGMENT_PATH = "/module_cloud/CloudFragment"
    }

    // 合规模块路由
    object CompliancePaths {
        /**
         * These share the /module_compliance group with COMPLIANCE_SERVICE_PATH and
         * PERMISSION_SERVICE_PATH in ServicePaths.
         */
        const val PERMISSION_ACTIVITY_PATH = "/module_compliance/PermissionActivity"
        const val INFORMATION_COLLECTION_ACTIVITY_PATH = "/module_compliance/InformationCollectionActivity"
        const val COLLECTION_DETAIL_ACTIVITY_PATH = "/module_compliance/CollectionDetailActivity"
    }

    // 联系人模块路由
    object ContactPaths {
        const val CONTACT_MESSAGE_PATH = "/module_contact/ContactMessage"
    }

    // 调试模块路由
    object DebugPaths {
        /**
         * The /module_debug group also holds DEVELOPER_SERVICE_PATH in ServicePaths.
         */
        const val ENV_ACTIVITY_PATH = "/module_debug/EnvActivity"
        const val FEEDBACK_ACTIVITY_PATH = "/module_debug/FeedbackActivity"
        const val SCREEN_SAVER_SETTING_ACTIVITY_PATH = "/module_debug/ScreenSaverSettingActivity"
        const val SCREEN_SAVER_ACTIVITY_PATH = "/module_debug/ScreenSaverActivity"
    }

    // 首页模块路由
    object HomePaths {
        /**
         * The /module_home group also holds SHORTCUT_SERVICE_PATH in ServicePaths.
         */
        const val MAIN_ACTIVITY_PATH = "/module_home/MainActivity"
        const val HOME_ACTIVITY_PATH = "/module_home/HomeActivity"
    }

    // 知识库模块路由
    object KnowledgePaths {
        const val KNOWLEDGE_FRAGMENT_PATH = "/module_knowledge/KnowledgeFragment"
    }

    // 登录模块路由
    object LoginPaths {
        const val LOGIN_ACTIVITY_PATH = "/module_login/LoginActivity"
        const val NEW_USER_ACTIVITY_PATH = "/module_login/NewUserActivity"
        const val BLUR_ACCOUNT_ACTIVITY_PATH = "/module_login/BlurAccountActivity"
    }

    // 项目分享模块路由
    object ProjectSharePaths {
        const val MAGIC_SHARE_SERVICE_PATH = "/module_project_share/MagicShareService"
    }

    // 消息模块路由
    object MessagePaths {
        const val MESSAGE_ACTIVITY_PATH = "/module_message/MessageActivity"
        const val MESSAGE_DETAIL_ACTIVITY_PATH = "/module_message/MessageDetailActivity"
    }

    // 各种服务路由
    object ServicePaths {
        /**
         * Its group is /module_usercenter, the same group as the UserCenterPaths routes.
         */
        const val USER_SERVICE_PATH = "/module_usercenter/UserService"
        /**
         * Its group, /module_share, is separate from the /module_project_share group in
         * ProjectSharePaths.
         */
        const val SHARE_LOGIN_SERVICE_PATH = "/module_share/LoginService"
        /**
         * Unlike most paths, this group does not start with module_, and neither does the group of
         * ACTIVITY_SERVICE_PATH.
         */
        const val LINK_SERVICE_PATH = "/export_web/LinkService"
        const val PHOTO_SERVICE_PATH = "/module_picker/PhotoService"
        const val JPUSH_SERVICE_PATH = "/module_push/JPushService"
        const val COMPLIANCE_SERVICE_PATH = "/module_compliance/ComplianceService"
        const val PERMISSION_SERVICE_PATH = "/module_compliance/PermissionService"
        const val DEVELOPER_SERVICE_PATH = "/module_debug/DeveloperService"
        const val SHORTCUT_SERVICE_PATH = "/module_home/IShortcutService"
        const val ACTIVITY_SERVICE_PATH = "/lib_api/ActivityService"
        const val TEST_SERVICE_PATH = "/module_test/TestService"
    }

    // 记录总结模块路由
    object RecordSummaryPaths {
        const val RECORD_SERVICE_PATH = "/module_record_summary/RecordService"
    }

    // 用户中心模块路由
    object UserCenterPaths {
        const val USERCENTER_FRAGMENT_PATH = "/module_usercenter/UsercenterFragment"
        const val INFO_ACTIVITY_PATH = "/module_usercenter/InfoActivity"
        const val SECURITY_ACTIVITY_PATH = "/module_usercenter/SecurityActivity"
        const val ABOUT_ACTIVITY_PATH = "/module_usercenter/AboutActivity"
        const val LANGUAGE_ACTIVITY_PATH = "/module_usercenter/LanguageActivity"
        const val DEVICES_ACTIVITY_PATH = "/module_usercenter/DevicesActivity"
    }

    // 工作台模块路由
    object WorkbenchPaths {
        const val WORKBENCH_FRAGMENT_PATH = "/module_workbench/WorkbenchFragment"
        /**
         * WorkbenchFragment and WorkbenchFragment2 are separate routes that differ only in the
         * name segment.
         */
        const val WORKBENCH_FRAGMENT2_PATH = "/module_workbench/WorkbenchFragment2"
        const val FAVORITE_ACTIVITY_PATH = "/module_workbench/FavoriteActivity"
    }
}
