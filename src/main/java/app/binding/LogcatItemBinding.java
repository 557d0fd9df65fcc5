/*
 * Binds a log-row layout under a frame-layout root: a horizontal scroll view around the log text,
 * an index text view and a separator view. Both inflate overloads end in bind, which fetches the
 * four children in order. At the first one that is missing, it throws a NullPointerException
 * carrying that view's resource name. A root of another type fails the frame-layout cast instead.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.wellelin.seakit.R;

public final class LogcatItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Declared as HorizontalScrollView, so a layout giving hcv_log_content another view type fails
   * with ClassCastException in bind rather than with the missing-id error.
   */
  @NonNull
  public final HorizontalScrollView hcvLogContent;

  @NonNull
  public final TextView tvLogContent;

  @NonNull
  public final TextView tvLogIndex;

  @NonNull
  public final View vLogLine;

  private LogcatItemBinding(@NonNull FrameLayout rootView,
      @NonNull HorizontalScrollView hcvLogContent, @NonNull TextView tvLogContent,
      @NonNull TextView tvLogIndex, @NonNull View vLogLine) {
    this.rootView = rootView;
    this.hcvLogContent = hcvLogContent;
    this.tvLogContent = tvLogContent;
    this.tvLogIndex = tvLogIndex;
    this.vLogLine = vLogLine;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LogcatItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LogcatItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; the parent, when given, only supplies layout parameters, and addView
    // below attaches the root when requested.
    View root = inflater.inflate(R.layout.seakit_item_logcat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LogcatItemBinding bind(@NonNull View rootView) {
    // Keeps the id of the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.hcv_log_content;
      HorizontalScrollView hcvLogContent = rootView.findViewById(id);
      if (hcvLogContent == null) {
        break missingId;
      }

      id = R.id.tv_log_content;
      TextView tvLogContent = rootView.findViewById(id);
      if (tvLogContent == null) {
        break missingId;
      }

      id = R.id.tv_log_index;
      TextView tvLogIndex = rootView.findViewById(id);
      if (tvLogIndex == null) {
        break missingId;
      }

      // Checked last, so a layout missing both tv_log_index and v_log_line reports tv_log_index.
      id = R.id.v_log_line;
      View vLogLine = rootView.findViewById(id);
      if (vLogLine == null) {
        break missingId;
      }

      return new LogcatItemBinding((FrameLayout) rootView, hcvLogContent, tvLogContent, tvLogIndex,
          vLogLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
