/*
 * Provides the Glide cross-fade used for covers.
 */
package app.image;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

/**
 * The fade-in used when a cover arrives.
 */
public class FadeTransitionFactory {

    public static DrawableTransitionOptions create() {
        return DrawableTransitionOptions.withCrossFade();
    }
}
