/*
 * Base activity that runs Hilt field injection for FeedbackActivity and owns its activity
 * component manager. The constructor registers a context-available listener that calls inject(),
 * which casts the lazily created component to FeedbackActivityInjector. onCreate may then take the
 * saved-state holder from the component manager, and onDestroy clears that holder. The default
 * view-model factory is wrapped so that Hilt view models resolve through this activity.
 */
package com.wellelin.common.activity.feedback;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import com.wellelin.base.mvvm.viewmodel.BaseViewModel;
import com.wellelin.common.ui.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

public abstract class Hilt_FeedbackActivity<VB extends ViewBinding,VM extends BaseViewModel> extends BaseActivity<VB,VM> implements GeneratedComponentManagerHolder {

  /**
   * Created on the first componentManager() call; the volatile field and componentManagerLock give
   * double-checked locking, so only one manager is built.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private SavedStateHandleHolder retainedComponentManager;

  private boolean injected = false;

  protected Hilt_FeedbackActivity() {
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  private void injectIfNeeded() {
    // Skipped unless the application implements GeneratedComponentManager; retainedComponentManager then stays null.
    if (getApplication() instanceof GeneratedComponentManager) {
      retainedComponentManager = componentManager().getSavedStateHandleHolder();
      // An invalid holder receives this activity's default view-model creation extras.
      if (retainedComponentManager.isInvalid()) {
        retainedComponentManager.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates a new component manager instance.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before injecting, so any later or re-entrant call does nothing.
      injected = true;
      ((FeedbackActivityInjector) generatedComponent()).injectActivity(
      (FeedbackActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  @CallSuper
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    injectIfNeeded();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Clearing happens after super.onDestroy, and only if onCreate stored a holder.
    if (retainedComponentManager != null) {
      retainedComponentManager.clear();
    }
  }
}
