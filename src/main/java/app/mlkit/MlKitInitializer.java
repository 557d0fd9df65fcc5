package app.mlkit;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.mlkit.common.sdkinternal.MlKitContext;

/**
 * Utility class for ML Kit initialization.
 */
public class MlKitInitializer {

    private MlKitInitializer() {
        // Private constructor to prevent instantiation
    }

    /**
     * Initializes ML Kit with the given context.
     *
     * @param context context handed to ML Kit
     */
    public static void initialize(@NonNull Context context) {
        // Passes the context straight through; no null check or repeat-call guard happens here.
        MlKitContext.initializeIfNeeded(context);
    }
}
