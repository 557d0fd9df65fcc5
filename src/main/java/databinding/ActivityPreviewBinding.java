/*
 * Ties activity_preview.xml to typed fields: inflate builds the layout, and bind looks up
 * btn_back, iv_loading and container in that order and returns a binding rooted at the layout's
 * LinearLayout. The first id not found stops the lookups and is reported by its resource name;
 * nothing is bound partially.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.wellelin.preview.R;

/** View binding for activity_preview.xml, in the generated style. */
public final class ActivityPreviewBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;

    @NonNull
    public final android.view.View btnBack;

    @NonNull
    public final android.widget.ImageView ivLoading;

    @NonNull
    public final android.widget.FrameLayout container;

    private ActivityPreviewBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.view.View btnBack, @NonNull android.widget.ImageView ivLoading, @NonNull android.widget.FrameLayout container) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.ivLoading = ivLoading;
        this.container = container;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached, so bind sees the layout's root rather than the parent;
        // attachToParent adds it afterwards.
        View root = inflater.inflate(R.layout.activity_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPreviewBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id first, so a break leaves id naming the missing view; e.g. a
        // missing iv_loading is the one reported even if container is also gone.
        missingId: {
            id = R.id.btn_back;
            android.view.View btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }
            id = R.id.iv_loading;
            android.widget.ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
            if (ivLoading == null) {
                break missingId;
            }
            id = R.id.container;
            android.widget.FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }
            // The root cast expects a LinearLayout at the top of the layout; btnBack is held as a
            // plain View, so any view type works for it.
            return new ActivityPreviewBinding((android.widget.LinearLayout) rootView, btnBack, ivLoading, container);
        }
        // getResourceName gives the full "package:id/name" form for the error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
