package application;

import aggregated.AggregatedRoots;

/**
 * The root is named by a plain string, so renaming that class leaves this value stale.
 */
@AggregatedRoots(roots = "com.selnovio.android.magic.MainApplication")
public final class AppRoot {}
