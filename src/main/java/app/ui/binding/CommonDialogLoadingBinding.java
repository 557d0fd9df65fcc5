/*
 * Binds the common_dialog_loading layout: a ConstraintLayout root holding a FrameLayout content
 * area and a ProgressBar. inflate creates the tree and passes it to bind. bind requires both
 * children and otherwise throws a NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wellelin.common.R;

public final class CommonDialogLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final FrameLayout contentView;

  @NonNull
  public final ProgressBar loading;

  /**
   * The same ConstraintLayout as root; bind passes the one cast view twice.
   */
  @NonNull
  public final ConstraintLayout rootView;

  private CommonDialogLoadingBinding(@NonNull ConstraintLayout root,
      @NonNull FrameLayout contentView, @NonNull ProgressBar loading,
      @NonNull ConstraintLayout rootView) {
    this.root = root;
    this.contentView = contentView;
    this.loading = loading;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static CommonDialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonDialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, supplies layout params only. With attachToParent true the view is added
    // explicitly, and parent must then be non-null.
    View root = inflater.inflate(R.layout.common_dialog_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonDialogLoadingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run content_view then loading, with id set before each, so the exception names the
    // first one absent; if both are missing, the message names content_view.
    missingId: {
      id = R.id.content_view;
      FrameLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException rather than
      // the missing-view error.
      ConstraintLayout rootView_ = (ConstraintLayout) rootView;

      return new CommonDialogLoadingBinding((ConstraintLayout) rootView, contentView, loading,
          rootView_);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
