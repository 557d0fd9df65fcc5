/*
 * Binds the common_layout_state layout: a LinearLayout root with a state image, a state text and a
 * retry button. bind checks btn_retry, iv_state and tv_state in that order. It throws a
 * NullPointerException naming the first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wellelin.common.R;

public final class CommonLayoutStateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnRetry;

  /**
   * Not a separate child: bind fills it with the root LinearLayout, so decorview and getRoot()
   * return the same view.
   */
  @NonNull
  public final LinearLayout decorview;

  @NonNull
  public final AppCompatImageView ivState;

  @NonNull
  public final AppCompatTextView tvState;

  private CommonLayoutStateBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnRetry, @NonNull LinearLayout decorview,
      @NonNull AppCompatImageView ivState, @NonNull AppCompatTextView tvState) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.decorview = decorview;
    this.ivState = ivState;
    this.tvState = tvState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonLayoutStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonLayoutStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so the returned view is the layout root, which bind needs
    // for its cast. With true, inflate would return parent instead, so attaching is left to the
    // addView call.
    View root = inflater.inflate(R.layout.common_layout_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonLayoutStateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.btn_retry;
      AppCompatButton btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      // The root cast runs only after btn_retry is found, so a wrong root type throws
      // ClassCastException only when that button exists.
      LinearLayout rootView_ = (LinearLayout) rootView;

      id = R.id.iv_state;
      AppCompatImageView ivState = ViewBindings.findChildViewById(rootView, id);
      if (ivState == null) {
        break missingId;
      }

      id = R.id.tv_state;
      AppCompatTextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      // rootView_ becomes decorview; the same LinearLayout is also stored as the private root.
      return new CommonLayoutStateBinding((LinearLayout) rootView, btnRetry, rootView_, ivState,
          tvState);
    }
    // For example, a layout missing iv_state gives a message ending in id/iv_state, since id still
    // holds R.id.iv_state.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
