/*
 * View binding for the network diagnosis screen. It wraps a FrameLayout-rooted tree and exposes
 * the back button, diagnosis view and progress bar as fields. Both inflate overloads end in bind.
 * bind looks up each required child by ID in a fixed order and throws on the first one it can't
 * find, so a returned binding always has every field set.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.wellelin.seakit.diagnosis.R;
import com.wellelin.seakit.diagnosis.view.NetDiagnosisView;

public final class ActivityNetworkBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;
  @NonNull
  public final AppCompatImageView backBtn;
  @NonNull
  public final NetDiagnosisView networkView;
  @NonNull
  public final ProgressBar progress;

  /**
   * Private, so bind is the only way to build one, and it passes only views it has already found.
   */
  private ActivityNetworkBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView backBtn, @NonNull NetDiagnosisView networkView,
      @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.networkView = networkView;
    this.progress = progress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach false so the parent only supplies layout params. It is
    // added explicitly below, which requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.seakit_activity_network, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNetworkBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it still holds the ID that was not found, for
    // the error message.
    missingId: {
      id = R.id.back_btn;
      AppCompatImageView backBtn = rootView.findViewById(id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.network_view;
      NetDiagnosisView networkView = rootView.findViewById(id);
      if (networkView == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new ActivityNetworkBinding((FrameLayout) rootView, backBtn, networkView, progress);
    }
    // Reached only through a break. Converts the numeric ID into its resource name so the
    // exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
