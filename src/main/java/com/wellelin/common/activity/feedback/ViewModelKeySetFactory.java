/*
 * Dagger factory for FeedbackViewModel's HiltViewModelMap.KeySet entry; each get() returns the
 * constant true from ViewModelKeySetModule.provideEnabled, boxed as Boolean.
 */
package com.wellelin.common.activity.feedback;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class ViewModelKeySetFactory implements Factory<Boolean> {
  public static ViewModelKeySetFactory getInstance() {
    return ViewModelKeySetFactory.InstanceHolder.INSTANCE;
  }

  public static boolean provideValue() {

    return FeedbackViewModelModule.ViewModelKeySetModule.provideEnabled();
  }

  @Override
  public Boolean get() {
    return provideValue();
  }

  /**
   * INSTANCE is made once, when getInstance first touches this holder class.
   */
  private static final class InstanceHolder {
    static final ViewModelKeySetFactory INSTANCE = new ViewModelKeySetFactory();
  }
}
