/*
 * Forwards each identity-credentials request of the z_2 interface to a service reached through the
 * Play services GoogleApi connection machinery, and hands back a Task for the reply. Each public
 * override builds a TaskApiCall that declares required features and a method key, then submits it
 * through doWrite, or doRead for E. GoogleApi then connects the d_2 client that the companion's
 * builder creates and runs the call's lambda. The lambda calls a private companion helper, which
 * wraps the caller's TaskCompletionSource in a matching callback and invokes one method on the
 * client's service. When the service replies through that callback, TaskUtil completes the Task
 * with the result or with an ApiException built from the status.
 */
package com.google.android.gms.identitycredentials.internal

import android.content.Context
import android.os.Looper
import androidx.annotation.NonNull
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.Api.AbstractClientBuilder
import com.google.android.gms.common.api.Api.ApiOptions.NoOptions
import com.google.android.gms.common.api.Api.ClientKey
import com.google.android.gms.common.api.GoogleApi
import com.google.android.gms.common.api.GoogleApi.Settings
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.internal.ConnectionCallbacks
import com.google.android.gms.common.api.internal.OnConnectionFailedListener
import com.google.android.gms.common.api.internal.TaskApiCall
import com.google.android.gms.common.api.internal.TaskUtil
import com.google.android.gms.common.internal.ClientSettings
import com.google.android.gms.identitycredentials.ClearCreationOptionsRequest
import com.google.android.gms.identitycredentials.ClearCreationOptionsResponse
import com.google.android.gms.identitycredentials.ClearCredentialStateRequest
import com.google.android.gms.identitycredentials.ClearCredentialStateResponse
import com.google.android.gms.identitycredentials.ClearRegistryRequest
import com.google.android.gms.identitycredentials.ClearRegistryResponse
import com.google.android.gms.identitycredentials.CreateCredentialHandle
import com.google.android.gms.identitycredentials.CreateCredentialRequest
import com.google.android.gms.identitycredentials.GetCredentialRequest
import com.google.android.gms.identitycredentials.ImportCredentialsRequest
import com.google.android.gms.identitycredentials.PendingGetCredentialHandle
import com.google.android.gms.identitycredentials.PendingImportCredentialsHandle
import com.google.android.gms.identitycredentials.RegisterCreationOptionsRequest
import com.google.android.gms.identitycredentials.RegisterCreationOptionsResponse
import com.google.android.gms.identitycredentials.RegisterExportRequest
import com.google.android.gms.identitycredentials.RegisterExportResponse
import com.google.android.gms.identitycredentials.RegistrationRequest
import com.google.android.gms.identitycredentials.RegistrationResponse
import com.google.android.gms.identitycredentials.SignalCredentialStateRequest
import com.google.android.gms.identitycredentials.SignalCredentialStateResponse
import com.google.android.gms.identitycredentials.z_2
import com.google.android.gms.internal.identity_credentials.e_2
import com.google.android.gms.internal.identity_credentials.h_2
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

/**
 * A GMSCore helper client class which implements [z_2].
 */
class IdentityCredentialsClient(
    @NonNull context: Context
) : GoogleApi<NoOptions>(context, api, Api.ApiOptions.NO_OPTIONS, Settings.DEFAULT_SETTINGS),
    z_2 {

    /**
     * Holds the API wiring that every instance shares, plus one helper per request type. api is
     * built from clientKey and clientBuilder, so both must be initialized before it; keep them
     * declared above it.
     */
    companion object {
        /**
         * One shared key, typed to d_2, and passed into the Api below. GoogleApi uses it to tell
         * this API's clients apart, so the same instance must be reused rather than created per
         * call.
         */
        private val clientKey: ClientKey<d_2> = ClientKey()

        /**
         * Factory that GoogleApi calls when it needs a client for this API. It is created once in
         * the companion, and every connection for this API goes through it.
         */
        private val clientBuilder: AbstractClientBuilder<
            d_2,
            NoOptions
            > = object : AbstractClientBuilder<
            d_2,
            NoOptions
            >() {
            override fun buildClient(
                context: Context,
                looper: Looper,
                commonSettings: ClientSettings,
                apiOptions: NoOptions,
                connectedListener: ConnectionCallbacks,
                connectionFailedListener: OnConnectionFailedListener
            ): d_2 {
                // Forwards context, looper, settings and both connection listeners unchanged.
                // apiOptions is dropped because NoOptions carries no data.
                return d_2(
                    context,
                    looper,
                    commonSettings,
                    connectedListener,
                    connectionFailedListener
                )
            }
        }

        /**
         * Ties the builder and key together under one API name. The class constructor passes this
         * value to GoogleApi together with NO_OPTIONS and default settings, so all instances share
         * one definition.
         */
        private val api = Api<NoOptions>(
            "IdentityCredentials.API",
            clientBuilder,
            clientKey
        )

        /**
         * Runs inside the lambda of B with the client GoogleApi supplies. It wraps completer so
         * the service's reply finishes the caller's Task, then calls service.l1 with the request
         * and the value h_2.a derives from the client's context. It returns as soon as l1 returns;
         * the Task completes later, through RegistrationCallback.
         */
        private fun register(
            request: RegistrationRequest,
            metaDataReader: d_2,
            completer: TaskCompletionSource<RegistrationResponse>
        ) {
            val callback = RegistrationCallback(completer)
            metaDataReader
                .service
                .l1(callback, request, h_2.a(metaDataReader.context))
        }

        /**
         * Same pattern as register: ClearRegistryRequest goes to service.D2, and
         * ClearRegistryCallback completes the Task returned by D.
         */
        private fun clearRegistry(
            request: ClearRegistryRequest,
            metaDataReader: d_2,
            completer: TaskCompletionSource<ClearRegistryResponse>
        ) {
            val callback = ClearRegistryCallback(completer)
            metaDataReader.service.D2(callback, request, h_2.a(metaDataReader.context))
        }

        /**
         * The only helper reached through doRead, from E. The service replies through
         * GetCredentialCallback, so the Task resolves to a PendingGetCredentialHandle rather than
         * to a final credential response.
         */
        private fun getCredential(
            request: GetCredentialRequest,
            metaDataReader: d_2,
            completer: TaskCompletionSource<PendingGetCredentialHandle>
        ) {
            val callback = GetCredentialCallback(completer)
            metaDataReader.service.J(callback, request, h_2.a(metaDataReader.context))
        }

        /**
         * Sends the request to service.e1. The Task returned by G resolves to the
         * CreateCredentialHandle that arrives through CreateCredentialCallback.
         */
        private fun createCredential(
            request: CreateCredentialRequest,
            metaDataReader: d_2,
            completer: TaskCompletionSource<CreateCredentialHandle>
        ) {
            val callback = CreateCredentialCallback(completer)
            metaDataReader.service.e1(callback, request, h_2.a(metaDataReader.context))
        }

        /**
         * Sends the request to service.F0. The answer comes back through
         * ClearCredentialStateCallback and completes the Task returned by J.
         */
        private fun clearCredentialState(
            request: ClearCredentialStateRequest,
            metaDataReader: d_2,
            completer: TaskCompletionSource<ClearCredentialStateResponse>
        ) {
            val callback = ClearCredentialStateCallback(completer)
            metaDataReader
                .service
                .F0(callback, request, h_2.a(metaDataReader.context))
        }

        /**
         * Sends the request to service.h1. RegisterExportCallback completes the Task returned by
         * L.
         */
        private fun registerExport(
            request: RegisterExportRequest,
            metaDataReader: d_2,
            completer: TaskCompletionSource<RegisterExportResponse>
        ) {
            val callback = RegisterExportCallback(completer)
            metaDataReader.service.h1(callback, request, h_2.a(metaDataReader.context))
        }

        /**
         * Sends the request to service.b2. As with getCredential, the Task of u resolves to a
         * pending handle, delivered through ImportCredentialsCallback.
         */
        private fun importCredentials(
            request: ImportCredentialsRequest,
            metaDataReader: d_2,
            completer: TaskCompletionSource<PendingImportCredentialsHandle>
        ) {
            val callback = ImportCredentialsCallback(completer)
            metaDataReader.service.b2(callback, request, h_2.a(metaDataReader.context))
        }

        /**
         * Sends the request to service.g0. SignalCredentialStateCallback completes the Task
         * returned by O.
         */
        private fun signalCredentialState(
            request: SignalCredentialStateRequest,
            metaDataReader: d_2,
            completer: TaskCompletionSource<SignalCredentialStateResponse>
        ) {
            val callback = SignalCredentialStateCallback(completer)
            metaDataReader
                .service
                .g0(callback, request, h_2.a(metaDataReader.context))
        }

        /**
         * Sends the request to service.c0. RegisterCreationOptionsCallback completes the Task
         * returned by k.
         */
        private fun registerCreationOptions(
            request: RegisterCreationOptionsRequest,
            metaDataReader: d_2,
            completer: TaskCompletionSource<RegisterCreationOptionsResponse>
        ) {
            val callback = RegisterCreationOptionsCallback(completer)
            metaDataReader
                .service
                .c0(callback, request, h_2.a(metaDataReader.context))
        }

        /**
         * Sends the request to service.G2. ClearCreationOptionsCallback completes the Task
         * returned by s.
         */
        private fun clearCreationOptions(
            request: ClearCreationOptionsRequest,
            metaDataReader: d_2,
            completer: TaskCompletionSource<ClearCreationOptionsResponse>
        ) {
            val callback = ClearCreationOptionsCallback(completer)
            metaDataReader
                .service
                .G2(callback, request, h_2.a(metaDataReader.context))
        }
    }

    /**
     * Submits a registration as a write call. setFeatures names the features the connected service
     * must offer for the call to run, and k declares the same e_2.b. The run lambda captures
     * request and executes only once GoogleApi has a client. The method key 32702 is not reused by
     * any other call in this class.
     */
    override fun B(@NonNull request: RegistrationRequest): Task<RegistrationResponse> {
        return doWrite(
            TaskApiCall.builder<d_2, RegistrationResponse>()
                .setFeatures(e_2.b)
                .run { metaDataReader: d_2, completer: TaskCompletionSource<RegistrationResponse> ->
                    register(
                        request,
                        metaDataReader,
                        completer
                    )
                }.setMethodKey(32702)
                .build()
        )
    }

    /**
     * Write call for ClearRegistryRequest, requiring e_2.c and tagged 32703. The returned Task
     * completes only when the service answers through ClearRegistryCallback.
     */
    override fun D(@NonNull request: ClearRegistryRequest): Task<ClearRegistryResponse> {
        return doWrite(
            TaskApiCall.builder<d_2, ClearRegistryResponse>()
                .setFeatures(e_2.c)
                .run { metaDataReader: d_2, completer: TaskCompletionSource<ClearRegistryResponse> ->
                    clearRegistry(
                        request,
                        metaDataReader,
                        completer
                    )
                }
                .setMethodKey(32703)
                .build()
        )
    }

    /**
     * The only call here submitted with doRead instead of doWrite. It requires e_2.a and carries
     * key 32701. Its Task yields a PendingGetCredentialHandle rather than a finished credential.
     */
    override fun E(@NonNull request: GetCredentialRequest): Task<PendingGetCredentialHandle> {
        return doRead(
            TaskApiCall.builder<d_2, PendingGetCredentialHandle>()
                .setFeatures(e_2.a)
                .run { metaDataReader: d_2, completer: TaskCompletionSource<PendingGetCredentialHandle> ->
                    getCredential(
                        request,
                        metaDataReader,
                        completer
                    )
                }
                .setMethodKey(32701)
                .build()
        )
    }

    /**
     * Write call for credential creation, requiring e_2.f and tagged 32704. It resolves to the
     * CreateCredentialHandle passed to CreateCredentialCallback.t0.
     */
    override fun G(@NonNull request: CreateCredentialRequest): Task<CreateCredentialHandle> {
        return doWrite(
            TaskApiCall.builder<d_2, CreateCredentialHandle>()
                .setFeatures(e_2.f)
                .run { metaDataReader: d_2, completer: TaskCompletionSource<CreateCredentialHandle> ->
                    createCredential(
                        request,
                        metaDataReader,
                        completer
                    )
                }
                .setMethodKey(32704)
                .build()
        )
    }

    /**
     * Write call requiring e_2.e, tagged 32708 and routed to clearCredentialState.
     */
    override fun J(
        @NonNull request: ClearCredentialStateRequest
    ): Task<ClearCredentialStateResponse> {
        return doWrite(
            TaskApiCall.builder<d_2, ClearCredentialStateResponse>()
                .setFeatures(e_2.e)
                .run { metaDataReader: d_2,
                    completer: TaskCompletionSource<ClearCredentialStateResponse> ->
                    clearCredentialState(request, metaDataReader, completer)
                }
                .setMethodKey(32708)
                .build()
        )
    }

    /**
     * Write call requiring e_2.h, tagged 32705 and routed to registerExport.
     */
    override fun L(@NonNull request: RegisterExportRequest): Task<RegisterExportResponse> {
        return doWrite(
            TaskApiCall.builder<d_2, RegisterExportResponse>()
                .setFeatures(e_2.h)
                .run { metaDataReader: d_2,
                    completer: TaskCompletionSource<RegisterExportResponse> ->
                    registerExport(request, metaDataReader, completer)
                }
                .setMethodKey(32705)
                .build()
        )
    }

    /**
     * Write call requiring e_2.j, tagged 32709 and routed to signalCredentialState.
     */
    override fun O(
        @NonNull request: SignalCredentialStateRequest
    ): Task<SignalCredentialStateResponse> {
        return doWrite(
            TaskApiCall.builder<d_2, SignalCredentialStateResponse>()
                .setFeatures(e_2.j)
                .run { metaDataReader: d_2,
                    completer: TaskCompletionSource<SignalCredentialStateResponse> ->
                    signalCredentialState(request, metaDataReader, completer)
                }
                .setMethodKey(32709)
                .build()
        )
    }

    /**
     * Write call routed to registerCreationOptions and tagged 32707. It declares the same e_2.b
     * feature as B, so both calls depend on one feature entry.
     */
    override fun k(
        @NonNull request: RegisterCreationOptionsRequest
    ): Task<RegisterCreationOptionsResponse> {
        return doWrite(
            TaskApiCall.builder<d_2, RegisterCreationOptionsResponse>()
                .setFeatures(e_2.b)
                .run { metaDataReader: d_2,
                    completer: TaskCompletionSource<RegisterCreationOptionsResponse> ->
                    registerCreationOptions(request, metaDataReader, completer)
                }
                .setMethodKey(32707)
                .build()
        )
    }

    /**
     * Write call requiring e_2.d, tagged 32714 and routed to clearCreationOptions.
     */
    override fun s(
        @NonNull request: ClearCreationOptionsRequest
    ): Task<ClearCreationOptionsResponse> {
        return doWrite(
            TaskApiCall.builder<d_2, ClearCreationOptionsResponse>()
                .setFeatures(e_2.d)
                .run { metaDataReader: d_2,
                    completer: TaskCompletionSource<ClearCreationOptionsResponse> ->
                    clearCreationOptions(request, metaDataReader, completer)
                }
                .setMethodKey(32714)
                .build()
        )
    }

    /**
     * Write call requiring e_2.i, tagged 32706 and routed to importCredentials. Its Task resolves
     * to a PendingImportCredentialsHandle.
     */
    override fun u(
        @NonNull request: ImportCredentialsRequest
    ): Task<PendingImportCredentialsHandle> {
        return doWrite(
            TaskApiCall.builder<d_2, PendingImportCredentialsHandle>()
                .setFeatures(e_2.i)
                .run { metaDataReader: d_2,
                    completer: TaskCompletionSource<PendingImportCredentialsHandle> ->
                    importCredentials(request, metaDataReader, completer)
                }
                .setMethodKey(32706)
                .build()
        )
    }

    /**
     * Adapter handed to service.l1. It keeps the caller's completion source and overrides only N2,
     * the c_2 method that register's reply arrives on; replies on any other method are not handled
     * by this class.
     */
    private class RegistrationCallback(
        private val completionSource: TaskCompletionSource<
            RegistrationResponse
            >
    ) :
        c_2() {
        /**
         * On a successful status, TaskUtil sets result on the Task, and a null result completes it
         * with null. On any other status, it fails the Task with an ApiException built from
         * status, so result is ignored. The source can be completed only once, so this method must
         * not be called twice.
         */
        override fun N2(status: Status, result: RegistrationResponse?) {
            TaskUtil.setResultOrApiException(status, result, completionSource)
        }
    }

    /**
     * Adapter for service.D2; only C2 is overridden.
     */
    private class ClearRegistryCallback(
        private val completionSource: TaskCompletionSource<
            ClearRegistryResponse
            >
    ) :
        c_2() {
        /**
         * Completes the Task of D with the response or with an ApiException from status.
         */
        override fun C2(status: Status, result: ClearRegistryResponse?) {
            TaskUtil.setResultOrApiException(status, result, completionSource)
        }
    }

    /**
     * Adapter for service.J; only W0 is overridden.
     */
    private class GetCredentialCallback(
        private val completionSource: TaskCompletionSource<
            PendingGetCredentialHandle
            >
    ) :
        c_2() {
        /**
         * Completes the Task of E with the pending handle on success, or with an ApiException
         * otherwise.
         */
        override fun W0(status: Status, result: PendingGetCredentialHandle?) {
            TaskUtil.setResultOrApiException(status, result, completionSource)
        }
    }

    /**
     * Adapter for service.e1; only t0 is overridden.
     */
    private class CreateCredentialCallback(
        private val completionSource: TaskCompletionSource<
            CreateCredentialHandle
            >
    ) :
        c_2() {
        /**
         * Completes the Task of G with the handle on success, or with an ApiException built from
         * status.
         */
        override fun t0(status: Status, result: CreateCredentialHandle?) {
            TaskUtil.setResultOrApiException(status, result, completionSource)
        }
    }

    /**
     * Adapter for service.F0; only Q2 is overridden.
     */
    private class ClearCredentialStateCallback(
        private val completionSource: TaskCompletionSource<
            ClearCredentialStateResponse
            >
    ) :
        c_2() {
        /**
         * Completes the Task of J with the response or with an ApiException.
         */
        override fun Q2(status: Status, result: ClearCredentialStateResponse?) {
            TaskUtil.setResultOrApiException(status, result, completionSource)
        }
    }

    /**
     * Adapter for service.h1; only j1 is overridden.
     */
    private class RegisterExportCallback(
        private val completionSource: TaskCompletionSource<
            RegisterExportResponse
            >
    ) :
        c_2() {
        /**
         * Completes the Task of L with the response or with an ApiException.
         */
        override fun j1(status: Status, result: RegisterExportResponse?) {
            TaskUtil.setResultOrApiException(status, result, completionSource)
        }
    }

    /**
     * Adapter for service.g0; only x2 is overridden.
     */
    private class SignalCredentialStateCallback(
        private val completionSource: TaskCompletionSource<
            SignalCredentialStateResponse
            >
    ) :
        c_2() {
        /**
         * Completes the Task of O with the response or with an ApiException built from status.
         */
        override fun x2(
            status: Status,
            result: SignalCredentialStateResponse?
        ) {
            TaskUtil.setResultOrApiException(status, result, completionSource)
        }
    }

    /**
     * Adapter for service.b2; only t is overridden.
     */
    private class ImportCredentialsCallback(
        private val completionSource: TaskCompletionSource<
            PendingImportCredentialsHandle
            >
    ) :
        c_2() {
        /**
         * Completes the Task of u with the pending import handle on success, or with an
         * ApiException otherwise.
         */
        override fun t(
            status: Status,
            result: PendingImportCredentialsHandle?
        ) {
            TaskUtil.setResultOrApiException(status, result, completionSource)
        }
    }

    /**
     * Adapter for service.c0; only z2 is overridden.
     */
    private class RegisterCreationOptionsCallback(
        private val completionSource: TaskCompletionSource<
            RegisterCreationOptionsResponse
            >
    ) :
        c_2() {
        /**
         * Completes the Task of k with the response or with an ApiException.
         */
        override fun z2(
            status: Status,
            result: RegisterCreationOptionsResponse?
        ) {
            TaskUtil.setResultOrApiException(status, result, completionSource)
        }
    }

    /**
     * Adapter for service.G2; only N1 is overridden.
     */
    private class ClearCreationOptionsCallback(
        private val completionSource: TaskCompletionSource<
            ClearCreationOptionsResponse
            >
    ) :
        c_2() {
        /**
         * Completes the Task of s with the response or with an ApiException built from status.
         */
        override fun N1(status: Status, result: ClearCreationOptionsResponse?) {
            TaskUtil.setResultOrApiException(status, result, completionSource)
        }
    }
}
