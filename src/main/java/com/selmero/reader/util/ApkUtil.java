/*
 * Package-manager and intent helpers for APKs. They query this app's label and version, query
 * other packages' version codes and names, parse APK archives and load classes from them, and
 * launch, open in a browser or uninstall through intents. Installing goes either through a pm
 * shell command or through install(context, path). That path delegates to the three-argument
 * install, which sets the file to 644, checks the extension, checks that the file exists, and then
 * sends an ACTION_VIEW intent. It uses a FileProvider content URI on N and later and a file URI
 * before that. Most query helpers catch failures and return a fallback value (null, "", -1, 0 or
 * false) instead of throwing.
 */
package com.selmero.reader.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.global.rely.PluginRely;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ApkUtil {

	public static final PackageInfo getApkPackageInfo(Context context, String packageName) {
		PackageInfo packageInfo = null;
		return packageInfo;
	}

	/**
	 * A null info from the one-argument overload throws when versionCode is read; the catch turns
	 * that, like a version mismatch, into null.
	 */
	public static final PackageInfo getApkPackageInfo(Context context, String packageName, int versionCode) {
		try {
			PackageInfo info = getApkPackageInfo(context, packageName);
			if (info.versionCode == versionCode) {
				return info;
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns this app's display label. "" means the package could not be found.
	 */
	public static final String getApkName(Context context) {
		try {
			ApplicationInfo applicationInfo;
			applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
			return (String)context.getPackageManager().getApplicationLabel(applicationInfo);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Returns -1 when the package isn't found, while getAppVersionCode returns 0, so callers must
	 * check for the value that fits the method they use.
	 */
	public static final int getApkVersionCode(Context context) {
		String packageName = getPackageName(context);
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return -1;
		}
	}

	public static final int getAppVersionCode(Context context, String appPackageName) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(appPackageName, 0);
			return pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static final String getAppVersionName(Context context, String appPackageName) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(appPackageName, 0);
			return pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 检测是否存在默认浏览器
	 * */
	public static boolean hasDefaultBrowser(Context mContext){
		try {
			String lintPackageName = "com.android.browser";
			String lintClassName = "com.android.browser.BrowserActivity";
			ComponentName cn = new ComponentName(lintPackageName, lintClassName);
			ActivityInfo ai = mContext.getPackageManager().getActivityInfo(cn, 0);
			return (ai != null);
		} catch (Throwable e) {
			return false;
		}
	}
	
	/**
	 * True only when an info is returned and its versionCode is below the given one. A null info
	 * gives false.
	 */
	public static boolean hasUpdate(Context context, String packageName, int versionCode) {
		boolean result = false;
		PackageInfo info = getApkPackageInfo(context, packageName);
		if (info != null) {
			if (info.versionCode < versionCode) {
				result = true;
			}
		}
		return result;
	}

	public static boolean install(Context context, String filePath) {
		return install(context, filePath, true);
	}

	private void installPackage(String file) {

	}

	public static class PackageManagerCompatP {
	}

	/**
	 * Runs "pm install -i <own package> <path>", with the installer set to this app's package.
	 * start() does not wait for the process or read its output, so success is never reported back,
	 * and only an IOException from starting the process is seen.
	 */
	public static void installApk(String path) {
		String hub_packageName=MetaApplication.getInstance().getApplicationContext().getPackageName();
		String[] cmd = new String[]{"pm", "install", "-i",hub_packageName,path};
		try {
			final ProcessBuilder pm = new ProcessBuilder().command(cmd);

			pm.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null or empty package names give false before any lookup. After that, any exception,
	 * including reading versionCode from a null info, is swallowed and gives false.
	 */
	public static final boolean isApkUpdate(Context context, String packageName, int versionCode) {
		if (StringUtil.isEmptyNull(packageName)) {
			return false;
		}
		boolean result = false;
		try {
			PackageInfo info = getApkPackageInfo(context, packageName);
			if (info.versionCode < versionCode) {
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}

	public static boolean isInstalled(Context context, String packageName, int versionCode) {
		boolean result = false;
		try {
			PackageInfo info = getApkPackageInfo(context, packageName, versionCode);
			if (info != null) {
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}

    /**
     * Returns true unless PluginRely.isIReader() holds. In that case API 26 and later asks
     * canRequestPackageInstalls, and older versions return true.
     */
    public static boolean isUnknownSourcesEnabled(Context context) {
        if(!PluginRely.isIReader()){
            return true;
        }else{
            if(Build.VERSION.SDK_INT>=26){
                return context.getPackageManager().canRequestPackageInstalls();
            }else{
                return true;
            }
        }
    }

	/**
	 * Parses the archive on disk without installing it. The result is null for an empty path, for
	 * a file the package manager cannot parse, or after an exception.
	 */
	public static final PackageInfo loadApkPackageInfo(Context context, String filePath) {
		if (StringUtil.isEmptyNull(filePath)) {
			return null;
		}
		PackageInfo info=null;
		try {
			info = context.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
		}catch (Exception e){
			e.printStackTrace();
		}
		return info;
	}

	public static final Class<?> loadPackageClass(Context context, String filePath, String className) throws ClassNotFoundException {

		String dexPath = filePath; // APK包路径
		String dexOutputDir = context.getApplicationInfo().dataDir;
		// The app's data directory serves as the optimized-dex output, and the system class loader
		// is the parent. Loaded classes therefore resolve framework classes but not this app's own
		// classes. ClassNotFoundException reaches the caller.
		DexClassLoader loader = new DexClassLoader(dexPath, dexOutputDir, null, ClassLoader.getSystemClassLoader());
		Class<?> cls = loader.loadClass(className);
		
		return cls;
	}

	/**
	 * 校验apk文件的合法性
	 * 
	 * @param filePath apk文件路径
	 */
	public static final boolean onVerifyApk(Context context, String filePath) {
		if (StringUtil.isEmptyNull(filePath)) {
			return false;
		}
		PackageInfo info = ApkUtil.loadApkPackageInfo(context, filePath);
		if (info != null) {
			return true;
		}
		return false;
	}

	/**
	 * getLaunchIntentForPackage returns null for a package that isn't installed or has no launcher
	 * entry. startActivity then throws, and the catch only prints the error.
	 */
	public static final void openApk(Context context, String packageName) {
		try {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 使用浏览器打开网页
	 */
	public static void openBrower(Context mContext,String url){
		if(StringUtil.isEmptyNull(url)){
			return;
		}
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/**
	 * 卸载
	 */
	public static void uninstall(Context mContext,String packageName){
		Uri packageUri = Uri.parse("package:"+packageName);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,packageUri);
		uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(uninstallIntent);
	}

	/**
	 * The param is passed as the "LaunchParam" extra. A missing launch intent causes a
	 * NullPointerException at putExtra, and the catch discards it without logging.
	 */
	public static void openApk(Context context, String packageName, String param) {
		try {
			Intent localIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			localIntent.putExtra("LaunchParam", param);
			context.startActivity(localIntent);
		} catch (Exception e) {
		}
	}

	/**
	 * 安装下载文件
	 */
	public static boolean install(Context context, Uri apkUri) {
		if (apkUri == null) {
			return false;
		}
		Intent installIntent = new Intent(
				Intent.ACTION_VIEW);
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		installIntent.setDataAndType(apkUri,
				"application/vnd.android.package-archive");
		context.startActivity(installIntent);
		return true;
	}

	/**
	 * Flow: the path is made world-readable (644: owner read/write, others read), which the
	 * installer needs when reading through a plain file URI. The lowercased path is used only for
	 * the isApk extension check, and the original path is used to open the file. A missing or
	 * unreadable file returns false.
	 */
	public static boolean install(Context context, String filePath, boolean checkFile) {
		if (StringUtil.isEmptyNull(filePath)) {
			return false;
		}
		FileUtil.chmod("644", filePath);

		String lowerPath = filePath.toLowerCase();
		if (checkFile && !FileUtil.isApk(lowerPath)) {
			return false;
		}
		/*安装apk */
		File installFile = new File(filePath);
		if (installFile.exists() && installFile.canRead()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				 // The authority must match a FileProvider declared as packageName +
				 // ".header.provider". getUriForFile throws IllegalArgumentException for a file
				 // outside that provider's configured paths.
				 Uri contentUri=FileProvider.getUriForFile(context,context.getPackageName()+".header.provider",installFile);
				List<ResolveInfo> resInfoList=context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
				// Read access to the content URI is granted explicitly to every package returned
				// by the query, on top of the intent's grant flag.
				for (ResolveInfo resolveInfo : resInfoList) {
					String packageName = resolveInfo.activityInfo.packageName;
					context.grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
				}
				intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
			} else {
				 Uri apkUri = Uri.fromFile(installFile);
				 intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
			}
				context.startActivity(intent);
				return true;
		}
		return false;
	}

	/**
	 * True only when getApkPackageInfo returns non-null. Any exception gives false.
	 */
	public static final boolean isInstalled(Context context, String packageName) {
		boolean result = false;
		try {
			PackageInfo info = getApkPackageInfo(context, packageName);
			if (info != null) {
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Returns "" for a null context instead of throwing.
	 */
	public static final String getPackageName(Context context) {
		if (context == null) {
			return "";
		} else {
			return context.getPackageName();
		}
	}

}
