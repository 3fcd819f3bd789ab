/*
 * Holds the app-wide theme mode and routes every themed resource lookup through one
 * ResourceResolver. getInstance lazily builds a single instance under a lock, and the constructor
 * passes a nonzero savedMode and its themePath to applyTheme. applyTheme changes the mode, resets
 * the resolver and notifies listeners held as weak references. isDefaultTheme and getThemeMode let
 * inflation code decide whether a view's mask calls for skinning, and the getters forward to the
 * resolver.
 */
package skin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.ui.skin.callback.ILoaderListener;
import com.selmero.reader.ui.skin.callback.OnSkinChangedListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SkinManager {
    
    /**
     * 0 means the default theme; other values are bit sets compared against view masks (color 1,
     * night 2, skin 4).
     */
    public int themeMode;//主题模式
    public Resources skinResources;//资源文件
    public ResourceResolver resourceResolver;//资源解析器
    public Context context;
    /**
     * Created on the first registerListener; until then, notifySkinChanged and unregisterListener
     * return at once.
     */
    public List<WeakReference<OnSkinChangedListener>> listeners;//观察者集合
    
    @SuppressLint("StaticFieldLeak")
    public static SkinManager instance;
    public static Object lock = new Object();
    
    public SkinManager() {
        context = MetaApplication.getInstance();
        resourceResolver = new ResourceResolver(MetaApplication.getInstance());
        int savedMode = x3.SharedPrefs.getInstance().getInt("themeMode", 0);
        if (savedMode != 0) {
            String themePath = x3.SharedPrefs.getInstance().getString("themePath", null);
            // On failure, the listener reverts to mode 0 through the singleton.
            applyTheme(savedMode, themePath, new ILoaderListener() {
                @Override
                public void onSuccess() {
                
                }
                
                @Override
                public void onFailed() {
                    SkinManager.getInstance().applyTheme(0, null, null);
                }
                
                @Override
                public void onStart() {
                
                }
            });
        }
    }
    
    /**
     * Double-checked: the lock is taken only while no instance exists yet.
     */
    public static SkinManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SkinManager();
                }
            }
        }
        return instance;
    }
    
    public int getThemeMode() {
        return themeMode;
    }
    
    public boolean isDefaultTheme() {
        return themeMode == 0;
    }
    
    public void registerListener(OnSkinChangedListener onSkinChangedListener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // An identity check keeps a listener that is still alive from being added twice.
        if (!isListenerRegistered(onSkinChangedListener)) {
            listeners.add(new WeakReference<>(onSkinChangedListener));
        }
    }
    
    public void unregisterListener(OnSkinChangedListener onSkinChangedListener) {
        if (listeners == null) {
            return;
        }
        if (isListenerRegistered(onSkinChangedListener)) {
            removeListenerRef(onSkinChangedListener);
        }
    }
    
    public final boolean isListenerRegistered(OnSkinChangedListener onSkinChangedListener) {
        for (WeakReference<OnSkinChangedListener> weakReference : listeners) {
            if (weakReference != null && weakReference.get() == onSkinChangedListener) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * A listener may unregister during this loop, since iteration runs over a copy of the list.
     */
    public void notifySkinChanged(boolean changed) {
        List<WeakReference<OnSkinChangedListener>> list = listeners;
        if (list == null) {
            return;
        }
        for (WeakReference<OnSkinChangedListener> weakReference : new ArrayList<>(list)) {
            if (weakReference != null && weakReference.get() != null) {
                weakReference.get().onSkinChanged(changed);
            }
        }
    }
    
    /**
     * 移除监听者
     */
    public final void removeListenerRef(OnSkinChangedListener onSkinChangedListener) {
        // Walks backwards so that removing by index does not shift entries not yet checked; it
        // also drops entries whose referent was collected.
        for (int size = listeners.size() - 1; size >= 0; size--) {
            WeakReference<OnSkinChangedListener> weakReference = listeners.get(size);
            if (weakReference == null || weakReference.get() == null || weakReference.get() == onSkinChangedListener) {
                listeners.remove(size);
            }
        }
    }
    
    /**
     * 加载主题
     */
    public void applyTheme(int mode, String str, final ILoaderListener loadSkinListener) {
        // Modes 1, 2 and 4 return at once with no change and no callback. Mode 0 reports success
        // before switching, and other nonzero modes such as 3 switch without any callback. When
        // the mode differs, the resolver is disabled and pointed at the app's own resources, and
        // stored colors are recomputed. Listeners are then told and the mode is saved. For
        // example, from mode 0, applyTheme(3, ...) leaves lookups on app resources but makes
        // isDefaultTheme false.
        if (mode != 0) {
            if (mode == 1 || mode == 2) {
                return;
            }
            if (mode == 4) {
                return;
            }
        } else if (loadSkinListener != null) {
            loadSkinListener.onSuccess();
        }
        if (mode != themeMode) {
            resourceResolver.setDisabled(true);
            skinResources = context.getResources();
            resourceResolver.setThemeResources(skinResources);
            resourceResolver.refreshThemedValues();
            themeMode = mode;
            // The mode is assigned before notifying, so listeners read the new value.
            notifySkinChanged(true);
            x3.SharedPrefs.getInstance().putInt("themeMode", themeMode);
        }
    }
    
    public boolean getBoolean(int id) {
        return resourceResolver.getBoolean(id);
    }
    
    public int getColor(int id) {
        return resourceResolver.getColor(id);
    }
    
    public ColorStateList getColorStateList(int id) {
        return resourceResolver.getColorStateList2(id);
    }
    
    public int getDimensionPixelSize(int id) {
        return resourceResolver.getDimensionPixelSize2(id);
    }
    
    /**
     * Passes false for useCache.
     */
    public Drawable getDrawable(int id) {
        return loadDrawable(id, false);
    }
    
    public Drawable loadDrawable(int id, boolean useCache) {
        return resourceResolver.getDrawable2(id, useCache);
    }
    
    public int getIdentifier(String resourceEntry, String resourceType) {
        return resourceResolver.getResourceIdentifier(resourceEntry, resourceType);
    }
    
    public int getInteger(int id) {
        return resourceResolver.getInteger2(id);
    }
    
    public String getString(int id) {
        return resourceResolver.getString2(id);
    }
    
}
