/*
 * Dagger factory with no inputs that returns a new FeedbackRepository on each get() call;
 * getInstance hands out one shared factory.
 */
package com.wellelin.common.activity.feedback;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class FeedbackRepositoryFactory implements Factory<FeedbackRepository> {
  public static FeedbackRepositoryFactory getInstance() {
    return FeedbackRepositoryFactory.InstanceHolder.INSTANCE;
  }

  public static FeedbackRepository provideService() {
    return new FeedbackRepository();
  }

  @Override
  public FeedbackRepository get() {
    return provideService();
  }

  /**
   * This class loads on the first getInstance call, so the JVM creates INSTANCE once and
   * thread-safely.
   */
  private static final class InstanceHolder {
    static final FeedbackRepositoryFactory INSTANCE = new FeedbackRepositoryFactory();
  }
}
