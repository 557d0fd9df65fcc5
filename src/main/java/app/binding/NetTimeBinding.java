/*
 * Holds typed references to the views of the seakit_activity_net_time layout: a back image, a
 * NetTraceView and a title text. inflate creates the tree from that layout and passes the root to
 * bind. bind looks up the three children by id in a fixed order and builds the binding, or throws
 * if one is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.wellelin.seakit.R;
import com.wellelin.seakit.view.NetTraceView;

public final class NetTimeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView btnBack;

  @NonNull
  public final NetTraceView ntvTraceDetailView;

  @NonNull
  public final AppCompatTextView tvTitle;

  private NetTimeBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView btnBack,
      @NonNull NetTraceView ntvTraceDetailView, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.ntvTraceDetailView = ntvTraceDetailView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NetTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NetTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value as the layout root. Attaching through addView
    // afterwards needs parent to be non-null.
    View root = inflater.inflate(R.layout.seakit_activity_net_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NetTimeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.btn_back;
      AppCompatImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      // The found view is assigned to a NetTraceView variable. A view with this id but of another
      // class therefore causes a ClassCastException here instead of a missing-id error.
      id = R.id.ntv_trace_detail_view;
      NetTraceView ntvTraceDetailView = rootView.findViewById(id);
      if (ntvTraceDetailView == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new NetTimeBinding((ConstraintLayout) rootView, btnBack, ntvTraceDetailView, tvTitle);
    }
    // Reached only after a break. With btn_back and tv_title both missing, btn_back is named,
    // since it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
