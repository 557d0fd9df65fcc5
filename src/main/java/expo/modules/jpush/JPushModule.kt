/*
 * Exposes a JavaScript module named "JPush" whose functions pass the application context to
 * JPushBridge, and turns push events into the three declared JavaScript events. The companion
 * keeps the live module in `instance`, which is set in OnCreate and cleared in OnDestroy. The
 * static dispatch calls therefore reach JavaScript only while a module exists, and are dropped
 * otherwise.
 */
package expo.modules.jpush

import android.os.Bundle
import android.util.Log
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class JPushModule : Module() {
  override fun definition() = ModuleDefinition {
    Name("JPush")

    Events("onRegistration", "onNotificationArrived", "onNotificationOpened")

    OnCreate {
      instance = this@JPushModule
    }

    OnDestroy {
      instance = null
    }

    Function("getRegistrationID") {
      // With no React context this returns an empty string instead of calling the bridge.
      val ctx = appContext.reactContext?.applicationContext ?: return@Function ""
      JPushBridge.getRegistrationId(ctx)
    }

    Function("isNotificationEnabled") {
      // With no React context this reports false without asking the bridge.
      val ctx = appContext.reactContext?.applicationContext ?: return@Function false
      JPushBridge.isNotificationEnabled(ctx)
    }

    // When the context is null, `let` is skipped and the bridge is never called, with no error
    // raised.
    AsyncFunction("registerToken") {
      appContext.reactContext?.applicationContext?.let { ctx ->
        JPushBridge.registerToken(ctx)
      }
    }

    AsyncFunction("unRegisterToken") {
      appContext.reactContext?.applicationContext?.let { ctx ->
        JPushBridge.unregisterToken(ctx)
      }
    }

    AsyncFunction("goToAppNotificationSettings") {
      appContext.reactContext?.applicationContext?.let { ctx ->
        JPushBridge.openNotificationSettings(ctx)
      }
    }

    // A JPush local notification has a title and a body only; subtitle and isSound have no place
    // in it, and it is always sent.
    AsyncFunction("buildLocalNotification") { title: String?, subtitle: String?, content: String?, isSound: Boolean? ->
      appContext.reactContext?.applicationContext?.let { ctx ->
        JPushBridge.presentNotification(ctx, title, content, null, true)
      }
    }
  }

  /**
   * JavaScript listeners read the registration under the "registrationId" key.
   */
  fun emitRegistration(registrationId: String) {
    val payload = Bundle().apply {
      putString("registrationId", registrationId)
    }
    sendEvent("onRegistration", payload)
  }

  fun emitNotificationArrived(extras: String?) {
    val payload = Bundle().apply {
      putString("extras", extras)
    }
    sendEvent("onNotificationArrived", payload)
  }

  fun emitNotificationOpened(extras: String?) {
    val payload = Bundle().apply {
      putString("extras", extras)
    }
    sendEvent("onNotificationOpened", payload)
  }

  companion object {
    /**
     * Volatile so that dispatch calls from other threads see the latest value written by OnCreate
     * or OnDestroy.
     */
    @Volatile
    private var instance: JPushModule? = null

    internal fun logDebug(message: String) {
      Log.d("JPushModule", message)
    }

    internal fun dispatchRegistration(registrationId: String) {
      // Events raised before OnCreate or after OnDestroy hit a null instance and are discarded,
      // not queued.
      instance?.emitRegistration(registrationId)
    }

    internal fun dispatchNotificationArrived(extras: String?) {
      instance?.emitNotificationArrived(extras)
    }

    internal fun dispatchNotificationOpened(extras: String?) {
      instance?.emitNotificationOpened(extras)
    }
  }
}
