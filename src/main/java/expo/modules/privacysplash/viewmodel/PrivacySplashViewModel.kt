/*
 * Drives the privacy splash screen: it reads the stored consent status, exposes dialog and
 * navigation flags through LiveData, and records the user's choice. readyForDialog stays false
 * until markReady is called, and until then readyToNavigate is always false; after it, a NONE
 * status shows the dialog and any other status allows navigation. Accepting consent persists it
 * and starts the SDKs before publishing ACCEPTED. Version data is fetched in the background at
 * construction.
 */
package expo.modules.privacysplash.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import expo.modules.jpush.JPushInitializer
import expo.modules.privacysplash.ConsentStatus
import expo.modules.privacysplash.ConsentStore
import expo.modules.privacysplash.SdkInitializer
import expo.modules.privacysplash.upgrade.repository.UpgradeRepository
import kotlinx.coroutines.launch

class PrivacySplashViewModel(application: Application) : AndroidViewModel(application) {
  data class UiState(
    val consentStatus: ConsentStatus = ConsentStatus.NONE,
    val shouldShowPrivacyDialog: Boolean = false,
    val readyToNavigate: Boolean = false,
  )

  private val repository = UpgradeRepository(application)

  private val mutableUiState: MutableLiveData<UiState> = MutableLiveData(UiState())
  val uiState: LiveData<UiState> = mutableUiState

  /**
   * Set once by markReady and never cleared; gates both the dialog and navigation.
   */
  private var readyForDialog = false

  init {
    val status = ConsentStore.getConsentStatus(application)
    // At construction the dialog flag follows the stored status alone, before markReady.
    setUiState(status, shouldShowDialog = status == ConsentStatus.NONE)
    fetchVersions()
  }

  private fun fetchVersions() {
    // Runs in viewModelScope, so it is cancelled when the ViewModel is cleared; its result is not
    // read here.
    viewModelScope.launch {
      repository.fetchAndCacheVersions()
    }
  }

  private fun refreshUiState() {
    // Keeps consentStatus and recomputes both flags, e.g. ACCEPTED after markReady gives no dialog
    // and readyToNavigate true.
    val previous = mutableUiState.value ?: UiState()
    mutableUiState.value = previous.copy(
      shouldShowPrivacyDialog = readyForDialog && previous.consentStatus == ConsentStatus.NONE,
      readyToNavigate = readyForDialog && previous.consentStatus != ConsentStatus.NONE,
    )
  }

  private fun setUiState(status: ConsentStatus, shouldShowDialog: Boolean) {
    // Assigning value directly means the callers of this method must run on the main thread.
    mutableUiState.value = UiState(
      consentStatus = status,
      shouldShowPrivacyDialog = shouldShowDialog,
      readyToNavigate = readyForDialog && status != ConsentStatus.NONE,
    )
  }

  fun markReady() {
    readyForDialog = true
    refreshUiState()
  }

  fun acceptConsent() {
    val app = getApplication<Application>()
    ConsentStore.acceptPrivacy(app)
    SdkInitializer.setPrivacyAgreed(true)
    SdkInitializer.init(app)
    JPushInitializer.initialize(app, agreePrivacy = true)
    // Published only after the SDK init calls return, so observers see ACCEPTED after
    // initialization.
    setUiState(ConsentStatus.ACCEPTED, shouldShowDialog = false)
  }

  fun declineConsent() {
    val app = getApplication<Application>()
    ConsentStore.declinePrivacy(app)
    SdkInitializer.setPrivacyAgreed(false)
    // Declining stores the choice and starts nothing; navigation still waits for markReady.
    setUiState(ConsentStatus.DECLINED, shouldShowDialog = false)
  }

  fun refresh() {
    refreshUiState()
  }
}
