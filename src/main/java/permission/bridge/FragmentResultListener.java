/*
 * Receives results that a host fragment forwards. Permission and activity results do nothing by
 * default, so implementers override only the ones they need, while pause and resume must always be
 * implemented.
 */
package permission.bridge;

import android.content.Intent;

import androidx.annotation.Nullable;

public interface FragmentResultListener {

    default void onRequestPermissionsResult(int requestCode,
                                            @Nullable String[] permissions,
                                            @Nullable int[] grantResults) {}

    default void onActivityResult(int requestCode,
                                  int resultCode,
                                  @Nullable Intent data) {}

    void onFragmentPause();

    void onFragmentResume();
}
