/*
 * Binds the app_layout_presentation_default layout: a FrameLayout root holding one ImageView. bind
 * requires iv_icon and throws a NullPointerException naming it when it is absent.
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

public final class PresentationDefaultBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final ImageView ivIcon;

  /**
   * The root FrameLayout again, as a public field; it is the same object getRoot() returns.
   */
  @NonNull
  public final FrameLayout rootView;

  private PresentationDefaultBinding(@NonNull FrameLayout root, @NonNull ImageView ivIcon,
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
  public static PresentationDefaultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PresentationDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null. The view is added after inflation so
    // bind receives the layout root rather than parent.
    View root = inflater.inflate(R.layout.app_layout_presentation_default, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PresentationDefaultBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Only one child is required, so any break leaves id at R.id.iv_icon.
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      // Cast without a lookup; a root that is not a FrameLayout throws ClassCastException instead
      // of the missing-view error.
      FrameLayout rootView_ = (FrameLayout) rootView;

      return new PresentationDefaultBinding((FrameLayout) rootView, ivIcon, rootView_);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
