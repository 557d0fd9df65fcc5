/*
 * Binds a small item layout made of a constraint-layout root and one text view for a filter key.
 * Callers inflate it here or pass an existing view to bind. bind requires the tv_filter_key child
 * and otherwise throws with that id's resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.wellelin.seakit.R;

public final class LogFilterKeyItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvFilterKey;

  private LogFilterKeyItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvFilterKey) {
    this.rootView = rootView;
    this.tvFilterKey = tvFilterKey;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LogFilterKeyItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LogFilterKeyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; attaching is done by hand below, so attachToParent true with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.seakit_item_log_filter_key_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LogFilterKeyItemBinding bind(@NonNull View rootView) {
    // Keeps the id of the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.tv_filter_key;
      // findViewById also checks the view it is called on, so the id may sit on the root itself or
      // on any descendant.
      TextView tvFilterKey = rootView.findViewById(id);
      if (tvFilterKey == null) {
        break missingId;
      }

      return new LogFilterKeyItemBinding((ConstraintLayout) rootView, tvFilterKey);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
