/*
 * Base class for VideoActivity with the same injection wiring. Each constructor registers a
 * context listener that triggers inject(). inject() takes the component from a lazily built,
 * shared ActivityComponentManager, casts it to VideoActivityComponent and injects this activity
 * one time. generatedComponent() and the wrapped default ViewModel factory rely on that same
 * manager.
 */
package com.wellelin.preview.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_VideoActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
    /**
     * Volatile so that the double-checked initialization below publishes the manager completely.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object componentLock = new Object();
    /**
     * Guards against a second injection. No lock is taken, so it is a plain flag read and written
     * by inject().
     */
    private boolean injected = false;

    Hilt_VideoActivity() {
        this.registerContextListener();
    }

    Hilt_VideoActivity(int contentLayoutId) {
        super(contentLayoutId);
        this.registerContextListener();
    }

    // Внедрение зависимостей выполняется, когда становится доступен контекст.
    private void registerContextListener() {
        this.addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_VideoActivity.this.inject();
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // Double-checked locking keeps the lock out of the common path and ensures at most one
        // manager is created.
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
            // Marked first, so re-entrant or repeated calls never inject twice.
            this.injected = true;
            ((VideoActivityComponent)this.generatedComponent()).injectVideoActivity((VideoActivity)UnsafeCasts.unsafeCast(this));
        }

    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's activity factory wraps the superclass factory, which it receives as the delegate.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
