/*
 * Dagger factory that returns the ViewModel key string by delegating to
 * ReaderViewModelKeyModule.provideViewModelKey().
 */
package com.wellelin.preview.activity.reader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@dagger.internal.DaggerGenerated
public final class ReaderViewModelKeyFactory implements Factory<String> {
    public ReaderViewModelKeyFactory() {
    }

    @Override
    public String get() {
        return provideViewModelKey();
    }

    public static ReaderViewModelKeyFactory instance() {
        // Lazily created single instance, held in a nested class so that it is built on first use.
        return ReaderViewModelKeyFactory.InstanceHolder.INSTANCE;
    }

    public static String provideViewModelKey() {
        // checkNotNullFromProvides throws if the provides method returns null, so null never
        // reaches the key set.
        return Preconditions.checkNotNullFromProvides(ReaderViewModelModule.ReaderViewModelKeyModule.provideViewModelKey());
    }

    private static final class InstanceHolder {
        private static final ReaderViewModelKeyFactory INSTANCE = new ReaderViewModelKeyFactory();

        private InstanceHolder() {
        }
    }
}
