/*
 * Resolves Android resource lookups through a three-step chain. Each id-based getter first asks
 * the resources built from the constructor's assets. When that throws NotFoundException, it asks
 * PluginPathHelper for the Resources that hold the id, and if that yields null or throws, it asks
 * the application-wide sharedResources held by MetaApplication. Name-based lookups skip the plugin
 * step and go straight to sharedResources. A few getters answer id 0 with a transparent or empty
 * value instead of looking it up, and getDisplayMetrics rewrites density values for certain host
 * modes; exceptions from the final sharedResources call reach the caller.
 */
package app.plugin;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.selmero.reader.app.APP;
import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.util.Logger;

import java.io.InputStream;

import plugin.PluginPathHelper;

/**
 * Overrides the getters so that a missing id is retried elsewhere rather than failing at once; the
 * caller sees a failure only when sharedResources also lacks the id.
 */
public class FallbackResources extends Resources {

    /**
     * Pattern shared by the id-based getters below: search(id) runs first, then super, and only a
     * NotFoundException moves on to the plugin lookup, so any other runtime error from super
     * propagates. Example: an id absent from this object's assets but present in a plugin is found
     * by loadPluginResources(id) and read there; if loadPluginResources returns null, the same id
     * is read from sharedResources instead.
     */
    @Override
    public XmlResourceParser getAnimation(int id) {
        try {
            search(id);
            return super.getAnimation(id);
        } catch (NotFoundException e) {
            try {
                // The plugin step catches every Exception, including one thrown by
                // res.getAnimation itself, so a plugin that was located but lacks the id still
                // falls through to sharedResources.
                Resources res = PluginPathHelper.loadPluginResources(id);
                return res != null ? res.getAnimation(id) : MetaApplication.getInstance().sharedResources.getAnimation(id);
            } catch (Exception ex) {
                // This last attempt has no catch: a NotFoundException here propagates to the
                // caller.
                return MetaApplication.getInstance().sharedResources.getAnimation(id);
            }
        }
    }

    /**
     * The boolean comes from whichever step first resolves the id; there is no default false for a
     * missing id, which ends in an exception instead.
     */
    @Override
    public boolean getBoolean(int id) {
        try {
            search(id);
            return super.getBoolean(id);
        } catch (NotFoundException e) {
            try {
                Resources res = PluginPathHelper.loadPluginResources(id);
                return res != null ? res.getBoolean(id) : MetaApplication.getInstance().sharedResources.getBoolean(id);
            } catch (Exception ex) {
                return MetaApplication.getInstance().sharedResources.getBoolean(id);
            }
        }
    }

    /**
     * Returns the packed color int from the first step that resolves id; unlike getColorStateList,
     * id 0 gets no transparent default here.
     */
    @Override
    public int getColor(int id) {
        try {
            search(id);
            return super.getColor(id);
        } catch (NotFoundException e) {
            try {
                Resources res = PluginPathHelper.loadPluginResources(id);
                return res != null ? res.getColor(id) : MetaApplication.getInstance().sharedResources.getColor(id);
            } catch (Exception ex) {
                return MetaApplication.getInstance().sharedResources.getColor(id);
            }
        }
    }

    /**
     * Theme-aware variant; the same theme object is handed to all three steps.
     */
    @Override
    public int getColor(int id, Theme theme) {
        try {
            search(id);
            return super.getColor(id, theme);
        } catch (NotFoundException e) {
            try {
                Resources res = PluginPathHelper.loadPluginResources(id);
                return res != null ? res.getColor(id, theme) : MetaApplication.getInstance().sharedResources.getColor(id, theme);
            } catch (Exception ex) {
                return MetaApplication.getInstance().sharedResources.getColor(id, theme);
            }
        }
    }

    /**
     * Id 0 short-circuits to a fully transparent list before any lookup, so a caller passing 0
     * gets a usable value instead of a NotFoundException.
     */
    @Override
    public ColorStateList getColorStateList(int id) {
        try {
            if (id == 0)
                return ColorStateList.valueOf(Color.TRANSPARENT);
            search(id);
            return super.getColorStateList(id);
        } catch (NotFoundException e) {
            try {
                Resources res = PluginPathHelper.loadPluginResources(id);
                return res != null ? res.getColorStateList(id) : MetaApplication.getInstance().sharedResources.getColorStateList(id);
            } catch (Exception ex) {
                return MetaApplication.getInstance().sharedResources.getColorStateList(id);
            }
        }
    }

    /**
     * Same zero short-circuit as the single-argument form.
     */
    @Override
    public ColorStateList getColorStateList(int id, Theme theme) {
        try {
            if (id == 0)
                return ColorStateList.valueOf(Color.TRANSPARENT);
            search(id);
            return super.getColorStateList(id, theme);
        } catch (NotFoundException e) {
            try {
                Resources res = PluginPathHelper.loadPluginResources(id);
                return res != null ? res.getColorStateList(id) : MetaApplication.getInstance().sharedResources.getColorStateList(id, theme);
            } catch (Exception ex) {
                return MetaApplication.getInstance().sharedResources.getColorStateList(id, theme);
            }
        }
    }

    /**
     * Resources.getDimension scales by the display metrics of the object that answers, so a value
     * found in a plugin or in sharedResources uses that object's density, not this one's.
     */
    @Override
    public float getDimension(int id) {
        try {
            search(id);
            return super.getDimension(id);
        } catch (NotFoundException e) {
            try {
                Resources res = PluginPathHelper.loadPluginResources(id);
                return res != null ? res.getDimension(id) : MetaApplication.getInstance().sharedResources.getDimension(id);
            } catch (Exception ex) {
                return MetaApplication.getInstance().sharedResources.getDimension(id);
            }
        }
    }

    /**
     * An offset truncates the pixel value, while getDimensionPixelSize below rounds and keeps a
     * nonzero size at least one pixel; both follow the same lookup chain.
     */
    @Override
    public int getDimensionPixelOffset(int id) {
        try {
            search(id);
            return super.getDimensionPixelOffset(id);
        } catch (NotFoundException e) {
            try {
                Resources res = PluginPathHelper.loadPluginResources(id);
                return res != null ? res.getDimensionPixelOffset(id) : MetaApplication.getInstance().sharedResources.getDimensionPixelOffset(id);
            } catch (Exception ex) {
                return MetaApplication.getInstance().sharedResources.getDimensionPixelOffset(id);
            }
        }
    }

    @Override
    public int getDimensionPixelSize(int id) {
        try {
            search(id);
            return super.getDimensionPixelSize(id);
        } catch (NotFoundException e) {
            try {
                Resources res = PluginPathHelper.loadPluginResources(id);
                return res != null ? res.getDimensionPixelSize(id) : MetaApplication.getInstance().sharedResources.getDimensionPixelSize(id);
            } catch (Exception ex) {
                return MetaApplication.getInstance().sharedResources.getDimensionPixelSize(id);
            }
        }
    }

    /**
     * Adjusts density only in two host modes, writing into the object super returns rather than
     * into a new one. Example: with isIReader true and scaledDensity 1.0, both densities become
     * 1.5; with scaledDensity 3.0 they become 2.0 and densityDpi becomes DENSITY_XHIGH (320). A
     * value of exactly 2.0 or 1.5 is left as is and falls through to the big-screen check.
     */
    @Override
    public DisplayMetrics getDisplayMetrics() {
        try {
            if (PluginRely.isIReader()) {
                DisplayMetrics metrics = super.getDisplayMetrics();
                // Only density and scaledDensity change in this branch; densityDpi keeps the value
                // super reported.
                if (metrics.scaledDensity == 1.0f) {
                    metrics.scaledDensity = 1.5f;
                    metrics.density = 1.5f;
                    return metrics;
                } else if (metrics.scaledDensity > 2.0f) {
                    metrics.scaledDensity = 2.0f;
                    metrics.density = 2.0f;
                    metrics.densityDpi = DisplayMetrics.DENSITY_XHIGH;
                    return metrics;
                }
            }
            // Reached when isIReader is false or its scaledDensity was neither 1.0 nor above 2.0.
            // A big screen not forced to landscape lifts a density of 1.0 to 2.0; any other
            // density is returned unchanged by the final super call.
            if (PluginRely.isBigScreen() && !PluginRely.isForceLandscape()) {
                DisplayMetrics metrics = super.getDisplayMetrics();
                if (metrics.scaledDensity == 1.0f) {
                    metrics.scaledDensity = 2.0f;
                    metrics.density = 2.0f;
                    return metrics;
                }
            }
            return super.getDisplayMetrics();
        } catch (Throwable ex) {
            DisplayMetrics metrics = new DisplayMetrics();
            try {
                WindowManager wm = (WindowManager) APP.getContext().getSystemService(Context.WINDOW_SERVICE);
                Display defaultDisplay = wm.getDefaultDisplay();
                if (defaultDisplay != null) defaultDisplay.getMetrics(metrics);
            } catch (Throwable ex2) {
                Logger.E("getDisplayMetrics", ex2.getMessage());
            }
            return metrics;
        }
    }

    /**
     * Unlike most getters here, the first try catches any Exception, not just NotFoundException,
     * so any failure from super also moves on to the plugin and shared steps. Id 0 yields a new
     * transparent ColorDrawable on each call.
     */
    @Override
    public Drawable getDrawable(int id) {
        try {
            if (id == 0)
                return new ColorDrawable(Color.TRANSPARENT);
            search(id);
            return super.getDrawable(id);
        } catch (Exception e) {
            try {
                Resources res = PluginPathHelper.loadPluginResources(id);
                return res != null ? res.getDrawable(id) : MetaApplication.getInstance().sharedResources.getDrawable(id);
            } catch (Exception ex) {
                return MetaApplication.getInstance().sharedResources.getDrawable(id);
            }
        }
    }

    /**
     * No id 0 short-circuit in this overload: 0 runs through the full chain like any other id.
     */
    @Override
    public Drawable getDrawable(int id, Theme theme) {
        try {
            search(id);
            return super.getDrawable(id, theme);
        } catch (NotFoundException e) {
            try {
                Resources res = PluginPathHelper.loadPluginResources(id);
                return res != null ? res.getDrawable(id, theme) : MetaApplication.getInstance().sharedResources.getDrawable(id, theme);
            } catch (Exception ex) {
                return MetaApplication.getInstance().sharedResources.getDrawable(id, theme);
            }
        }
    }

    /**
     * The requested density is passed to each step, so the drawable is picked for that density in
     * whichever Resources holds the id.
     */
    @Override
    public Drawable getDrawableForDensity(int id, int density, Theme theme) {
        try {
            search(id);
            return super.getDrawableForDensity(id, density, theme);
        } catch (NotFoundException e) {
            try {
                Resources res = PluginPathHelper.loadPluginResources(id);
                return res != null ? res.getDrawableForDensity(id, density, theme) : MetaApplication.getInstance().sharedResources.getDrawableForDensity(id, density, theme);
            } catch (Exception ex) {
                return MetaApplication.getInstance().sharedResources.getDrawableForDensity(id, density, theme);
            }
        }
    }

    /**
     * base and pbase go unchanged to each step; the result is scaled by them in the first step
     * that resolves the id.
     */
    @Override
    public float getFraction(int id, int base, int pbase) {
        try {
            search(id);
            return super.getFraction(id, base, pbase);
        } catch (NotFoundException e) {
            try {
                Resources res = PluginPathHelper.loadPluginResources(id);
                return res != null ? res.getFraction(id, base, pbase) : MetaApplication.getInstance().sharedResources.getFraction(id, base, pbase);
            } catch (Exception ex) {
                return MetaApplication.getInstance().sharedResources.getFraction(id, base, pbase);
            }
        }
    }

    /**
     * There is no plugin step here, since there is no id to locate a plugin by.
     * Resources.getIdentifier reports a missing name by returning 0, so a 0 from super is returned
     * as is and sharedResources is asked only if super throws NotFoundException.
     */
    @Override
    public int getIdentifier(String name, String defType, String defPackage) {
        try {
            return super.getIdentifier(name, defType, defPackage);
        } catch (NotFoundException e) {
            return MetaApplication.getInstance().sharedResources.getIdentifier(name, defType, defPackage);
        }
    }

    @Override
    public int[] getIntArray(int id) {
        try {
            search(id);
            return super.getIntArray(id);
        } catch (NotFoundException e) {
            try {
                Resources res = PluginPathHelper.loadPluginResources(id);
                return res != null ? res.getIntArray(id) : MetaApplication.getInstance().sharedResources.getIntArray(id);
            } catch (Exception ex) {
                return MetaApplication.getInstance().sharedResources.getIntArray(id);
            }
        }
    }

    @Override
    public int getInteger(int id) {
        try {
            search(id);
            return super.getInteger(id);
        } catch (NotFoundException e) {
            try {
                Resources res = PluginPathHelper.loadPluginResources(id);
                return res != null ? res.getInteger(id) : MetaApplication.getInstance().sharedResources.getInteger(id);
            } catch (Exception ex) {
                return MetaApplication.getInstance().sharedResources.getInteger(id);
            }
        }
    }

    /**
     * The parser reads from the Resources that resolved the id; as with any XmlResourceParser, the
     * caller must close it.
     */
    @Override
    public XmlResourceParser getLayout(int id) {
        try {
            search(id);
            return super.getLayout(id);
        } catch (NotFoundException e) {
            try {
                Resources res = PluginPathHelper.loadPluginResources(id);
                return res != null ? res.getLayout(id) : MetaApplication.getInstance().sharedResources.getLayout(id);
            } catch (Exception ex) {
                return MetaApplication.getInstance().sharedResources.getLayout(id);
            }
        }
    }

    @Override
    public Movie getMovie(int id) {
        try {
            search(id);
            return super.getMovie(id);
        } catch (NotFoundException e) {
            try {
                Resources res = PluginPathHelper.loadPluginResources(id);
                return res != null ? res.getMovie(id) : MetaApplication.getInstance().sharedResources.getMovie(id);
            } catch (Exception ex) {
                return MetaApplication.getInstance().sharedResources.getMovie(id);
            }
        }
    }

    /**
     * The plural form is chosen for quantity by the Resources that resolves the id.
     */
    @Override
    public String getQuantityString(int id, int quantity) {
        try {
            search(id);
            return super.getQuantityString(id, quantity);
        } catch (NotFoundException e) {
            try {
                Resources res = PluginPathHelper.loadPluginResources(id);
                return res != null ? res.getQuantityString(id, quantity) : MetaApplication.getInstance().sharedResources.getQuantityString(id, quantity);
            } catch (Exception ex) {
                return MetaApplication.getInstance().sharedResources.getQuantityString(id, quantity);
            }
        }
    }

    /**
     * The plugin step's catch covers format errors too, so a bad formatArgs there is retried
     * against sharedResources, while the same error from super propagates because it is not a
     * NotFoundException.
     */
    @Override
    public String getQuantityString(int id, int quantity, Object... formatArgs) {
        try {
            search(id);
            return super.getQuantityString(id, quantity, formatArgs);
        } catch (NotFoundException e) {
            try {
                Resources res = PluginPathHelper.loadPluginResources(id);
                return res != null ? res.getQuantityString(id, quantity, formatArgs) : MetaApplication.getInstance().sharedResources.getQuantityString(id, quantity, formatArgs);
            } catch (Exception ex) {
                return MetaApplication.getInstance().sharedResources.getQuantityString(id, quantity, formatArgs);
            }
        }
    }

    @Override
    public CharSequence getQuantityText(int id, int quantity) {
        try {
            search(id);
            return super.getQuantityText(id, quantity);
        } catch (NotFoundException e) {
            try {
                Resources res = PluginPathHelper.loadPluginResources(id);
                return res != null ? res.getQuantityText(id, quantity) : MetaApplication.getInstance().sharedResources.getQuantityText(id, quantity);
            } catch (Exception ex) {
                return MetaApplication.getInstance().sharedResources.getQuantityText(id, quantity);
            }
        }
    }

    /**
     * This getter and the three that follow split one id into its entry, full, package and type
     * names, each through the same chain.
     */
    @Override
    public String getResourceEntryName(int id) {
        try {
            search(id);
            return super.getResourceEntryName(id);
        } catch (NotFoundException e) {
            try {
                Resources res = PluginPathHelper.loadPluginResources(id);
                return res != null ? res.getResourceEntryName(id) : MetaApplication.getInstance().sharedResources.getResourceEntryName(id);
            } catch (Exception ex) {
                return MetaApplication.getInstance().sharedResources.getResourceEntryName(id);
            }
        }
    }

    @Override
    public String getResourceName(int id) {
        try {
            search(id);
            return super.getResourceName(id);
        } catch (NotFoundException e) {
            try {
                Resources res = PluginPathHelper.loadPluginResources(id);
                return res != null ? res.getResourceName(id) : MetaApplication.getInstance().sharedResources.getResourceName(id);
            } catch (Exception ex) {
                return MetaApplication.getInstance().sharedResources.getResourceName(id);
            }
        }
    }

    @Override
    public String getResourcePackageName(int id) {
        try {
            search(id);
            return super.getResourcePackageName(id);
        } catch (NotFoundException e) {
            try {
                Resources res = PluginPathHelper.loadPluginResources(id);
                return res != null ? res.getResourcePackageName(id) : MetaApplication.getInstance().sharedResources.getResourcePackageName(id);
            } catch (Exception ex) {
                return MetaApplication.getInstance().sharedResources.getResourcePackageName(id);
            }
        }
    }

    @Override
    public String getResourceTypeName(int id) {
        try {
            search(id);
            return super.getResourceTypeName(id);
        } catch (NotFoundException e) {
            try {
                Resources res = PluginPathHelper.loadPluginResources(id);
                return res != null ? res.getResourceTypeName(id) : MetaApplication.getInstance().sharedResources.getResourceTypeName(id);
            } catch (Exception ex) {
                return MetaApplication.getInstance().sharedResources.getResourceTypeName(id);
            }
        }
    }

    /**
     * Id 0 returns an empty string at once; other ids follow the chain.
     */
    @Override
    public String getString(int id) {
        try {
            if (id == 0)
                return "";
            search(id);
            return super.getString(id);
        } catch (NotFoundException e) {
            try {
                Resources res = PluginPathHelper.loadPluginResources(id);
                return res != null ? res.getString(id) : MetaApplication.getInstance().sharedResources.getString(id);
            } catch (Exception ex) {
                return MetaApplication.getInstance().sharedResources.getString(id);
            }
        }
    }

    /**
     * No id 0 shortcut in this overload; as in getQuantityString, a format failure in the plugin
     * step falls through to sharedResources.
     */
    @Override
    public String getString(int id, Object... formatArgs) {
        try {
            search(id);
            return super.getString(id, formatArgs);
        } catch (NotFoundException e) {
            try {
                Resources res = PluginPathHelper.loadPluginResources(id);
                return res != null ? res.getString(id, formatArgs) : MetaApplication.getInstance().sharedResources.getString(id, formatArgs);
            } catch (Exception ex) {
                return MetaApplication.getInstance().sharedResources.getString(id, formatArgs);
            }
        }
    }

    @Override
    public String[] getStringArray(int id) {
        try {
            search(id);
            return super.getStringArray(id);
        } catch (NotFoundException e) {
            try {
                Resources res = PluginPathHelper.loadPluginResources(id);
                return res != null ? res.getStringArray(id) : MetaApplication.getInstance().sharedResources.getStringArray(id);
            } catch (Exception ex) {
                return MetaApplication.getInstance().sharedResources.getStringArray(id);
            }
        }
    }

    @Override
    public CharSequence getText(int id) {
        try {
            search(id);
            return super.getText(id);
        } catch (NotFoundException e) {
            try {
                Resources res = PluginPathHelper.loadPluginResources(id);
                return res != null ? res.getText(id) : MetaApplication.getInstance().sharedResources.getText(id);
            } catch (Exception ex) {
                return MetaApplication.getInstance().sharedResources.getText(id);
            }
        }
    }

    /**
     * Resources.getText(int, CharSequence) returns def instead of throwing when the id is 0 or
     * absent, so the later steps run only if super throws anyway.
     */
    @Override
    public CharSequence getText(int id, CharSequence def) {
        try {
            search(id);
            return super.getText(id, def);
        } catch (NotFoundException e) {
            try {
                Resources res = PluginPathHelper.loadPluginResources(id);
                return res != null ? res.getText(id, def) : MetaApplication.getInstance().sharedResources.getText(id, def);
            } catch (Exception ex) {
                return MetaApplication.getInstance().sharedResources.getText(id, def);
            }
        }
    }

    @Override
    public CharSequence[] getTextArray(int id) {
        try {
            search(id);
            return super.getTextArray(id);
        } catch (NotFoundException e) {
            try {
                Resources res = PluginPathHelper.loadPluginResources(id);
                return res != null ? res.getTextArray(id) : MetaApplication.getInstance().sharedResources.getTextArray(id);
            } catch (Exception ex) {
                return MetaApplication.getInstance().sharedResources.getTextArray(id);
            }
        }
    }

    /**
     * Fills outValue rather than returning, and like getDrawable(int) the first try catches any
     * Exception; every step writes into the same outValue, so the caller reads what the last step
     * to run put there.
     */
    @Override
    public void getValue(int id, TypedValue outValue, boolean resolveRefs) {
        try {
            search(id);
            super.getValue(id, outValue, resolveRefs);
        } catch (Exception ex) {
            try {
                Resources res = PluginPathHelper.loadPluginResources(id);
                if (res != null) {
                    res.getValue(id, outValue, resolveRefs);
                } else {
                    MetaApplication.getInstance().sharedResources.getValue(id, outValue, resolveRefs);
                }
            } catch (Exception ex2) {
                MetaApplication.getInstance().sharedResources.getValue(id, outValue, resolveRefs);
            }
        }
    }

    /**
     * Name-based, so like getIdentifier it skips the plugin step.
     */
    @Override
    public void getValue(String name, TypedValue outValue, boolean resolveRefs) {
        try {
            super.getValue(name, outValue, resolveRefs);
        } catch (NotFoundException e) {
            MetaApplication.getInstance().sharedResources.getValue(name, outValue, resolveRefs);
        }
    }

    @Override
    public XmlResourceParser getXml(int id) {
        try {
            search(id);
            return super.getXml(id);
        } catch (NotFoundException e) {
            try {
                Resources res = PluginPathHelper.loadPluginResources(id);
                return res != null ? res.getXml(id) : MetaApplication.getInstance().sharedResources.getXml(id);
            } catch (Exception ex) {
                return MetaApplication.getInstance().sharedResources.getXml(id);
            }
        }
    }

    /**
     * The stream comes from whichever Resources resolved the id, and the caller must close it.
     */
    @Override
    public InputStream openRawResource(int id) {
        try {
            search(id);
            return super.openRawResource(id);
        } catch (NotFoundException e) {
            try {
                Resources res = PluginPathHelper.loadPluginResources(id);
                return res != null ? res.openRawResource(id) : MetaApplication.getInstance().sharedResources.openRawResource(id);
            } catch (Exception ex) {
                return MetaApplication.getInstance().sharedResources.openRawResource(id);
            }
        }
    }

    /**
     * value is filled by the same step that opens the stream.
     */
    @Override
    public InputStream openRawResource(int id, TypedValue value) {
        try {
            search(id);
            return super.openRawResource(id, value);
        } catch (NotFoundException e) {
            try {
                Resources res = PluginPathHelper.loadPluginResources(id);
                return res != null ? res.openRawResource(id, value) : MetaApplication.getInstance().sharedResources.openRawResource(id, value);
            } catch (Exception ex) {
                return MetaApplication.getInstance().sharedResources.openRawResource(id, value);
            }
        }
    }

    /**
     * The returned descriptor comes from the resolving step, and the caller must close it.
     */
    @Override
    public AssetFileDescriptor openRawResourceFd(int id) {
        try {
            search(id);
            return super.openRawResourceFd(id);
        } catch (NotFoundException e) {
            try {
                Resources res = PluginPathHelper.loadPluginResources(id);
                return res != null ? res.openRawResourceFd(id) : MetaApplication.getInstance().sharedResources.openRawResourceFd(id);
            } catch (Exception ex) {
                return MetaApplication.getInstance().sharedResources.openRawResourceFd(id);
            }
        }
    }

    /**
     * Adds nothing to the superclass call; the density rewrites happen only when getDisplayMetrics
     * is read.
     */
    @Override
    public void updateConfiguration(Configuration config, DisplayMetrics metrics) {
        super.updateConfiguration(config, metrics);
    }

    /**
     * The assets given here are what every super call searches first; the plugin and shared steps
     * use their own Resources objects.
     */
    public FallbackResources(AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);
    }

    public final void search(int id) {}

}
