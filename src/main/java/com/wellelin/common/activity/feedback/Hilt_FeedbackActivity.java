package com.wellelin.common.activity.feedback;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import bb.i;

import com.wellelin.base.mvvm.viewmodel.BaseViewModel;
import com.wellelin.common.ui.BaseActivity;

import dagger.hilt.android.internal.managers.a_2;
import dagger.hilt.android.internal.managers.l_2;

/**
 * Injection runs once from the context-available listener; the component manager is created lazily
 * and shared across threads.
 */
public abstract class Hilt_FeedbackActivity<VB extends ViewBinding,VM extends BaseViewModel> extends BaseActivity<VB,VM> implements bb.d_2 {

  private volatile a_2 componentManager;

  private final Object componentManagerLock = new Object();

  private l_2 retainedComponentManager;

  private boolean injected = false;

  Hilt_FeedbackActivity() {
    // Registered in the constructor so it exists before androidx dispatches context-available
    // listeners from ComponentActivity.onCreate.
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
    // Skipped unless the application implements bb.c_2; retainedComponentManager then stays null.
    if (getApplication() instanceof bb.c_2) {
      retainedComponentManager = r().b();
      if (retainedComponentManager.c()) {
        retainedComponentManager.d(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  public final Object H() {
    return r().H();
  }

  @Override
  public final a_2 r() {
    // Double-checked locking: volatile makes the first fully built manager visible to every
    // thread, and the private lock serialises creation.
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
  protected a_2 createComponentManager() {
    return new a_2(this);
  }

  protected void inject() {
    // The flag keeps injection to one run even if inject() is called again.
    if (!injected) {
      injected = true;
      ((FeedbackActivityInjector) H()).injectActivity(
      (FeedbackActivity) i.a(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.a_2.a(
        this, super.getDefaultViewModelProviderFactory());
  }

  @CallSuper
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // super.onCreate runs first, so injection has already happened by the time this step runs.
    super.onCreate(savedInstanceState);
    injectIfNeeded();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Null when onCreate skipped setup.
    if (retainedComponentManager != null) {
      retainedComponentManager.a();
    }
  }
}
