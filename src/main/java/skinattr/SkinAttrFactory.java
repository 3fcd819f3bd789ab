/*
 * Keeps the attribute names the skin code knows and turns a name and a resource id into a
 * SkinAttr. isSupported and isDimension sort names into always-skinnable ones and size ones;
 * create checks the name and id, reads the resource's type name and builds the attribute.
 */
package skinattr;

import android.content.Context;
import android.content.res.Resources;

/**
 * Makes the SkinAttr for an attribute name found in a layout or added from code.
 */
public class SkinAttrFactory {

    public static final String TEXT_COLOR = "textColor";
    public static final String BACKGROUND = "background";
    public static final String SRC = "src";
    public static final String COLOR_CONTROL_ACTIVATED = "colorControlActivated";
    public static final String LAYOUT_WIDTH = "layout_width";
    public static final String LAYOUT_HEIGHT = "layout_height";
    public static final String PADDING_TOP = "paddingTop";
    public static final String PADDING_BOTTOM = "paddingBottom";
    public static final String DYNC_VISIBLE = "dyncVisible";
    public static final String DYNC_BACKGROUND = "dyncBackground";

    /**
     * Colour and image attributes are always skinnable; sizes and paddings only on views that
     * enable dynamic dimensions.
     */
    public static boolean isSupported(String attrName, boolean enableDyncDimen) {
        if (TEXT_COLOR.equals(attrName) || BACKGROUND.equals(attrName) || SRC.equals(attrName)
                || COLOR_CONTROL_ACTIVATED.equals(attrName)) {
            return true;
        }
        // Size and padding names pass only when the caller's flag allows dynamic dimensions.
        return enableDyncDimen && isDimension(attrName);
    }

    static boolean isDimension(String attrName) {
        return LAYOUT_WIDTH.equals(attrName) || LAYOUT_HEIGHT.equals(attrName)
                || PADDING_TOP.equals(attrName) || PADDING_BOTTOM.equals(attrName);
    }

    /**
     * @return the attribute, or null for an unknown name or a missing resource
     */
    public static SkinAttr create(Context context, String attrName, int resId) {
        // create passes true, so size names are accepted whatever a view's own flag, plus the two
        // dync names that isSupported never allows; a resId of 0 means the attribute was not set
        // from a resource.
        if (resId == 0 || !(isSupported(attrName, true) || DYNC_VISIBLE.equals(attrName)
                || DYNC_BACKGROUND.equals(attrName))) {
            return null;
        }
        String typeName;
        try {
            // An id unknown to the app's resources throws NotFoundException, which turns into null
            // like an unsupported name.
            typeName = context.getResources().getResourceTypeName(resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
        return new SkinAttr(attrName, resId, typeName);
    }
}
