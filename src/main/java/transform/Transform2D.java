/*
 * Immutable scale, translation and rotation values, captured from a view with fromView and
 * combined component by component. multiply multiplies scales and adds offsets and rotations, and
 * divide undoes that; both return new objects and leave the receiver unchanged.
 */
package transform;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

/**
 * A simple 2D transformation of scale, translation and rotation.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class Transform2D {

    /**
     * Creates an identity transform
     */
    public Transform2D() {
        // Identity: a scale of 1 leaves products unchanged and zero offsets leave sums unchanged.
        this(1f, 1f, 0f, 0f, 0f);
    }

    public Transform2D(float scaleX, float scaleY, float translateX, float translateY,
            float rotation) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.translateX = translateX;
        this.translateY = translateY;
        this.rotation = rotation;
    }

    @NonNull
    public static Transform2D fromView(@NonNull View view) {
        // Reads the view's current properties; the rotation is in degrees, as View reports it.
        return new Transform2D(view.getScaleX(), view.getScaleY(), view.getTranslationX(),
                view.getTranslationY(), view.getRotation());
    }

    @NonNull
    public Transform2D multiply(@NonNull Transform2D other) {
        // Components combine independently, not as matrix composition. For example, scale 2 and
        // translate 10 multiplied by scale 3 and translate 5 gives scale 6 and translate 15; the
        // scale is not applied to the translation.
        return new Transform2D(
                scaleX * other.scaleX,
                scaleY * other.scaleY,
                translateX + other.translateX,
                translateY + other.translateY,
                rotation + other.rotation
        );
    }

    @NonNull
    public Transform2D divide(@NonNull Transform2D other) {
        // Undoes multiply: a.multiply(b).divide(b) gives back a's components, up to float
        // rounding. A zero scale in other yields infinity or NaN.
        return new Transform2D(
                scaleX / other.scaleX,
                scaleY / other.scaleY,
                translateX - other.translateX,
                translateY - other.translateY,
                rotation - other.rotation
        );
    }

    public float getRotation() {
        return rotation;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    private final float scaleX;
    private final float scaleY;
    private final float translateX;
    private final float translateY;
    private final float rotation;
}
