/*
 * Binds the search_view layout, whose root must be a FrameLayout, to three image buttons, a text
 * field, the bar container and a plain overlay view. The inflate overloads pass the inflated root
 * to bind. bind resolves each child by id and throws with the resource name of the first one not
 * found, so a returned instance never holds a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wellelin.common.R;

public final class SearchViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton actionBack;

  @NonNull
  public final ImageButton actionClear;

  @NonNull
  public final ImageButton actionVoice;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final LinearLayout searchBar;

  /**
   * Set to the root FrameLayout itself, so it is the same object that getRoot returns.
   */
  @NonNull
  public final FrameLayout searchLayout;

  /**
   * Typed as a plain View, so any view class may carry the transparent_view id.
   */
  @NonNull
  public final View transparentView;

  private SearchViewBinding(@NonNull FrameLayout rootView, @NonNull ImageButton actionBack,
      @NonNull ImageButton actionClear, @NonNull ImageButton actionVoice, @NonNull EditText etSearch,
      @NonNull LinearLayout searchBar, @NonNull FrameLayout searchLayout,
      @NonNull View transparentView) {
    this.rootView = rootView;
    this.actionBack = actionBack;
    this.actionClear = actionClear;
    this.actionVoice = actionVoice;
    this.etSearch = etSearch;
    this.searchBar = searchBar;
    this.searchLayout = searchLayout;
    this.transparentView = transparentView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root layout params from that
    // parent. Setting attachToParent to true requires a non-null parent.
    View root = inflater.inflate(R.layout.search_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    // id is assigned before each lookup, so a null result breaks out with the id of the view that
    // failed. The lookups run in this order, so when several views are absent only the first is
    // named.
    missingId: {
      id = R.id.action_back;
      ImageButton actionBack = ViewBindings.findChildViewById(rootView, id);
      if (actionBack == null) {
        break missingId;
      }

      id = R.id.action_clear;
      ImageButton actionClear = ViewBindings.findChildViewById(rootView, id);
      if (actionClear == null) {
        break missingId;
      }

      id = R.id.action_voice;
      ImageButton actionVoice = ViewBindings.findChildViewById(rootView, id);
      if (actionVoice == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.search_bar;
      LinearLayout searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      // The root is used directly here and id is left unchanged, since this step involves no
      // lookup that could fail. A root of another type throws ClassCastException instead.
      FrameLayout searchLayout = (FrameLayout) rootView;

      id = R.id.transparent_view;
      View transparentView = ViewBindings.findChildViewById(rootView, id);
      if (transparentView == null) {
        break missingId;
      }

      return new SearchViewBinding((FrameLayout) rootView, actionBack, actionClear, actionVoice,
          etSearch, searchBar, searchLayout, transparentView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
