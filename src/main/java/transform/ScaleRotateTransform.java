/*
 * Transform2D that scales and rotates with zero translation.
 */
package transform;

import androidx.annotation.RestrictTo;

/**
 * A transform of scale and rotation.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ScaleRotateTransform extends Transform2D {
    public ScaleRotateTransform(float scaleX, float scaleY, float rotation) {
        super(scaleX, scaleY, 0f, 0f, rotation);
    }
}
