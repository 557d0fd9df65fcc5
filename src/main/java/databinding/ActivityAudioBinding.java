/*
 * Ties activity_audio.xml to typed fields: inflate builds the layout, and bind looks up the
 * detail_player view and returns a binding whose root is the layout's FrameLayout. bind fails fast
 * with the missing view's resource name, so a layout edit that drops or renames the id shows up at
 * bind time rather than later as a null view.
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

/** View binding for activity_audio.xml, in the generated style. */
public final class ActivityAudioBinding implements ViewBinding {
    @NonNull
    private final android.widget.FrameLayout rootView;

    @NonNull
    public final com.wellelin.player.view.AudioCoverPlayer detailPlayer;

    private ActivityAudioBinding(@NonNull android.widget.FrameLayout rootView, @NonNull com.wellelin.player.view.AudioCoverPlayer detailPlayer) {
        this.rootView = rootView;
        this.detailPlayer = detailPlayer;
    }

    @Override
    @NonNull
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAudioBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so bind always receives the layout's own root; attaching,
        // when asked for, is done by hand afterwards.
        View root = inflater.inflate(R.layout.activity_audio, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAudioBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so after the break it names the view that was missing.
        missingId: {
            id = R.id.detail_player;
            com.wellelin.player.view.AudioCoverPlayer detailPlayer = ViewBindings.findChildViewById(rootView, id);
            if (detailPlayer == null) {
                break missingId;
            }
            // The root cast expects the layout's top element to be a FrameLayout.
            return new ActivityAudioBinding((android.widget.FrameLayout) rootView, detailPlayer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
