package com.wellelin.common.activity.feedback;

import dagger.internal.e_2;
import dagger.internal.h_2;
import dagger.internal.w_2;
import dagger.internal.x_2;

@e_2
@w_2
@x_2
public final class FeedbackServiceFactory implements h_2<FeedbackRepository> {
  public static FeedbackServiceFactory getInstance() {
    return FeedbackServiceFactory.InstanceHolder.INSTANCE;
  }

  public static FeedbackRepository provideService() {
    // A new FeedbackRepository on every call, including each get().
    return new FeedbackRepository();
  }

  @Override
  public FeedbackRepository get() {
    return provideService();
  }

  private static final class InstanceHolder {
    /**
     * Created once when getInstance first touches the holder.
     */
    static final FeedbackServiceFactory INSTANCE = new FeedbackServiceFactory();
  }
}
