/*
 * Binds the dialog layout that holds a single ListView. inflate builds the views, and bind checks
 * that the list is present, then returns a binding whose root is a LinearLayout.
 */
package player.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.wellelin.player.R;

/**
 * Generated class from viewbinder. You should not modify this class.
 */
public final class SwitchDialogBinding implements ViewBinding {
    /**
     * Cast from the view given to bind, so the layout's root must be a LinearLayout or bind throws
     * ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ListView switchDialogList;

    private SwitchDialogBinding(@NonNull LinearLayout rootView,
            @NonNull ListView switchDialogList) {
        this.rootView = rootView;
        this.switchDialogList = switchDialogList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SwitchDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SwitchDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout params. attachToRoot false makes the inflater
        // return the layout's root, which is added by hand below when attachToParent is true; a
        // null parent in that case throws.
        View view = inflater.inflate(R.layout.preview_dialog_switch_video, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static SwitchDialogBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id, which is reported below.
        int id;
        missingId: {
            id = R.id.switch_dialog_list;
            ListView switchDialogList = rootView.findViewById(id);
            if (switchDialogList == null) {
                break missingId;
            }

            return new SwitchDialogBinding((LinearLayout) rootView, switchDialogList);
        }
        // Reached only when switch_dialog_list is absent; its resource name goes into the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
