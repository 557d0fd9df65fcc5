/*
 * Declares the single injection method for MainApplication; SingletonComponent must implement it,
 * and ApplicationComponentDefinition does so by extending this interface.
 */
package com.selnovio.android.magic;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

/** Injector for {@link MainApplication}. */
@GeneratedEntryPoint
@InstallIn(SingletonComponent.class)
@OriginatingElement(topLevelClass = MainApplication.class)
public interface MainApplicationInjector {
  void injectMainApplication(MainApplication application);
}
