/*
 * Defines the request side of the identity credential binder interface: ten operations, each
 * taking a callbacks object, a request and ApiMetadata. asServiceInterface turns an IBinder into
 * an IdentityCredentialService, using the binder's same-process implementation when it offers one
 * and otherwise wrapping the binder in IdentityCredentialServiceProxy. Each proxy method writes
 * the callbacks binder, the request and the metadata into a parcel and sends it with a fixed
 * transaction code. The methods return void; the callbacks object travels with each request.
 */
package com.google.android.gms.identitycredentials.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ApiMetadata;
import com.google.android.gms.identitycredentials.ClearCreationOptionsRequest;
import com.google.android.gms.identitycredentials.ClearCredentialStateRequest;
import com.google.android.gms.identitycredentials.ClearRegistryRequest;
import com.google.android.gms.identitycredentials.CreateCredentialRequest;
import com.google.android.gms.identitycredentials.GetCredentialRequest;
import com.google.android.gms.identitycredentials.ImportCredentialsRequest;
import com.google.android.gms.identitycredentials.RegisterCreationOptionsRequest;
import com.google.android.gms.identitycredentials.RegisterExportRequest;
import com.google.android.gms.identitycredentials.RegistrationRequest;
import com.google.android.gms.identitycredentials.SignalCredentialStateRequest;
import com.google.android.gms.internal.identity_credentials.BaseProxy;
import com.google.android.gms.internal.identity_credentials.BaseStub;
import com.google.android.gms.internal.identity_credentials.ParcelCodec;

/**
 * Every method takes its IdentityCredentialCallbacks first; the proxy writes it as a binder
 * instead of copying its data, which lets the receiving side call its methods later.
 */
public interface IdentityCredentialService extends IInterface {
    void clearCreationOptions(@NonNull IdentityCredentialCallbacks identityCredentialCallbacks, @NonNull ClearCreationOptionsRequest clearCreationOptionsRequest, @NonNull ApiMetadata apiMetadata) throws RemoteException;

    void clearCredentialState(@NonNull IdentityCredentialCallbacks identityCredentialCallbacks, @NonNull ClearCredentialStateRequest clearCredentialStateRequest, @NonNull ApiMetadata apiMetadata) throws RemoteException;

    void clearRegistry(@NonNull IdentityCredentialCallbacks identityCredentialCallbacks, @NonNull ClearRegistryRequest clearRegistryRequest, @NonNull ApiMetadata apiMetadata) throws RemoteException;

    void createCredential(@NonNull IdentityCredentialCallbacks identityCredentialCallbacks, @NonNull CreateCredentialRequest createCredentialRequest, @NonNull ApiMetadata apiMetadata) throws RemoteException;

    void getCredential(@NonNull IdentityCredentialCallbacks identityCredentialCallbacks, @NonNull GetCredentialRequest getCredentialRequest, @NonNull ApiMetadata apiMetadata) throws RemoteException;

    void importCredentials(@NonNull IdentityCredentialCallbacks identityCredentialCallbacks, @NonNull ImportCredentialsRequest importCredentialsRequest, @NonNull ApiMetadata apiMetadata) throws RemoteException;

    void register(@NonNull IdentityCredentialCallbacks identityCredentialCallbacks, @NonNull RegistrationRequest registrationRequest, @NonNull ApiMetadata apiMetadata) throws RemoteException;

    void registerCreationOptions(@NonNull IdentityCredentialCallbacks identityCredentialCallbacks, @NonNull RegisterCreationOptionsRequest registerCreationOptionsRequest, @NonNull ApiMetadata apiMetadata) throws RemoteException;

    void registerExport(@NonNull IdentityCredentialCallbacks identityCredentialCallbacks, @NonNull RegisterExportRequest registerExportRequest, @NonNull ApiMetadata apiMetadata) throws RemoteException;

    void signalCredentialState(@NonNull IdentityCredentialCallbacks identityCredentialCallbacks, @NonNull SignalCredentialStateRequest signalCredentialStateRequest, @NonNull ApiMetadata apiMetadata) throws RemoteException;

    public static abstract class IdentityCredentialServiceStub extends BaseStub implements IdentityCredentialService {
        @NonNull
        public static IdentityCredentialService asServiceInterface(@NonNull IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // This descriptor string is the same literal the proxy passes to BaseProxy; the two
            // must stay identical for the local lookup and the proxy to name the same interface.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.identitycredentials.internal.IIdentityCredentialService");
            if (queryLocalInterface instanceof IdentityCredentialService) {
                return (IdentityCredentialService) queryLocalInterface;
            }
            // The proxy turns each interface call into a binder transaction on this binder.
            return new IdentityCredentialServiceProxy(iBinder);
        }

        // Incoming transactions are not handled on this side.
        @Override // com.google.android.gms.internal.identity_credentials.BaseStub
        protected boolean dispatchTransaction(int code, @NonNull Parcel parcel, @NonNull Parcel reply, int flags) throws RemoteException {
            throw null;
        }

        protected IdentityCredentialServiceStub() {
            super(null);
        }

        /**
         * Each method builds a parcel, writes its three arguments and hands it to transact with a
         * code fixed per method; the order of the methods here does not decide the codes.
         */
        public static class IdentityCredentialServiceProxy extends BaseProxy implements IdentityCredentialService {
            IdentityCredentialServiceProxy(IBinder iBinder) {
                super(iBinder, "com.google.android.gms.identitycredentials.internal.IIdentityCredentialService");
            }

            @Override // com.google.android.gms.identitycredentials.internal.IdentityCredentialService
            public void clearRegistry(@NonNull IdentityCredentialCallbacks identityCredentialCallbacks, @NonNull ClearRegistryRequest clearRegistryRequest, @NonNull ApiMetadata apiMetadata) throws RemoteException {
                // The parcel begins with what obtainAndWriteInterfaceToken writes, then holds the
                // callbacks binder, the request and the metadata in that order, which the
                // receiving side has to read in the same order.
                Parcel data = obtainAndWriteInterfaceToken();
                ParcelCodec.writeStrongBinder(data, identityCredentialCallbacks);
                ParcelCodec.writeParcelable(data, clearRegistryRequest);
                ParcelCodec.writeParcelable(data, apiMetadata);
                // Code 3 is clearRegistry; the callbacks stub uses the same number, 3, for
                // onClearRegistry.
                transact(3, data);
            }

            @Override // com.google.android.gms.identitycredentials.internal.IdentityCredentialService
            public void clearCredentialState(@NonNull IdentityCredentialCallbacks identityCredentialCallbacks, @NonNull ClearCredentialStateRequest clearCredentialStateRequest, @NonNull ApiMetadata apiMetadata) throws RemoteException {
                Parcel data = obtainAndWriteInterfaceToken();
                ParcelCodec.writeStrongBinder(data, identityCredentialCallbacks);
                ParcelCodec.writeParcelable(data, clearCredentialStateRequest);
                ParcelCodec.writeParcelable(data, apiMetadata);
                // Code 9 is clearCredentialState, the same number the callbacks stub uses for
                // onClearCredentialState.
                transact(9, data);
            }

            @Override // com.google.android.gms.identitycredentials.internal.IdentityCredentialService
            public void clearCreationOptions(@NonNull IdentityCredentialCallbacks identityCredentialCallbacks, @NonNull ClearCreationOptionsRequest clearCreationOptionsRequest, @NonNull ApiMetadata apiMetadata) throws RemoteException {
                Parcel data = obtainAndWriteInterfaceToken();
                ParcelCodec.writeStrongBinder(data, identityCredentialCallbacks);
                ParcelCodec.writeParcelable(data, clearCreationOptionsRequest);
                ParcelCodec.writeParcelable(data, apiMetadata);
                // Code 15 is clearCreationOptions, matching the number of onClearCreationOptions
                // in the callbacks stub.
                transact(15, data);
            }

            @Override // com.google.android.gms.identitycredentials.internal.IdentityCredentialService
            public void getCredential(@NonNull IdentityCredentialCallbacks identityCredentialCallbacks, @NonNull GetCredentialRequest getCredentialRequest, @NonNull ApiMetadata apiMetadata) throws RemoteException {
                Parcel data = obtainAndWriteInterfaceToken();
                ParcelCodec.writeStrongBinder(data, identityCredentialCallbacks);
                ParcelCodec.writeParcelable(data, getCredentialRequest);
                ParcelCodec.writeParcelable(data, apiMetadata);
                // Code 1 is getCredential; in the callbacks stub, code 1 carries a
                // PendingGetCredentialHandle to onPendingGetCredential.
                transact(1, data);
            }

            @Override // com.google.android.gms.identitycredentials.internal.IdentityCredentialService
            public void importCredentials(@NonNull IdentityCredentialCallbacks identityCredentialCallbacks, @NonNull ImportCredentialsRequest importCredentialsRequest, @NonNull ApiMetadata apiMetadata) throws RemoteException {
                Parcel data = obtainAndWriteInterfaceToken();
                ParcelCodec.writeStrongBinder(data, identityCredentialCallbacks);
                ParcelCodec.writeParcelable(data, importCredentialsRequest);
                ParcelCodec.writeParcelable(data, apiMetadata);
                // Code 4 is importCredentials; in the callbacks stub, code 4 carries a
                // PendingImportCredentialsHandle to onPendingImportCredentials.
                transact(4, data);
            }

            @Override // com.google.android.gms.identitycredentials.internal.IdentityCredentialService
            public void registerCreationOptions(@NonNull IdentityCredentialCallbacks identityCredentialCallbacks, @NonNull RegisterCreationOptionsRequest registerCreationOptionsRequest, @NonNull ApiMetadata apiMetadata) throws RemoteException {
                Parcel data = obtainAndWriteInterfaceToken();
                ParcelCodec.writeStrongBinder(data, identityCredentialCallbacks);
                ParcelCodec.writeParcelable(data, registerCreationOptionsRequest);
                ParcelCodec.writeParcelable(data, apiMetadata);
                // Code 8 is registerCreationOptions, the same number as onRegisterCreationOptions
                // in the callbacks stub.
                transact(8, data);
            }

            @Override // com.google.android.gms.identitycredentials.internal.IdentityCredentialService
            public void createCredential(@NonNull IdentityCredentialCallbacks identityCredentialCallbacks, @NonNull CreateCredentialRequest createCredentialRequest, @NonNull ApiMetadata apiMetadata) throws RemoteException {
                Parcel data = obtainAndWriteInterfaceToken();
                ParcelCodec.writeStrongBinder(data, identityCredentialCallbacks);
                ParcelCodec.writeParcelable(data, createCredentialRequest);
                ParcelCodec.writeParcelable(data, apiMetadata);
                // Code 6 is createCredential; the callbacks stub uses 6 for onCreateCredential and
                // 7 for onCreateCredentialHandle.
                transact(6, data);
            }

            @Override // com.google.android.gms.identitycredentials.internal.IdentityCredentialService
            public void signalCredentialState(@NonNull IdentityCredentialCallbacks identityCredentialCallbacks, @NonNull SignalCredentialStateRequest signalCredentialStateRequest, @NonNull ApiMetadata apiMetadata) throws RemoteException {
                Parcel data = obtainAndWriteInterfaceToken();
                ParcelCodec.writeStrongBinder(data, identityCredentialCallbacks);
                ParcelCodec.writeParcelable(data, signalCredentialStateRequest);
                ParcelCodec.writeParcelable(data, apiMetadata);
                // Code 10 is signalCredentialState, the same number as onSignalCredentialState in
                // the callbacks stub.
                transact(10, data);
            }

            @Override // com.google.android.gms.identitycredentials.internal.IdentityCredentialService
            public void registerExport(@NonNull IdentityCredentialCallbacks identityCredentialCallbacks, @NonNull RegisterExportRequest registerExportRequest, @NonNull ApiMetadata apiMetadata) throws RemoteException {
                Parcel data = obtainAndWriteInterfaceToken();
                ParcelCodec.writeStrongBinder(data, identityCredentialCallbacks);
                ParcelCodec.writeParcelable(data, registerExportRequest);
                ParcelCodec.writeParcelable(data, apiMetadata);
                // Code 5 is registerExport, the same number as onRegisterExport in the callbacks
                // stub.
                transact(5, data);
            }

            @Override // com.google.android.gms.identitycredentials.internal.IdentityCredentialService
            public void register(@NonNull IdentityCredentialCallbacks identityCredentialCallbacks, @NonNull RegistrationRequest registrationRequest, @NonNull ApiMetadata apiMetadata) throws RemoteException {
                Parcel data = obtainAndWriteInterfaceToken();
                ParcelCodec.writeStrongBinder(data, identityCredentialCallbacks);
                ParcelCodec.writeParcelable(data, registrationRequest);
                ParcelCodec.writeParcelable(data, apiMetadata);
                // Code 2 is register, matching onRegistration's code 2; changing a number here
                // changes which operation the receiving side runs for this call.
                transact(2, data);
            }
        }
    }
}
