/*
 * Routes every entry point through one private show that uses the application context, so a toast
 * never depends on a caller's activity.
 */
package n5;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.selmero.reader.app.APP;

/**
 * Short toasts of a text, a styled text or a string resource, shown on the main thread.
 */
public class ToastUtil {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static void show(CharSequence text) {
        // Null or empty text shows no toast.
        if (TextUtils.isEmpty(text)) return;
        // The main thread shows at once; any other thread posts to the main looper's handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(APP.getContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            handler.post(() -> Toast.makeText(APP.getContext(), text, Toast.LENGTH_SHORT).show());
        }
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showSpanned(CharSequence text) {
        show(text);
    }

    public static void showResId(int resId) {
        show(APP.getStringRes(resId));
    }
}
