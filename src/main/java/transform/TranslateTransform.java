/*
 * Transform2D that only moves, with unit scale and no rotation.
 */
package transform;

import androidx.annotation.RestrictTo;

/**
 * A transform that only translates.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class TranslateTransform extends Transform2D {

    public TranslateTransform(float translateX, float translateY) {
        super(1f, 1f, translateX, translateY, 0f);
    }
}
