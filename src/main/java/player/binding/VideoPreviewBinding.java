/*
 * Gives typed access to the 22 child views of the video preview layout. inflate builds the view
 * tree and passes its root to bind. bind resolves every id in a fixed order, then either hands
 * them all to the private constructor or throws a NullPointerException naming the first id it
 * could not find. Callers then read the public final fields, none of which is null, and place the
 * tree through getRoot.
 */
package player.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.wellelin.player.R;

import moe.codeest.enviews.ENDownloadView;
import moe.codeest.enviews.ENPlayView;

/**
 * Generated class from viewbinder. You should not modify this class.
 */
public final class VideoPreviewBinding implements ViewBinding {
    /**
     * Top of the inflated tree, cast to FrameLayout by bind; getRoot hands it out so callers place
     * the whole preview rather than one child.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Public fields are assigned once in the constructor and never reassigned, so a binding always
     * refers to the one view tree it was built from.
     */
    @NonNull
    public final ImageView back;

    @NonNull
    public final ImageView backTiny;

    @NonNull
    public final ProgressBar bottomProgressbar;

    @NonNull
    public final TextView changeRotate;

    @NonNull
    public final TextView changeTransform;

    @NonNull
    public final ImageView coverImage;

    @NonNull
    public final TextView current;

    @NonNull
    public final TextView definition;

    @NonNull
    public final ImageView fullscreen;

    @NonNull
    public final LinearLayout layoutBottom;

    @NonNull
    public final LinearLayout layoutTop;

    @NonNull
    public final ENDownloadView loading;

    @NonNull
    public final ImageView lockScreen;

    @NonNull
    public final TextView moreScale;

    @NonNull
    public final FrameLayout previewLayout;

    @NonNull
    public final SeekBar progress;

    @NonNull
    public final ImageView smallClose;

    /**
     * ENPlayView and ENDownloadView come from the enviews library. findViewById's generic return
     * is cast on assignment, so a view of another type under that id throws ClassCastException.
     */
    @NonNull
    public final ENPlayView start;

    @NonNull
    public final FrameLayout surfaceContainer;

    @NonNull
    public final RelativeLayout thumb;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView total;

    /**
     * Only bind calls this private constructor, and only after every lookup succeeded; the 23
     * parameters are the root plus 22 views, in the order bind passes them.
     */
    private VideoPreviewBinding(@NonNull FrameLayout rootView, @NonNull ImageView back,
            @NonNull ImageView backTiny, @NonNull ProgressBar bottomProgressbar,
            @NonNull TextView changeRotate, @NonNull TextView changeTransform,
            @NonNull ImageView coverImage, @NonNull TextView current, @NonNull TextView definition,
            @NonNull ImageView fullscreen, @NonNull LinearLayout layoutBottom,
            @NonNull LinearLayout layoutTop, @NonNull ENDownloadView loading,
            @NonNull ImageView lockScreen, @NonNull TextView moreScale,
            @NonNull FrameLayout previewLayout, @NonNull SeekBar progress,
            @NonNull ImageView smallClose, @NonNull ENPlayView start,
            @NonNull FrameLayout surfaceContainer, @NonNull RelativeLayout thumb,
            @NonNull TextView title, @NonNull TextView total) {
        this.rootView = rootView;
        this.back = back;
        this.backTiny = backTiny;
        this.bottomProgressbar = bottomProgressbar;
        this.changeRotate = changeRotate;
        this.changeTransform = changeTransform;
        this.coverImage = coverImage;
        this.current = current;
        this.definition = definition;
        this.fullscreen = fullscreen;
        this.layoutBottom = layoutBottom;
        this.layoutTop = layoutTop;
        this.loading = loading;
        this.lockScreen = lockScreen;
        this.moreScale = moreScale;
        this.previewLayout = previewLayout;
        this.progress = progress;
        this.smallClose = smallClose;
        this.start = start;
        this.surfaceContainer = surfaceContainer;
        this.thumb = thumb;
        this.title = title;
        this.total = total;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        // Leaves the root unattached; with no parent, the root's layout_* attributes have no
        // ViewGroup to build params from.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoPreviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false, so inflate returns the layout's root instead of parent; parent
        // only guides layout params.
        View view = inflater.inflate(R.layout.preview_layout_video, parent, false);
        // Attaching happens here instead, which needs a non-null parent whenever attachToParent is
        // true.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Accepts a view from inflate or one inflated elsewhere; it must be a FrameLayout whose
     * subtree, itself included, holds all 22 ids, or an exception is thrown.
     */
    @NonNull
    public static VideoPreviewBinding bind(@NonNull View rootView) {
        // The first missing view breaks out with its id, which is reported below.
        int id;
        // Each step stores the id before the lookup, so a break leaves id naming the view that
        // failed. For example, with the first six views present and current missing, id is
        // R.id.current when the block exits, and no later lookups run.
        missingId: {
            id = R.id.back;
            ImageView back = rootView.findViewById(id);
            if (back == null) {
                break missingId;
            }

            id = R.id.back_tiny;
            ImageView backTiny = rootView.findViewById(id);
            if (backTiny == null) {
                break missingId;
            }

            id = R.id.bottom_progressbar;
            ProgressBar bottomProgressbar = rootView.findViewById(id);
            if (bottomProgressbar == null) {
                break missingId;
            }

            id = R.id.change_rotate;
            TextView changeRotate = rootView.findViewById(id);
            if (changeRotate == null) {
                break missingId;
            }

            id = R.id.change_transform;
            TextView changeTransform = rootView.findViewById(id);
            if (changeTransform == null) {
                break missingId;
            }

            id = R.id.coverImage;
            ImageView coverImage = rootView.findViewById(id);
            if (coverImage == null) {
                break missingId;
            }

            id = R.id.current;
            TextView current = rootView.findViewById(id);
            if (current == null) {
                break missingId;
            }

            id = R.id.definition;
            TextView definition = rootView.findViewById(id);
            if (definition == null) {
                break missingId;
            }

            id = R.id.fullscreen;
            ImageView fullscreen = rootView.findViewById(id);
            if (fullscreen == null) {
                break missingId;
            }

            id = R.id.layout_bottom;
            LinearLayout layoutBottom = rootView.findViewById(id);
            if (layoutBottom == null) {
                break missingId;
            }

            id = R.id.layout_top;
            LinearLayout layoutTop = rootView.findViewById(id);
            if (layoutTop == null) {
                break missingId;
            }

            id = R.id.loading;
            ENDownloadView loading = rootView.findViewById(id);
            if (loading == null) {
                break missingId;
            }

            id = R.id.lock_screen;
            ImageView lockScreen = rootView.findViewById(id);
            if (lockScreen == null) {
                break missingId;
            }

            id = R.id.moreScale;
            TextView moreScale = rootView.findViewById(id);
            if (moreScale == null) {
                break missingId;
            }

            id = R.id.preview_layout;
            FrameLayout previewLayout = rootView.findViewById(id);
            if (previewLayout == null) {
                break missingId;
            }

            id = R.id.progress;
            SeekBar progress = rootView.findViewById(id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.small_close;
            ImageView smallClose = rootView.findViewById(id);
            if (smallClose == null) {
                break missingId;
            }

            id = R.id.start;
            ENPlayView start = rootView.findViewById(id);
            if (start == null) {
                break missingId;
            }

            id = R.id.surface_container;
            FrameLayout surfaceContainer = rootView.findViewById(id);
            if (surfaceContainer == null) {
                break missingId;
            }

            id = R.id.thumb;
            RelativeLayout thumb = rootView.findViewById(id);
            if (thumb == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            id = R.id.total;
            TextView total = rootView.findViewById(id);
            if (total == null) {
                break missingId;
            }

            // Reached only after all 22 lookups; the FrameLayout cast of rootView happens here, so
            // a wrong root type shows up only once every child has been found.
            return new VideoPreviewBinding((FrameLayout) rootView, back, backTiny,
                    bottomProgressbar, changeRotate, changeTransform, coverImage, current,
                    definition, fullscreen, layoutBottom, layoutTop, loading, lockScreen,
                    moreScale, previewLayout, progress, smallClose, start, surfaceContainer, thumb,
                    title, total);
        }
        // Converts the failing id to its package:type/entry name for the message, so a missing
        // R.id.moreScale is reported by its resource name; getResourceName throws
        // Resources.NotFoundException if the id has no resource.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as NullPointerException rather than a resource error, so
        // callers handling bad layouts must catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
