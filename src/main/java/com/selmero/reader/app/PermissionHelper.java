/*
 * Wraps Android runtime permissions, which apply from API 23 on. Below API 23 every check reports
 * granted and every request succeeds at once. An async request takes the next request id, stores
 * its callback in LISTENERS under that id and calls Activity.requestPermissions with it. The
 * activity's result must then be passed to onRequestPermissionsResult with the same id, which
 * checks the grant codes, removes the callback and calls it once. checkPermissionIfNotRequest
 * builds on this: it runs the granted action at once when the permission is already held.
 * Otherwise it starts a request and runs the granted or refusal action when the result comes back.
 * Other helpers open the settings screens for overlay, write-settings and app details.
 */
package com.selmero.reader.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;

import com.selmero.reader.common.R;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.Util;

import java.util.ArrayList;
import java.util.List;

@TargetApi(23)
public class PermissionHelper {
    private static final String TAG = "PermissionUtils";
    /**
     * The next request id, starting at 0 and post-incremented. It is used both as the requestCode
     * sent to the activity and as the key in LISTENERS.
     */
    private static int mRequestId = 0;
    public static final String PERMISSION_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    public static final String PERMISSION_READ_SMS = "android.permission.READ_SMS";
    public static final String PERMISSION_SEND_SMS = "android.permission.SEND_SMS";
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";

    public static final String PERMISSION_CAMERA = "android.permission.CAMERA";

    /**
     * The default listener rechecks these after a refusal.
     */
    public static final String[] NECESSARY_PERMISSIONS = new String[]{PERMISSION_WRITE_EXTERNAL_STORAGE, PERMISSION_READ_PHONE_STATE};

    /**
     * A shared zero-length array that the array checks return to mean "nothing denied".
     */
    private static final String[] EMPTY = new String[0];

    public static void alertNecessaryPermisson(String[] permisson) {
        alertNecessaryPermisson(permisson, null);
    }

    /**
     * On API 23 and later, needs a current activity. With none it reports false even if the
     * permission is held.
     */
    public static boolean canDrawOverLay() {
        if (!isMNC()) {
            return true;
        }
        if (APP.getCurrentActivity() == null || !Settings.canDrawOverlays(APP.getCurrentActivity())) {
            return false;
        }
        return true;
    }

    public static boolean canWrite(Context context) {
        if (!isMNC()) {
            return true;
        }
        if (context == null || !Settings.System.canWrite(context)) {
            return false;
        }
        return true;
    }

    public static boolean checkCameraPermissionIfNotRequest(Runnable runnable) {
        return checkCameraPermissionIfNotRequest("", runnable);
    }

    public static boolean checkPermission(String permisson) {
        if (!isMNC()) {
            return true;
        }
        // A null or empty name counts as granted.
        if (!TextUtils.isEmpty(permisson) && APP.getContext().checkSelfPermission(permisson) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    public static boolean checkPermissionIfNotRequest(String permisson, String reason, Runnable granted) {
         return checkPermissionIfNotRequest("",permisson,reason,granted);
    }

    private static void explainIfNeed(Activity activity, String[] permisson, int requstId) {
        if (requstId != 0) {
            for (String permi2 : permisson) {
                if (activity.shouldShowRequestPermissionRationale(permi2)) {
                    return;
                }
            }
        }
    }

    /**
     * Adds an entry only when it is not granted and the activity would show a rationale for it. So
     * a denied permission whose rationale flag is false is left out of the result. The log line
     * queries both states a second time for each entry.
     */
    public static String[] findDeniedPermissions(Activity activity, String[] permissions) {
        if (!isMNC() || isEmpty(permissions) || activity == null) {
            return EMPTY;
        }
        List<String> denied = new ArrayList();
        for (String permission : permissions) {
            Logger.I("findDeniedPermissions", "findDeniedPermissions permission:" + activity.checkSelfPermission(permission) + " shouldShowRequestPermissionRationale:" + activity.shouldShowRequestPermissionRationale(permission));
            if (!(activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED || !activity.shouldShowRequestPermissionRationale(permission))) {
                denied.add(permission);
            }
        }
        return (String[]) denied.toArray(new String[denied.size()]);
    }

    /**
     * True when the array is null or has no length, and also when every entry is null or empty.
     * For example, {null, ""} is empty but {"", CAMERA} is not.
     */
    public static boolean isEmpty(String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        for (String permission : permissions) {
            if (!(permission == null || "".equals(permission))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isMNC() {
        return Build.VERSION.SDK_INT >= 23;
    }

    /**
     * Any failure to start the settings screen is caught and printed, so callers get no error
     * back.
     */
    public static void manageOverLay() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.action.MANAGE_OVERLAY_PERMISSION");
            intent.setData(Uri.parse("package:" + APP.getPackageName()));
            APP.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void manageWriteSetting() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.action.MANAGE_WRITE_SETTINGS");
            intent.setData(Uri.parse("package:" + APP.getPackageName()));
            APP.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads and removes the listener before calling it, so each id's callback fires at most once.
     * An unknown id gives a null listener, which callback ignores.
     */
    public static synchronized void onRequestPermissionsResult(int requestId, int[] grantResults) {
        synchronized (PermissionHelper.class) {
            boolean success = verifyPermissions(grantResults);
            PermissionCallback listener = LISTENERS.get(requestId);
            LISTENERS.remove(requestId);
            callback(listener, success);
        }
    }

    /**
     * The requsetId argument is not used; the id comes from mRequestId. When the API is below 23,
     * nothing is named or everything is already granted, the listener runs at once on the caller's
     * thread with true. Only otherwise is a system request started. The listener is called while
     * the class lock is held.
     */
    public static synchronized void requestPermissionAsync(String[] permissions, int requsetId, PermissionCallback listener) {
        synchronized (PermissionHelper.class) {
            if (listener == null) {
                listener = mNessPermissonListener;
            }
            if (!isMNC() || isEmpty(permissions)) {
                callback(listener, true);
            } else if (isEmpty(checkPermission(permissions))) {
                callback(listener, true);
            } else {
                int i = mRequestId++;
                LISTENERS.put(i, listener);
                // The last argument 0 makes explainIfNeed skip its rationale loop.
                requestPermissionIfNeed(APP.getCurrentActivity(), permissions, i, 0);
            }
        }
    }

    /**
     * Returns false when there is no activity. Otherwise it returns whether anything was actually
     * requested, using isEmpty's rule that null and empty names do not count.
     */
    public static boolean requestPermissionIfNeed(Activity activity, String[] permisson, int requestId, int requstId) {
        if (activity == null) {
            return false;
        }
        boolean hasNeed = !isEmpty(permisson);
        if (hasNeed) {
            explainIfNeed(activity, permisson, requstId);
            activity.requestPermissions(permisson, requestId);
        }
        return hasNeed;
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String... strArr) {
        for (String str : strArr) {
            if (activity.shouldShowRequestPermissionRationale(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is set because context may not be an Activity.
     */
    public static void showInstalledAppDetails(Context context, String packageName) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", packageName, null));
        // A new task is needed when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private PermissionHelper() {
    }

    private static void callback(final PermissionCallback listener, final boolean result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    public static void alertNecessaryPermisson(String[] permisson, Runnable granted) {
        if (permisson == null || permisson.length == 0) {
            return;
        }
        APP.getCurrentActivity();
    }

    /**
     * Fills the camera rationale string with the app's display name before passing it on.
     */
    public static boolean checkCameraPermissionIfNotRequest(String pos, Runnable granted){
        return checkPermissionIfNotRequest(pos,PERMISSION_CAMERA, String.format(APP.getStringRes(R.string.zz_tip_msg_permission_request_camera), Util.getAppName(APP.getContext())), granted);
    }

    /**
     * Passes null as the refusal action, so a refusal through this overload runs nothing. The
     * settings action it builds opens this app's details page.
     */
    public static boolean checkPermissionIfNotRequest(String pos, String permisson, String reason, final Runnable granted) {
      return checkPermissionIfNotRequest(pos,permisson,reason,granted,null,new Runnable() {
          @Override
          public void run() {
              showInstalledAppDetails(APP.getCurrentActivity(), APP.getPackageName());
          }
        },new Runnable() {
            @Override
            public void run() {

            }
        });

    }

    /**
     * Returns the entries that are not granted, in input order, tested one by one against the
     * application context. For example, {WRITE_EXTERNAL_STORAGE, CAMERA} with only storage granted
     * gives {CAMERA}.
     */
    public static String[] checkPermission(String[] permissions) {
        if (!isMNC() || isEmpty(permissions)) {
            return EMPTY;
        }
        List<String> denied = new ArrayList();
        for (String permission : permissions) {
            if (!checkPermission(permission)) {
                denied.add(permission);
            }
        }
        return (String[]) denied.toArray(new String[denied.size()]);
    }

    /**
     * Returns true and runs granted at once only when the permission is already held. Otherwise it
     * returns false straight away, and the outcome arrives later through the callback.
     */
    public static boolean checkPermissionIfNotRequest(String pos,String permisson, String reason, final Runnable granted, Runnable warnIfPermissonRequested, Runnable settingsRuannable, Runnable cancelRunnable) {
        if (checkPermission(permisson)) {
            if (granted != null) {
                granted.run();
            }
            return true;
        }
        // Copied to a final local so the anonymous callback below can capture it.
        final Runnable denied = warnIfPermissonRequested;
        requestPermissionAsync(new String[]{permisson}, 0, new PermissionCallback() {
            @Override
            public void onResult(boolean ok) {
                if (ok) {
                    if (granted != null) {
                        granted.run(); // 用户同意
                    }
                    return;
                }
                if (denied != null) {
                    denied.run(); // 用户拒绝
                }
            }
        });

        return false;
    }

    public static boolean checkPermissionOverLay(final Context context, Runnable granted, Runnable warnIfPermissonRequested) {
        if (context == null) {
            return false;
        }
        if (!canDrawOverLay()) {
            return false;
        }
        return true;
    }

    private static String getEventPos(String pos) {
        return "";
    }

    /**
     * Needs every entry to be PERMISSION_GRANTED. An empty array passes as granted.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // A null array counts as refused, unlike an empty one.
        if (grantResults == null) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Used when requestPermissionAsync receives a null listener. On refusal it works out which
     * NECESSARY_PERMISSIONS are still missing and hands only those to alertNecessaryPermisson.
     */
    private static PermissionCallback mNessPermissonListener = new PermissionCallback() {
        @Override
        public void onResult(boolean granted) {
            if (!granted) {
                PermissionHelper.alertNecessaryPermisson(PermissionHelper.checkPermission(NECESSARY_PERMISSIONS));
            }
        }
    };

    /**
     * Maps each pending request id to its callback. It is read and written only inside the two
     * class-locked methods.
     */
    private static final SparseArray<PermissionCallback> LISTENERS = new SparseArray();

    /**
     * Receives true only when every requested permission was granted, or when nothing needed
     * requesting.
     */
    public interface PermissionCallback {
        void onResult(boolean z);
    }

}
