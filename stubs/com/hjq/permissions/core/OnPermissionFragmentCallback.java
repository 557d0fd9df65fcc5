// Stand-in for XXPermissions (not served on Maven Central): only the members this app calls.
package com.hjq.permissions.core;

/** Callback of a permission request fragment. */
public interface OnPermissionFragmentCallback {
}
