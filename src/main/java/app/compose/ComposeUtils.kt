/*
 * Thin helpers: a predictive-back hook for Compose and a random UUID string generator.
 */
package app.compose

import androidx.activity.BackEventCompat
import androidx.activity.compose.PredictiveBackHandler
import androidx.compose.runtime.Composable
import kotlinx.coroutines.flow.Flow
import java.util.UUID

@Composable
fun predictiveBackHandler(
    enabled: Boolean = true,
    onBack: suspend (Flow<BackEventCompat>) -> Unit
) {
    // Delegates directly, so onBack receives the flow of back-gesture progress events.
    PredictiveBackHandler(enabled, onBack)
}

fun newUuid(): String {
    return UUID.randomUUID().toString()
}
