/*
 * Defines the callback side of the identity credential binder interface: fifteen result methods,
 * each taking a Status and a nullable response or handle. IdentityCredentialCallbacksStub receives
 * incoming transactions, selects the method by transaction code, reads the Status and then the
 * payload from the parcel in that order, and calls the matching method, which a subclass must
 * implement. Each code from 1 to 15 maps to exactly one method, and any other code is left
 * unhandled with a false return.
 */
package com.google.android.gms.identitycredentials.internal;

import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.identitycredentials.ClearCreationOptionsResponse;
import com.google.android.gms.identitycredentials.ClearCredentialStateResponse;
import com.google.android.gms.identitycredentials.ClearExportResponse;
import com.google.android.gms.identitycredentials.ClearRegistryResponse;
import com.google.android.gms.identitycredentials.CreateCredentialHandle;
import com.google.android.gms.identitycredentials.CreateCredentialResponse;
import com.google.android.gms.identitycredentials.CredentialTransferCapabilities;
import com.google.android.gms.identitycredentials.ExportCredentialsToDeviceSetupResponse;
import com.google.android.gms.identitycredentials.ImportCredentialsForDeviceSetupResponse;
import com.google.android.gms.identitycredentials.PendingGetCredentialHandle;
import com.google.android.gms.identitycredentials.PendingImportCredentialsHandle;
import com.google.android.gms.identitycredentials.RegisterCreationOptionsResponse;
import com.google.android.gms.identitycredentials.RegisterExportResponse;
import com.google.android.gms.identitycredentials.RegistrationResponse;
import com.google.android.gms.identitycredentials.SignalCredentialStateResponse;
import com.google.android.gms.internal.identity_credentials.BaseStub;
import com.google.android.gms.internal.identity_credentials.ParcelCodec;

/**
 * Every method receives a Status plus a response that may be null, so an implementation cannot
 * rely on a payload being present and should look at both arguments.
 */
public interface IdentityCredentialCallbacks extends IInterface {
    void onClearCreationOptions(@NonNull Status status, @Nullable ClearCreationOptionsResponse clearCreationOptionsResponse) throws RemoteException;

    void onClearCredentialState(@NonNull Status status, @Nullable ClearCredentialStateResponse clearCredentialStateResponse) throws RemoteException;

    void onClearExport(@NonNull Status status, @Nullable ClearExportResponse clearExportResponse) throws RemoteException;

    void onClearRegistry(@NonNull Status status, @Nullable ClearRegistryResponse clearRegistryResponse) throws RemoteException;

    void onCreateCredential(@NonNull Status status, @Nullable CreateCredentialResponse createCredentialResponse) throws RemoteException;

    void onCreateCredentialHandle(@NonNull Status status, @Nullable CreateCredentialHandle createCredentialHandle) throws RemoteException;

    void onExportCredentialsToDeviceSetup(@NonNull Status status, @Nullable ExportCredentialsToDeviceSetupResponse exportCredentialsToDeviceSetupResponse) throws RemoteException;

    void onGetCredentialTransferCapabilities(@NonNull Status status, @Nullable CredentialTransferCapabilities credentialTransferCapabilities) throws RemoteException;

    void onImportCredentialsForDeviceSetup(@NonNull Status status, @Nullable ImportCredentialsForDeviceSetupResponse importCredentialsForDeviceSetupResponse) throws RemoteException;

    void onPendingGetCredential(@NonNull Status status, @Nullable PendingGetCredentialHandle pendingGetCredentialHandle) throws RemoteException;

    void onPendingImportCredentials(@NonNull Status status, @Nullable PendingImportCredentialsHandle pendingImportCredentialsHandle) throws RemoteException;

    void onRegisterCreationOptions(@NonNull Status status, @Nullable RegisterCreationOptionsResponse registerCreationOptionsResponse) throws RemoteException;

    void onRegisterExport(@NonNull Status status, @Nullable RegisterExportResponse registerExportResponse) throws RemoteException;

    void onRegistration(@NonNull Status status, @Nullable RegistrationResponse registrationResponse) throws RemoteException;

    void onSignalCredentialState(@NonNull Status status, @Nullable SignalCredentialStateResponse signalCredentialStateResponse) throws RemoteException;

    /**
     * Abstract on purpose: this class only decodes transactions and routes them, while a subclass
     * supplies the fifteen callback methods that receive the decoded values.
     */
    public static abstract class IdentityCredentialCallbacksStub extends BaseStub implements IdentityCredentialCallbacks {
        public IdentityCredentialCallbacksStub() {
            // The descriptor string identifies this interface to BaseStub; unlike the service
            // stub, this class passes a real name instead of null.
            super("com.google.android.gms.identitycredentials.internal.IIdentityCredentialCallbacks");
        }

        @Override // com.google.android.gms.internal.identity_credentials.BaseStub
        protected boolean dispatchTransaction(int code, @NonNull Parcel parcel, @NonNull Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // Example: a transaction with code 1 carries a Status then a
                    // PendingGetCredentialHandle; both are decoded and handed to
                    // onPendingGetCredential.
                    Status status = (Status) ParcelCodec.createParcelable(parcel, Status.CREATOR);
                    PendingGetCredentialHandle pendingGetCredentialHandle = (PendingGetCredentialHandle) ParcelCodec.createParcelable(parcel, PendingGetCredentialHandle.CREATOR);
                    // enforceNoDataAvail runs after both reads and before the callback, so every
                    // case finishes decoding before any subclass code runs.
                    enforceNoDataAvail(parcel);
                    onPendingGetCredential(status, pendingGetCredentialHandle);
                    // Returning true reports that this code was recognised and dispatched; every
                    // case from 1 to 15 returns true after its callback returns.
                    return true;
                case 2:
                    // Code 2 carries a RegistrationResponse for onRegistration; the code-to-type
                    // pairing is fixed, so renumbering a case changes which method receives a
                    // given transaction.
                    Status status2 = (Status) ParcelCodec.createParcelable(parcel, Status.CREATOR);
                    RegistrationResponse registrationResponse = (RegistrationResponse) ParcelCodec.createParcelable(parcel, RegistrationResponse.CREATOR);
                    enforceNoDataAvail(parcel);
                    onRegistration(status2, registrationResponse);
                    return true;
                case 3:
                    Status status3 = (Status) ParcelCodec.createParcelable(parcel, Status.CREATOR);
                    ClearRegistryResponse clearRegistryResponse = (ClearRegistryResponse) ParcelCodec.createParcelable(parcel, ClearRegistryResponse.CREATOR);
                    enforceNoDataAvail(parcel);
                    onClearRegistry(status3, clearRegistryResponse);
                    return true;
                case 4:
                    Status status4 = (Status) ParcelCodec.createParcelable(parcel, Status.CREATOR);
                    PendingImportCredentialsHandle pendingImportCredentialsHandle = (PendingImportCredentialsHandle) ParcelCodec.createParcelable(parcel, PendingImportCredentialsHandle.CREATOR);
                    enforceNoDataAvail(parcel);
                    onPendingImportCredentials(status4, pendingImportCredentialsHandle);
                    return true;
                case 5:
                    Status status5 = (Status) ParcelCodec.createParcelable(parcel, Status.CREATOR);
                    RegisterExportResponse registerExportResponse = (RegisterExportResponse) ParcelCodec.createParcelable(parcel, RegisterExportResponse.CREATOR);
                    enforceNoDataAvail(parcel);
                    onRegisterExport(status5, registerExportResponse);
                    return true;
                case 6:
                    // Codes 6 and 7 are handled by different methods with different payload types,
                    // a CreateCredentialResponse for 6 and a CreateCredentialHandle for 7, so the
                    // two must not be swapped.
                    Status status6 = (Status) ParcelCodec.createParcelable(parcel, Status.CREATOR);
                    CreateCredentialResponse createCredentialResponse = (CreateCredentialResponse) ParcelCodec.createParcelable(parcel, CreateCredentialResponse.CREATOR);
                    enforceNoDataAvail(parcel);
                    onCreateCredential(status6, createCredentialResponse);
                    return true;
                case 7:
                    Status status7 = (Status) ParcelCodec.createParcelable(parcel, Status.CREATOR);
                    CreateCredentialHandle createCredentialHandle = (CreateCredentialHandle) ParcelCodec.createParcelable(parcel, CreateCredentialHandle.CREATOR);
                    enforceNoDataAvail(parcel);
                    onCreateCredentialHandle(status7, createCredentialHandle);
                    return true;
                case 8:
                    Status status8 = (Status) ParcelCodec.createParcelable(parcel, Status.CREATOR);
                    RegisterCreationOptionsResponse registerCreationOptionsResponse = (RegisterCreationOptionsResponse) ParcelCodec.createParcelable(parcel, RegisterCreationOptionsResponse.CREATOR);
                    enforceNoDataAvail(parcel);
                    onRegisterCreationOptions(status8, registerCreationOptionsResponse);
                    return true;
                case 9:
                    // Code 9 delivers a ClearCredentialStateResponse and code 10 a
                    // SignalCredentialStateResponse; each goes to its own method even though both
                    // concern credential state.
                    Status status9 = (Status) ParcelCodec.createParcelable(parcel, Status.CREATOR);
                    ClearCredentialStateResponse clearCredentialStateResponse = (ClearCredentialStateResponse) ParcelCodec.createParcelable(parcel, ClearCredentialStateResponse.CREATOR);
                    enforceNoDataAvail(parcel);
                    onClearCredentialState(status9, clearCredentialStateResponse);
                    return true;
                case 10:
                    Status status10 = (Status) ParcelCodec.createParcelable(parcel, Status.CREATOR);
                    SignalCredentialStateResponse signalCredentialStateResponse = (SignalCredentialStateResponse) ParcelCodec.createParcelable(parcel, SignalCredentialStateResponse.CREATOR);
                    enforceNoDataAvail(parcel);
                    onSignalCredentialState(status10, signalCredentialStateResponse);
                    return true;
                case 11:
                    Status status11 = (Status) ParcelCodec.createParcelable(parcel, Status.CREATOR);
                    ClearExportResponse clearExportResponse = (ClearExportResponse) ParcelCodec.createParcelable(parcel, ClearExportResponse.CREATOR);
                    enforceNoDataAvail(parcel);
                    onClearExport(status11, clearExportResponse);
                    return true;
                case 12:
                    // Codes 12 and 13 cover the two device-setup directions, import with an
                    // ImportCredentialsForDeviceSetupResponse and export with an
                    // ExportCredentialsToDeviceSetupResponse, each sent to the method of the same
                    // name.
                    Status status12 = (Status) ParcelCodec.createParcelable(parcel, Status.CREATOR);
                    ImportCredentialsForDeviceSetupResponse importCredentialsForDeviceSetupResponse = (ImportCredentialsForDeviceSetupResponse) ParcelCodec.createParcelable(parcel, ImportCredentialsForDeviceSetupResponse.CREATOR);
                    enforceNoDataAvail(parcel);
                    onImportCredentialsForDeviceSetup(status12, importCredentialsForDeviceSetupResponse);
                    return true;
                case 13:
                    Status status13 = (Status) ParcelCodec.createParcelable(parcel, Status.CREATOR);
                    ExportCredentialsToDeviceSetupResponse exportCredentialsToDeviceSetupResponse = (ExportCredentialsToDeviceSetupResponse) ParcelCodec.createParcelable(parcel, ExportCredentialsToDeviceSetupResponse.CREATOR);
                    enforceNoDataAvail(parcel);
                    onExportCredentialsToDeviceSetup(status13, exportCredentialsToDeviceSetupResponse);
                    return true;
                case 14:
                    // Code 14 delivers a CredentialTransferCapabilities object rather than a
                    // response type, passed to onGetCredentialTransferCapabilities.
                    Status status14 = (Status) ParcelCodec.createParcelable(parcel, Status.CREATOR);
                    CredentialTransferCapabilities credentialTransferCapabilities = (CredentialTransferCapabilities) ParcelCodec.createParcelable(parcel, CredentialTransferCapabilities.CREATOR);
                    enforceNoDataAvail(parcel);
                    onGetCredentialTransferCapabilities(status14, credentialTransferCapabilities);
                    return true;
                case 15:
                    // Code 15 is the highest code handled; a new callback needs both a new
                    // interface method and a new case here, or its transactions fall through to
                    // default.
                    Status status15 = (Status) ParcelCodec.createParcelable(parcel, Status.CREATOR);
                    ClearCreationOptionsResponse clearCreationOptionsResponse = (ClearCreationOptionsResponse) ParcelCodec.createParcelable(parcel, ClearCreationOptionsResponse.CREATOR);
                    enforceNoDataAvail(parcel);
                    onClearCreationOptions(status15, clearCreationOptionsResponse);
                    return true;
                // Unknown codes return false without reading the parcel, leaving that transaction
                // to whatever called dispatchTransaction.
                default:
                    return false;
            }
        }
    }
}
