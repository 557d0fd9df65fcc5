/*
 * Binds a list-item layout whose root is a constraint layout holding a content and a title text
 * view. Both inflate overloads funnel into bind, which looks the two children up by id. If either
 * is absent, bind fails with that view's resource name. The root itself is also exposed as
 * btnDomain.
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

public final class DnsItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as rootView, since bind assigns the root to it rather than looking
   * up a child.
   */
  @NonNull
  public final ConstraintLayout btnDomain;

  @NonNull
  public final AppCompatTextView tvContent;

  @NonNull
  public final AppCompatTextView tvTitle;

  private DnsItemBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout btnDomain,
      @NonNull AppCompatTextView tvContent, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.btnDomain = btnDomain;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DnsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DnsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.seakit_item_dns, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DnsItemBinding bind(@NonNull View rootView) {
    // Keeps the id of the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // Casting the root first means a root that is not a constraint layout fails with
      // ClassCastException before any child lookup.
      ConstraintLayout btnDomain = (ConstraintLayout) rootView;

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

      return new DnsItemBinding((ConstraintLayout) rootView, btnDomain, tvContent, tvTitle);
    }
    // Reached only through a break, so id still holds the failed lookup; if only the title is
    // missing, the message carries the full resource name of tv_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
