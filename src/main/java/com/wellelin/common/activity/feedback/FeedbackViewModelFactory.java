/*
 * Dagger factory that builds a FeedbackViewModel from a FeedbackRepository provider. create wraps
 * a Dagger provider as is, and createWithProvider first adapts a javax.inject Provider.
 * newInstance builds the model from a repository already in hand, and get feeds the stored
 * provider's result into it.
 */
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
public final class FeedbackViewModelFactory implements Factory<FeedbackViewModel> {
  private final dagger.internal.Provider<FeedbackRepository> provider;

  public FeedbackViewModelFactory(dagger.internal.Provider<FeedbackRepository> provider) {
    this.provider = provider;
  }

  public static FeedbackViewModelFactory create(dagger.internal.Provider<FeedbackRepository> provider) {
    return new FeedbackViewModelFactory(provider);
  }

  public static FeedbackViewModelFactory createWithProvider(Provider<FeedbackRepository> provider) {
    // asDaggerProvider adapts the javax type, so both factory methods share the one constructor.
    return new FeedbackViewModelFactory(Providers.asDaggerProvider(provider));
  }

  public static FeedbackViewModel newInstance(FeedbackRepository feedbackRepository) {
    return new FeedbackViewModel(feedbackRepository);
  }

  @Override
  public FeedbackViewModel get() {
    // Asks the provider on every call, so each get() returns a new view model.
    return newInstance(provider.get());
  }
}
