package permission.bridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Proxy interface requirement for Permission.
 */
public interface PermissionProxy<M> {

    @NonNull
    com.hjq.permissions.core.d_2 getPermissionChecker();

    /**
     * Host and callback are nullable, so implementations must accept null here.
     */
    void attachHost(@Nullable M host);

    void setAutoDismiss(boolean autoDismiss);

    void setCallback(@Nullable com.hjq.permissions.core.a_2 callback);

    void release();
}
