/*
 * Counts keep-awake requests by tag. The first activation adds FLAG_KEEP_SCREEN_ON to the current
 * activity's window, and removing the last tag clears it. onCreate must run first, since both
 * paths read moduleRegistry. Flag changes are posted to the UI thread, while the tag set update
 * and done run on the caller's thread.
 */
package expo.modules.keepawake

import android.app.Activity
import android.view.WindowManager
import errors.CurrentActivityNotFoundException
import expo.modules.core.ModuleRegistry
import interfaces.CurrentActivityProvider
import interfaces.InternalModule
import services.KeepAwakeHandler

class ExpoKeepAwakeManager : KeepAwakeHandler, InternalModule {
  private lateinit var moduleRegistry: ModuleRegistry

  // 当前请求保持屏幕唤醒的标签
  private val tags: MutableSet<String> = HashSet()

  // 获取当前 Activity，不存在时抛出 CurrentActivityNotFoundException
  @Throws(CurrentActivityNotFoundException::class)
  private fun getCurrentActivity(): Activity =
    moduleRegistry.getModule(CurrentActivityProvider::class.java)?.takeIf { it.currentActivity != null }?.currentActivity ?: throw CurrentActivityNotFoundException()

  /**
   * 停用指定标签的保持唤醒状态
   *
   * 当某个组件不再需要保持屏幕唤醒时，调用此方法停用对应的标签
   * 如果被停用的是最后一个标签，则允许屏幕关闭
   *
   * @param tag 需要停用的标签标识符
   * @param done 完成回调，用于在操作完成后执行后续逻辑
   */
  @Throws(CurrentActivityNotFoundException::class)
  override fun deactivate(tag: String, done: Runnable) {
    val activity = getCurrentActivity()

    // Example: with {"a","b"}, deactivating "a" keeps the flag, and then deactivating "b" from
    // {"b"} clears it. Because tags is a set, repeated activations of one tag are undone by a
    // single deactivation.
    if (tags.size == 1 && tags.contains(tag)) {
      activity.runOnUiThread { activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) }
    }

    tags.remove(tag)
    done.run()
  }

  override fun onCreate(moduleRegistry: ModuleRegistry) {
    this.moduleRegistry = moduleRegistry
  }

  override val isActive: Boolean
    get() = tags.isNotEmpty()

  /**
   * 激活指定标签的保持唤醒状态
   *
   * 当某个组件需要保持屏幕唤醒时，调用此方法激活对应的标签
   * 如果当前未处于保持唤醒状态，则启动屏幕保持功能
   *
   * @param tag 需要激活的标签标识符
   * @param done 完成回调，用于在操作完成后执行后续逻辑
   */
  @Throws(CurrentActivityNotFoundException::class)
  override fun activate(tag: String, done: Runnable) {
    val activity = getCurrentActivity()

    // This is checked before tags.add; adding first would make isActive true, and the flag would
    // never be set.
    if (!isActive) {
      activity.runOnUiThread { activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) }
    }

    tags.add(tag)
    done.run()
  }

  override fun getExportedInterfaces(): List<Class<*>> = listOf(KeepAwakeHandler::class.java)
}
