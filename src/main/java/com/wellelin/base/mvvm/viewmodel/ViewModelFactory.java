/*
 * Dagger factory for InjectedViewModel. getInstance hands out one shared factory, while get and
 * newInstance build a new view model on every call.
 */
package com.wellelin.base.mvvm.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class ViewModelFactory implements Factory<InjectedViewModel> {
    @Override
    public InjectedViewModel get() {
        return newInstance();
    }

    public static ViewModelFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * No dependencies are passed, so the view model comes from its no-argument constructor.
     */
    public static InjectedViewModel  newInstance() {
        return new InjectedViewModel();
    }

    private static final class InstanceHolder {
        static final ViewModelFactory INSTANCE = new ViewModelFactory();
    }
}
