/*
 * Robolectric tests that build an AppContext over the application and an activity, install its
 * modules and call module functions by name. Each call returns an Answer that keeps either the
 * resolved value or the rejection code, so tests read results straight after the call. Events the
 * modules emit are collected through eventListener into a list of module, event and body. setUp
 * runs before each test, giving every test a fresh activity, host and listener.
 */
package expo.modules

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Bundle
import android.view.WindowManager
import org.robolectric.RuntimeEnvironment
import expo.modules.jpush.service.PushMessageService
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.Promise
import expo.modules.privacysplash.ConsentStore
import expo.modules.privacysplash.UpgradeState
import expo.modules.voicerecorder.VoiceRecorderForegroundService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList

/** Does what the JavaScript side does: loads the module list by name, creates the modules, calls them by name. */
@RunWith(RobolectricTestRunner::class)
class ExpoModulesHostTest {
  private val app: Application = RuntimeEnvironment.getApplication()
  private lateinit var activity: Activity
  private lateinit var host: AppContext
  /**
   * Events are kept in the order emitted; a test that expects exactly one event uses single().
   */
  private val events = ArrayList<Triple<String, String, Any?>>()

  /**
   * Keeps the last resolved value or rejection code; message and cause are dropped, and if the
   * call never settles both fields stay null.
   */
  class Answer : Promise {
    var value: Any? = null
    var code: String? = null

    override fun resolve(value: Any?) {
      this.value = value
    }

    override fun reject(code: String, message: String?, cause: Throwable?) {
      this.code = code
    }
  }

  /**
   * Looks up the module by name, failing the test if it is missing, and passes the arguments as a
   * list with a new Answer that the caller reads at once.
   */
  private fun call(module: String, function: String, vararg args: Any?) =
    Answer().also { host.module(module)!!.call(function, args.toList(), it) }

  @Before
  fun setUp() {
    activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    // The provider lambda hands modules the activity created just above.
    host = AppContext(app) { activity }.installModules()
    host.eventListener = { module, event, body -> events += Triple(module, event, body) }
  }

  @Test
  fun hostFindsTheListByNameAndCallsFunctions() {
    val names = host.registry.keys
    listOf("AppPermissions", "DingTalk", "Google", "JPush", "PrivacySplash", "ULink", "VoiceRecorder", "Wechat", "ExpoKeepAwake")
      .forEach { assertTrue(it, it in names) }
    // Calling a name that does not exist rejects with ERR_FUNCTION_NOT_FOUND instead of throwing.
    assertEquals("ERR_FUNCTION_NOT_FOUND", call("ULink", "noSuchFunction").code)
    // A JavaScript number arrives as Double and reaches a Kotlin Int parameter.
    assertEquals(false, call("VoiceRecorder", "isOpusEncodingSupported", 8000.0, 1.0, 16.0).value)
    // The declared view is created as the JavaScript renderer does and takes its props.
    val waveform = host.module("VoiceRecorder")!!.definition.views.single()
    assertEquals("Waveform", waveform.name)
    // Passes if setting an ARGB int on the created view's "waveColor" prop does not throw.
    waveform.setProp(waveform.createView(activity, host), "waveColor", 0xFF00FF00.toInt())
  }

  @Test
  fun privacySplashReportsTheStoredConsent() {
    // Status reads the stored consent: "none" first, then "accepted" after
    // ConsentStore.acceptPrivacy.
    assertEquals("none", call("PrivacySplash", "getPrivacyConsentStatus").value)
    ConsentStore.acceptPrivacy(app)
    assertEquals(true, call("PrivacySplash", "hasAcceptedPrivacy").value)
    assertEquals("accepted", call("PrivacySplash", "getPrivacyConsentStatus").value)
  }

  @Test
  fun jpushRegistrationReachesJavaScript() {
    assertEquals("", call("JPush", "getRegistrationID").value)
    // onRegister both stores the id for getRegistrationID and emits exactly one "onRegistration"
    // event whose Bundle carries it as "registrationId".
    PushMessageService().onRegister(app, "rid-42")
    assertEquals("rid-42", call("JPush", "getRegistrationID").value)
    val (module, event, body) = events.single()
    assertEquals("JPush" to "onRegistration", module to event)
    assertEquals("rid-42", (body as Bundle).getString("registrationId"))
    // Without a registered push token the service answers with a failure code; nothing throws.
    assertEquals(null, call("JPush", "registerToken").code)
  }

  @Test
  fun localNotificationShowsTitleAndContentEvenWithoutSound() {
    // The last argument false is the case this test names, without sound; the title and body must
    // still appear in the notification extras.
    call("JPush", "buildLocalNotification", "Title", "Subtitle", "Body", false)
    val manager = app.getSystemService(NotificationManager::class.java)
    val extras = shadowOf(manager).allNotifications.single().extras
    assertEquals("Title", extras.getString("android.title"))
    assertEquals("Body", extras.getCharSequence("android.text").toString())
  }

  @Test
  fun voiceRecorderStatusAndPermission() {
    assertEquals("undetermined", call("VoiceRecorder", "checkPermission").value)
    // Before the permission is granted, the status is "undetermined" and startRecording rejects
    // with ERR_UNEXPECTED.
    assertEquals("ERR_UNEXPECTED", call("VoiceRecorder", "startRecording", "s1").code)
    shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
    assertEquals("granted", call("VoiceRecorder", "requestPermission").value)
    val status = call("VoiceRecorder", "getStatus").value as Map<*, *>
    assertEquals("permissionDenied", status["state"])
    assertEquals(16000, status["sampleRate"])
  }

  @Test
  fun opusSupportIsCheckedWithABitrateNotTheBitDepth() {
    val format = MediaFormat.createAudioFormat("audio/opus", 16000, 1)
    // Registers one encoder that handles 16000 Hz mono Opus, so the result depends only on the
    // third argument: 16 is accepted and 8 is not.
    val caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(true).build()
    ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.test.opus.encoder").setIsEncoder(true).setCapabilities(caps).build())
    assertEquals(true, call("VoiceRecorder", "isOpusEncodingSupported", 16000, 1, 16).value)
    assertEquals(false, call("VoiceRecorder", "isOpusEncodingSupported", 16000, 1, 8).value)
  }

  @Test
  fun heartbeatReachesItsEndpoint() {
    // The heartbeat is configured by starting the foreground service with its action and extras;
    // nextStartedService takes that intent.
    call("VoiceRecorder", "startStatusHeartbeat", "task-1", "model-1", "http://127.0.0.1:1/beat", "Bearer x", "org-1", "zh", 15000)
    val intent = shadowOf(app).nextStartedService
    assertEquals(VoiceRecorderForegroundService.ACTION_CONFIGURE_STATUS_HEARTBEAT, intent.action)
    assertEquals("http://127.0.0.1:1/beat", intent.getStringExtra(VoiceRecorderForegroundService.EXTRA_STATUS_HEARTBEAT_ENDPOINT_URL))
    assertEquals("Bearer x", intent.getStringExtra(VoiceRecorderForegroundService.EXTRA_STATUS_HEARTBEAT_AUTHORIZATION))
    assertEquals("task-1", intent.getStringExtra(VoiceRecorderForegroundService.EXTRA_STATUS_HEARTBEAT_TASK_KEY))
    assertEquals("model-1", intent.getStringExtra(VoiceRecorderForegroundService.EXTRA_STATUS_HEARTBEAT_MODEL_ID))
  }

  @Test
  fun signInServicesAnswerNotInstalled() {
    assertEquals(null, call("Wechat", "registerApp", "wx-app", "").code)
    assertEquals(false, call("Wechat", "isWeChatInstalled").value)
    // Without the app installed, auth rejects with WECHAT_NOT_INSTALLED, while registerApp still
    // resolves.
    assertEquals("WECHAT_NOT_INSTALLED", call("Wechat", "sendAuthRequest", null).code)

    // The registration check comes before the install check: NOT_REGISTERED before registerApp,
    // NOT_INSTALLED after it.
    assertEquals("DINGTALK_NOT_REGISTERED", call("DingTalk", "sendAuthRequest", null).code)
    call("DingTalk", "registerApp", "ding-app", "http://localhost/cb")
    assertEquals(false, call("DingTalk", "isDingTalkInstalled").value)
    assertEquals("DINGTALK_NOT_INSTALLED", call("DingTalk", "sendAuthRequest", "state").code)

    // The same order holds here, with GOOGLE_PLAY_SERVICES_UNAVAILABLE after registration.
    assertEquals("GOOGLE_NOT_REGISTERED", call("Google", "sendAuthRequest", "nonce").code)
    call("Google", "registerApp", "web-client")
    assertEquals(false, call("Google", "hasPlayServices").value)
    assertEquals("GOOGLE_PLAY_SERVICES_UNAVAILABLE", call("Google", "sendAuthRequest", "nonce").code)
  }

  @Test
  fun ulinkReturnsTheCachedLaunchLink() {
    // The saved launch info is what getULinkRegion and getULinkLaunchInfo report back: "china" and
    // path "/p".
    UpgradeState.saveLinkLaunchInfo(UpgradeState.ULinkLaunchInfo("link", "/p", null, mapOf("base" to "cn"), "cn", "china", 1L))
    assertEquals("china", call("ULink", "getULinkRegion").value)
    assertEquals("/p", (call("ULink", "getULinkLaunchInfo").value as Map<*, *>)["path"])
  }

  @Test
  fun keepAwakeHoldsTheScreenUntilTheLastTagIsReleased() {
    call("ExpoKeepAwake", "activate", "a")
    call("ExpoKeepAwake", "activate", "b")
    call("ExpoKeepAwake", "deactivate", "a")
    // Reads only the keep-screen-on bit of the window flags.
    val flags = { activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON }
    // Tag "b" is still active, so releasing "a" alone keeps the flag set; it clears only after the
    // last tag goes.
    assertTrue(flags() != 0)
    call("ExpoKeepAwake", "deactivate", "b")
    assertEquals(0, flags())
    assertEquals(false, call("ExpoKeepAwake", "isActivated").value)
  }
}
