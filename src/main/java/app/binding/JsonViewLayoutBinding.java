/*
 * Binds a row layout of an image plus command, key and value text views under a constraint-layout
 * root. inflate builds the view tree and hands it to bind, which checks the four children in a
 * fixed order. It stops at the first absent one and names it in a NullPointerException. The
 * resulting binding only holds references and does no work of its own.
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

public final class JsonViewLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imageview;

  @NonNull
  public final AppCompatTextView tvCommand;

  @NonNull
  public final AppCompatTextView tvKey;

  @NonNull
  public final AppCompatTextView tvValue;

  private JsonViewLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imageview, @NonNull AppCompatTextView tvCommand,
      @NonNull AppCompatTextView tvKey, @NonNull AppCompatTextView tvValue) {
    this.rootView = rootView;
    this.imageview = imageview;
    this.tvCommand = tvCommand;
    this.tvKey = tvKey;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JsonViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JsonViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, while a non-null parent still provides
    // layout parameters for the root. The explicit addView below is the only attach step.
    View root = inflater.inflate(R.layout.seakit_item_view_jsonview_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JsonViewLayoutBinding bind(@NonNull View rootView) {
    // Keeps the id of the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // Lookups run imageview, tv_command, tv_key, tv_value. If both imageview and tv_key were
      // missing, only imageview would be reported, because the first failure breaks out.
      id = R.id.imageview;
      AppCompatImageView imageview = rootView.findViewById(id);
      if (imageview == null) {
        break missingId;
      }

      id = R.id.tv_command;
      AppCompatTextView tvCommand = rootView.findViewById(id);
      if (tvCommand == null) {
        break missingId;
      }

      id = R.id.tv_key;
      AppCompatTextView tvKey = rootView.findViewById(id);
      if (tvKey == null) {
        break missingId;
      }

      id = R.id.tv_value;
      AppCompatTextView tvValue = rootView.findViewById(id);
      if (tvValue == null) {
        break missingId;
      }

      // The root cast happens only after all children were found, so a wrong root type surfaces as
      // ClassCastException rather than a missing-id error.
      return new JsonViewLayoutBinding((ConstraintLayout) rootView, imageview, tvCommand, tvKey,
          tvValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
