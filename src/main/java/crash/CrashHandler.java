/*
 * Installs itself as the process-wide default uncaught-exception handler, writes each crash to a
 * log through CrashLogWriter, and then either passes the crash to the handler that was installed
 * earlier or kills the process. init must run before any crash so that the context, the saved
 * earlier handler and the log directories are set. reportCrash uses instance directly, so
 * getInstance must have been called first. A crash on a thread with the same name as the last one
 * seen skips logging and goes straight on, and in a secondary process the crash kills that
 * process.
 */
package crash;

import app.plugin.PluginRegistry2;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;

import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.app.PathHelper;
import com.selmero.reader.global.observer.Watcher;
import com.selmero.reader.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序异常捕获类，用来保存突然的异常崩溃相关日志信息。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{
	// 记录一条调试用的崩溃日志。
	public static void reportCrash(Throwable e)
	{
		// The wrapper carries the marker message with the original error as its cause, so the
		// saved log can be told apart from an uncaught crash; a null instance throws
		// NullPointerException here.
		Throwable t = new Throwable("DEBUGt_CRASH", e);
		instance.saveCrashLog(t);
	}

	// CrashHandler实例。
	@SuppressLint("StaticFieldLeak")
	public static CrashHandler instance = null;
	// 系统默认UncaughtExceptionHandler。
	public Thread.UncaughtExceptionHandler defaultHandler = null;
	public Context context = null;
	// 需要忽略的线程id
	public List<Long> ignoredThreadIds = new ArrayList<Long>();
	// 最后记录的线程名
    public String lastThreadName = null;

	/**
	 * 获取CrashHandler实例。
	 */
	public static CrashHandler getInstance()
	{
		// The instance is checked both outside and inside the class lock, so the lock is only
		// taken while no instance exists yet.
		if (null == instance)
		{
			synchronized (CrashHandler.class)
			{
				if (null == instance)
				{
					instance = new CrashHandler();
				}
			}
		}
		return instance;
	}
	
	// 判断是是否重复线程
    public final synchronized boolean isDuplicateThread(Thread t){
        // Threads are matched by name, not by identity, so two different threads that share a name
        // count as duplicates; the first call for a new name records it and returns false.
        if (lastThreadName != null && lastThreadName.equals(t.getName()))
            return true;
        lastThreadName = t.getName();
        return false;
    }

	/**
	 * 初始化
	 */
	public void init(Context context, boolean isLast)
	{
		this.context = context;
		// When isLast is true, defaultHandler keeps its current value (null on first init), so
		// duplicate crashes end in killProcess instead of being delegated.
		if (!isLast)
		{
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
		CrashLogWriter.logDirs = PathHelper.getLogDirs();
	}

	/**
	 * 将出错信息保存到文件中。
	 */
	public final void saveCrashLog(Throwable ex)
	{
        if (ex == null) return;
		try
		{
			CrashLogWriter.write(context, ex);
		} catch (Exception e)
		{
			Logger.e(e);
		}
	}

	@Override
	public void uncaughtException(Thread t, Throwable e)
	{
        // On a repeat crash, nothing is logged again and control passes on at once.
        if(isDuplicateThread(t)){
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(t, e);
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
            return;
        }
        // Starts as true, so if the process lookup below fails, the crash is handled as a
        // main-process crash.
        boolean isMain = true;
		saveCrashLog(e);
		
		// For ignored threads the crash is logged only: there is no kill, no notification and no
		// delegation, and the process keeps running.
		if(this.ignoredThreadIds.contains(t.getId())){
			return;
		}
		
		try {
			ActivityManager am = (ActivityManager) MetaApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> rps = am.getRunningAppProcesses();
			
			String packageName = MetaApplication.getInstance().getPackageName();
			int current = android.os.Process.myPid();
			
			for (ActivityManager.RunningAppProcessInfo info : rps) {
				// A process with our pid but a name other than the package name is a secondary
				// process, for example one named "pkg:remote".
				if (info.pid == current && !info.processName.equals(packageName)) {
					isMain = false;
				}
			}
		} catch (Throwable e2) {
			Logger.e(e2);
		}
		
		if(!isMain)
		{
			try 
		    {
		    	android.os.Process.killProcess(android.os.Process.myPid());
		    } catch (Throwable e2)
		    {
		    	Logger.e(e2);
		    }
		}
		
		// In the main process with no earlier handler, nothing further happens after logging.
		if (isMain && defaultHandler != null)
		{
			//发送崩溃通知。
			Watcher.getInstance().notifyWatcher(1001,
					null);

			PluginRegistry2.onCrash(context);

			defaultHandler.uncaughtException(t, e);
		}
	}
}
