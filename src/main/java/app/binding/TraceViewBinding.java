/*
 * Binds a trace-row layout under a constraint-layout root: a line view, a point view and a text
 * view for the trace content. bind resolves the three children in order and either returns the
 * binding or throws with the resource name of the first missing one. Both inflate overloads reach
 * bind after inflating unattached.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.wellelin.seakit.R;

public final class TraceViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View line;

  @NonNull
  public final AppCompatTextView tvTraceContent;

  /**
   * Typed as plain View, so any view carrying this id satisfies the lookup, and only View methods
   * are available through the field.
   */
  @NonNull
  public final View tvTracePoint;

  private TraceViewBinding(@NonNull ConstraintLayout rootView, @NonNull View line,
      @NonNull AppCompatTextView tvTraceContent, @NonNull View tvTracePoint) {
    this.rootView = rootView;
    this.line = line;
    this.tvTraceContent = tvTraceContent;
    this.tvTracePoint = tvTracePoint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TraceViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TraceViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater; a null parent with attachToParent true fails
    // at addView.
    View root = inflater.inflate(R.layout.seakit_item_trace_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TraceViewBinding bind(@NonNull View rootView) {
    // Keeps the id of the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // The line is looked up first, so if it and tv_trace_content are both absent, the message
      // names line.
      id = R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.tv_trace_content;
      AppCompatTextView tvTraceContent = rootView.findViewById(id);
      if (tvTraceContent == null) {
        break missingId;
      }

      id = R.id.tv_trace_point;
      View tvTracePoint = rootView.findViewById(id);
      if (tvTracePoint == null) {
        break missingId;
      }

      return new TraceViewBinding((ConstraintLayout) rootView, line, tvTraceContent, tvTracePoint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
