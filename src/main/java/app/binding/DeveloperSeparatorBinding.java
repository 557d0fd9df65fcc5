/*
 * Wraps the seakit_item_developer_separator layout and binds no child views. It holds just the
 * root, typed as a plain View because bind never checks the root's class.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.wellelin.seakit.R;

public final class DeveloperSeparatorBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private DeveloperSeparatorBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DeveloperSeparatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeveloperSeparatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes the call return the layout root. The root is added to
    // parent only on request, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.seakit_item_developer_separator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeveloperSeparatorBinding bind(@NonNull View rootView) {
    // The annotation alone does not stop a null argument, so this explicit check fails fast with
    // the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DeveloperSeparatorBinding(rootView);
  }
}
