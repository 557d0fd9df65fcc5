/*
 * Supplies throwing default bodies for fifteen callbacks of IIdentityCredentialCallbacks.Stub,
 * each of which raises UnsupportedOperationException without reading its Status or its result. A
 * concrete callback object extends this class and overrides only the methods for the operation it
 * started, so the remaining ones need no boilerplate. If a method that was not overridden is
 * invoked, the call ends in that exception rather than being silently dropped. Being abstract, the
 * class is never used directly and always needs a subclass.
 */
package com.google.android.gms.identitycredentials.internal

import com.google.android.gms.common.api.Status
import com.google.android.gms.identitycredentials.ClearCreationOptionsResponse
import com.google.android.gms.identitycredentials.ClearCredentialStateResponse
import com.google.android.gms.identitycredentials.ClearExportResponse
import com.google.android.gms.identitycredentials.ClearRegistryResponse
import com.google.android.gms.identitycredentials.CreateCredentialHandle
import com.google.android.gms.identitycredentials.CreateCredentialResponse
import com.google.android.gms.identitycredentials.CredentialTransferCapabilities
import com.google.android.gms.identitycredentials.ExportCredentialsToDeviceSetupResponse
import com.google.android.gms.identitycredentials.ImportCredentialsForDeviceSetupResponse
import com.google.android.gms.identitycredentials.PendingGetCredentialHandle
import com.google.android.gms.identitycredentials.PendingImportCredentialsHandle
import com.google.android.gms.identitycredentials.RegisterCreationOptionsResponse
import com.google.android.gms.identitycredentials.RegisterExportResponse
import com.google.android.gms.identitycredentials.RegistrationResponse
import com.google.android.gms.identitycredentials.SignalCredentialStateResponse

// Base callbacks that reject every result; subclasses override the ones they expect.
abstract class DefaultCredentialCallbacks : IIdentityCredentialCallbacks.Stub() {

  /**
   * Every callback pairs a Status with a nullable result, so an override must handle a null result
   * instead of dereferencing it.
   */
  override fun onRegistration(status: Status, result: RegistrationResponse?): Unit =
      throw UnsupportedOperationException()

  override fun onExportCredentialsToDeviceSetup(
      status: Status,
      result: ExportCredentialsToDeviceSetupResponse?,
  ): Unit = throw UnsupportedOperationException()

  /**
   * This callback, onPendingImportCredentials and onCreateCredentialHandle carry a handle type as
   * their result, while the other callbacks here carry a response type.
   */
  override fun onPendingGetCredential(status: Status, result: PendingGetCredentialHandle?): Unit =
      throw UnsupportedOperationException()

  override fun onCreateCredential(status: Status, result: CreateCredentialResponse?): Unit =
      throw UnsupportedOperationException()

  override fun onRegisterExport(status: Status, result: RegisterExportResponse?): Unit =
      throw UnsupportedOperationException()

  override fun onClearExport(status: Status, result: ClearExportResponse?): Unit =
      throw UnsupportedOperationException()

  override fun onImportCredentialsForDeviceSetup(
      status: Status,
      result: ImportCredentialsForDeviceSetupResponse?,
  ): Unit = throw UnsupportedOperationException()

  override fun onPendingImportCredentials(
      status: Status,
      result: PendingImportCredentialsHandle?,
  ): Unit = throw UnsupportedOperationException()

  /**
   * An override here or anywhere else in this class should not call super, since the inherited
   * body only throws.
   */
  override fun onCreateCredentialHandle(status: Status, result: CreateCredentialHandle?): Unit =
      throw UnsupportedOperationException()

  override fun onClearRegistry(status: Status, result: ClearRegistryResponse?): Unit =
      throw UnsupportedOperationException()

  override fun onSignalCredentialState(
      status: Status,
      result: SignalCredentialStateResponse?,
  ): Unit = throw UnsupportedOperationException()

  override fun onRegisterCreationOptions(
      status: Status,
      result: RegisterCreationOptionsResponse?,
  ): Unit = throw UnsupportedOperationException()

  override fun onClearCreationOptions(status: Status, result: ClearCreationOptionsResponse?): Unit =
      throw UnsupportedOperationException()

  override fun onClearCredentialState(status: Status, result: ClearCredentialStateResponse?): Unit =
      throw UnsupportedOperationException()

  /**
   * Its payload is a CredentialTransferCapabilities object rather than a response or handle, and
   * it throws like the others until a subclass overrides it.
   */
  override fun onGetCredentialTransferCapabilities(
      status: Status,
      result: CredentialTransferCapabilities?,
  ): Unit = throw UnsupportedOperationException()
}
