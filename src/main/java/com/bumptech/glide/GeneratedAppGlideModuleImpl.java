/*
 * Glide's generated entry point. It creates one KKGlideModule and passes applyOptions,
 * registerComponents and the manifest-parsing switch on to it, so all configuration comes from
 * that module.
 */
package com.bumptech.glide;

import android.content.Context;
import androidx.annotation.NonNull;
import com.wellelin.common.glide.KKGlideModule;
import java.util.Collections;
import java.util.Set;

/** What Glide's annotation processor generates for the app's one AppGlideModule, KKGlideModule. */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final KKGlideModule appGlideModule;

  public GeneratedAppGlideModuleImpl(Context context) {
    // The context argument is not used; the module is built with no arguments.
    appGlideModule = new KKGlideModule();
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @NonNull
  @Override
  Set<Class<?>> getExcludedModuleClasses() {
    // An empty set means no library module is excluded.
    return Collections.emptySet();
  }
}
