/*
 * Binds a layout that shows a body in two forms, a JsonViewLayout and a text view inside a
 * NestedScrollView, along with back, collapse and expand buttons. Each of the six views is stored
 * in a final public field. inflate loads the layout and passes its root to bind. bind looks up the
 * IDs in order and returns the binding only if all are present; otherwise it throws with the first
 * missing ID's name.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.wellelin.seakit.R;
import com.wellelin.seakit.view.JsonViewLayout;

public final class JsonBinding implements ViewBinding {
  /**
   * Private root returned through getRoot. Unlike the widget fields, it is not exposed publicly.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView btnBack;

  @NonNull
  public final AppCompatTextView btnCollapse;

  @NonNull
  public final AppCompatTextView btnExpend;

  /**
   * Typed as the custom JsonViewLayout, so the view with this ID must be that class or a subclass.
   */
  @NonNull
  public final JsonViewLayout jvBody;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final AppCompatTextView tvBody;

  /**
   * Private; bind is the only caller, and it passes views that were all found.
   */
  private JsonBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView btnBack,
      @NonNull AppCompatTextView btnCollapse, @NonNull AppCompatTextView btnExpend,
      @NonNull JsonViewLayout jvBody, @NonNull NestedScrollView scrollView,
      @NonNull AppCompatTextView tvBody) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCollapse = btnCollapse;
    this.btnExpend = btnExpend;
    this.jvBody = jvBody;
    this.scrollView = scrollView;
    this.tvBody = tvBody;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JsonBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, leaving it to the caller to place the returned
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JsonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attach set to false, inflate returns the layout's own root, which bind then searches. A
    // non-null parent only supplies layout params.
    View root = inflater.inflate(R.layout.seakit_activity_json, parent, false);
    // A null parent combined with a true flag fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JsonBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so a missing view can be reported by name.
    int id;
    // The first null lookup breaks out of this block, leaving id set to that view's ID for the
    // error message below. The lookup order decides which name is reported.
    missingId: {
      id = R.id.btn_back;
      AppCompatImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_collapse;
      AppCompatTextView btnCollapse = rootView.findViewById(id);
      if (btnCollapse == null) {
        break missingId;
      }

      id = R.id.btn_expend;
      AppCompatTextView btnExpend = rootView.findViewById(id);
      if (btnExpend == null) {
        break missingId;
      }

      id = R.id.jv_body;
      // Assignment casts the found view to JsonViewLayout, so a different class under this ID
      // throws ClassCastException.
      JsonViewLayout jvBody = rootView.findViewById(id);
      if (jvBody == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tv_body;
      AppCompatTextView tvBody = rootView.findViewById(id);
      if (tvBody == null) {
        break missingId;
      }

      // Reached only when all six views resolved. The root must be a ConstraintLayout, or this
      // cast fails.
      return new JsonBinding((ConstraintLayout) rootView, btnBack, btnCollapse, btnExpend, jvBody,
          scrollView, tvBody);
    }
    // Converts the ID into its full resource name so the exception is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
