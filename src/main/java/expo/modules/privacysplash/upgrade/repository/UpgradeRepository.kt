/*
 * Runs a version check off the main thread, fetching release version info and, when the config
 * enables it, FIR version info at the same time. Each successful result is stored in UpgradeState,
 * and each failure is logged and recorded as text instead of being thrown. The recorded failures
 * are then joined and handed to UpgradeState.reportError.
 */
package expo.modules.privacysplash.upgrade.repository

import android.content.Context
import android.util.Log
import upgrade.config.UpgradeConfig
import expo.modules.privacysplash.UpgradeState
import expo.modules.privacysplash.upgrade.net.UpgradeApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import java.util.Collections

class UpgradeRepository(
    private val context: Context,
    private val config: UpgradeConfig = UpgradeConfig.fromContext(context),
    private val apiClient: UpgradeApiClient = UpgradeApiClient(config)
) {
    companion object {
        private const val TAG = "UpgradeRepository"
    }

    suspend fun fetchAndCacheVersions(): Int = withContext(Dispatchers.IO) {
        // Synchronized because both async children may append from different IO threads at once.
        val errors = Collections.synchronizedList(mutableListOf<String>())

        // Waits for both children before errors is read; runCatching keeps one fetch's failure
        // from cancelling the other.
        coroutineScope {
            val releaseDeferred = async {
                runCatching { apiClient.getVersionInfo() }.also { result ->
                    result.onSuccess { UpgradeState.versionBean = it }
                    result.onFailure {
                        Log.w(TAG, "getVersionInfo failed", it)
                        errors += "getVersionInfo: ${it.message}"
                    }
                }
            }

            val firDeferred = if (config.firVersionUpdateEnabled) {
                async {
                    runCatching { apiClient.getFirVersion() }.also { result ->
                        result.onSuccess { UpgradeState.firVersionBean = it }
                        result.onFailure {
                            Log.w(TAG, "getFirVersion failed", it)
                            errors += "getFirVersion: ${it.message}"
                        }
                    }
                }
            } else {
                Log.i(TAG, "FIR version update disabled by version.properties isDebug=false")
                // A null deferred is skipped by the safe-call await below.
                null
            }

            releaseDeferred.await()
            firDeferred?.await()
        }

        // Empty means null; two failures give "getVersionInfo: A; getFirVersion: B".
        val errorMessage = if (errors.isEmpty()) null else errors.joinToString("; ")
        // Marks the check as finished, so MainActivity reads the stored beans.
        UpgradeState.reportError(errorMessage)
        Log.i(
            TAG,
            "Version check finished: release=${UpgradeState.versionBean?.app_version}, " +
                "fir=${UpgradeState.firVersionBean?.versionShort}, error=${UpgradeState.errorMessage}"
        )
    }
}
