/*
 * Holds typed references to the views of the seakit_item_developer layout. The inflate overloads
 * inflate that layout and pass its root to bind, which checks the children by id and builds the
 * binding. The root layout is exposed twice: as the private root returned by getRoot, and as the
 * public btnDomain. Anything set on btnDomain therefore applies to the whole item view.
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

public final class DeveloperItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout btnDomain;

  @NonNull
  public final AppCompatImageView ivArrow;

  @NonNull
  public final AppCompatTextView tvContent;

  @NonNull
  public final AppCompatTextView tvTitle;

  private DeveloperItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout btnDomain, @NonNull AppCompatImageView ivArrow,
      @NonNull AppCompatTextView tvContent, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.btnDomain = btnDomain;
    this.ivArrow = ivArrow;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeveloperItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeveloperItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the inflated root rather than parent. Because
    // addView is then called on parent, parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.seakit_item_developer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeveloperItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // The cast for btnDomain runs before any lookup, so a root that is not a ConstraintLayout
    // fails with ClassCastException before any missing id can be reported.
    missingId: {
      // The root layout itself serves as the domain button.
      ConstraintLayout btnDomain = (ConstraintLayout) rootView;

      // btnDomain needs no lookup and can never be reported missing, so the checks start here. The
      // first null result ends the block with id still naming that view.
      id = R.id.iv_arrow;
      AppCompatImageView ivArrow = rootView.findViewById(id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.tv_content;
      AppCompatTextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DeveloperItemBinding((ConstraintLayout) rootView, btnDomain, ivArrow, tvContent,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
