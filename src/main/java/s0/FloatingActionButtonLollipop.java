package s0;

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

import com.google.android.material.floatingactionbutton.FloatingActionButtonImpl;
import com.google.android.material.internal.CircularBorderDrawable;
import com.google.android.material.internal.CircularBorderDrawableLollipop;
import com.google.android.material.internal.VisibilityAwareImageButton;
import com.google.android.material.shadow.ShadowDrawableWrapper;

import java.util.ArrayList;
import java.util.List;

import w0.RippleColors;
import x0.ShadowViewDelegate;

/**
 * Elevation comes from the view's own elevation and translationZ properties, and the background is
 * a RippleDrawable.
 */
public class FloatingActionButtonLollipop extends FloatingActionButtonImpl {
    public InsetDrawable insetDrawable;

    public FloatingActionButtonLollipop(VisibilityAwareImageButton view, ShadowViewDelegate shadowViewDelegate) {
        super(view, shadowViewDelegate);
    }

    @Override
    public float i() {
        // Reports the view's current platform elevation.
        return r.getElevation();
    }

    @Override
    public void y(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ) {
        // On API 21 the elevation is applied by hand in x()
        if (android.os.Build.VERSION.SDK_INT == 21) {
            // No StateListAnimator is installed on this level; state changes are handled in x().
            r.refreshDrawableState();
        } else {
            StateListAnimator stateListAnimator = new StateListAnimator();
            // A StateListAnimator uses the first state set that matches, so the pressed entry is
            // added before the hovered and focused ones.
            stateListAnimator.addState(FloatingActionButtonImpl.z, this.createElevationAnimator(elevation, pressedTranslationZ));
            stateListAnimator.addState(FloatingActionButtonImpl.A, this.createElevationAnimator(elevation, hoveredFocusedTranslationZ));
            stateListAnimator.addState(FloatingActionButtonImpl.B, this.createElevationAnimator(elevation, hoveredFocusedTranslationZ));
            stateListAnimator.addState(FloatingActionButtonImpl.C, this.createElevationAnimator(elevation, hoveredFocusedTranslationZ));
            AnimatorSet set = new AnimatorSet();
            List animators = new ArrayList();
            // Elevation jumps at once (0 ms), then translationZ settles to 0 over 100 ms.
            animators.add(ObjectAnimator.ofFloat(r, "elevation", new float[]{elevation}).setDuration(0L));
            // On API 22 to 24 an extra 100 ms step holds translationZ at its current value before
            // the reset.
            if (android.os.Build.VERSION.SDK_INT >= 22 && android.os.Build.VERSION.SDK_INT <= 24) {
                animators.add(ObjectAnimator.ofFloat(r, View.TRANSLATION_Z, new float[]{r.getTranslationZ()}).setDuration(100L));
            }
            animators.add(ObjectAnimator.ofFloat(r, View.TRANSLATION_Z, new float[]{0.0f}).setDuration(100L));
            // The steps run one after another, so their order in the list is their order on
            // screen.
            set.playSequentially((Animator[])animators.toArray(new Animator[0]));
            set.setInterpolator(FloatingActionButtonImpl.y);
            stateListAnimator.addState(FloatingActionButtonImpl.D, set);
            // The state set E gets zero elevation and zero translationZ.
            stateListAnimator.addState(FloatingActionButtonImpl.E, this.createElevationAnimator(0.0f, 0.0f));
            r.setStateListAnimator(stateListAnimator);
        }
        // T() runs only when s.judian() holds, the same condition that l() and z() check.
        if (this.s.judian()) {
            this.T();
        }
    }

    @Override
    public void r() {
    }

    @Override
    public boolean D() {
        // Always returns false.
        return false;
    }

    @Override
    public void E(ColorStateList backgroundTint, android.graphics.PorterDuff.Mode backgroundTintMode, ColorStateList rippleColor, int borderWidth) {
        // The shape is wrapped so that tint calls work on every API level. A null tint mode keeps
        // the default mode.
        Drawable shapeDrawable = DrawableCompat.wrap(this.d());
        this.g = shapeDrawable;
        DrawableCompat.setTintList(shapeDrawable, backgroundTint);
        if (backgroundTintMode != null) {
            DrawableCompat.setTintMode(this.g, backgroundTintMode);
        }
        Drawable rippleContent = null;
        // The border is drawn only for a positive width. LayerDrawable draws in array order, so
        // the border sits under the shape.
        if (borderWidth > 0) {
            this.i = this.b(borderWidth, backgroundTint);
            rippleContent = new LayerDrawable(new Drawable[]{this.i, this.g});
        } else {
            // A zero or negative width clears any earlier border drawable.
            this.i = null;
            rippleContent = this.g;
        }
        // With a null mask the ripple is clipped to the content layers.
        RippleDrawable rippleDrawable = new RippleDrawable(RippleColors.toRippleColor(rippleColor), rippleContent, null);
        // h and j point to the same ripple instance.
        this.h = rippleDrawable;
        this.j = rippleDrawable;
        this.s.setBackgroundDrawable(rippleDrawable);
    }

    @Override
    public void N(ColorStateList rippleColor) {
        // Changes the color of the existing ripple in place. It falls back to the superclass when
        // h is not a RippleDrawable.
        Drawable current = this.h;
        if (current instanceof RippleDrawable) {
            ((RippleDrawable)current).setColor(RippleColors.toRippleColor(rippleColor));
        } else {
            super.N(rippleColor);
        }
    }

    /**
     * Elevation is set instantly while translationZ animates over 100 ms. Both start together.
     */
    public final Animator createElevationAnimator(float elevation, float translationZ) {
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(r, "elevation", new float[]{elevation}).setDuration(0L)).with(ObjectAnimator.ofFloat(r, View.TRANSLATION_Z, new float[]{translationZ}).setDuration(100L));
        set.setInterpolator(FloatingActionButtonImpl.y);
        return set;
    }

    @Override
    public void x(int[] state) {
        // Only API 21 acts here; other levels rely on the animator installed in y().
        if (android.os.Build.VERSION.SDK_INT == 21) {
            if (r.isEnabled()) {
                r.setElevation(k);
                // Pressed takes priority over focused or hovered. A disabled view gets zero
                // elevation and zero translationZ.
                if (r.isPressed()) {
                    r.setTranslationZ(m);
                } else if (!r.isFocused() && !r.isHovered()) {
                    r.setTranslationZ(0.0f);
                } else {
                    r.setTranslationZ(l);
                }
            } else {
                r.setElevation(0.0f);
                r.setTranslationZ(0.0f);
            }
        }
    }

    @Override
    public void l(Rect rect) {
        // Padding uses the current elevation plus m, with the corner radius from s.cihai().
        // Rounding up keeps the padding at least as large as the fractional shadow size.
        if (s.judian()) {
            float radius = this.s.cihai();
            float shadowSize = this.i() + this.m;
            int horizontalPadding = (int)Math.ceil(ShadowDrawableWrapper.cihai(shadowSize, radius, false));
            int verticalPadding = (int)Math.ceil(ShadowDrawableWrapper.a(shadowSize, radius, false));
            rect.set(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        } else {
            // Without a shadow, all four sides are zero.
            rect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void z(Rect rect) {
        if (s.judian()) {
            // The ripple is inset by the rect's four sides, and a reference to the inset drawable
            // is kept.
            InsetDrawable inset = new InsetDrawable(h, rect.left, rect.top, rect.right, rect.bottom);
            this.insetDrawable = inset;
            s.setBackgroundDrawable(inset);
        } else {
            s.setBackgroundDrawable(h);
        }
    }

    @Override
    public void v() {
        this.T();
    }

    @Override
    public CircularBorderDrawable s() {
        return new CircularBorderDrawableLollipop();
    }

    @Override
    public GradientDrawable t() {
        return new FloatingActionButtonLollipop.StatefulGradientDrawable();
    }

    /**
     * Reports itself as stateful, so views pass state changes to it and per-state tints update.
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
