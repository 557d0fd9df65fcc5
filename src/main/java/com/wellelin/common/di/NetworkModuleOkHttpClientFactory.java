package com.wellelin.common.di;

import dagger.internal.s_2;
import dagger.internal.w_2;
import dagger.internal.x_2;

import okhttp3.OkHttpClient;

@dagger.internal.e_2
@w_2
@x_2("javax.inject.Singleton")
public final class NetworkModuleOkHttpClientFactory implements dagger.internal.h_2<OkHttpClient> {
  private final NetworkModule module;

  public NetworkModuleOkHttpClientFactory(NetworkModule module) {
    this.module = module;
  }

  public static NetworkModuleOkHttpClientFactory create(NetworkModule module) {
    return new NetworkModuleOkHttpClientFactory(module);
  }

  public static OkHttpClient provideOkHttpClient(NetworkModule instance) {
    // The module's result goes through s_2.f before it is returned.
    return s_2.f(instance.provideOkHttpClient());
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(module);
  }
}
