/*
 * Rebinds one recorded view attribute to its resource under the current theme. apply asks
 * SkinManager for the value of resId in the form the attribute needs (colour list, colour,
 * drawable, pixel size, integer or string) and writes it with the matching setter. SkinAttrFactory
 * decides which names exist and builds each instance with the resource's type name, which apply
 * uses to tell plain colours from drawables.
 */
package skinattr;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import skin.SkinManager;

/**
 * One skinnable attribute of a view: the attribute name and the resource it was set from. apply
 * re-reads that resource through SkinManager (so a theme can replace it) and sets it on the view.
 * Size attributes are "active": they change layout, so the inflater applies them after the
 * others. skinMask holds the theme modes (1 colour, 2 night, 4 skin) the attribute follows.
 */
public class SkinAttr {

    public final String attrName;
    public final int resId;
    /** The resource type name, e.g. "color" or "drawable". */
    public final String typeName;
    public int skinMask;

    SkinAttr(String attrName, int resId, String typeName) {
        this.attrName = attrName;
        this.resId = resId;
        this.typeName = typeName;
    }

    public boolean isActive() {
        return SkinAttrFactory.isDimension(attrName);
    }

    /**
     * Sets the resource on the view; unless forced, only when the current theme mode is one this
     * attribute follows.
     */
    public void apply(View view, boolean force) {
        if (view == null) {
            return;
        }
        SkinManager manager = SkinManager.getInstance();
        // Unless forced, the mask must share a bit with the theme mode: skinMask 3 with mode 4
        // gives 3 & 4 = 0, so the view keeps its value, while mode 2 gives 2 and the value is
        // applied.
        if (!force && (skinMask & manager.getThemeMode()) == 0) {
            return;
        }
        switch (attrName) {
            case SkinAttrFactory.TEXT_COLOR:
                // A text colour on any view that is not a TextView is ignored.
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(manager.getColorStateList(resId));
                }
                break;
            case SkinAttrFactory.BACKGROUND:
                // Colour resources go through setBackgroundColor; any other resource type is
                // loaded as a drawable.
                if (isColor()) {
                    view.setBackgroundColor(manager.getColor(resId));
                } else {
                    view.setBackground(manager.getDrawable(resId));
                }
                break;
            case SkinAttrFactory.SRC:
                if (view instanceof ImageView) {
                    // A colour resource used as an image source is wrapped in a ColorDrawable,
                    // because setImageDrawable takes only drawables.
                    Drawable drawable = isColor() ? new ColorDrawable(manager.getColor(resId)) : manager.getDrawable(resId);
                    ((ImageView) view).setImageDrawable(drawable);
                }
                break;
            case SkinAttrFactory.COLOR_CONTROL_ACTIVATED:
                // The tint is read before the type check; views other than CompoundButton and
                // ProgressBar get nothing.
                ColorStateList tint = manager.getColorStateList(resId);
                if (view instanceof CompoundButton) {
                    ((CompoundButton) view).setButtonTintList(tint);
                } else if (view instanceof ProgressBar) {
                    ((ProgressBar) view).setProgressTintList(tint);
                }
                break;
            case SkinAttrFactory.LAYOUT_WIDTH:
            case SkinAttrFactory.LAYOUT_HEIGHT:
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Layout params are null before the view has a parent, and then the size is not
                // applied.
                if (params != null) {
                    int size = manager.getDimensionPixelSize(resId);
                    if (SkinAttrFactory.LAYOUT_WIDTH.equals(attrName)) {
                        params.width = size;
                    } else {
                        params.height = size;
                    }
                    // Setting the params back, not only changing their fields, makes the view
                    // request a new layout.
                    view.setLayoutParams(params);
                }
                break;
            case SkinAttrFactory.PADDING_TOP:
                // Each padding case reads the three other sides first, so only its own side
                // changes.
                view.setPadding(view.getPaddingLeft(), manager.getDimensionPixelSize(resId),
                        view.getPaddingRight(), view.getPaddingBottom());
                break;
            case SkinAttrFactory.PADDING_BOTTOM:
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(),
                        view.getPaddingRight(), manager.getDimensionPixelSize(resId));
                break;
            case SkinAttrFactory.DYNC_VISIBLE:
                int visibility = manager.getInteger(resId);
                // Only View.VISIBLE, INVISIBLE and GONE (0, 4, 8) are used; any other integer,
                // such as 1, leaves the visibility alone.
                if (visibility == View.VISIBLE || visibility == View.INVISIBLE || visibility == View.GONE) {
                    view.setVisibility(visibility);
                }
                break;
            case SkinAttrFactory.DYNC_BACKGROUND:
                // The string names a colour ("#rrggbb") or a drawable of the app.
                String value = manager.getString(resId);
                // An empty or null string leaves the background as it is.
                if (TextUtils.isEmpty(value)) {
                    break;
                }
                if (value.startsWith("#")) {
                    view.setBackgroundColor(Color.parseColor(value));
                } else {
                    // The string is looked up as a drawable name; id 0 means no such drawable, and
                    // the background then stays.
                    int id = manager.getIdentifier(value, "drawable");
                    if (id != 0) {
                        view.setBackground(manager.getDrawable(id));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Decided by the type name captured when the attribute was made, not by what the theme
     * returns.
     */
    private boolean isColor() {
        return "color".equals(typeName);
    }
}
