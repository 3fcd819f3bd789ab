/*
 * Collects the stack trace with device, build and package details into a CrashReport and writes
 * its JSON, in UTF-8, to a new file under the static logDirs directory.
 */
package crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * 将崩溃信息以 CrashReport(JSON) 的形式写入日志目录，每次崩溃一个文件。
 */
public class CrashLogWriter {
    /**
     * 日志目录，由 CrashHandler.init 设置。
     */
    public static String logDirs;

    /**
     * Writes crash_&lt;time&gt;.log into logDirs and returns the file.
     */
    public static File write(Context context, Throwable ex) throws Exception {
        CrashReport report = new CrashReport();
        // One timestamp feeds both crashTime and the file name, so a report and its file agree.
        Date now = new Date();
        report.id = UUID.randomUUID().toString();
        report.errorMsg = Log.getStackTraceString(ex);
        report.systemVersion = Build.VERSION.RELEASE;
        report.phoneModel = Build.MANUFACTURER + " " + Build.MODEL;
        report.romName = Build.DISPLAY;
        report.crashTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now);
        report.packageName = context.getPackageName();
        // An unknown package makes getPackageInfo throw, and the exception leaves write before any
        // file is made.
        PackageInfo info = context.getPackageManager().getPackageInfo(report.packageName, 0);
        report.versionName = info.versionName;
        report.clientVersion = info.versionName;
        report.versionCode = String.valueOf(info.versionCode);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        report.lcdType = dm.widthPixels + "x" + dm.heightPixels;

        // logDirs must be set first; a null path makes new File throw NullPointerException.
        File dir = new File(logDirs);
        dir.mkdirs();
        // Milliseconds in the name keep crashes within one second apart; a second crash in the
        // same millisecond replaces the file.
        File file = new File(dir, "crash_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(now) + ".log");
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(report.toJson().toString().getBytes("UTF-8"));
        } finally {
            // Closed in finally so a failed write still releases the file.
            out.close();
        }
        return file;
    }
}
