/*
 * Transform2D that scales both axes equally, with no translation or rotation.
 */
package transform;

import androidx.annotation.RestrictTo;

/**
 * A transform of uniform scale.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class UniformScaleTransform extends Transform2D {

    public UniformScaleTransform(float scale) {
        super(scale, scale, 0f, 0f, 0f);
    }
}
