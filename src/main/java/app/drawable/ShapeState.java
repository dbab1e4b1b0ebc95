/*
 * Holds the shared, reusable settings of a ShapedDrawable: the shape model, elevation overlay,
 * tints, tint mode, alpha, scale, translation, shadow, paint style and optional bounds.
 * newDrawable builds a fresh drawable from this state. The copy constructor gives a drawable its
 * own state whose bounds can change independently.
 */
package app.drawable;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.elevation.ElevationOverlay;

public class ShapeState extends Drawable.ConstantState {
    public ShapeModel shapeState;
    public ElevationOverlay shapeAppearance;
    public float elevation;
    public ColorStateList tintList;
    public ColorStateList backgroundTintList;
    public PorterDuff.Mode tintMode;
    public ColorStateList strokeTintList;
    public float scaleX;
    public float scaleY;
    public float translationX;
    public float translationY;
    public int shadowColor;
    public int shadowRadius;
    public Paint.Style style;
    public Rect bounds;


    /**
     * Sets the defaults: unit scale, full alpha 255, SRC_IN tinting, FILL_AND_STROKE style and no
     * shadow. Elevation keeps Java's default of 0, and the overlay starts as null.
     */
    public ShapeState(ShapeModel shapeState) {
        tintList = null;
        backgroundTintList = null;
        strokeTintList = null;
        tintMode = PorterDuff.Mode.SRC_IN;
        bounds = null;
        scaleX = 1.0f;
        scaleY = 1.0f;
        alpha = 255;
        translationX = 0f;
        translationY = 0f;
        shadowColor = 0;
        shadowRadius = 0;
        style = Paint.Style.FILL_AND_STROKE;
        this.shapeState = shapeState;
        this.shapeAppearance = null;
    

}

    @Override
            public Drawable newDrawable() {
                ShapedDrawable shapeDrawable = new ShapedDrawable(this);
                // Each drawable made from this state starts with its path flagged dirty.
                shapeDrawable.pathDirty = true;
                return shapeDrawable;
            

}

    @Override
            public final int getChangingConfigurations() {
                // Returns 0, so this state reports that no configuration changes affect it.
                return 0;
            

}

    /**
     * Set to 255 by both constructors before any copying. Nothing here limits the range.
     */
    public int alpha;

    /**
     * Resets every field to the same defaults as the other constructor, then overwrites them all
     * from orig. The model, overlay and colour lists are shared by reference rather than
     * duplicated.
     */
    public ShapeState(ShapeState orig) {
        tintList = null;
        backgroundTintList = null;
        strokeTintList = null;
        tintMode = PorterDuff.Mode.SRC_IN;
        bounds = null;
        scaleX = 1.0f;
        scaleY = 1.0f;
        alpha = 255;
        translationX = 0f;
        translationY = 0f;
        shadowColor = 0;
        shadowRadius = 0;
        style = Paint.Style.FILL_AND_STROKE;
        this.shapeState = orig.shapeState;
        this.shapeAppearance = orig.shapeAppearance;
        this.elevation = orig.elevation;
        this.tintList = orig.tintList;
        this.backgroundTintList = orig.backgroundTintList;
        this.tintMode = orig.tintMode;
        this.strokeTintList = orig.strokeTintList;
        this.alpha = orig.alpha;
        this.scaleX = orig.scaleX;
        this.shadowRadius = orig.shadowRadius;
        this.scaleY = orig.scaleY;
        this.translationX = orig.translationX;
        this.translationY = orig.translationY;
        this.shadowColor = orig.shadowColor;
        this.style = orig.style;
        // Bounds is the only field copied into a new object, so editing this state's Rect leaves
        // orig untouched. A null bounds stays null.
        if (orig.bounds != null) {
            this.bounds = new Rect(orig.bounds);
        
}
    }
}
