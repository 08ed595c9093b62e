/*
 * Holds a button's styling values and pushes shape and stroke settings onto the layers of its
 * ripple drawable. Layer 0 of the ripple is expected to be an InsetDrawable wrapping a
 * LayerDrawable that has two shape layers. The ripple shape is layer 2 or layer 1, depending on
 * how many layers the ripple has. setShapeAppearance applies one appearance to each of these
 * shapes that is present. updateStrokeColors sets the stroke on the two wrapped shapes.
 */
package ui.material;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.R;
import com.google.android.material.button.MaterialButton;

import q5.e_2;

import w3.g_2;
import w3.j_2;
import w3.n_2;

public final class MaterialButtonHelper {

    public boolean useSurfaceColor = false;

    public final MaterialButton button;

    public g_2 materialShapeDrawable;

    public int insetLeft;
    public int insetRight;
    public int insetTop;
    public int insetBottom;
    @Dimension
    public int cornerRadius;
    @Dimension
    public int strokeWidth;
    @Nullable
    public ColorStateList backgroundTint;
    @Nullable
    public PorterDuff.Mode backgroundTintMode;
    public ColorStateList strokeColor;
    public ColorStateList rippleColor;
    public boolean rippleEnabled;
    public boolean checkable = false;

    public RippleDrawable rippleDrawable;

    public j_2 shapeAppearance;

    public boolean pressed = false;

    public MaterialButtonHelper(MaterialButton button, j_2 shapeAppearanceModel) {
        this.button = button;
        this.shapeAppearance = shapeAppearanceModel;
    }

    @Nullable
    public final n_2 getRippleShape() {
        // With one layer there is no ripple shape. With three or more layers it is layer 2, and
        // with exactly two layers it is layer 1.
        if (rippleDrawable != null && rippleDrawable.getNumberOfLayers() > 1) {
            if (rippleDrawable.getNumberOfLayers() > 2) {
                return (n_2) rippleDrawable.getDrawable(2);
            }

            return (n_2) rippleDrawable.getDrawable(1);
        }

        return null;
    }

    @Nullable
    public final g_2 getMaterialShape(boolean forceUnpressed) {
        // Returns null when the ripple is missing or has no layers. Otherwise layer 0 must be an
        // InsetDrawable over a LayerDrawable, or the casts throw ClassCastException.
        if (rippleDrawable == null || rippleDrawable.getNumberOfLayers() <= 0) {
            return null;
        }

        // Passing true selects inner layer 0, and passing false selects inner layer 1.
        return (g_2) ((LayerDrawable) ((InsetDrawable) rippleDrawable.getDrawable(0)).getDrawable())
                .getDrawable((!forceUnpressed) ? 1 : 0);
    }

    public final void setShapeAppearance(@NonNull j_2 shapeAppearance) {
        // The field is stored first, so it keeps the new value even when no ripple exists yet.
        // Each getter call below walks the layers again.
        this.shapeAppearance = shapeAppearance;
        if (getMaterialShape(false) != null) {
            getMaterialShape(false).setShapeAppearanceModel(shapeAppearance);
        }
        if (getMaterialShape(true) != null) {
            getMaterialShape(true).setShapeAppearanceModel(shapeAppearance);
        }
        if (getRippleShape() != null) {
            getRippleShape().setShapeAppearanceModel(shapeAppearance);
        }
    }

    public final void updateStrokeColors() {
        g_2 pressedShape = getMaterialShape(false);
        g_2 unpressedShape = getMaterialShape(true);
        int unpressedStrokeColor = 0;
        if (pressedShape != null) {
            // Passes strokeWidth and strokeColor to inner layer 1. Inner layer 0 is updated only
            // when inner layer 1 exists.
            pressedShape.s(strokeWidth, strokeColor);
            if (unpressedShape != null) {
                // Inner layer 0 gets the same width with colour 0, unless useSurfaceColor is set;
                // then it gets the value that e_2.X returns for R.attr.colorSurface.
                unpressedStrokeColor =
                        useSurfaceColor ? e_2.X(button, R.attr.colorSurface) : 0;
                unpressedShape.r(strokeWidth, unpressedStrokeColor);
            }
        }
    }
}
