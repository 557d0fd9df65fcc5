/*
 * Lists the fragment-style operations a host must offer: reaching its typed activity, checking
 * attach and removal state, requesting permissions, and carrying an argument bundle and retain
 * flag. getActivity may return null, so callers must check it before use.
 */
package permission.bridge;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fragment.FragmentBase;

/**
 * Host interface requirement for Fragment.
 */
public interface FragmentHost<A extends Activity> extends FragmentBase {

    @Nullable
    A getActivity();

    boolean isAdded();

    boolean isRemoving();

    void requestPermissions(@NonNull String[] permissions,
                            @IntRange(from = 1L, to = 65535L) int requestCode);

    void setArguments(@Nullable Bundle bundle);

    @Nullable
    Bundle getArguments();

    void setRetainInstance(boolean retain);
}
