/*
 * Binds a list item layout whose root is itself a TextView, so no child lookup is needed; bind
 * only checks for null and casts.
 */
package player.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.wellelin.player.R;

/**
 * Generated class from viewbinder. You should not modify this class.
 */
public final class SwitchDialogItemBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    private SwitchDialogItemBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static SwitchDialogItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SwitchDialogItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching; the view is added to the parent below only when asked, so a
        // null parent with attachToParent true throws.
        View view = inflater.inflate(R.layout.preview_item_dialog_switch_video, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static SwitchDialogItemBinding bind(@NonNull View rootView) {
        // The @NonNull annotation is not enforced at runtime, so a null view is rejected here with
        // the parameter name as the message.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Throws ClassCastException if the view is not a TextView.
        return new SwitchDialogItemBinding((TextView) rootView);
    }
}
