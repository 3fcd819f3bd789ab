/*
 * Static helpers for Android screens: dp-to-pixel conversion, view visibility, the soft keyboard,
 * the clipboard, activity transitions and date formatting. There are also reflection helpers that
 * reach hidden platform classes and private members. Two pieces of process-wide state live here:
 * the time of the last inQuickClick check, shared by every caller, and the cached result of
 * isEMUI. File reading and writing go through FileUtil, so its null-on-failure rules apply.
 */
package com.selmero.reader.util;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;

import com.selmero.reader.R;
import com.selmero.reader.ui.widget.XBookViewGroup;

import fileutil.FileUtils;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * UI and reflection helpers shared by every screen.
 */
public class Util {

    /**
     * Anchored at both ends, so the whole trimmed text must be the digit 1 followed by exactly ten
     * digits.
     */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^1\\d{10}$");

    /**
     * Starts at 0, so the first check after launch is never quick.
     */
    private static long lastClickTime;

    /**
     * Null until isEMUI first runs; after that the cached answer is returned.
     */
    private static Boolean emui;

    public static int dipToPixel(Context context, float dip) {
        return XBookViewGroup.dp2px(context, dip);
    }

    public static int dipToPixel(Resources res, float dip) {
        // Adds 0.5 before truncating to round to the nearest pixel: 3dp at density 1.5 is 4.5,
        // which becomes 5; 10dp gives exactly 15.
        return (int) (dipToPixel3(res, dip) + 0.5f);
    }

    /**
     * Like {@link #dipToPixel(Context, float)}, with the metrics of the display.
     */
    public static int dipToPixel2(float dip) {
        // Resources.getSystem needs no context and carries the display's metrics, not any
        // app-level configuration.
        return dipToPixel(Resources.getSystem(), dip);
    }

    public static int dipToPixel2(Context context, float dip) {
        return dipToPixel(context, dip);
    }

    /**
     * The exact pixel size, not rounded.
     */
    public static float dipToPixel3(Context context, float dip) {
        return dipToPixel3(context.getResources(), dip);
    }

    private static float dipToPixel3(Resources res, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, res.getDisplayMetrics());
    }

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // The platform's own dimension is looked up by name; getIdentifier gives 0 when it is
        // absent, and then 24dp is used.
        return id > 0 ? res.getDimensionPixelSize(id) : dipToPixel2(24);
    }

    public static void hideViews(View... views) {
        setVisibility(View.GONE, views);
    }

    public static void showViews(View... views) {
        setVisibility(View.VISIBLE, views);
    }

    private static void setVisibility(int visibility, View... views) {
        // A null array and null entries are skipped, so callers can pass views that may not have
        // been inflated.
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * Shows (true) or hides (false) the input method for the given view.
     */
    public static void showInputMethodManagerKeyStore(View view, boolean show) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (show) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Mainland mobile numbers: 11 digits starting with 1.
     */
    public static boolean isPhoneNumber(String number) {
        return number != null && PHONE_NUMBER.matcher(number.trim()).matches();
    }

    /**
     * True when the last call was less than {@code interval} ms ago; every call starts a new interval.
     */
    public static synchronized boolean inQuickClick(long interval) {
        long now = System.currentTimeMillis();
        // With interval 500 and calls 0, 300 and 900 ms after the first, the 300 call is quick,
        // but the 900 call is not, because it is measured from 300 and not from 0.
        boolean quick = now - lastClickTime < interval;
        lastClickTime = now;
        return quick;
    }

    public static void copyText(String text) {
        // The process's application context lets this run without a context from the caller; it is
        // null before the application exists.
        Context context = ActivityThread.currentApplication();
        if (context == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // Null text is copied as an empty string; the clip label is null.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text == null ? "" : text));
        }
    }

    /**
     * Turns off the accessibility manager of the context, so a web view does not feed it
     * (some ROMs leak the view through it).
     */
    public static void disableAccessibility(Context context) {
        // Only runs on API 17 and lower; newer releases return straight away.
        if (context == null || Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }
        try {
            AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (am != null && am.isEnabled()) {
                // setState is a hidden method looked up by reflection on the concrete manager
                // class; any failure, including its absence, is printed and ignored.
                Method setState = am.getClass().getDeclaredMethod("setState", int.class);
                setState.setAccessible(true);
                setState.invoke(am, 0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * False when the context is (or wraps) an activity that is finishing or destroyed.
     */
    public static boolean isActivityAvalibale(Context context) {
        // Unwraps wrappers such as themed contexts until an Activity or the bottom of the chain is
        // reached.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            // A wrapper whose base is itself would loop forever, so the walk stops there.
            if (base == context) {
                break;
            }
            context = base;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // A null base ends the walk and gives false; any context that is not an activity counts as
        // available.
        return context != null;
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    public static String getDateFormatStr(Date date) {
        return getTimeFormatStr(date, "yyyy-MM-dd");
    }

    public static String getTimeFormatStr(Date date, String pattern) {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe; it uses the
        // default locale, so month names follow the device language.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * The translucent black laid over images in night mode.
     */
    public static int getNightShadowColor() {
        // Alpha 0x66 is 102 of 255, about 40% black.
        return 0x66000000;
    }

    public static boolean isEMUI() {
        if (emui == null) {
            // Present means non-empty: a missing property or a failed reflective lookup counts as
            // false, and that answer is cached.
            emui = !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"));
        }
        return emui;
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            // android.os.SystemProperties is hidden from the SDK, so it is reached by reflection.
            return (String) c.getMethod("get", String.class).invoke(null, key);
        } catch (Throwable e) {
            return null;
        }
    }

    public static String urlEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            // Form encoding: spaces become '+', so "a b&c" becomes "a+b%26c".
            return java.net.URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            // The raw value comes back only if encoding throws.
            return value;
        }
    }

    /**
     * mode 1: slide in from the right, 2: from the bottom, 3: scale; other modes have no animation.
     */
    public static void overridePendingTransition(Activity activity, int mode, boolean open) {
        // Has to run right after startActivity or finish to affect that transition; 0 means no
        // animation for that side.
        switch (mode) {
            case 1:
                // Closing in mode 1 plays no animation at all.
                overridePendingTransition(activity, open ? R.anim.push_left_in : 0, 0);
                break;
            case 2:
                overridePendingTransition(activity, open ? R.anim.push_bottom_in : 0, open ? 0 : R.anim.push_bottom_out);
                break;
            case 3:
                overridePendingTransition(activity, open ? R.anim.scale_in : 0, open ? 0 : R.anim.scale_out);
                break;
            default:
                overridePendingTransition(activity, 0, 0);
                break;
        }
    }

    public static void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
        if (activity != null) {
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    /**
     * Sets a field declared by the object's class or any superclass; failures are printed.
     */
    public static void setField(Object target, String name, Object value) {
        // A null target finds no field, so nothing happens.
        Field field = findField(target == null ? null : target.getClass(), name);
        if (field == null) {
            return;
        }
        try {
            field.set(target, value);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a field declared by the object's class or any superclass; null when there is none.
     */
    public static Object getField(Object target, String name) {
        Field field = findField(target == null ? null : target.getClass(), name);
        if (field == null) {
            return null;
        }
        try {
            return field.get(target);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Field findField(Class<?> cls, String name) {
        // Walks from the class up to Object; the first declaration found wins, so a subclass field
        // hides a superclass field of the same name.
        for (; cls != null; cls = cls.getSuperclass()) {
            try {
                // A NoSuchFieldException at one level just moves the search on to the superclass.
                Field field = cls.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * A method declared by the class or any superclass, made accessible; null when there is none.
     */
    public static Method getMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
        for (; cls != null; cls = cls.getSuperclass()) {
            try {
                // Parameter types must match the declaration exactly; boxed types do not match
                // primitive parameters.
                Method method = cls.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    public static void close(Closeable closeable) {
        FileUtils.closeQuietly(closeable);
    }

    /**
     * The file's text, or null when it is missing or unreadable.
     */
    public static String readJson(String path) {
        // Returns the raw text; nothing is parsed here.
        return FileUtil.readPathContent(path);
    }

    public static void writeString(String path, String content) {
        // The success flag from FileUtil is dropped.
        FileUtil.writePathContent(path, content);
    }
}
