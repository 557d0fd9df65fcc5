package com.selnovio.android.magic;

import bb.e_2;

import dagger.hilt.InstallIn;

/** Injector for {@link MainApplication}. */
@e_2
@InstallIn(ab.a_2.class)
@za.a_2(topLevelClass = MainApplication.class)
public interface MainApplicationInjector {
  /**
   * In DaggerAppComponent this is implemented with an empty body; nothing is set.
   */
  void injectMainApplication(MainApplication application);
}
