/*
 * Supplies the floating action button's background and elevation behavior on Lollipop and later
 * platform levels. setBackgroundDrawable builds a tinted shape, layers it over a border when the
 * width is positive, and wraps the result in a RippleDrawable that becomes the view background.
 * onPaddingUpdated later rewraps that same ripple in an InsetDrawable when compat padding is on.
 * Elevation changes install a StateListAnimator that maps pressed, hovered and focused states to
 * translationZ animations, except on API 21, where onDrawableStateChanged sets the values
 * directly. getPadding sizes the shadow padding from the current elevation plus the pressed
 * translationZ.
 */
package com.google.android.material.floatingactionbutton;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.internal.CircularBorderDrawable;
import com.google.android.material.internal.CircularBorderDrawableLollipop;
import com.google.android.material.internal.VisibilityAwareImageButton;
import com.google.android.material.shadow.ShadowDrawableWrapper;

import java.util.ArrayList;
import java.util.List;

import com.google.android.material.ripple.RippleUtils;
import com.google.android.material.shadow.ShadowViewDelegate;

public class FloatingActionButtonLollipop extends FloatingActionButtonImpl {
    /**
     * Holds the InsetDrawable last built by onPaddingUpdated; it is replaced on each
     * compat-padding update and left as is when compat padding is off.
     */
    public InsetDrawable insetDrawable;

    public FloatingActionButtonLollipop(VisibilityAwareImageButton view, ShadowViewDelegate shadowViewDelegate) {
        super(view, shadowViewDelegate);
    }

    @Override
    public float getElevation() {
        // Reads the elevation from the view itself, so the result reflects whatever the state
        // animator or the API 21 branch last applied.
        return view.getElevation();
    }

    @Override
    public void onElevationsChanged(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ) {
        // On API 21 the elevation is applied by hand in onDrawableStateChanged()
        if (android.os.Build.VERSION.SDK_INT == 21) {
            // No StateListAnimator is installed on this level; state changes are handled in onDrawableStateChanged().
            view.refreshDrawableState();
        } else {
            // A StateListAnimator uses the first state set that matches, so pressed is added
            // before the hover and focus sets, and the plain enabled and empty sets come last as
            // fallbacks.
            StateListAnimator stateListAnimator = new StateListAnimator();
            stateListAnimator.addState(FloatingActionButtonImpl.PRESSED_ENABLED_STATE_SET, this.createElevationAnimator(elevation, pressedTranslationZ));
            stateListAnimator.addState(FloatingActionButtonImpl.HOVERED_FOCUSED_ENABLED_STATE_SET, this.createElevationAnimator(elevation, hoveredFocusedTranslationZ));
            stateListAnimator.addState(FloatingActionButtonImpl.FOCUSED_ENABLED_STATE_SET, this.createElevationAnimator(elevation, hoveredFocusedTranslationZ));
            stateListAnimator.addState(FloatingActionButtonImpl.HOVERED_ENABLED_STATE_SET, this.createElevationAnimator(elevation, hoveredFocusedTranslationZ));
            // The enabled fallback runs its steps in order: elevation jumps in 0 ms, on API 22 to
            // 24 translationZ is animated to its current value over 100 ms, and then translationZ
            // animates to 0 over 100 ms.
            AnimatorSet set = new AnimatorSet();
            List animators = new ArrayList();
            animators.add(ObjectAnimator.ofFloat(view, "elevation", new float[]{elevation}).setDuration(0L));
            if (android.os.Build.VERSION.SDK_INT >= 22 && android.os.Build.VERSION.SDK_INT <= 24) {
                animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, new float[]{view.getTranslationZ()}).setDuration(100L));
            }
            animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, new float[]{0.0f}).setDuration(100L));
            // playSequentially chains the steps, unlike createElevationAnimator, which runs
            // elevation and translationZ together.
            set.playSequentially((Animator[])animators.toArray(new Animator[0]));
            set.setInterpolator(FloatingActionButtonImpl.ELEVATION_ANIM_INTERPOLATOR);
            stateListAnimator.addState(FloatingActionButtonImpl.ENABLED_STATE_SET, set);
            // The empty state set gets zero elevation and zero translationZ.
            stateListAnimator.addState(FloatingActionButtonImpl.EMPTY_STATE_SET, this.createElevationAnimator(0.0f, 0.0f));
            view.setStateListAnimator(stateListAnimator);
        }
        // updatePadding() runs only when compat padding is enabled, the same condition that getPadding()
        // and onPaddingUpdated() check.
        if (this.shadowViewDelegate.isCompatPaddingEnabled()) {
            this.updatePadding();
        }
    }

    @Override
    public void jumpDrawableToCurrentState() {
    }

    @Override
    public boolean requirePreDrawListener() {
        return false;
    }

    @Override
    public void setBackgroundDrawable(ColorStateList backgroundTint, android.graphics.PorterDuff.Mode backgroundTintMode, ColorStateList rippleColor, int borderWidth) {
        // Wrapping through DrawableCompat is what lets the tint list and tint mode below take
        // effect on the shape.
        Drawable shapeDrawable = DrawableCompat.wrap(this.createShapeDrawable());
        this.shapeDrawable = shapeDrawable;
        DrawableCompat.setTintList(shapeDrawable, backgroundTint);
        // A null mode leaves the drawable's default tint mode in place.
        if (backgroundTintMode != null) {
            DrawableCompat.setTintMode(this.shapeDrawable, backgroundTintMode);
        }
        Drawable rippleContent = null;
        // A border is only built for a positive width; otherwise borderDrawable is cleared so
        // later code sees no border. The border is the first layer, so it is drawn beneath the
        // shape.
        if (borderWidth > 0) {
            this.borderDrawable = this.createBorderDrawable(borderWidth, backgroundTint);
            rippleContent = new LayerDrawable(new Drawable[]{this.borderDrawable, this.shapeDrawable});
        } else {
            this.borderDrawable = null;
            rippleContent = this.shapeDrawable;
        }
        // With no mask given, the ripple is clipped to its content layers, which are the shape
        // and, when present, the border.
        RippleDrawable rippleDrawable = new RippleDrawable(RippleUtils.convertToRippleDrawableColor(rippleColor), rippleContent, null);
        // rippleDrawable and contentBackground point to the same ripple instance.
        this.rippleDrawable = rippleDrawable;
        this.contentBackground = rippleDrawable;
        this.shadowViewDelegate.setBackgroundDrawable(rippleDrawable);
    }

    @Override
    public void setRippleColor(ColorStateList rippleColor) {
        // Changes the color of the existing ripple in place. It falls back to the superclass when
        // rippleDrawable is not a RippleDrawable.
        Drawable current = this.rippleDrawable;
        if (current instanceof RippleDrawable) {
            ((RippleDrawable)current).setColor(RippleUtils.convertToRippleDrawableColor(rippleColor));
        } else {
            super.setRippleColor(rippleColor);
        }
    }

    /**
     * The elevation is set in 0 ms while translationZ animates over 100 ms, and play().with()
     * starts both together; both the state animator and the empty-state fallback reuse this.
     */
    public final Animator createElevationAnimator(float elevation, float translationZ) {
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(view, "elevation", new float[]{elevation}).setDuration(0L)).with(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, new float[]{translationZ}).setDuration(100L));
        set.setInterpolator(FloatingActionButtonImpl.ELEVATION_ANIM_INTERPOLATOR);
        return set;
    }

    @Override
    public void onDrawableStateChanged(int[] state) {
        // Only API 21 acts here; other levels rely on the animator installed in onElevationsChanged().
        if (android.os.Build.VERSION.SDK_INT == 21) {
            // When enabled, pressed takes priority over focus or hover, and neither of those gives
            // 0; a disabled view drops both elevation and translationZ to 0.
            if (view.isEnabled()) {
                view.setElevation(elevation);
                if (view.isPressed()) {
                    view.setTranslationZ(pressedTranslationZ);
                } else if (!view.isFocused() && !view.isHovered()) {
                    view.setTranslationZ(0.0f);
                } else {
                    view.setTranslationZ(hoveredFocusedTranslationZ);
                }
            } else {
                view.setElevation(0.0f);
                view.setTranslationZ(0.0f);
            }
        }
    }

    @Override
    public void getPadding(Rect rect) {
        // Padding uses the current elevation plus the pressed translationZ, with the corner radius from the shadow delegate.
        // Rounding up keeps the padding at least as large as the fractional shadow size.
        if (shadowViewDelegate.isCompatPaddingEnabled()) {
            float radius = this.shadowViewDelegate.getRadius();
            float shadowSize = this.getElevation() + this.pressedTranslationZ;
            // Math.ceil rounds any fractional shadow padding up, so for example 4.2 becomes 5 and
            // 4.0 stays 4; the same value is used for left and right, and for top and bottom.
            int horizontalPadding = (int)Math.ceil(ShadowDrawableWrapper.calculateHorizontalPadding(shadowSize, radius, false));
            int verticalPadding = (int)Math.ceil(ShadowDrawableWrapper.calculateVerticalPadding(shadowSize, radius, false));
            rect.set(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        } else {
            rect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onPaddingUpdated(Rect rect) {
        if (shadowViewDelegate.isCompatPaddingEnabled()) {
            // The inset wraps whatever rippleDrawable currently holds, so it depends on
            // setBackgroundDrawable having built the ripple first.
            InsetDrawable inset = new InsetDrawable(rippleDrawable, rect.left, rect.top, rect.right, rect.bottom);
            this.insetDrawable = inset;
            shadowViewDelegate.setBackgroundDrawable(inset);
        } else {
            shadowViewDelegate.setBackgroundDrawable(rippleDrawable);
        }
    }

    @Override
    public void onCompatShadowChanged() {
        this.updatePadding();
    }

    /**
     * Returns the Lollipop variant of the circular border that createBorderDrawable draws when the
     * border width is positive.
     */
    @Override
    public CircularBorderDrawable newCircularDrawable() {
        return new CircularBorderDrawableLollipop();
    }

    @Override
    public GradientDrawable newGradientDrawableForShape() {
        return new FloatingActionButtonLollipop.StatefulGradientDrawable();
    }

    /**
     * Always reporting itself as stateful makes the view pass its state changes on to this
     * drawable, so a tint list applied through DrawableCompat can follow pressed and focused
     * states.
     */
    public static class StatefulGradientDrawable extends GradientDrawable {


        public StatefulGradientDrawable() {
        }

        @Override
        public boolean isStateful() {
            return true;
        }
    }
}
