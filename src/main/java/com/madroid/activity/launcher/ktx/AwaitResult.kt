package com.madroid.activity.launcher.ktx

import androidx.core.app.ActivityOptionsCompat
import app.result.ActivityLauncher
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Launches once and suspends until the activity result arrives.
 */
suspend fun <I, O> ActivityLauncher<I, O>.awaitResult(
    input: I,
    options: ActivityOptionsCompat? = null
): O = suspendCancellableCoroutine { cont ->
    launchWithOptions(input, options) { result -> if (cont.isActive) cont.resume(result) }
}
