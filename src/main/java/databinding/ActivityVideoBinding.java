/*
 * Binds the activity_video layout's root FrameLayout and its video_player view into one object, so
 * callers reach the player without looking it up themselves. Both inflate overloads build the
 * layout and pass the root to bind. bind finds the player by id and returns the binding, or throws
 * if the view is absent.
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

/** View binding for activity_video.xml, in the generated style. */
public final class ActivityVideoBinding implements ViewBinding {
    @NonNull
    private final android.widget.FrameLayout rootView;

    @NonNull
    public final com.wellelin.player.view.SwitchVideoPlayer videoPlayer;

    private ActivityVideoBinding(@NonNull android.widget.FrameLayout rootView, @NonNull com.wellelin.player.view.SwitchVideoPlayer videoPlayer) {
        this.rootView = rootView;
        this.videoPlayer = videoPlayer;
    }

    @Override
    @NonNull
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated detached and only then added by hand, so the parent serves
        // only for layout params. attachToParent true therefore needs a non-null parent, or
        // addView fails.
        View root = inflater.inflate(R.layout.activity_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityVideoBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block lets a failed lookup break out to one shared error path. That path
        // names the missing view by its resource name.
        missingId: {
            id = R.id.video_player;
            com.wellelin.player.view.SwitchVideoPlayer videoPlayer = ViewBindings.findChildViewById(rootView, id);
            if (videoPlayer == null) {
                break missingId;
            }
            // The cast requires the layout's root to be a FrameLayout; any other root type throws
            // ClassCastException here.
            return new ActivityVideoBinding((android.widget.FrameLayout) rootView, videoPlayer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
