/*
 * Registers FeedbackViewModel with Hilt's view-model lookup. BindsModule, in the view-model
 * component, maps the FeedbackViewModel class key to the injected instance typed as ViewModel.
 * ViewModelKeySetModule, in the activity-retained component, adds the same class key with the
 * value true to the key set that marks Hilt-managed view models.
 */
package com.wellelin.common.activity.feedback;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@OriginatingElement(topLevelClass = FeedbackViewModel.class)
public final class FeedbackViewModelModule {

  /**
   * The private constructor means the outer class only groups the two nested modules.
   */
  private FeedbackViewModelModule() {}

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {

    private BindsModule() {}

    @Binds
    @IntoMap
    @LazyClassKey(FeedbackViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel bindViewModel(FeedbackViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class ViewModelKeySetModule {

    private ViewModelKeySetModule() {}

    @Provides
    @IntoMap
    @LazyClassKey(FeedbackViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provideEnabled() {
      return true;
    }
  }
}
