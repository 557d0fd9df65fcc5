/*
 * Binds the views of one inflated screen layout to typed public fields, so callers reach each
 * widget without doing their own lookups. Callers either call inflate, which loads the layout and
 * passes its root to bind, or call bind directly on a view tree they already hold. bind looks up
 * each of the thirteen required IDs in a fixed order and builds the object only when every one is
 * found; otherwise it throws, naming the first missing ID. All fields are final and set once in
 * the private constructor, so a binding never changes after it is created.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.ProgressBar;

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

public final class AppLogcatBinding implements ViewBinding {
  /**
   * Root of the inflated layout, reachable only through getRoot and not as a public field.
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
  public final AppCompatTextView btnSave;

  @NonNull
  public final AutoCompleteTextView edittext;

  @NonNull
  public final AppCompatTextView filterKey;

  @NonNull
  public final ListView filterList;

  @NonNull
  public final ProgressBar progressBar;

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

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private AppLogcatBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView appCompatImageView, @NonNull AppCompatImageView btnBack,
      @NonNull AppCompatTextView btnClear, @NonNull AppCompatTextView btnSave,
      @NonNull AutoCompleteTextView edittext, @NonNull AppCompatTextView filterKey,
      @NonNull ListView filterList, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerview, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull SwitchCompat sw, @NonNull AppCompatTextView tvTitle, @NonNull View viewBg) {
    this.rootView = rootView;
    this.appCompatImageView = appCompatImageView;
    this.btnBack = btnBack;
    this.btnClear = btnClear;
    this.btnSave = btnSave;
    this.edittext = edittext;
    this.filterKey = filterKey;
    this.filterList = filterList;
    this.progressBar = progressBar;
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
  public static AppLogcatBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppLogcatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to supply layout params, and attachment is always false here. This
    // means bind always receives the layout's own root rather than the parent, and any attaching
    // happens once, below.
    View root = inflater.inflate(R.layout.seakit_activity_app_logcat, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppLogcatBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so a missing view can be reported by name.
    int id;
    // The labeled block works as an early exit. The first lookup that returns null breaks out with
    // id still holding that view's ID, so the remaining lookups are skipped and the error names
    // the first missing view in this order.
    missingId: {
      id = R.id.appCompatImageView;
      // findViewById searches rootView and its descendants. The result is cast to the declared
      // type on assignment, so a view of another class with this ID throws ClassCastException
      // instead of reaching the null check.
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

      id = R.id.btn_save;
      AppCompatTextView btnSave = rootView.findViewById(id);
      if (btnSave == null) {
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

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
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

      // Reached only when all lookups succeed. The cast requires the layout's root to be a
      // ConstraintLayout, otherwise it throws ClassCastException.
      return new AppLogcatBinding((ConstraintLayout) rootView, appCompatImageView, btnBack,
          btnClear, btnSave, edittext, filterKey, filterList, progressBar, recyclerview,
          refreshLayout, sw, tvTitle, viewBg);
    }
    // getResourceName turns the numeric ID into its full package, type and entry name, so the
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, rather than returning null, means callers never receive a partly bound
    // object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
