/*
 * Dagger factory that asks a NetworkModule for an OkHttpClient on each get() and carries singleton
 * scope metadata. The static create and provideOkHttpClient methods either build the factory or
 * call the module directly without one.
 */
package com.wellelin.common.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import okhttp3.OkHttpClient;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class NetworkModuleOkHttpClientFactory implements Factory<OkHttpClient> {
  /**
   * Given at construction; get() passes it to provideOkHttpClient on every call.
   */
  private final NetworkModule module;

  public NetworkModuleOkHttpClientFactory(NetworkModule module) {
    this.module = module;
  }

  public static NetworkModuleOkHttpClientFactory create(NetworkModule module) {
    return new NetworkModuleOkHttpClientFactory(module);
  }

  public static OkHttpClient provideOkHttpClient(NetworkModule instance) {
    // The module's result goes through Preconditions.checkNotNullFromProvides before it is returned.
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpClient());
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(module);
  }
}
