package com.wellelin.base.mvvm.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

// Holds the view model's class name used as lazy map key
@DaggerGenerated
@IdentifierNameString
public final class ViewModelKeys {
    /**
     * The lazy map key is matched by this name string, not by a loaded class.
     */
    public static String viewModelClassName = "com.wellelin.base.mvvm.viewmodel.InjectedViewModel";

    @KeepFieldType
    static InjectedViewModel viewModel;
}
