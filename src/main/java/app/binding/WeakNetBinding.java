/*
 * Holds typed references to the fifteen child views of the seakit_activity_weak_net layout, plus
 * its ConstraintLayout root. inflate creates the tree from that layout and passes the root to
 * bind. bind looks up each child by id and hands all of them to the private constructor in one
 * call. Lookups run in alphabetical order of the ids and stop at the first absent one, so a
 * binding is either complete or not created at all. The children are three edit texts, three
 * linear layouts, three radio buttons, a RadioGroup, a SwitchCompat, two text views, an image view
 * and an inner ConstraintLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.wellelin.seakit.R;

public final class WeakNetBinding implements ViewBinding {
  /**
   * rootView is kept private and reached through getRoot. It is a separate field from clRoot,
   * which bind finds by id inside the tree.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView btnBack;

  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final AppCompatEditText etRequestLimiting;

  @NonNull
  public final AppCompatEditText etResponseLimiting;

  @NonNull
  public final AppCompatEditText etTimeout;

  @NonNull
  public final LinearLayout llRequestLimiting;

  @NonNull
  public final LinearLayout llResponseLimiting;

  @NonNull
  public final LinearLayout llTimeout;

  @NonNull
  public final AppCompatRadioButton rbLimiting;

  @NonNull
  public final AppCompatRadioButton rbNoNetwork;

  @NonNull
  public final AppCompatRadioButton rbTimeout;

  @NonNull
  public final SwitchCompat sw;

  @NonNull
  public final RadioGroup tabs;

  @NonNull
  public final AppCompatTextView tvLimitTips;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * The constructor takes all sixteen views in field order and is private, so instances come only
   * from bind, after every lookup has succeeded.
   */
  private WeakNetBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView btnBack,
      @NonNull ConstraintLayout clRoot, @NonNull AppCompatEditText etRequestLimiting,
      @NonNull AppCompatEditText etResponseLimiting, @NonNull AppCompatEditText etTimeout,
      @NonNull LinearLayout llRequestLimiting, @NonNull LinearLayout llResponseLimiting,
      @NonNull LinearLayout llTimeout, @NonNull AppCompatRadioButton rbLimiting,
      @NonNull AppCompatRadioButton rbNoNetwork, @NonNull AppCompatRadioButton rbTimeout,
      @NonNull SwitchCompat sw, @NonNull RadioGroup tabs, @NonNull AppCompatTextView tvLimitTips,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.clRoot = clRoot;
    this.etRequestLimiting = etRequestLimiting;
    this.etResponseLimiting = etResponseLimiting;
    this.etTimeout = etTimeout;
    this.llRequestLimiting = llRequestLimiting;
    this.llResponseLimiting = llResponseLimiting;
    this.llTimeout = llTimeout;
    this.rbLimiting = rbLimiting;
    this.rbNoNetwork = rbNoNetwork;
    this.rbTimeout = rbTimeout;
    this.sw = sw;
    this.tabs = tabs;
    this.tvLimitTips = tvLimitTips;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeakNetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeakNetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return this layout's root rather than parent, which is what
    // bind expects. parent must be non-null when attachToParent is true, because addView is then
    // called on it.
    View root = inflater.inflate(R.layout.seakit_activity_weak_net, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeakNetBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.btn_back;
      AppCompatImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      // findViewById also tests the root itself, so if the root carried the cl_root id, clRoot and
      // rootView would be the same object.
      id = R.id.cl_root;
      ConstraintLayout clRoot = rootView.findViewById(id);
      if (clRoot == null) {
        break missingId;
      }

      id = R.id.et_request_limiting;
      AppCompatEditText etRequestLimiting = rootView.findViewById(id);
      if (etRequestLimiting == null) {
        break missingId;
      }

      id = R.id.et_response_limiting;
      AppCompatEditText etResponseLimiting = rootView.findViewById(id);
      if (etResponseLimiting == null) {
        break missingId;
      }

      // If both et_timeout and tabs are missing, id is left at et_timeout when the block exits, so
      // only that name reaches the exception message.
      id = R.id.et_timeout;
      AppCompatEditText etTimeout = rootView.findViewById(id);
      if (etTimeout == null) {
        break missingId;
      }

      id = R.id.ll_request_limiting;
      LinearLayout llRequestLimiting = rootView.findViewById(id);
      if (llRequestLimiting == null) {
        break missingId;
      }

      id = R.id.ll_response_limiting;
      LinearLayout llResponseLimiting = rootView.findViewById(id);
      if (llResponseLimiting == null) {
        break missingId;
      }

      id = R.id.ll_timeout;
      LinearLayout llTimeout = rootView.findViewById(id);
      if (llTimeout == null) {
        break missingId;
      }

      id = R.id.rb_limiting;
      AppCompatRadioButton rbLimiting = rootView.findViewById(id);
      if (rbLimiting == null) {
        break missingId;
      }

      id = R.id.rb_no_network;
      AppCompatRadioButton rbNoNetwork = rootView.findViewById(id);
      if (rbNoNetwork == null) {
        break missingId;
      }

      id = R.id.rb_timeout;
      AppCompatRadioButton rbTimeout = rootView.findViewById(id);
      if (rbTimeout == null) {
        break missingId;
      }

      // Each lookup assigns to a typed variable. A view with the right id but a different class,
      // such as a plain Switch here, throws ClassCastException instead of breaking out.
      id = R.id.sw;
      SwitchCompat sw = rootView.findViewById(id);
      if (sw == null) {
        break missingId;
      }

      id = R.id.tabs;
      RadioGroup tabs = rootView.findViewById(id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.tv_limit_tips;
      AppCompatTextView tvLimitTips = rootView.findViewById(id);
      if (tvLimitTips == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast only after all fifteen lookups succeed, so a root that is not a
      // ConstraintLayout fails with ClassCastException rather than a missing-id message.
      return new WeakNetBinding((ConstraintLayout) rootView, btnBack, clRoot, etRequestLimiting,
          etResponseLimiting, etTimeout, llRequestLimiting, llResponseLimiting, llTimeout,
          rbLimiting, rbNoNetwork, rbTimeout, sw, tabs, tvLimitTips, tvTitle);
    }
    // getResourceName gives the package, type and entry of the id, so the message is readable
    // instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
