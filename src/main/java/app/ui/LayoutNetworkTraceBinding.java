/*
 * View binding for the network trace layout. It wraps a FrameLayout root and exposes twelve child
 * views as fields: three status views, two dotted divider lines, the dialog container, loading
 * spinner, mail button, scroll view and three text views. The inflate overloads create the tree
 * and pass it to bind. bind finds each child by ID and either returns a fully populated binding or
 * throws NullPointerException naming the first ID that is missing.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.wellelin.seakit.diagnosis.R;
import com.wellelin.seakit.diagnosis.view.CustomStatusView;
import com.wellelin.seakit.diagnosis.view.PointDividerView;

public final class LayoutNetworkTraceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;
  /**
   * The custom view fields (CustomStatusView, PointDividerView) are typed by assignment from
   * findViewById. A layout that declares a different class under one of these IDs fails with
   * ClassCastException in bind rather than with the missing-view error.
   */
  @NonNull
  public final CustomStatusView apiStatus;
  @NonNull
  public final FrameLayout dialogContainer;
  @NonNull
  public final PointDividerView leftLine;
  @NonNull
  public final ProgressBar loading;
  @NonNull
  public final AppCompatButton mailBtn;
  @NonNull
  public final CustomStatusView networkStatus;
  @NonNull
  public final PointDividerView rightLine;
  @NonNull
  public final ScrollView scrollView;
  @NonNull
  public final TextView statusResult;
  @NonNull
  public final CustomStatusView traceStatus;
  @NonNull
  public final TextView traceTv;
  @NonNull
  public final TextView tvResult;

  /**
   * Private, so instances come only from bind, and only after all twelve lookups have returned
   * non-null.
   */
  private LayoutNetworkTraceBinding(@NonNull FrameLayout rootView,
      @NonNull CustomStatusView apiStatus, @NonNull FrameLayout dialogContainer,
      @NonNull PointDividerView leftLine, @NonNull ProgressBar loading, @NonNull AppCompatButton mailBtn,
      @NonNull CustomStatusView networkStatus, @NonNull PointDividerView rightLine,
      @NonNull ScrollView scrollView, @NonNull TextView statusResult,
      @NonNull CustomStatusView traceStatus, @NonNull TextView traceTv, @NonNull TextView tvResult) {
    this.rootView = rootView;
    this.apiStatus = apiStatus;
    this.dialogContainer = dialogContainer;
    this.leftLine = leftLine;
    this.loading = loading;
    this.mailBtn = mailBtn;
    this.networkStatus = networkStatus;
    this.rightLine = rightLine;
    this.scrollView = scrollView;
    this.statusResult = statusResult;
    this.traceStatus = traceStatus;
    this.traceTv = traceTv;
    this.tvResult = tvResult;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNetworkTraceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNetworkTraceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach false, so the parent only supplies layout params, and is
    // then added explicitly. When attachToParent is true, parent must not be null or addView
    // throws.
    View root = inflater.inflate(R.layout.seakit_layout_network_trace, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNetworkTraceBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: any failed lookup breaks out to the error path below, with id still holding
    // the ID that failed.
    missingId: {
      // Lookups run in alphabetical order of ID and stop at the first miss. If both loading and
      // tv_result are absent, only loading is reported.
      id = R.id.api_status;
      CustomStatusView apiStatus = rootView.findViewById(id);
      if (apiStatus == null) {
        break missingId;
      }

      // This FrameLayout is a child container, separate from the root FrameLayout that getRoot
      // returns.
      id = R.id.dialog_container;
      FrameLayout dialogContainer = rootView.findViewById(id);
      if (dialogContainer == null) {
        break missingId;
      }

      id = R.id.left_line;
      PointDividerView leftLine = rootView.findViewById(id);
      if (leftLine == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.mail_btn;
      AppCompatButton mailBtn = rootView.findViewById(id);
      if (mailBtn == null) {
        break missingId;
      }

      id = R.id.network_status;
      CustomStatusView networkStatus = rootView.findViewById(id);
      if (networkStatus == null) {
        break missingId;
      }

      id = R.id.right_line;
      PointDividerView rightLine = rootView.findViewById(id);
      if (rightLine == null) {
        break missingId;
      }

      // Found like the other views; there is no check that it is a parent of the text views.
      id = R.id.scroll_view;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.status_result;
      TextView statusResult = rootView.findViewById(id);
      if (statusResult == null) {
        break missingId;
      }

      id = R.id.trace_status;
      CustomStatusView traceStatus = rootView.findViewById(id);
      if (traceStatus == null) {
        break missingId;
      }

      id = R.id.trace_tv;
      TextView traceTv = rootView.findViewById(id);
      if (traceTv == null) {
        break missingId;
      }

      // This is the last lookup; control reaches the constructor only after every earlier check
      // has passed.
      id = R.id.tv_result;
      TextView tvResult = rootView.findViewById(id);
      if (tvResult == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a FrameLayout, or ClassCastException
      // is thrown after all children were found.
      return new LayoutNetworkTraceBinding((FrameLayout) rootView, apiStatus, dialogContainer,
          leftLine, loading, mailBtn, networkStatus, rightLine, scrollView, statusResult,
          traceStatus, traceTv, tvResult);
    }
    // Only a break reaches this line. getResourceName turns the numeric ID into a readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
