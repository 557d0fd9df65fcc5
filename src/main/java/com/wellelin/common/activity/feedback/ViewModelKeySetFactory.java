package com.wellelin.common.activity.feedback;

import dagger.internal.e_2;
import dagger.internal.h_2;
import dagger.internal.w_2;
import dagger.internal.x_2;

@e_2
@w_2("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@x_2
public final class ViewModelKeySetFactory implements h_2<Boolean> {
  /**
   * The holder idiom creates the single instance on first use, and class initialisation makes that
   * thread-safe.
   */
  public static ViewModelKeySetFactory getInstance() {
    return ViewModelKeySetFactory.InstanceHolder.INSTANCE;
  }

  public static boolean provideValue() {

    return FeedbackViewModelModule.ViewModelKeySetModule.provideEnabled();
  }

  @Override
  public Boolean get() {
    // Boxes the value, which is always true.
    return provideValue();
  }

  private static final class InstanceHolder {
    static final ViewModelKeySetFactory INSTANCE = new ViewModelKeySetFactory();
  }
}
