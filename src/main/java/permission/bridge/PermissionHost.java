package permission.bridge;

import android.app.Activity;

/**
 * Host interface requirement for Permission.
 */
public interface PermissionHost<A extends Activity, M> extends
        FragmentHost<A>,
        PermissionProxy<M> {
}
