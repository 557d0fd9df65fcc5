/*
 * Registers DocumentReaderViewModel with Hilt in two halves. A module in the ViewModel component
 * binds the ViewModel into a string-keyed map. A module in the activity-retained component adds
 * the same string to the key set. Hilt looks up ViewModels through these two entries, which are
 * matched by name.
 */
package com.wellelin.preview.activity.reader;

import androidx.lifecycle.ViewModel;

import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.InstallIn;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

@OriginatingElement(
        topLevelClass = DocumentReaderViewModel.class
)
public final class ReaderViewModelModule {
    /**
     * Private so that the class serves only as a container for the two nested modules.
     */
    private ReaderViewModelModule() {
    }

    @Module
    @InstallIn({ViewModelComponent.class})
    public abstract static class ReaderViewModelBindingModule {
        private ReaderViewModelBindingModule() {
        }

        // The map key must stay identical to the string in provideViewModelKey below, because the
        // key set and the map are joined by this string.
        @IntoMap
        @StringKey("com.wellelin.preview.activity.reader.DocumentReaderViewModel")
        @Binds
        @HiltViewModelMap
        public abstract ViewModel bindViewModel(DocumentReaderViewModel viewModel);
    }

    @Module
    @InstallIn({ActivityRetainedComponent.class})
    public static final class ReaderViewModelKeyModule {
        private ReaderViewModelKeyModule() {
        }

        // @IntoSet adds one element to a multibound set, alongside entries that other modules
        // contribute.
        @IntoSet
        @Provides
        @HiltViewModelMap.KeySet
        public static String provideViewModelKey() {
            return "com.wellelin.preview.activity.reader.DocumentReaderViewModel";
        }
    }
}
