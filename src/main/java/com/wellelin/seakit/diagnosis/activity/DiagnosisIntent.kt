/*
 * Defines the two UI intents of the diagnosis screen: load the launch data, then run the API
 * tests.
 */
package com.wellelin.seakit.diagnosis.activity

import android.content.Intent
import com.wellelin.seakit.mvvm.viewmodel.UiIntent

sealed class DiagnosisIntent : UiIntent {
    data class InitData(val intent: Intent) : DiagnosisIntent()

    object RunApiTestsIntent : DiagnosisIntent()
}
