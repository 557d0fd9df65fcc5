/*
 * Holds typed references to the views of the seakit_activity_web_record layout, among them an edit
 * text, a MyListView and a NestedScrollView. inflate creates the tree from that layout and passes
 * the root to bind. bind looks up eight children by id and builds the binding in one constructor
 * call, or throws naming the first missing id. Fields are final and set once, so a binding stays
 * tied to the tree it was made from.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.wellelin.seakit.R;
import com.wellelin.seakit.view.MyListView;

public final class WebRecordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView btnBack;

  /**
   * btnClear and btnGoto are typed as AppCompatTextView despite their names. Their layout views
   * must be text views or subclasses, or the lookup in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatTextView btnClear;

  @NonNull
  public final AppCompatTextView btnGoto;

  @NonNull
  public final AppCompatImageView btnScan;

  @NonNull
  public final AppCompatEditText edittext;

  /**
   * The layout view with this id must be a MyListView, since bind assigns the lookup result to
   * that type.
   */
  @NonNull
  public final MyListView rvRecord;

  @NonNull
  public final NestedScrollView scrollview;

  @NonNull
  public final AppCompatTextView tvTitle;

  private WebRecordBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView btnBack,
      @NonNull AppCompatTextView btnClear, @NonNull AppCompatTextView btnGoto,
      @NonNull AppCompatImageView btnScan, @NonNull AppCompatEditText edittext,
      @NonNull MyListView rvRecord, @NonNull NestedScrollView scrollview,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnClear = btnClear;
    this.btnGoto = btnGoto;
    this.btnScan = btnScan;
    this.edittext = edittext;
    this.rvRecord = rvRecord;
    this.scrollview = scrollview;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the result is the layout root. Attaching is left to addView, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.seakit_activity_web_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebRecordBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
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

      id = R.id.btn_goto;
      AppCompatTextView btnGoto = rootView.findViewById(id);
      if (btnGoto == null) {
        break missingId;
      }

      // Lookups follow field order, so if btn_scan and scrollview are both missing, the exception
      // names btn_scan, the earlier of the two.
      id = R.id.btn_scan;
      AppCompatImageView btnScan = rootView.findViewById(id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.edittext;
      AppCompatEditText edittext = rootView.findViewById(id);
      if (edittext == null) {
        break missingId;
      }

      id = R.id.rv_record;
      MyListView rvRecord = rootView.findViewById(id);
      if (rvRecord == null) {
        break missingId;
      }

      id = R.id.scrollview;
      NestedScrollView scrollview = rootView.findViewById(id);
      if (scrollview == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast happens only here, after all eight lookups pass, so a root that is not a
      // ConstraintLayout throws ClassCastException rather than a missing-id error.
      return new WebRecordBinding((ConstraintLayout) rootView, btnBack, btnClear, btnGoto, btnScan,
          edittext, rvRecord, scrollview, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
