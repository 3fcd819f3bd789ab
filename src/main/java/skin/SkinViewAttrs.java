/*
 * Holds one inflated view's skin attributes, a weak reference to the view and the mask they share.
 * Each apply method runs only when force is set or the mask overlaps SkinManager's current mode.
 * applyInactive and applyActive split the attributes by isActive so that callers can apply them in
 * two passes, and applyAll applies both groups at once.
 */
package skin;

import android.view.View;

import skinattr.SkinAttr;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SkinViewAttrs {
    
    public WeakReference<View> viewRef;
    public List<SkinAttr> attrs = new ArrayList<>();
    public int skinMask;
    
    public void clearAttrs() {
        List<SkinAttr> attrs = this.attrs;
        if (attrs != null) {
            attrs.clear();
        }
    }
    
    public boolean hasActiveAttr() {
        List<SkinAttr> attrs = this.attrs;
        if (attrs != null) {
            for (SkinAttr SkinAttr : attrs) {
                if (SkinAttr != null && SkinAttr.isActive()) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Always passes true to apply, whatever force was; nothing happens once the view has been
     * collected.
     */
    public void applyInactive(boolean force) {
        if (attrs != null && attrs.size() > 0 && (force || ((skinMask & SkinManager.getInstance().getThemeMode()) != 0))) {
            for (SkinAttr skinAttr : attrs) {
                if (skinAttr != null && !skinAttr.isActive()) {
                    if (viewRef != null && viewRef.get() != null) {
                        skinAttr.apply(viewRef.get(), true);
                    }
                }
            }
        }
    }
    
    public void applyActive(boolean force) {
        if (attrs != null && attrs.size() > 0 && (force || ((skinMask & SkinManager.getInstance().getThemeMode()) != 0))) {
            for (SkinAttr SkinAttr : attrs) {
                if (SkinAttr != null && SkinAttr.isActive()) {
                    if (viewRef != null && viewRef.get() != null) {
                        SkinAttr.apply(viewRef.get(), true);
                    }
                }
            }
        }
    }
    
    /**
     * Unlike the two split passes, this passes force through to each attribute's apply.
     */
    public void applyAll(boolean force) {
        if (attrs != null && attrs.size() > 0 && (force || ((skinMask & SkinManager.getInstance().getThemeMode()) != 0))) {
            for (SkinAttr skinAttr : attrs) {
                if (viewRef != null && viewRef.get() != null) {
                    skinAttr.apply(viewRef.get(), force);
                }
            }
        }
    }
}
