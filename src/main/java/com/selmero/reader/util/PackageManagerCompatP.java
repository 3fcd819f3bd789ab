/*
 * Installs an APK file through the platform PackageInstaller session API. The steps run in order:
 * install() sizes the session parameters from the file, createSession obtains a session id,
 * copyInstallFile streams the file into that session as "base.apk", and execInstallCommand commits
 * the session with a broadcast PendingIntent aimed at InstallReceiver. A -1 session id skips the
 * copy, and a failed copy skips the commit. InstallReceiver then handles the result, starting the
 * system confirmation screen when user action is required and relaunching this app once its own
 * package is installed or replaced.
 */
package com.selmero.reader.util;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 静默安装兼容Android P
 */
public class PackageManagerCompatP {
    private static final String TAG = ApkUtil.PackageManagerCompatP.class.getSimpleName();

    /**
     * 关闭流
     *
     * @param closeable 关闭
     */
    private static void closeQuietly(Closeable closeable) {
        // Null is accepted so finally blocks can pass resources that were never opened; a close
        // failure is only printed, so the remaining closes still run.
        try {
            if (closeable != null) closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 拷贝安装包
     *
     * @param packageInstaller 安装器
     * @param sessionId        对话Id
     * @param apkPath          安装包路径
     * @return 是否拷贝成功
     */
    private static boolean copyInstallFile(PackageInstaller packageInstaller, int sessionId, String apkPath) {
        // Stays false unless every byte was written and fsync returned, so any IOException along
        // the way makes the method return false.
        boolean success = false;
        InputStream in = null;
        OutputStream out = null;
        PackageInstaller.Session session = null;
        try {
            File file = new File(apkPath);
            long sizeBytes = file.length();
            // Reopens the session by id; closing this handle in finally does not abandon the
            // session, which is why execInstallCommand can open it again to commit.
            session = packageInstaller.openSession(sessionId);
            // The exact length is declared up front; with a missing file, length() is 0 and the
            // FileInputStream below throws, so the copy reports failure.
            out = session.openWrite("base.apk", 0, sizeBytes);
            in = new FileInputStream(file);
            int c;
            session.setStagingProgress(0f);
            byte[] buffer = new byte[1024 * 64];
            while ((c = in.read(buffer)) != -1) {
                out.write(buffer, 0, c);
                // The guard avoids a division by zero for an empty file.
                if (sizeBytes > 0) session.setStagingProgress((float) c / sizeBytes);
            }
            // Forces the written bytes to storage; the copy counts as successful only after this
            // returns.
            session.fsync(out);
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The output stream is closed before the session that created it.
            closeQuietly(out);
            closeQuietly(in);
            closeQuietly(session);
        }
        return success;
    }

    /**
     * 请求对话
     *
     * @param packageInstaller 安装器
     * @param params           参数设置
     * @return 对话Id
     */
    private static int createSession(PackageInstaller packageInstaller, PackageInstaller.SessionParams params) {
        // -1 is the failure value that install() checks before going on.
        int sessionId = -1;
        try {
            sessionId = packageInstaller.createSession(params);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sessionId;
    }

    /**
     * 开始安装
     *
     * @param packageInstaller 安装器
     * @param sessionId        对话Id
     */
    private static void execInstallCommand(Context context, PackageInstaller packageInstaller, int sessionId) {
        PackageInstaller.Session session = null;
        try {
            session = packageInstaller.openSession(sessionId);
            // Explicit intent, so the session result is delivered only to InstallReceiver.
            Intent intent = new Intent(context, InstallReceiver.class);
            //这里创建的PendingIntent.getBroadcast 最后一个参数要用PendingIntent.FLAG_UPDATE_CURRENT
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // commit returns at once; the outcome arrives later as a broadcast to InstallReceiver
            // carrying EXTRA_STATUS.
            session.commit(pendingIntent.getIntentSender());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(session);
        }
    }

    /**
     * 静默安装
     *
     * @param apkPath        安装包路径
     * @param packageManager 安装器
     */
    public static void install(Context context, String apkPath, PackageManager packageManager) {
        File file = new File(apkPath);
        PackageInstaller packageInstaller = packageManager.getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        // Failures in every step are only printed, so the caller gets no result from this method.
        params.setSize(file.length()); //第一步，设置参数
        int sessionId = createSession(packageInstaller, params); //第二步，创建session
        if (sessionId != -1) {
            boolean copySuccess = copyInstallFile(packageInstaller, sessionId, apkPath); //第三步，拷贝安装包到指定路径
            if (copySuccess) execInstallCommand(context, packageInstaller, sessionId); //第四步，开始执行安装
        }
    }

    /**
     * 结果接受者
     */
    public static class InstallReceiver extends BroadcastReceiver {
        /**
         * Both branches relaunch the app only when the installed package is this app's own
         * package.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName = context.getPackageName();
            // ACTION_PACKAGE_REPLACED and the installer session status broadcast are acted on;
            // other intents sent to this receiver are ignored.
            if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
                // Package broadcasts carry a "package:" data URI, so the scheme-specific part is
                // the package name.
                String equalspackageName = intent.getData().getEncodedSchemeSpecificPart();
                if (equalspackageName.equals(packageName)) {
                    Log.e("静默安装", "安装成功重启应用");

                    Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(equalspackageName);
                    context.startActivity(LaunchIntent);
                }
            } else if (intent.hasExtra(PackageInstaller.EXTRA_STATUS)) {
                // STATUS_FAILURE is only the fallback value; hasExtra above already ensures the
                // extra exists.
                int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                    // The system supplies its own confirmation activity intent; NEW_TASK is added
                    // because a receiver context has no activity task to start it in.
                    Intent confirmIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    if (confirmIntent != null) {
                        confirmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(confirmIntent);
                    }
                } else if (status == PackageInstaller.STATUS_SUCCESS
                        && packageName.equals(intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME))) {
                    Log.e("静默安装", "安装成功重启应用");

                    // Looks up the launcher activity of the package that was just installed.
                    Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                    context.startActivity(LaunchIntent);
                }
            }
        }
    }
}
