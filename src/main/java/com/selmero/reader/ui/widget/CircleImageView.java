/*
 * An ImageView drawn on an oval ShapeDrawable in a given fill color, with a drop shadow. On
 * Lollipop and later the shadow comes from elevation. On older versions it comes from a
 * software-layer shadow on the paint, a radial gradient ring drawn by ShadowOvalShape, padding,
 * and a measured size grown by shadowRadius on every side. View animation start and end callbacks
 * are forwarded to an optional listener.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

class CircleImageView extends ImageView {
    public Animation.AnimationListener animationListener;

    /**
     * Translucent black ARGB colors: the paint's shadow layer uses the first, and the gradient
     * ring starts from the second.
     */
    public static final int KEY_SHADOW_COLOR = 0x1E000000;
    public static final int FILL_SHADOW_COLOR = 0x3D000000;
    /**
     * Shadow size in pixels, 3.5 dp; at density 2 it is 7 px, with a y offset of 3 px (1.75 × 2 =
     * 3.5, truncated).
     */
    public int shadowRadius;

    public CircleImageView(Context context) {
        // Uses an opaque default fill color.
        this(context, 0xFFFAFAFA);
    }

    public CircleImageView(Context context, int color) {
        super(context);
        final float density = getContext().getResources().getDisplayMetrics().density;
        final int shadowYOffset = (int) (density * 1.75f);

        final int shadowXOffset = (int) (density * 0);
        shadowRadius = (int) (density * 3.5f);
        ShapeDrawable drawable;
        if (isLollipop()) {
            drawable = new ShapeDrawable(new OvalShape());
            ViewCompat.setElevation(this, 4 * density);
        } else {
            OvalShape oval = new ShadowOvalShape(shadowRadius);
            drawable = new ShapeDrawable(oval);
            // Shadow layers on shape drawing are rendered in software here, so the view is
            // switched to a software layer before the shadow is set.
            setLayerType(ViewCompat.LAYER_TYPE_SOFTWARE, drawable.getPaint());
            drawable.getPaint().setShadowLayer(shadowRadius, shadowXOffset, shadowYOffset,
                    KEY_SHADOW_COLOR);
            final int padding = shadowRadius;
            // Keeps the image clear of the shadow band around the circle.
            setPadding(padding, padding, padding, padding);
        }
        drawable.getPaint().setColor(color);
        ViewCompat.setBackground(this, drawable);
    }

    public final boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Recolors the oval's fill paint rather than replacing the background drawable; if the
     * background is no longer a ShapeDrawable, the call has no effect.
     */
    @Override
    public void setBackgroundColor(int color) {
        if (getBackground() instanceof ShapeDrawable) {
            final Paint paint =
                    ((ShapeDrawable) getBackground()).getPaint();
            paint.setColor(color);
        }
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        animationListener = listener;
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if (animationListener != null) {
            animationListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (animationListener != null) {
            animationListener.onAnimationEnd(getAnimation());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!isLollipop()) {
            // Grows the measured size for the shadow ring, for example from 40 to 54 px when
            // shadowRadius is 7.
            setMeasuredDimension(getMeasuredWidth() + shadowRadius * 2, getMeasuredHeight()
                    + shadowRadius * 2);
        }
    }

    public class ShadowOvalShape extends OvalShape {
        public RadialGradient gradient;
        public Paint paint;

        public ShadowOvalShape(int shadowRadius) {
            paint = new Paint();

            // Writes the radius back into the outer field, which is read by draw and
            // updateGradient.
            CircleImageView.this.shadowRadius = shadowRadius;
            // The shape's rect is still empty at construction, so this first gradient is built
            // from width 0; onResize rebuilds it once the bounds are known.
            updateGradient((int) rect().width());
        }

        @Override
        public void onResize(float width, float height) {
            super.onResize(width, height);

            updateGradient((int) width);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            final int viewWidth = CircleImageView.this.getWidth();
            final int viewHeight = CircleImageView.this.getHeight();


            // Draws the gradient ring at the full view width, then the fill circle inset by
            // shadowRadius. With width 54 and radius 7 the ring's radius is 27 and the fill's is
            // 20. Both use the view size, not the shape bounds.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, (viewWidth / 2), this.paint);
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, (viewWidth / 2) - shadowRadius, paint);
        }

        public final void updateGradient(int width) {
            final int halfWidth = width / 2;

            // Centered at half the width with radius shadowRadius, fading from the fill shadow
            // color to transparent; CLAMP keeps the end color beyond that radius.
            gradient = new RadialGradient(halfWidth, halfWidth, shadowRadius,
                    new int[]{FILL_SHADOW_COLOR, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
        }
    }
}
