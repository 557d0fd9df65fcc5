/*
 * Checks, under Robolectric, that the app's start has registered the router services and filled
 * UserSession paths and the AppConfig singleton. The test sets nothing up itself, so every value
 * it reads must already be in place once Robolectric has created the application.
 */
package com.wellelin.common

import app.bridge.HostEnvironment
import app.router.LegacyRouter
import com.wellelin.common.constant.AppConfig
import com.wellelin.common.constant.UserSession
import com.wellelin.common.constant.validUrlMap
import com.wellelin.common.provider.IShortcutService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import service.JsonService

@RunWith(RobolectricTestRunner::class)
class StartupHooksTest {
    @Test
    fun appStartRunsApiApplicationTasks() {
        assertTrue(LegacyRouter.getService(UserSession.developerServicePath) is HostEnvironment)
        assertTrue(LegacyRouter.getService("/service/json") is JsonService)
        assertTrue(LegacyRouter.getService(UserSession.shortcutServicePath) is IShortcutService)
        assertEquals("/module_picker/PhotoService", UserSession.photoServicePath)
        // The base URL must equal the teamshare entry of validUrlMap, so changing the default
        // environment breaks this check.
        assertEquals(validUrlMap["teamshare"], AppConfig.instance.baseUrl)
        assertEquals("magic-Android-1.2.0", AppConfig.instance.userAgent)
    }
}
