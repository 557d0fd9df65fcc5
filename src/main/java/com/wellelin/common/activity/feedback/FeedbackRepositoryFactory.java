package com.wellelin.common.activity.feedback;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Providers;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class FeedbackRepositoryFactory implements Factory<FeedbackViewModel> {
  private final dagger.internal.Provider<FeedbackRepository> provider;

  public FeedbackRepositoryFactory(dagger.internal.Provider<FeedbackRepository> provider) {
    this.provider = provider;
  }

  public static FeedbackRepositoryFactory create(dagger.internal.Provider<FeedbackRepository> provider) {
    return new FeedbackRepositoryFactory(provider);
  }

  public static FeedbackRepositoryFactory createWithProvider(Provider<FeedbackRepository> provider) {
    return new FeedbackRepositoryFactory(Providers.asDaggerProvider(provider));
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
