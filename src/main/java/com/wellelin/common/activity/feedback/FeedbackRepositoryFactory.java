package com.wellelin.common.activity.feedback;

import dagger.internal.e_2;
import dagger.internal.h_2;
import dagger.internal.t_2;
import dagger.internal.v_2;
import dagger.internal.w_2;
import dagger.internal.x_2;

import javax.inject.Provider;

@e_2
@w_2
@x_2
public final class FeedbackRepositoryFactory implements h_2<FeedbackViewModel> {
  private final t_2<FeedbackRepository> provider;

  public FeedbackRepositoryFactory(t_2<FeedbackRepository> provider) {
    this.provider = provider;
  }

  public static FeedbackRepositoryFactory create(t_2<FeedbackRepository> provider) {
    return new FeedbackRepositoryFactory(provider);
  }

  public static FeedbackRepositoryFactory createWithProvider(Provider<FeedbackRepository> provider) {
    return new FeedbackRepositoryFactory(v_2.a(provider));
  }

  public static FeedbackViewModel newInstance(FeedbackRepository FeedbackRepository) {
    return new FeedbackViewModel(FeedbackRepository);
  }

  @Override
  public FeedbackViewModel get() {
    // Asks the provider on every call, so each get() returns a new view model.
    return newInstance(provider.get());
  }
}
