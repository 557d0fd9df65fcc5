/*
 * Dagger factory that supplies the Boolean key-set entry for InjectedViewModel by delegating to
 * EnabledModule.isEnabled, which returns true.
 */
package com.wellelin.base.mvvm.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class IsEnabledFactory implements Factory<Boolean> {
    @Override
    public Boolean get() {
        return provideEnabled();
    }

    /**
     * Returns one shared instance, created on first access when the holder class is initialized.
     */
    public static IsEnabledFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static boolean provideEnabled() {
        return ViewModelModule.EnabledModule.isEnabled();
    }

    private static final class InstanceHolder {
        static final IsEnabledFactory INSTANCE = new IsEnabledFactory();
    }
}
