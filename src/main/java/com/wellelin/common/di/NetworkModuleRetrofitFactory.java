/*
 * Dagger factory that builds a Retrofit through NetworkModule.provideRetrofit, passing in an
 * OkHttpClient pulled from a provider. The provider is kept as a dagger.internal.Provider, and
 * singleton scope metadata marks the binding.
 */
package com.wellelin.common.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;


import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class NetworkModuleRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  /**
   * Read on each get(), so whether the same client is reused depends on this provider.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  public NetworkModuleRetrofitFactory(NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  public static NetworkModuleRetrofitFactory create(NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new NetworkModuleRetrofitFactory(module, okHttpClientProvider);
  }

  public static NetworkModuleRetrofitFactory createWithProvider(NetworkModule module,
      javax.inject.Provider<OkHttpClient> okHttpClientProvider) {
    // Takes a javax.inject.Provider instead of dagger.internal.Provider.
    return new NetworkModuleRetrofitFactory(module, Providers.asDaggerProvider(okHttpClientProvider));
  }

  public static Retrofit provideRetrofit(NetworkModule instance, OkHttpClient okHttpClient) {
    // The module's result goes through Preconditions.checkNotNullFromProvides before it is returned.
    return Preconditions.checkNotNullFromProvides(instance.provideRetrofit(okHttpClient));
  }

  @Override
  public Retrofit get() {
    // The client is fetched first and then the module is called; a null Retrofit fails the
    // not-null check.
    return provideRetrofit(module, okHttpClientProvider.get());
  }
}
