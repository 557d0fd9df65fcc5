package com.google.android.gms.identitycredentials

/**
 * Client used to interact with the user's Identity Credentials.
 */
interface CredentialClient {
    /**
     * Start the credential registration flow against the Registry.
     */
    fun register(request: RegistrationRequest):
        com.google.android.gms.tasks.Task<RegistrationResponse>

    /**
     * Start the credential clear registry flow against the Registry.
     */
    fun clearRegistry(request: ClearRegistryRequest):
        com.google.android.gms.tasks.Task<ClearRegistryResponse>

    /**
     * Start the credential retrieval flow.
     */
    fun getCredential(request: GetCredentialRequest):
        com.google.android.gms.tasks.Task<PendingGetCredentialHandle>

    /**
     * Start the create credential flow.
     */
    fun createCredential(request: CreateCredentialRequest):
        com.google.android.gms.tasks.Task<CreateCredentialHandle>

    /**
     * Start the clear credential state flow.
     */
    fun clearCredentialState(request: ClearCredentialStateRequest):
        com.google.android.gms.tasks.Task<ClearCredentialStateResponse>

    /**
     * Start the export registration flow and register one export request.
     */
    fun registerExport(request: RegisterExportRequest):
        com.google.android.gms.tasks.Task<RegisterExportResponse>

    /**
     * Start the report credential state flow.
     */
    fun signalCredentialState(request: SignalCredentialStateRequest):
        com.google.android.gms.tasks.Task<SignalCredentialStateResponse>

    /**
     * Register creation options.
     */
    fun registerCreationOptions(request: RegisterCreationOptionsRequest):
        com.google.android.gms.tasks.Task<RegisterCreationOptionsResponse>

    /**
     * Clear previously registered creation options.
     */
    fun clearCreationOptions(request: ClearCreationOptionsRequest):
        com.google.android.gms.tasks.Task<ClearCreationOptionsResponse>

    /**
     * Start the import credential flow.
     */
    fun importCredentials(request: ImportCredentialsRequest):
        com.google.android.gms.tasks.Task<PendingImportCredentialsHandle>
}
