/*
 * Intercepts view inflation as a LayoutInflater factory and records which attributes of each view
 * follow the app's skin. A view opts in through a themeMode attribute in a custom namespace, whose
 * tokens become a bit mask. onCreateView builds the view (delegate first, then createViewFromTag),
 * and parseSkinAttrs turns its resource-backed attributes into SkinAttr objects stored in
 * viewAttrs under the view's hash code. They are applied at once if SkinManager's current mode
 * shares a bit with the mask. notifyThemeChanged later re-applies every stored entry and calls the
 * registered listeners, while clearAll empties the attribute lists and listeners.
 */
package skin;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.selmero.reader.ui.skin.callback.OnSkinChangedListener;
import com.selmero.reader.ui.skin.ui.SkinActivity;

import skinattr.SkinAttr;
import skinattr.SkinAttrFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class SkinLayoutInflater implements LayoutInflater.Factory2 {
    
    /**
     * Order matters: parseSkinAttrs maps the positions 0 to 7 returned by getIndex back to
     * attribute names in exactly this order.
     */
    public static final int[] FULL_ATTRS = {android.R.attr.textColor
            , android.R.attr.background
            , android.R.attr.src
            , android.R.attr.layout_width
            , android.R.attr.layout_height
            , android.R.attr.paddingTop
            , android.R.attr.paddingBottom
            , android.R.attr.colorControlActivated};
    
    /**
     * Used when enableDyncDimen is off; positions 0 to 2 match FULL_ATTRS.
     */
    public static final int[] COLOR_ATTRS = {android.R.attr.textColor
            , android.R.attr.background
            , android.R.attr.src
            , android.R.attr.colorControlActivated};
    
    /**
     * Asked first for every view; when null, only themed views are built here.
     */
    public LayoutInflater.Factory delegate = null;
    /**
     * Used by createViewFromTag to build views by class name.
     */
    public LayoutInflater inflater;
    
    //共享属性集合，<view的hashcode,SkinViewAttrs>
    public HashMap<Integer, SkinViewAttrs> viewAttrs = new HashMap<>();
    /**
     * 换肤的Object实现了 换肤监听接口，就会存放到该数据结构中，
     * 之后如果发生换肤请求，可以遍历这个列表执行改变换肤
     */
    public HashSet<WeakReference<OnSkinChangedListener>> listeners = new HashSet<>();
    /**
     * Runs the delayed second apply pass of parseSkinAttrs on the main thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    
    public SkinLayoutInflater(LayoutInflater original, LayoutInflater.Factory newFactory) {
        inflater = original;
        delegate = newFactory;
    }
    
    /**
     * WeakReference compares by identity, so registering the same listener twice adds two entries.
     * The listener is called at once with true, whatever the current theme.
     */
    public void registerListener(OnSkinChangedListener onSkinChangedListener) {
        if (onSkinChangedListener != null) {
            listeners.add(new WeakReference<>(onSkinChangedListener));
            onSkinChangedListener.onSkinChanged(true);
        }
    }
    
    /**
     * 移除的对Object的引用
     */
    public void clearAll() {
        // Only the attribute lists are emptied; the map keeps its entries and their weak view
        // references.
        if (viewAttrs != null && viewAttrs.size() > 0) {
            for (SkinViewAttrs skinViewAttrs : viewAttrs.values()) {
                skinViewAttrs.clearAttrs();
            }
        }
        if (listeners != null) {
            /**
             * 清空了这个集合中存放的换肤监听者Object
             */
            listeners.clear();
        }
    }
    
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Non-themed views go straight back from the delegate, possibly as null, so that
        // LayoutInflater creates them itself.
        View view = null;
        if (delegate != null) {
            view = delegate.onCreateView(name, context, attrs);
        }
        // Read by namespace URI and name; an absent or empty value means the view is not themed.
        String themeMode = attrs.getAttributeValue("http://schemas.android.com/android/theme", "themeMode");

        boolean isThemeView = !TextUtils.isEmpty(themeMode);
        if (!isThemeView) return view; //非主题View不处理

        if (view == null) {
            view = createViewFromTag(context, name, attrs);
        }

        if (view == null) {
            return null;
        }

        //处理主题属性
        String[] split = themeMode.split("\\|");
        // Each token sets one bit: color 1, night 2, skin 4, and all sets 7; for example,
        // night|skin gives 2 | 4 = 6. Unknown tokens add nothing. A value with none of these
        // leaves mask 0, and the view's attributes are then applied only when forced.
        int mask = 0;
        for (int i = 0; i < split.length; i++) {
            if ("night".equals(split[i])) {
                mask |= 2;
            } else if ("color".equals(split[i])) {
                mask |= 1;
            } else if ("skin".equals(split[i])) {
                mask |= 4;
            } else if ("all".equals(split[i])) {
                // 可换肤、可换色、支持夜间模式
                mask = 7;
            }
        }
        this.parseSkinAttrs(context, attrs, view, mask);
        // Themed views that are themselves listeners are tracked weakly. They are notified
        // immediately only when a non-default mode overlaps the mask.
        if (view instanceof OnSkinChangedListener) {
            OnSkinChangedListener skinChangedListener = (OnSkinChangedListener) view;
            listeners.add(new WeakReference(skinChangedListener));
            if (!SkinManager.getInstance().isDefaultTheme() && (SkinManager.getInstance().getThemeMode() & mask) != 0) {
                skinChangedListener.onSkinChanged(true);
            }
        }
        return view;
    }
    
    /**
     * 手动创建View
     */
    public final View createViewFromTag(Context context, String name, AttributeSet attrs) {
        // Names without a dot are tried under platform package prefixes, with View tried first
        // under android.view.; a dotted name is used as a full class name. Any exception, such as
        // a class missing under a prefix, is swallowed and null is returned.
        View view = null;
        try {
            View created = null;
            if (-1 == name.indexOf('.')) {
                if ("View".equals(name)) {
                    created = inflater.createView(name, "android.view.", attrs);
                }
                if (created == null) {
                    created = inflater.createView(name, "android.widget.", attrs);
                }
                if (created == null) {
                    created = inflater.createView(name, "android.webkit.", attrs);
                }
            } else {
                created = inflater.createView(name, null, attrs);
            }
            if (context instanceof SkinActivity) {
                ((SkinActivity) context).setlayoutInflater(inflater);
            }
            view = created;
        } catch (Exception ignored) {
        }
        return view;
    }
    
    /**
     * parse skin attrs 获取自定义属性，
     */
    public final void parseSkinAttrs(final Context context, AttributeSet attrs, final View view, int mask) {
        // Walks every XML attribute of the view and builds a SkinAttr for each one that
        // SkinAttrFactory supports and that refers to a resource. A style attribute is expanded
        // through obtainStyledAttributes. A direct reference arrives as @ followed by the decimal
        // id, so @2131099700 parses to 2131099700. dyncVisible and dyncBackground are also
        // accepted as resource names. Each SkinAttr gets the view's mask, so later apply calls can
        // check it.
        List<SkinAttr> viewAttrList = new ArrayList<>();
        // Widens the tracked set from colors to sizes and padding, and turns on the delayed apply
        // pass below.
        boolean enableDyncDimen = attrs.getAttributeBooleanValue("http://schemas.android.com/android/theme", "enableDyncDimen", false);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attrName = attrs.getAttributeName(i);
            String attrValue = attrs.getAttributeValue(i);
            if (attrName.equals("style")) {
                //style属性需要另文解析
                TypedArray styleAttrArray = context.obtainStyledAttributes(attrs,
                        enableDyncDimen ? FULL_ATTRS : COLOR_ATTRS);
                // getIndex returns the position within the requested attribute array, not an
                // attribute id, which is why the cases are 0 to 7. With COLOR_ATTRS, index 3 is
                // colorControlActivated.
                for (int j = 0; j < styleAttrArray.length(); j++) {
                    int attrResId = styleAttrArray.getIndex(j);
                    switch (attrResId) {
                        case 0:
                            attrName = "textColor";
                            break;
                        case 1:
                            attrName = "background";
                            break;
                        case 2:
                            attrName = "src";
                            break;
                        case 3:
                            attrName = enableDyncDimen ? "layout_width" : "colorControlActivated";
                            break;
                        case 4:
                            attrName = "layout_height";
                            break;
                        case 5:
                            attrName = "paddingTop";
                            break;
                        case 6:
                            attrName = "paddingBottom";
                            break;
                        case 7:
                            attrName = "colorControlActivated";
                            break;
                    }
                    try {
                        // getResourceId gives 0 when the style value is not a resource reference,
                        // and such entries are skipped.
                        int resId = styleAttrArray.getResourceId(attrResId, 0);
                        if (resId != 0 && SkinAttrFactory.isSupported(attrName, enableDyncDimen)) {
                            //构建SkinAttr属性
                            SkinAttr mSkinAttr = SkinAttrFactory.create(context, attrName, resId);
                            if (mSkinAttr != null) {
                                mSkinAttr.skinMask = mask;
                                viewAttrList.add(mSkinAttr);
                            }
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Released once all positions are read; the TypedArray is not touched afterwards.
                styleAttrArray.recycle();
            } else if (SkinAttrFactory.isSupported(attrName, enableDyncDimen) && attrValue.startsWith("@")) {
                try {
                    int id = Integer.parseInt(attrValue.substring(1));
                    SkinAttr mSkinAttr = SkinAttrFactory.create(context, attrName, id);
                    if (mSkinAttr != null) {
                        mSkinAttr.skinMask = mask;
                        viewAttrList.add(mSkinAttr);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            } else if ("dyncVisible".equals(attrName) && attrValue.startsWith("@")) {
                try {
                    // A numeric reference is used as is; otherwise strips a prefix of fixed length and
                    // resolves the remaining name as an integer resource in the app package; 0 if absent.
                    int id = attrValue.substring(1).matches("\\d+") ? Integer.parseInt(attrValue.substring(1))
                            : context.getResources().getIdentifier(attrValue.substring("@integer/".length())
                            , "integer", context.getPackageName());
                    
                    SkinAttr mSkinAttr = SkinAttrFactory.create(context, attrName, id);
                    if (mSkinAttr != null) {
                        mSkinAttr.skinMask = mask;
                        viewAttrList.add(mSkinAttr);
                    }
                    
                    // Visibility is set right away, whatever the theme mode, when the resolved
                    // integer is VISIBLE (0), INVISIBLE (4) or GONE (8); any other value leaves
                    // the view unchanged.
                    int integer = SkinManager.getInstance().getInteger(id);
                    if (integer == View.VISIBLE
                            || integer == View.INVISIBLE
                            || integer == View.GONE) {
                        //处理visibility
                        view.setVisibility(integer);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            } else if ("dyncBackground".equals(attrName) && attrValue.startsWith("@")) {
                //处理background
                try {
                    // Same handling as above, resolved as a string resource.
                    int id = attrValue.substring(1).matches("\\d+") ? Integer.parseInt(attrValue.substring(1))
                            : context.getResources().getIdentifier(attrValue.substring("@string/".length())
                            , "string", context.getPackageName());
                    SkinAttr mSkinAttr = SkinAttrFactory.create(context, attrName, id);
                    if (mSkinAttr != null) {
                        mSkinAttr.skinMask = mask;
                        viewAttrList.add(mSkinAttr);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        
        //检测用户是否自定义了主题属性
        // as long as one attribute supported ,create SkinView
        if (viewAttrList.size() > 0) {
            final SkinViewAttrs viewAttrs = new SkinViewAttrs();
            viewAttrs.viewRef = new WeakReference<>(view);
            viewAttrs.attrs = viewAttrList;
            viewAttrs.skinMask = mask;
            // Keyed by hashCode, so a later view with the same hash replaces this entry.
            this.viewAttrs.put(view.hashCode(), viewAttrs);
            final SkinManager skinManager = SkinManager.getInstance();
            // Outside a matching non-default mode, the entry is only stored, to be applied later
            // by notifyThemeChanged.
            if (skinManager.isDefaultTheme() || (skinManager.getThemeMode() & mask) == 0) return;
            //直接换肤
            viewAttrs.applyInactive(false);
            // Inactive attributes were applied just above. Attributes reporting isActive are
            // applied 5 ms later on the main thread, and only when enableDyncDimen is on.
            if (enableDyncDimen && viewAttrs.hasActiveAttr()) {
                //短暂延迟后再应用其余属性
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewAttrs.applyActive(false);
                    }
                }, 5);
            }
        }
    }
    
    /**
     * 切换主题
     */
    public void notifyThemeChanged(boolean force) {
        // Re-applies every stored entry, passing force through so SkinViewAttrs can bypass its
        // mask check. It then calls each listener whose referent is still alive with true; cleared
        // references stay in the set.
        if (viewAttrs != null && viewAttrs.size() > 0) {
            for (SkinViewAttrs skinViewAttrs : viewAttrs.values()) {
                skinViewAttrs.applyAll(force);
            }
        }
        if (listeners != null) {
            //遍历集合，回调监听者
            for (WeakReference<OnSkinChangedListener> skinChangedListenerWeakReference : listeners) {
                if (skinChangedListenerWeakReference != null && skinChangedListenerWeakReference.get() != null) {
                    //进行用户个性化设置变化通知
                    skinChangedListenerWeakReference.get().onSkinChanged(true);
                }
            }
        }
    }
    
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // The parent is not used; both factory entry points share one path.
        return onCreateView(name, context, attrs);
    }
    
    /**
     * Adds one attribute to a view built elsewhere and applies it at once. An existing entry for
     * the view's hash is reused, but its mask is reset to 7 and its view reference replaced. All
     * of its attributes are then re-applied with force, so the current mode does not limit them.
     * Nothing happens if SkinAttrFactory returns null or view is null.
     */
    public void addSkinAttr(Context context, View view, String functionName, int resId) {
        SkinAttr mSkinAttr = SkinAttrFactory.create(context, functionName, resId);
        if (mSkinAttr != null && view != null) {
            SkinViewAttrs skinViewAttrs = viewAttrs.get(view.hashCode());
            if (skinViewAttrs == null) {
                skinViewAttrs = new SkinViewAttrs();
                viewAttrs.put(view.hashCode(), skinViewAttrs);
            }
            skinViewAttrs.skinMask = 7;
            skinViewAttrs.viewRef = new WeakReference<>(view);
            skinViewAttrs.attrs.add(mSkinAttr);
            skinViewAttrs.applyAll(true);
        }
    }
    
}
