/*
 * Extension helpers that collect a Flow or observe LiveData on behalf of a LifecycleOwner or a
 * CoroutineScope, optionally mapping each value to one property through a KProperty1 and
 * optionally dropping consecutive equal values. The LifecycleOwner launchers start in
 * lifecycleScope and wrap collection in repeatOnLifecycle, so collection is cancelled when the
 * lifecycle falls below the minimum state and restarts from a fresh collect when it rises again.
 * The CoroutineScope launchers collect once, for as long as the returned Job and its scope live.
 * Each launcher returns its Job so a caller can cancel it early.
 */
package com.wellelin.base.ktx

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlin.reflect.KProperty1
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Returns a cold callbackFlow, so nothing is collected until a downstream collector subscribes,
 * and the work then runs in that collector's coroutine rather than in lifecycleScope.
 */
fun <T> LifecycleOwner.observeFlow(
    flow: Flow<T>,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    distinctUntilChanged: Boolean = true
): Flow<T> = callbackFlow {
    // Declared outside repeatOnLifecycle so the comparison carries across stop and restart; with
    // values 1, 1 before a stop and 1, 2 after it, only 1 and 2 are sent.
    var lastValue: T? = null
    lifecycle.repeatOnLifecycle(minActiveState) {
        flow.collect { value ->
            // With distinctUntilChanged, forward only values that differ from the last collected one;
            // otherwise forward every value.
            if (!distinctUntilChanged || lastValue != value) {
                send(value)
            }
            lastValue = value
        }
    }
    // repeatOnLifecycle returns only once the lifecycle is destroyed, so reaching here ends the
    // flow.
    lastValue = null
    // Closing the channel lets the downstream collect complete instead of suspending forever.
    this@callbackFlow.close()
}


/**
 * The distinct check runs on the mapped property, so state values whose prop1 goes 1, 1, 2 call
 * block with 1 and 2 only, even if other fields of the state changed.
 */
fun <T, A> LifecycleOwner.observeFlowProperty(
    flow: Flow<T>,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    prop1: KProperty1<T, A>,
    distinctUntilChanged: Boolean = true,
    block: suspend CoroutineScope.(A) -> Unit
): Job {
    return lifecycleScope.launch {
        repeatOnLifecycle(minActiveState) {
            val propertyFlow = flow.map { prop1.get(it) }
            (if (distinctUntilChanged) propertyFlow.distinctUntilChanged() else propertyFlow).collect {
                block(it)
            }
        }
    }
}

/**
 * Unlike the property variants, the default here passes every emission to block, including
 * repeats.
 */
fun <T> LifecycleOwner.observeFlowBlock(
    flow: Flow<T>,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    distinctUntilChanged: Boolean = false,
    block: suspend CoroutineScope.(T) -> Unit
): Job {
    return lifecycleScope.launch {
        repeatOnLifecycle(minActiveState) {
            (if (distinctUntilChanged) flow.distinctUntilChanged() else flow).collect {
                block(it)
            }
        }
    }
}

/**
 * Fixed to STARTED, and the default keeps duplicates, unlike observeFlowProperty.
 */
fun <T, A> LifecycleOwner.observeFlowPropertyStarted(
    flow: Flow<T>,
    prop1: KProperty1<T, A>,
    distinctUntilChanged: Boolean = false,
    block: suspend CoroutineScope.(A) -> Unit
): Job {
    return lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            val propertyFlow = flow.map { prop1.get(it) }
            (if (distinctUntilChanged) propertyFlow.distinctUntilChanged() else propertyFlow).collect {
                block(it)
            }
        }
    }
}

/**
 * No lifecycle gating, so collection keeps running while the owning screen is stopped, until the
 * scope is cancelled or the flow completes.
 */
fun <T, A> CoroutineScope.launchFlowProperty(
    flow: Flow<T>, prop1: KProperty1<T, A>, distinctUntilChanged: Boolean = true, block: suspend CoroutineScope.(A) -> Unit
): Job {
    return launch {
        val propertyFlow = flow.map { prop1.get(it) }
        (if (distinctUntilChanged) propertyFlow.distinctUntilChanged() else propertyFlow).collect {
            block(it)
        }
    }
}

/**
 * Repeats pass through unless distinctUntilChanged is set.
 */
fun <T> CoroutineScope.launchFlow(
    flow: Flow<T>,
    distinctUntilChanged: Boolean = false,
    block: suspend CoroutineScope.(T) -> Unit
): Job {
    return launch {
        (if (distinctUntilChanged) flow.distinctUntilChanged() else flow).collect {
            block(it)
        }
    }
}

@Deprecated(message = "Use observeLiveData(liveData, distinctUntilChanged) instead", replaceWith = ReplaceWith("observeLiveData(liveData, distinctUntilChanged)"))
fun <T> LifecycleOwner.observeLiveData(liveData: LiveData<T>, action: (T) -> Unit) {
    // The observer is tied to this owner and is removed when it is destroyed; null values are
    // dropped before action runs.
    liveData.observe(this) {
        it?.let(action)
    }
}

fun <T> LifecycleOwner.observeLiveData(
    liveData: LiveData<T>, distinctUntilChanged: Boolean = true, action: (T) -> Unit
) {
    if (distinctUntilChanged) {
        // Repeated equal values are filtered by equals before the null check, so action sees only
        // non-null changes.
        liveData.distinctUntilChanged().observe(this) { it?.let(action) }
    } else {
        liveData.observe(this) { it?.let(action) }
    }
}

fun <T, A> LifecycleOwner.observeFlowPropertyState(
    flow: Flow<T>,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    prop1: KProperty1<T, A>,
    distinctUntilChanged: Boolean = true,
    block: suspend CoroutineScope.(A) -> Unit
): Job {
    return lifecycleScope.launch {
        repeatOnLifecycle(minActiveState) {
            val propertyFlow = flow.map { prop1.get(it) }
            (if (distinctUntilChanged) propertyFlow.distinctUntilChanged() else propertyFlow).collect {
                block(it)
            }
        }
    }
}

/**
 * The default drops repeated values, unlike observeFlowBlock.
 */
fun <T> LifecycleOwner.launchFlowState(
    flow: Flow<T>, minActiveState: Lifecycle.State = Lifecycle.State.STARTED, distinctUntilChanged: Boolean = true, block: suspend CoroutineScope.(T) -> Unit
): Job {
    return lifecycleScope.launch {
        repeatOnLifecycle(minActiveState) {
            (if (distinctUntilChanged) flow.distinctUntilChanged() else flow).collect {
                block(it)
            }
        }
    }
}


/**
 * Like observeFlowPropertyStarted, but the default drops repeated property values.
 */
fun <T, A> LifecycleOwner.launchFlowPropertyState(
    flow: Flow<T>,
    prop1: KProperty1<T, A>,
    distinctUntilChanged: Boolean = true,
    block: suspend CoroutineScope.(A) -> Unit
): Job {
    return lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            val propertyFlow = flow.map { prop1.get(it) }
            (if (distinctUntilChanged) propertyFlow.distinctUntilChanged() else propertyFlow).collect {
                block(it)
            }
        }
    }
}

/**
 * Like launchFlowProperty, collecting until the scope ends.
 */
fun <T, A> CoroutineScope.launchFlowPropertyScope(
    flow: Flow<T>, prop1: KProperty1<T, A>, distinctUntilChanged: Boolean = true, block: suspend CoroutineScope.(A) -> Unit
): Job {
    return launch {
        val propertyFlow = flow.map { prop1.get(it) }
        (if (distinctUntilChanged) propertyFlow.distinctUntilChanged() else propertyFlow).collect {
            block(it)
        }
    }
}

/**
 * Like launchFlow, but drops repeated values by default.
 */
fun <T> CoroutineScope.launchFlowDistinct(
    flow: Flow<T>,
    distinctUntilChanged: Boolean = true,
    block: suspend CoroutineScope.(T) -> Unit
): Job {
    return launch {
        (if (distinctUntilChanged) flow.distinctUntilChanged() else flow).collect {
            block(it)
        }
    }
}
