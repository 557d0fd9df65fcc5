package com.wellelin.common.activity.feedback;

import androidx.lifecycle.ViewModel;

import dagger.hilt.e_2;

import ob.d_2;
import ob.f_2;

import pa.h_2;
import pa.i;

@za.a_2(topLevelClass = FeedbackViewModel.class)
public final class FeedbackViewModelModule {

  /**
   * Private constructors keep these holder classes from being instantiated.
   */
  private FeedbackViewModelModule() {}

  @h_2
  @e_2(ra.f_2.class)
  public abstract static class BindsModule {

    private BindsModule() {}

    @d_2
    @f_2(FeedbackViewModel.class)
    @pa.a_2
    @dagger.hilt.android.internal.lifecycle.f_2
    public abstract ViewModel bindViewModel(FeedbackViewModel vm);
  }

  @h_2
  @e_2(ra.b_2.class)
  public static final class ViewModelKeySetModule {

    private ViewModelKeySetModule() {}

    @d_2
    @f_2(FeedbackViewModel.class)
    @i
    @dagger.hilt.android.internal.lifecycle.f_2.a_2
    public static boolean provideEnabled() {
      // Always true, with no condition.
      return true;
    }
  }
}
