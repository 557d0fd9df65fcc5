/*
 * Binds a request-record layout under a constraint-layout root and exposes thirteen text views: a
 * curl line plus title and value pairs for domain, header, params, response, time and request
 * time. inflate builds the tree and passes it to bind, which looks up each child in declaration
 * order. It aborts at the first missing child with a NullPointerException naming that id. The
 * binding only holds references and sets no text itself.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.wellelin.seakit.R;

public final class RepositoryItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound before every other child, so whenever tv_curl is among several missing ids, it is the
   * one reported.
   */
  @NonNull
  public final TextView tvCurl;

  @NonNull
  public final TextView tvDomainTitle;

  @NonNull
  public final TextView tvDomainValue;

  @NonNull
  public final TextView tvHeaderTitle;

  @NonNull
  public final TextView tvHeaderValue;

  @NonNull
  public final TextView tvParamsTitle;

  @NonNull
  public final TextView tvParamsValue;

  /**
   * Paired with tvRequestTimeTitle below. Here the value view is declared and looked up before its
   * title, unlike the other pairs, which put the title first.
   */
  @NonNull
  public final TextView tvRequestTime;

  @NonNull
  public final TextView tvRequestTimeTitle;

  @NonNull
  public final TextView tvResponseTitle;

  @NonNull
  public final TextView tvResponseValue;

  @NonNull
  public final TextView tvTimeTitle;

  @NonNull
  public final TextView tvTimeValue;

  private RepositoryItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvCurl,
      @NonNull TextView tvDomainTitle, @NonNull TextView tvDomainValue,
      @NonNull TextView tvHeaderTitle, @NonNull TextView tvHeaderValue,
      @NonNull TextView tvParamsTitle, @NonNull TextView tvParamsValue,
      @NonNull TextView tvRequestTime, @NonNull TextView tvRequestTimeTitle,
      @NonNull TextView tvResponseTitle, @NonNull TextView tvResponseValue,
      @NonNull TextView tvTimeTitle, @NonNull TextView tvTimeValue) {
    this.rootView = rootView;
    this.tvCurl = tvCurl;
    this.tvDomainTitle = tvDomainTitle;
    this.tvDomainValue = tvDomainValue;
    this.tvHeaderTitle = tvHeaderTitle;
    this.tvHeaderValue = tvHeaderValue;
    this.tvParamsTitle = tvParamsTitle;
    this.tvParamsValue = tvParamsValue;
    this.tvRequestTime = tvRequestTime;
    this.tvRequestTimeTitle = tvRequestTimeTitle;
    this.tvResponseTitle = tvResponseTitle;
    this.tvResponseValue = tvResponseValue;
    this.tvTimeTitle = tvTimeTitle;
    this.tvTimeValue = tvTimeValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RepositoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RepositoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation leaves attaching to the addView call below, so a non-null parent only supplies
    // layout parameters. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.seakit_item_repository, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RepositoryItemBinding bind(@NonNull View rootView) {
    // Keeps the id of the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // Each step overwrites id before calling findViewById, so after a break id names exactly the
      // view that was null. For example, if only tv_response_value is missing, ten lookups
      // succeed, the eleventh fails, and tv_time_title and tv_time_value are never queried.
      id = R.id.tv_curl;
      TextView tvCurl = rootView.findViewById(id);
      if (tvCurl == null) {
        break missingId;
      }

      id = R.id.tv_domain_title;
      TextView tvDomainTitle = rootView.findViewById(id);
      if (tvDomainTitle == null) {
        break missingId;
      }

      id = R.id.tv_domain_value;
      TextView tvDomainValue = rootView.findViewById(id);
      if (tvDomainValue == null) {
        break missingId;
      }

      id = R.id.tv_header_title;
      TextView tvHeaderTitle = rootView.findViewById(id);
      if (tvHeaderTitle == null) {
        break missingId;
      }

      id = R.id.tv_header_value;
      TextView tvHeaderValue = rootView.findViewById(id);
      if (tvHeaderValue == null) {
        break missingId;
      }

      id = R.id.tv_params_title;
      TextView tvParamsTitle = rootView.findViewById(id);
      if (tvParamsTitle == null) {
        break missingId;
      }

      id = R.id.tv_params_value;
      TextView tvParamsValue = rootView.findViewById(id);
      if (tvParamsValue == null) {
        break missingId;
      }

      id = R.id.tv_request_time;
      TextView tvRequestTime = rootView.findViewById(id);
      if (tvRequestTime == null) {
        break missingId;
      }

      id = R.id.tv_request_time_title;
      TextView tvRequestTimeTitle = rootView.findViewById(id);
      if (tvRequestTimeTitle == null) {
        break missingId;
      }

      id = R.id.tv_response_title;
      TextView tvResponseTitle = rootView.findViewById(id);
      if (tvResponseTitle == null) {
        break missingId;
      }

      id = R.id.tv_response_value;
      TextView tvResponseValue = rootView.findViewById(id);
      if (tvResponseValue == null) {
        break missingId;
      }

      id = R.id.tv_time_title;
      TextView tvTimeTitle = rootView.findViewById(id);
      if (tvTimeTitle == null) {
        break missingId;
      }

      id = R.id.tv_time_value;
      TextView tvTimeValue = rootView.findViewById(id);
      if (tvTimeValue == null) {
        break missingId;
      }

      // The root cast comes after all thirteen lookups, so the constructor receives only non-null
      // children. A ClassCastException appears only for a root that is not a constraint layout.
      return new RepositoryItemBinding((ConstraintLayout) rootView, tvCurl, tvDomainTitle,
          tvDomainValue, tvHeaderTitle, tvHeaderValue, tvParamsTitle, tvParamsValue, tvRequestTime,
          tvRequestTimeTitle, tvResponseTitle, tvResponseValue, tvTimeTitle, tvTimeValue);
    }
    // getResourceName turns the int id into its package-qualified name for the message. It throws
    // Resources.NotFoundException if the id is unknown to the view's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
