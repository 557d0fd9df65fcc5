/*
 * Hilt modules that register InjectedViewModel. BindingModule, installed in the
 * ViewModelComponent, binds it into the HiltViewModelMap keyed lazily by its class. EnabledModule,
 * installed in the ActivityRetainedComponent, contributes a true entry under the same key to the
 * map's key set. The outer class only groups these modules and cannot be instantiated.
 */
package com.wellelin.base.mvvm.viewmodel;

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

@OriginatingElement(
        topLevelClass = InjectedViewModel.class
)
public final class ViewModelModule {
    private ViewModelModule() {
    }

    @Module
    @InstallIn({ViewModelComponent.class})
    public abstract static class BindingModule {
        private BindingModule() {
        }

        // Binds has no body, so the map value is the InjectedViewModel instance itself, exposed as
        // a ViewModel.
        @Binds
        @IntoMap
        @LazyClassKey(InjectedViewModel.class)
        @HiltViewModelMap
        public abstract ViewModel bind(InjectedViewModel viewModel);
    }

    @Module
    @InstallIn({ActivityRetainedComponent.class})
    public static final class EnabledModule {
        private EnabledModule() {
        }

        @Provides
        @IntoMap
        @LazyClassKey(InjectedViewModel.class)
        @HiltViewModelMap.KeySet
        public static boolean isEnabled() {
            return true;
        }
    }
}
