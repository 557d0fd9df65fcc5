/*
 * Binds the kk_layout_presentation_default layout, whose root must be a FrameLayout holding an
 * ImageView with id iv_icon. bind finds the icon by id and throws with the id's resource name if
 * it is absent. Otherwise it returns an instance whose fields all refer into the same tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wellelin.common.R;

public final class KkPresentationDefaultBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final ImageView ivIcon;

  /**
   * Holds the same FrameLayout object as the private root field, but exposed publicly. getRoot
   * returns the private field.
   */
  @NonNull
  public final FrameLayout rootView;

  private KkPresentationDefaultBinding(@NonNull FrameLayout root, @NonNull ImageView ivIcon,
      @NonNull FrameLayout rootView) {
    this.root = root;
    this.ivIcon = ivIcon;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static KkPresentationDefaultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KkPresentationDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.kk_layout_presentation_default, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KkPresentationDefaultBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      // No lookup happens here: the root itself fills the public rootView field, so iv_icon is the
      // only view that can be reported missing.
      FrameLayout rootView_ = (FrameLayout) rootView;

      return new KkPresentationDefaultBinding((FrameLayout) rootView, ivIcon, rootView_);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
