package com.wellelin.base.mvvm.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

// Holds the view model's class name used as lazy map key
@DaggerGenerated
@IdentifierNameString
public final class ViewModelKeyHolder {
    /**
     * This is the same key string as ViewModelKeys.viewModelClassName, so edit both together.
     */
    public static String viewModelClassName = "com.wellelin.base.mvvm.viewmodel.InjectedViewModel";

    @KeepFieldType
    static InjectedViewModel viewModel;
}
