/*
 * Controls a permission fragment from outside: it exposes its checker, attaches a host of type M,
 * sets auto-dismiss and a callback, and has a release step.
 */
package permission.bridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Proxy interface requirement for Permission.
 */
public interface PermissionProxy<M> {

    @NonNull
    com.hjq.permissions.core.PermissionChannelImpl getPermissionChecker();

    void attachHost(@Nullable M host);

    void setAutoDismiss(boolean autoDismiss);

    void setCallback(@Nullable com.hjq.permissions.core.OnPermissionFragmentCallback callback);

    void release();
}
