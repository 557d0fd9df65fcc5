// Stand-in for XXPermissions (not served on Maven Central): only the members this app calls.
package com.hjq.permissions.core;

/** Checks and requests the permissions of one request fragment. */
public class PermissionChannelImpl {
}
