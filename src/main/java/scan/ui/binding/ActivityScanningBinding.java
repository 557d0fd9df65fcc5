/*
 * Binds the scanning screen's layout to typed view fields so callers skip repeated lookups. Either
 * inflate overload inflates the layout and hands the root to bind, which looks up all twelve child
 * views by id and then builds the holder through the private constructor. The fields are public
 * and final, and only the root is reached through getRoot. A missing child stops binding with an
 * exception naming that id, so a layout edit that drops or renames an id fails at bind time
 * instead of later.
 */
package scan.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.wellelin.seakit.scan.R;
import com.wellelin.seakit.scan.view.CustomGestureDetectorView;

public final class ActivityScanningBinding implements ViewBinding {
  /**
   * Root of the inflated layout; kept private and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomGestureDetectorView gestureDetectorView;

  @NonNull
  public final ImageView ivAlbum;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivFlash;

  @NonNull
  public final ImageView ivScanLine;

  @NonNull
  public final AppCompatImageView ivTest;

  @NonNull
  public final FrameLayout layoutBottom;

  @NonNull
  public final ConstraintLayout layoutFunction;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final TextView tvFileScaneTip;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * was found.
   */
  private ActivityScanningBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomGestureDetectorView gestureDetectorView, @NonNull ImageView ivAlbum,
      @NonNull ImageView ivClose, @NonNull ImageView ivFlash, @NonNull ImageView ivScanLine,
      @NonNull AppCompatImageView ivTest, @NonNull FrameLayout layoutBottom,
      @NonNull ConstraintLayout layoutFunction, @NonNull PreviewView previewView,
      @NonNull TextView tvFileScaneTip, @NonNull TextView tvTip, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.gestureDetectorView = gestureDetectorView;
    this.ivAlbum = ivAlbum;
    this.ivClose = ivClose;
    this.ivFlash = ivFlash;
    this.ivScanLine = ivScanLine;
    this.ivTest = ivTest;
    this.layoutBottom = layoutBottom;
    this.layoutFunction = layoutFunction;
    this.previewView = previewView;
    this.tvFileScaneTip = tvFileScaneTip;
    this.tvTip = tvTip;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanningBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but always attaching false lets the inflater build layout params from the
    // parent. Attachment, if asked for, is done by hand so that bind receives the layout root and
    // not the parent.
    View root = inflater.inflate(R.layout.seakit_activity_scanning, parent, false);
    // parent must be non-null whenever attachToParent is true, since it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanningBinding bind(@NonNull View rootView) {
    // Every required view must be found; otherwise the first missing id is reported.
    int id;
    // Each failed lookup breaks out of this block with id still holding the id just tried, which
    // skips the return and falls through to the throw. For example, if iv_close is absent,
    // gestureDetectorView and ivAlbum are found, id equals R.id.iv_close, and the message names
    // that resource.
    missingId: {
      id = R.id.gestureDetectorView;
      CustomGestureDetectorView gestureDetectorView = rootView.findViewById(id);
      if (gestureDetectorView == null) {
        break missingId;
      }

      id = R.id.iv_album;
      ImageView ivAlbum = rootView.findViewById(id);
      if (ivAlbum == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_flash;
      ImageView ivFlash = rootView.findViewById(id);
      if (ivFlash == null) {
        break missingId;
      }

      id = R.id.iv_scan_line;
      ImageView ivScanLine = rootView.findViewById(id);
      if (ivScanLine == null) {
        break missingId;
      }

      id = R.id.iv_test;
      AppCompatImageView ivTest = rootView.findViewById(id);
      if (ivTest == null) {
        break missingId;
      }

      id = R.id.layoutBottom;
      FrameLayout layoutBottom = rootView.findViewById(id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.layoutFunction;
      ConstraintLayout layoutFunction = rootView.findViewById(id);
      if (layoutFunction == null) {
        break missingId;
      }

      id = R.id.previewView;
      PreviewView previewView = rootView.findViewById(id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.tv_file_scane_tip;
      TextView tvFileScaneTip = rootView.findViewById(id);
      if (tvFileScaneTip == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = rootView.findViewById(id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeed; the cast requires the root itself to be a
      // ConstraintLayout, otherwise a ClassCastException is thrown.
      return new ActivityScanningBinding((ConstraintLayout) rootView, gestureDetectorView, ivAlbum,
          ivClose, ivFlash, ivScanLine, ivTest, layoutBottom, layoutFunction, previewView,
          tvFileScaneTip, tvTip, viewPager);
    }
    // Turns the numeric id into its full resource name so the error is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
