/*
 * Binds a layout whose root is a single TextView: inflate produces the view and bind wraps it,
 * exposing the same view both as the root and as tvType.
 */
package scan.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.wellelin.seakit.scan.R;

public final class ViewTypeBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvType;

  private ViewTypeBinding(@NonNull TextView rootView, @NonNull TextView tvType) {
    this.rootView = rootView;
    this.tvType = tvType;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.seakit_view_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTypeBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass the casts and be stored, since casting null does
    // not fail.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view itself is the type label.
    TextView tvType = (TextView) rootView;

    // Both fields reference one object; a root that is not a TextView fails with a
    // ClassCastException at the casts.
    return new ViewTypeBinding((TextView) rootView, tvType);
  }
}
