package com.wellelin.base.ktx

import androidx.lifecycle.LifecycleOwner
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.LiveEvent
import com.jeremyliao.liveeventbus.core.Observable

/**
 * LifecycleOwner 监听
 * @param key 事件名称
 * @param action 监听回调
 */
fun <T : Any> LifecycleOwner.observeKey(
    key: String,
    action: (T) -> Unit
) {
    // Tied to this owner's lifecycle: the action runs while the owner is active, and the observer
    // is removed when the owner is destroyed. Only events posted after subscribing arrive.
    LiveEventBus.get<T>(key)
        .observe(this, OwnerObserver(action))
}

/**
 * LifecycleOwner 粘性监听
 * @param key 事件名称
 * @param sticky 是否粘性，true：监听 key 对应的历史事件
 * @param action 监听回调
 */
fun <T : Any> LifecycleOwner.observeKeySticky(
    key: String,
    sticky: Boolean = false,
    action: (T) -> Unit
) {
    LiveEventBus.get<T>(key).apply {
        // With sticky false (the default) this behaves like observeKey. With true, the value last
        // posted on the key before this call is also delivered.
        when (sticky) {
            true -> observeSticky(this@observeKeySticky, StickyOwnerObserver(action))
            false -> observe(this@observeKeySticky, OwnerObserver(action))
        }
    }
}

/**
 * LifecycleOwner 类型默认消息监听
 * @param type 事件类型，继承自 [LiveEvent]
 * @param action 监听回调
 */
fun <T : LiveEvent> LifecycleOwner.observeType(
    type: Class<T>,
    action: (T) -> Unit
) {
    // The class picks the channel, so every observer of the same event class shares one channel.
    LiveEventBus.get(type)
        .observe(this, OwnerObserver(action))
}

/**
 * LifecycleOwner 类型默认消息粘性监听
 * @param type 事件类型，继承自 [LiveEvent]
 * @param sticky 是否粘性，true：监听 type 对应的历史事件
 * @param action 监听回调
 */
fun <T : LiveEvent> LifecycleOwner.observeTypeSticky(
    type: Class<T>,
    sticky: Boolean = false,
    action: (T) -> Unit
) {
    LiveEventBus.get(type).apply {
        when (sticky) {
            true -> observeSticky(this@observeTypeSticky, StickyOwnerObserver(action))
            false -> observe(this@observeTypeSticky, OwnerObserver(action))
        }
    }
}

/**
 * LifecycleOwner key 类型消息监听
 * @param key 事件标识名称
 * @param type 事件类型，泛型
 * @param action 监听回调
 */
fun <T : Any> LifecycleOwner.observeKeyType(
    key: String,
    type: Class<T>,
    action: (T) -> Unit
) {
    // The key selects the channel, and type only fixes T.
    LiveEventBus.get(key, type)
        .observe(this, OwnerObserver(action))
}

/**
 * LifecycleOwner key 类型消息监听
 * @param key 事件标识名称
 * @param type 事件类型，泛型
 * @param sticky 是否粘性，true：监听 key:type 对应的历史事件
 * @param action 监听回调
 */
fun <T : Any> LifecycleOwner.observeKeyTypeSticky(
    key: String,
    type: Class<T>,
    sticky: Boolean = false,
    action: (T) -> Unit
) {
    LiveEventBus.get(key, type).apply {
        when (sticky) {
            true -> observeSticky(this@observeKeyTypeSticky, StickyOwnerObserver(action))
            false -> observe(this@observeKeyTypeSticky, OwnerObserver(action))
        }
    }
}

/**
 * 永久监听，不会自动解除监听，请在合适的地方手动解除监听的生命，否则会造成内存泄漏
 * @param key 事件标识名称
 * @param action 监听回调
 */
fun <T : Any> observeKeyForever(
    key: String,
    action: (T) -> Unit
) {
    // Not tied to any lifecycle, so the action keeps firing, even after every screen is gone,
    // until the observer is removed.
    LiveEventBus.get<T>(key)
        .observeForever(ForeverObserver(action))
}

/**
 * 永久粘性监听，不会自动解除监听，请在合适的地方手动解除监听的生命，否则会造成内存泄漏
 * @param key 事件标识名称
 * @param sticky 是否粘性，true：监听 key 对应的历史事件
 * @param action 监听回调
 */
fun <T : Any> observeKeyForeverSticky(
    key: String,
    sticky: Boolean = false,
    action: (T) -> Unit
) {
    LiveEventBus.get<T>(key).apply {
        when (sticky) {
            // With true, the value posted before this call is also replayed.
            true -> observeStickyForever(StickyForeverObserver(action))
            false -> observeForever(ForeverObserver(action))
        }
    }
}

/**
 * 永久监听，不会自动解除监听，请在合适的地方手动解除监听的生命，否则会造成内存泄漏
 * @param type 事件类型，继承自 [LiveEvent]
 * @param action 监听回调
 */
fun <T : LiveEvent> observeTypeForever(
    type: Class<T>,
    action: (T) -> Unit
) {
    LiveEventBus.get(type)
        .observeForever(ForeverObserver(action))
}

/**
 * 永久粘性监听，不会自动解除监听，请在合适的地方手动解除监听的生命，否则会造成内存泄漏
 * @param type 事件类型，继承自 [LiveEvent]
 * @param sticky 是否粘性，true：监听 type 对应的历史事件
 * @param action 监听回调
 */
fun <T : LiveEvent> observeTypeForeverSticky(
    type: Class<T>,
    sticky: Boolean = false,
    action: (T) -> Unit
) {
    LiveEventBus.get(type).apply {
        when (sticky) {
            true -> observeStickyForever(StickyForeverObserver(action))
            false -> observeForever(ForeverObserver(action))
        }
    }
}

/**
 * 永久监听，不会自动解除监听，请在合适的地方手动解除监听的生命，否则会造成内存泄漏
 * @param key 事件标识名称
 * @param type 事件类型，泛型
 * @param action 监听回调
 */
fun <T : Any> observeKeyTypeForever(
    key: String,
    type: Class<T>,
    action: (T) -> Unit
) {
    LiveEventBus.get(key, type)
        .observeForever(ForeverObserver(action))
}

/**
 * 永久监听，不会自动解除监听，请在合适的地方手动解除监听的生命，否则会造成内存泄漏
 * @param key 事件标识名称
 * @param type 事件类型，泛型
 * @param sticky 是否粘性，true：监听 key:type 对应的历史事件
 * @param action 监听回调
 */
fun <T : Any> observeKeyTypeForeverSticky(
    key: String,
    type: Class<T>,
    sticky: Boolean = false,
    action: (T) -> Unit
) {
    LiveEventBus.get(key, type).apply {
        when (sticky) {
            true -> observeStickyForever(StickyForeverObserver(action))
            false -> observeForever(ForeverObserver(action))
        }
    }
}

/**
 * LifecycleOwner 事件监听
 * @param observable 可观察对象，比如 LiveEventBus.get(key)
 * @param sticky 是否粘性，true：监听历史事件
 * @param action 监听回调
 */
fun <T> LifecycleOwner.observeLiveEvent(
    observable: Observable<T>,
    sticky: Boolean = false,
    action: (T) -> Unit
) {
    // Takes an Observable the caller already got, such as LiveEventBus.get(key), so the caller
    // picks the channel.
    when (sticky) {
        true -> observable.observeSticky(this@observeLiveEvent, StickyOwnerObserver(action))
        false -> observable.observe(this@observeLiveEvent, OwnerObserver(action))
    }
}

/**
 * 永久监听，不会自动解除监听，请在合适的地方手动解除监听的生命，否则会造成内存泄漏
 * @param observable 可观察对象，比如 LiveEventBus.get(key)
 * @param sticky 是否粘性，true：监听历史事件
 * @param action 监听回调
 */
fun <T> observeForever(
    observable: Observable<T>, sticky: Boolean = false, action: (T) -> Unit
) {
    // Same as observeLiveEvent but without an owner, so nothing removes the observer
    // automatically.
    when (sticky) {
        true -> observable.observeStickyForever(StickyForeverObserver(action))
        false -> observable.observeForever(ForeverObserver(action))
    }
}
