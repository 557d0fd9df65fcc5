/*
 * Generic base for PreviewActivity that keeps BaseActivity's binding and ViewModel type parameters
 * and adds Hilt injection. The single constructor registers a listener that runs inject() once a
 * context exists. inject() obtains the component through a lazily created
 * ActivityComponentManager, casts it to PreviewActivityComponent and injects this activity only
 * once. The default ViewModel factory is routed through Hilt.
 */
package com.wellelin.preview.activity.reader;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.wellelin.base.mvvm.viewmodel.BaseViewModel;
import com.wellelin.common.ui.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_PreviewActivity<VB extends ViewBinding, VM extends BaseViewModel> extends BaseActivity<VB, VM> implements GeneratedComponentManagerHolder {
    /**
     * Volatile for the double-checked lazy creation in componentManager().
     */
    private volatile ActivityComponentManager componentManager;
    private final Object componentLock = new Object();
    /**
     * Prevents a second injection when the context callback or inject() runs again.
     */
    private boolean injected = false;

    Hilt_PreviewActivity() {
        this.registerContextListener();
    }

    // Внедрение зависимостей выполняется, когда становится доступен контекст.
    private void registerContextListener() {
        this.addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_PreviewActivity.this.inject();
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // The first check avoids locking once the manager is set. The check inside the lock
        // prevents a duplicate manager when threads race.
        if (this.componentManager == null) {
            Object lock = this.componentLock;
            synchronized (lock) {
                if (this.componentManager == null) {
                    this.componentManager = this.createComponentManager();
                }
            }
        }

        return this.componentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void inject() {
        if (!this.injected) {
            // The flag is set before the call so that re-entry during injection is a no-op.
            this.injected = true;
            ((PreviewActivityComponent)this.generatedComponent()).injectPreviewActivity((PreviewActivity)UnsafeCasts.unsafeCast(this));
        }

    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // ViewModels bound through Hilt come from its factory, and the superclass factory is
        // passed in as the delegate.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
