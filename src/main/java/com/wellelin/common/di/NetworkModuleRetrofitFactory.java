package com.wellelin.common.di;

import dagger.internal.s_2;
import dagger.internal.t_2;
import dagger.internal.v_2;
import dagger.internal.w_2;
import dagger.internal.x_2;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

@dagger.internal.e_2
@w_2
@x_2("javax.inject.Singleton")
public final class NetworkModuleRetrofitFactory implements dagger.internal.h_2<Retrofit> {
  private final NetworkModule module;

  private final t_2<OkHttpClient> okHttpClientProvider;

  public NetworkModuleRetrofitFactory(NetworkModule module,
      t_2<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  public static NetworkModuleRetrofitFactory create(NetworkModule module,
      t_2<OkHttpClient> okHttpClientProvider) {
    return new NetworkModuleRetrofitFactory(module, okHttpClientProvider);
  }

  public static NetworkModuleRetrofitFactory createWithProvider(NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    // Takes a javax.inject.Provider instead of t_2.
    return new NetworkModuleRetrofitFactory(module, v_2.a(okHttpClientProvider));
  }

  public static Retrofit provideRetrofit(NetworkModule instance, OkHttpClient okHttpClient) {
    // The module's result goes through s_2.f before it is returned.
    return s_2.f(instance.provideRetrofit(okHttpClient));
  }

  @Override
  public Retrofit get() {
    return provideRetrofit(module, okHttpClientProvider.get());
  }
}
