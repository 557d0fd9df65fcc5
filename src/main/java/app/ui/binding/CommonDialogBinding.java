/*
 * Gives direct references to the views of the common_dialog layout: a FrameLayout root with title
 * and content texts, cancel and confirm buttons and a ConstraintLayout content area. inflate
 * builds the tree and hands it to bind, which looks up each required child by id. If a child is
 * missing, bind throws a NullPointerException that names the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wellelin.common.R;
import com.wellelin.common.view.SmartAutoSizeTextView;

public final class CommonDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final AppCompatTextView btnCancel;

  @NonNull
  public final SmartAutoSizeTextView btnConfirm;

  @NonNull
  public final ConstraintLayout contentView;

  /**
   * Same object as root: bind passes the one cast view for both, so this field and getRoot() are
   * interchangeable.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView tvContent;

  @NonNull
  public final AppCompatTextView tvTitle;

  private CommonDialogBinding(@NonNull FrameLayout root, @NonNull AppCompatTextView btnCancel,
      @NonNull SmartAutoSizeTextView btnConfirm, @NonNull ConstraintLayout contentView,
      @NonNull FrameLayout rootView, @NonNull AppCompatTextView tvContent,
      @NonNull AppCompatTextView tvTitle) {
    this.root = root;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.contentView = contentView;
    this.rootView = rootView;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static CommonDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still uses parent to create layout params, and the
    // returned view stays the layout root that bind expects. Attaching is done explicitly below,
    // and passing true with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.common_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step assigns id before its lookup, so after any break id still names the missing view.
    // For example, with tv_title absent the first four lookups succeed and the break leaves id
    // equal to R.id.tv_title.
    missingId: {
      id = R.id.btn_cancel;
      AppCompatTextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      SmartAutoSizeTextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.content_view;
      ConstraintLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout; this runs before the last two
      // lookups, so a wrong root type is reported ahead of a missing tv_content or tv_title.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.tv_content;
      AppCompatTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new CommonDialogBinding((FrameLayout) rootView, btnCancel, btnConfirm, contentView,
          root, tvContent, tvTitle);
    }
    // Reached only through a break; getResourceName gives the full package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
