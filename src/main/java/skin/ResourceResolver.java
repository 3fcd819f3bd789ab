/*
 * Looks up app resources by id, preferring a same-named resource from a separately set theme
 * Resources object and otherwise using the app's own resources. Each typed getter follows the same
 * path: when themeResources is set and disabled is false, getThemeResourceId rewrites the id's
 * full name into the theme package and asks the theme for a matching id. A result of 0 or a
 * NotFoundException sends the lookup to the context's resources instead. setThemeResources and
 * setDisabled choose which path runs, and refreshThemedValues recomputes stored colors after
 * either changes.
 */
package skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.selmero.reader.app.MetaApplication;

import java.lang.reflect.Array;

/**
 * Handler used to return resource value depending on current theme or based on default theme values.
 * The goal is to avoid crash if a single resource id is not found in current theme
 */
public class ResourceResolver {
    
    /**
     * Pairs a resource id with its last resolved color; refreshThemedValues rewrites color from
     * resId.
     */
    public static class ColorEntry {
        public int resId;
        public int color;
    }
    
    public Context context;
    /**
     * Stays null until setThemeResources is called; while null, every getter reads only the
     * context's resources.
     */
    public Resources themeResources;
    /**
     * When true, lookups skip the theme even if themeResources is set.
     */
    public boolean disabled = false;
    public SparseArray<SparseArray<Object>> valueCache = new SparseArray<>();
    /**
     * refreshThemedValues walks the values by position, so only each entry's resId matters there,
     * not its key.
     */
    public SparseArray<ColorEntry> themedValues = new SparseArray<>();
    
    
    public ResourceResolver(Context context) {
        this.context = context;
    }
    
    public int getDimensionPixelSize2(int id) {
        if (themeResources != null && !disabled) {
            int dimensionPixelSize;
            try {
                int themeId = getThemeResourceId(id);
                // A theme id of 0 means the theme has no resource of that name, so the app's own
                // dimension is used.
                dimensionPixelSize = themeId != 0 ? themeResources.getDimensionPixelSize(themeId) : context.getResources().getDimensionPixelSize(id);
            } catch (Resources.NotFoundException e) {
                // This fallback sits outside the try, so an id the app also lacks still throws to
                // the caller.
                dimensionPixelSize = context.getResources().getDimensionPixelSize(id);
            }
            return dimensionPixelSize;
        }
        return context.getResources().getDimensionPixelSize(id);
    }
    
    public Drawable getDrawable2(int id, boolean useCache) {
        Drawable drawable;
        if (themeResources != null && !disabled) {
            try {
                int themeId = getThemeResourceId(id);
                drawable = themeId != 0 ? themeResources.getDrawable(themeId) : context.getResources().getDrawable(id);
            } catch (Resources.NotFoundException e) {
                drawable = context.getResources().getDrawable(id);
            }
        } else {
            drawable = context.getResources().getDrawable(id);
        }
        return drawable;
    }
    
    /**
     * Resolves a name and type to an id, first in the app package, then in themeResources under
     * the theme package. Exceptions from either lookup are swallowed, so an unresolved name, or a
     * null themeResources on the second lookup, yields 0.
     */
    public int getResourceIdentifier(String resourceEntry, String resourceType) {
        int identifier = 0;
        try {
            identifier = context.getResources().getIdentifier(resourceEntry, resourceType, context.getPackageName());
        } catch (Exception e) {
        }
        if (identifier == 0) {
            try {
                identifier = themeResources.getIdentifier(resourceEntry, resourceType, "com.meta.theme");
            } catch (Exception e) {
            }
        }
        return identifier;
    }
    
    public ColorStateList getColorStateList2(int id) {
        boolean z2 = themeResources != null && !disabled;
        ColorStateList colorStateList = null;
        if (z2) {
            // This call is outside the try, so a NotFoundException for id 0 reaches the caller.
            int themeId = getThemeResourceId(id);
            try {
                colorStateList = themeId == 0 ? context.getResources().getColorStateList(id) : themeResources.getColorStateList(themeId);
            } catch (Resources.NotFoundException e2) {
            }
        } else {
            try {
                colorStateList = context.getResources().getColorStateList(id);
            } catch (Resources.NotFoundException e1) {
            }
        }
        // Reached when a lookup threw NotFoundException. Array.newInstance(Integer.TYPE, 1, 1)
        // builds an int[1][1], a single state spec holding 0, which is paired with the one color
        // from getColor(id).
        if (colorStateList == null) {
            int[][] stateArr = (int[][]) Array.newInstance(Integer.TYPE, 1, 1);
            colorStateList = new ColorStateList(stateArr, new int[]{getColor(id)});
        }
        return colorStateList;
    }
    
    public int getInteger2(int id) {
        if (themeResources != null && !disabled) {
            int integer;
            try {
                int i = getThemeResourceId(id);
                integer = i != 0 ? themeResources.getInteger(i) : context.getResources().getInteger(id);
            } catch (Resources.NotFoundException e) {
                integer = context.getResources().getInteger(id);
            }
            return integer;
        }
        return context.getResources().getInteger(id);
    }
    
    /**
     * Maps an app id to the theme's id for the same type and entry name. The full name from the
     * application's resources, such as pkg:color/title, keeps everything from the colon on and
     * gets the theme package prepended. getIdentifier then resolves that qualified name and
     * returns 0 when the theme lacks it. If the name has no colon, substring(-1) throws and the
     * unmodified name is looked up. Id 0 is rejected up front with NotFoundException.
     */
    public final int getThemeResourceId(int resId) {
        if (resId == 0) {
            throw new Resources.NotFoundException("resource id is 0");
        }
        String str = MetaApplication.getInstance().getApplicationContext().getResources().getResourceName(resId);
        try {
            str = "com.meta.theme" + str.substring(str.indexOf(":"));
        } catch (Exception e) {
        }
        return themeResources.getIdentifier(str, null, null);
    }
    
    public String getString2(int id) {
        if (themeResources != null && !disabled) {
           String string;
            try {
                int themeId = getThemeResourceId(id);
                string = themeId != 0 ? themeResources.getString(themeId) : context.getResources().getString(id);
            } catch (Resources.NotFoundException e) {
                string = context.getResources().getString(id);
            }
            return string;
        }
        return context.getResources().getString(id);
    }
    
    /**
     * Recomputes each entry's color through getColor, so the values follow the current
     * themeResources and disabled state.
     */
    public void refreshThemedValues() {
        for (int i = 0; i < themedValues.size(); i++) {
            ColorEntry entry = themedValues.valueAt(i);
            entry.color = 0;
            entry.color = getColor(entry.resId);
        }
    }
    
    /**
     * Here the try also covers the non-theme branch, but its catch repeats the same app lookup, so
     * a color missing from the app still throws.
     */
    public int getColor(int id) {
        int color;
        try {
            if (themeResources != null && !disabled) {
                int themeId = getThemeResourceId(id);
                color = themeId != 0 ? themeResources.getColor(themeId) : context.getResources().getColor(id);
            } else {
                color = context.getResources().getColor(id);
            }
        } catch (Resources.NotFoundException e) {
            color = context.getResources().getColor(id);
        }
        return color;
    }
    
    public boolean getBoolean(int id) {
        if (themeResources != null && !disabled) {
            boolean bool;
            try {
                int themeId = getThemeResourceId(id);
                bool = themeId != 0 ? themeResources.getBoolean(themeId) : context.getResources().getBoolean(id);
            } catch (Resources.NotFoundException e) {
                bool = context.getResources().getBoolean(id);
            }
            return bool;
        }
        return context.getResources().getBoolean(id);
    }
    
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
    
    public void setThemeResources(Resources resources) {
        this.themeResources = resources;
    }
}
