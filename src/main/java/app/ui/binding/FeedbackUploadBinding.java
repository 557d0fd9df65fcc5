/*
 * Binds the debug_activity_feedback_upload layout to fourteen typed child references: an image
 * view, a button, two check boxes, two date containers and eight text views. The inflate overloads
 * inflate the layout and pass its root to bind. bind resolves each child by id in a fixed order
 * and stops at the first one that is missing. Once an instance exists, every field holds a view
 * from that one tree and none is null. Callers read the views directly as public final fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wellelin.common.R;

public final class FeedbackUploadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView btnBack;

  @NonNull
  public final AppCompatButton btnUpload;

  @NonNull
  public final AppCompatCheckBox cbIsDateRange;

  @NonNull
  public final AppCompatCheckBox cbSave;

  @NonNull
  public final ConstraintLayout clDate;

  /**
   * The view with id cl_date_picker must be a LinearLayout, because bind assigns its lookup result
   * to this type.
   */
  @NonNull
  public final LinearLayout clDatePicker;

  @NonNull
  public final AppCompatTextView tv14Days;

  @NonNull
  public final AppCompatTextView tv3Days;

  @NonNull
  public final AppCompatTextView tv7Days;

  @NonNull
  public final AppCompatTextView tvDescription;

  @NonNull
  public final AppCompatTextView tvEndTime;

  @NonNull
  public final AppCompatTextView tvStartTime;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final AppCompatTextView tvToday;

  /**
   * Private, so that only bind can build an instance, and only after every lookup succeeded. The
   * argument order matches both the field order and the call in bind.
   */
  private FeedbackUploadBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView btnBack, @NonNull AppCompatButton btnUpload,
      @NonNull AppCompatCheckBox cbIsDateRange, @NonNull AppCompatCheckBox cbSave,
      @NonNull ConstraintLayout clDate, @NonNull LinearLayout clDatePicker,
      @NonNull AppCompatTextView tv14Days, @NonNull AppCompatTextView tv3Days,
      @NonNull AppCompatTextView tv7Days, @NonNull AppCompatTextView tvDescription,
      @NonNull AppCompatTextView tvEndTime, @NonNull AppCompatTextView tvStartTime,
      @NonNull AppCompatTextView tvTitle, @NonNull AppCompatTextView tvToday) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnUpload = btnUpload;
    this.cbIsDateRange = cbIsDateRange;
    this.cbSave = cbSave;
    this.clDate = clDate;
    this.clDatePicker = clDatePicker;
    this.tv14Days = tv14Days;
    this.tv3Days = tv3Days;
    this.tv7Days = tv7Days;
    this.tvDescription = tvDescription;
    this.tvEndTime = tvEndTime;
    this.tvStartTime = tvStartTime;
    this.tvTitle = tvTitle;
    this.tvToday = tvToday;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackUploadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only supplies layout params at this step. The root is attached
    // below only if asked, so attachToParent true needs a non-null parent, and the same root is
    // then bound and returned.
    View root = inflater.inflate(R.layout.debug_activity_feedback_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackUploadBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    // Each step stores the id before its lookup, so when a lookup returns null the break leaves id
    // naming the missing view. When several views are absent, the order of the lookups decides
    // which one is reported.
    missingId: {
      id = R.id.btn_back;
      AppCompatImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_upload;
      AppCompatButton btnUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnUpload == null) {
        break missingId;
      }

      id = R.id.cb_is_date_range;
      AppCompatCheckBox cbIsDateRange = ViewBindings.findChildViewById(rootView, id);
      if (cbIsDateRange == null) {
        break missingId;
      }

      id = R.id.cb_save;
      AppCompatCheckBox cbSave = ViewBindings.findChildViewById(rootView, id);
      if (cbSave == null) {
        break missingId;
      }

      id = R.id.cl_date;
      ConstraintLayout clDate = ViewBindings.findChildViewById(rootView, id);
      if (clDate == null) {
        break missingId;
      }

      id = R.id.cl_date_picker;
      LinearLayout clDatePicker = ViewBindings.findChildViewById(rootView, id);
      if (clDatePicker == null) {
        break missingId;
      }

      id = R.id.tv_14_days;
      AppCompatTextView tv14Days = ViewBindings.findChildViewById(rootView, id);
      if (tv14Days == null) {
        break missingId;
      }

      id = R.id.tv_3_days;
      AppCompatTextView tv3Days = ViewBindings.findChildViewById(rootView, id);
      if (tv3Days == null) {
        break missingId;
      }

      id = R.id.tv_7_days;
      AppCompatTextView tv7Days = ViewBindings.findChildViewById(rootView, id);
      if (tv7Days == null) {
        break missingId;
      }

      id = R.id.tv_description;
      AppCompatTextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_end_time;
      AppCompatTextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.tv_start_time;
      AppCompatTextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_today;
      AppCompatTextView tvToday = ViewBindings.findChildViewById(rootView, id);
      if (tvToday == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups found a view. The root itself is cast here, so a
      // root that is not a ConstraintLayout throws ClassCastException instead of the missing-view
      // error.
      return new FeedbackUploadBinding((ConstraintLayout) rootView, btnBack, btnUpload,
          cbIsDateRange, cbSave, clDate, clDatePicker, tv14Days, tv3Days, tv7Days, tvDescription,
          tvEndTime, tvStartTime, tvTitle, tvToday);
    }
    // Turns the numeric id of the failed lookup into its resource name in package:type/entry form.
    // For example, a missing tv_today gives a message ending in that entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
