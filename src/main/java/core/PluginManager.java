/*
 * Builds one Markwon instance on the first getInstance call and turns Markdown text into styled
 * text with it.
 */
package core;

import android.content.Context;

import io.noties.markwon.Markwon;

/**
 * The app's Markdown renderer (Markwon with its core plug-in), made once for the application.
 */
public class PluginManager {
    private static PluginManager instance;
    private final Markwon markwon;

    private PluginManager(Context context) {
        markwon = Markwon.create(context);
    }

    public static synchronized PluginManager getInstance(Context context) {
        if (instance == null) {
            // Keeps only the application context, so the singleton holds no activity.
            instance = new PluginManager(context.getApplicationContext());
        }
        return instance;
    }

    public CharSequence render(String markdown) {
        // Null input renders as empty text instead of failing.
        return markwon.toMarkdown(markdown == null ? "" : markdown);
    }
}
