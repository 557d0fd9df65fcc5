/*
 * Gives typed access to the eleven required widgets of one screen layout through final public
 * fields. inflate loads the layout resource and hands the root to bind. bind checks each ID in
 * turn and constructs the binding only if all of them resolve; otherwise it throws with the name
 * of the first missing one. Compared with AppLogcatBinding, it has no save button and no progress
 * bar field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.wellelin.seakit.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class AppRequestBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot as the concrete ConstraintLayout type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView appCompatImageView;

  @NonNull
  public final AppCompatImageView btnBack;

  @NonNull
  public final AppCompatTextView btnClear;

  @NonNull
  public final AutoCompleteTextView edittext;

  @NonNull
  public final AppCompatTextView filterKey;

  @NonNull
  public final ListView filterList;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final SwitchCompat sw;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final View viewBg;

  private AppRequestBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView appCompatImageView, @NonNull AppCompatImageView btnBack,
      @NonNull AppCompatTextView btnClear, @NonNull AutoCompleteTextView edittext,
      @NonNull AppCompatTextView filterKey, @NonNull ListView filterList,
      @NonNull RecyclerView recyclerview, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull SwitchCompat sw, @NonNull AppCompatTextView tvTitle, @NonNull View viewBg) {
    this.rootView = rootView;
    this.appCompatImageView = appCompatImageView;
    this.btnBack = btnBack;
    this.btnClear = btnClear;
    this.edittext = edittext;
    this.filterKey = filterKey;
    this.filterList = filterList;
    this.recyclerview = recyclerview;
    this.refreshLayout = refreshLayout;
    this.sw = sw;
    this.tvTitle = tvTitle;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppRequestBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a container. The returned root is unattached, and its layout
    // params are not derived from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes inflate return the layout root itself. That is the
    // view bind must search, and it is also what gets added to parent below.
    View root = inflater.inflate(R.layout.seakit_activity_app_reqeust, parent, false);
    // A true flag with a null parent fails at addView, so callers that attach must supply a
    // container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppRequestBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so a missing view can be reported by name.
    int id;
    // If any lookup yields null, control jumps past the return to the error code below with id set
    // to the failing view's ID. The order of lookups therefore decides which name is reported when
    // several are absent.
    missingId: {
      id = R.id.appCompatImageView;
      // Assigning to a typed local casts the found view, so an ID bound to a different widget
      // class throws ClassCastException rather than breaking to the error path.
      AppCompatImageView appCompatImageView = rootView.findViewById(id);
      if (appCompatImageView == null) {
        break missingId;
      }

      id = R.id.btn_back;
      AppCompatImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_clear;
      AppCompatTextView btnClear = rootView.findViewById(id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.edittext;
      AutoCompleteTextView edittext = rootView.findViewById(id);
      if (edittext == null) {
        break missingId;
      }

      id = R.id.filter_key;
      AppCompatTextView filterKey = rootView.findViewById(id);
      if (filterKey == null) {
        break missingId;
      }

      id = R.id.filter_list;
      ListView filterList = rootView.findViewById(id);
      if (filterList == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerview = rootView.findViewById(id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.sw;
      SwitchCompat sw = rootView.findViewById(id);
      if (sw == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = rootView.findViewById(id);
      if (viewBg == null) {
        break missingId;
      }

      // Only reachable once all eleven views are found. The root must be a ConstraintLayout, or
      // this cast throws.
      return new AppRequestBinding((ConstraintLayout) rootView, appCompatImageView, btnBack,
          btnClear, edittext, filterKey, filterList, recyclerview, refreshLayout, sw, tvTitle,
          viewBg);
    }
    // The reported name comes from the resources of the view being bound.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
