package application;

import dagger.hilt.internal.processedrootsentinel.ProcessedRootSentinel;

/**
 * The root is named by a plain string, so renaming that class leaves this value stale.
 */
@ProcessedRootSentinel(roots = "com.selnovio.android.magic.MainApplication")
public final class AppRoot {}
