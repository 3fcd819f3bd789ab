/*
 * Static logging facade that writes to Logcat when sDebuggable is set and appends to the file
 * "read" under PathHelper.getLogDirs() when sWriteFile is set; both flags start false. Upper-case
 * methods take an explicit tag and skip null text. Lower-case methods find their caller from a
 * fresh Throwable's stack trace, keep its file name, method and line in static fields, and prefix
 * the text as "[method:line]". getMethodNames must run right before createLog, because createLog
 * reads those fields.
 */
package com.selmero.reader.util;

import android.util.Log;

import com.selmero.reader.app.PathHelper;

import java.io.File;
import java.io.FileWriter;

public class Logger {

    /**
     * Caller info filled in by getMethodNames; sClassName holds the source file name, not a class
     * name, and serves as the tag.
     */
    private static String sClassName;
    private static String sMethodName;
    private static int sLineNumber;
    /**
     * Once useDefaultTag sets this, lower-case methods tag Logcat output with sDefaultTagStr;
     * nothing here resets it, and file output still uses sClassName.
     */
    private static boolean sDefaultTag;
    private static String sDefaultTagStr = "Reader_log";
    private static boolean sDebuggable;
    private static boolean sWriteFile;

    /**
     * The explicit-tag methods skip both outputs when text is null.
     */
    public static void D(String tag, String text) {
        if (sDebuggable && text != null) {
            Log.d(tag, text);
        }
        if (sWriteFile && text != null) {
            writeToFile(Log.DEBUG, tag, text);
        }

    }

    public static void E(String tag, String text) {
        if (sDebuggable && text != null) {
            Log.e(tag, text);
        }
        if (sWriteFile && text != null) {
            writeToFile(Log.ERROR, tag, text);
        }
    }

    public static void I(String tag, String text) {
        if (sDebuggable && text != null) {
            Log.i(tag, text);
        }

        if (sWriteFile && text != null) {
            writeToFile(Log.INFO, tag, text);
        }

    }

    public static void V(String tag, String text) {
        if (sDebuggable && text != null) {
            Log.v(tag, text);
        }
        if (sWriteFile && text != null) {
            writeToFile(Log.VERBOSE, tag, text);
        }
    }

    public static void W(String tag, String text) {
        if (sDebuggable && text != null) {
            Log.w(tag, text);
        }
        if (sWriteFile && text != null) {
            writeToFile(Log.WARN, tag, text);
        }
    }

    /**
     * The file line for this call is marked "D", while Logcat gets the wtf level.
     */
    public static void WTF(String tag, String text, Throwable thr) {
        if (sDebuggable && text != null) {
            Log.wtf(tag, text, thr);
        }
        if (sWriteFile && text != null) {
            writeToFile(Log.DEBUG, tag, text, thr);
        }
    }

    /**
     * A null text is not skipped here; StringBuffer.append turns it into "null". The stack trace
     * is taken again inside each branch, so both outputs get the same caller.
     */
    public static void d(final String text) {
        if (sDebuggable) {
            Throwable throwable = new Throwable();
            getMethodNames(throwable.getStackTrace());
            if (sDefaultTag) {
                Log.d(sDefaultTagStr, createLog(text));
            } else {
                Log.d(sClassName, createLog(text));
            }
        }

        if (sWriteFile) {
            Throwable throwable = new Throwable();
            getMethodNames(throwable.getStackTrace());
            writeToFile(Log.DEBUG, sClassName, createLog(text));
        }

    }

    public static void e(final String text) {
        if (sDebuggable) {
            Throwable throwable = new Throwable();
            getMethodNames(throwable.getStackTrace());

            if (sDefaultTag) {
                Log.e(sDefaultTagStr, createLog(text));
            } else {
                Log.e(sClassName, createLog(text));
            }

        }

        if (sWriteFile) {
            Throwable throwable = new Throwable();
            getMethodNames(throwable.getStackTrace());
            writeToFile(Log.ERROR, sClassName, createLog(text));
        }

    }

    private static void getMethodNames(StackTraceElement[] sElements) {
        sClassName = sElements[1].getFileName();
        sMethodName = sElements[1].getMethodName();
        sLineNumber = sElements[1].getLineNumber();

    }

    public static void i(final String text) {
        if (sDebuggable) {
            Throwable throwable = new Throwable();
            getMethodNames(throwable.getStackTrace());
            if (sDefaultTag) {
                Log.i(sDefaultTagStr, createLog(text));
            } else {
                Log.i(sClassName, createLog(text));
            }

        }
        if (sWriteFile) {
            Throwable throwable = new Throwable();
            getMethodNames(throwable.getStackTrace());
            writeToFile(Log.INFO, sClassName, createLog(text));
        }

    }

    /**
     * Enabling file output deletes the existing "read" file, so each enable starts a fresh log;
     * passing false keeps the file. Any failure is printed and ignored.
     */
    public static void setWriteFile(boolean sWriteFile) {
        Logger.sWriteFile = sWriteFile;
        if (sWriteFile) {
            try {
                File desFile = new File(PathHelper.getLogDirs() + "read");
                desFile.delete();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static void v(final String text) {
        if (sDebuggable) {
            Throwable throwable = new Throwable();
            getMethodNames(throwable.getStackTrace());
            if (sDefaultTag) {
                Log.v(sDefaultTagStr, createLog(text));
            } else {
                Log.v(sClassName, createLog(text));
            }

        }

        if (sWriteFile) {
            Throwable throwable = new Throwable();
            getMethodNames(throwable.getStackTrace());
            writeToFile(Log.VERBOSE, sClassName, createLog(text));
        }
    }

    public static void w(final String text) {
        if (sDebuggable) {
            Throwable throwable = new Throwable();
            getMethodNames(throwable.getStackTrace());
            if (sDefaultTag) {
                Log.w(sDefaultTagStr, createLog(text));
            } else {
                Log.w(sClassName, createLog(text));
            }
        }

        if (sWriteFile) {
            Throwable throwable = new Throwable();
            getMethodNames(throwable.getStackTrace());
            writeToFile(Log.WARN, sClassName, createLog(text));
        }
    }

    /**
     * Same as the four-argument form with a null throwable.
     */
    private static void writeToFile(int levelInt, String TAG, String text) {
        writeToFile(levelInt, TAG, text, null);
    }

    public static void wtf(final String text) {
        if (sDebuggable) {
            Throwable throwable = new Throwable();
            getMethodNames(throwable.getStackTrace());
            if (sDefaultTag) {
                Log.wtf(sDefaultTagStr, createLog(text));
            } else {
                Log.wtf(sClassName, createLog(text));
            }
        }

        if (sWriteFile) {
            Throwable throwable = new Throwable();
            getMethodNames(throwable.getStackTrace());
            writeToFile(Log.ERROR, sClassName, createLog(text));
        }
    }

    /**
     * Creates the log directory if it is missing and opens the file in append mode. Each entry is
     * one line such as "E/Foo.java：[run:7]msg", with a full-width colon. Exceptions are printed
     * and not rethrown.
     */
    private static void writeToFile(int levelInt, String TAG, String text,
                                    Throwable throwable) {
        File folder = new File(PathHelper.getLogDirs());
        FileWriter desFileWriter = null;
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File desFile = new File(PathHelper.getLogDirs() + "read");
        try {
            desFileWriter = new FileWriter(desFile, true);
            desFileWriter.append(levelStr(levelInt)).append("/").append(TAG)
                    .append("：").append(text).append("\n");
            desFileWriter.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Explicit-tag error that passes the throwable to Logcat; null text skips both outputs.
     */
    public static void E(String tag, String text, Throwable throwable) {
        if (sDebuggable && text != null) {
            Log.e(tag, text, throwable);
        }
        if (sWriteFile && text != null) {
            writeToFile(Log.ERROR, tag, text, throwable);
        }
    }

    /**
     * With the default tag, Logcat gets only the formatted text. In the file branch the raw text
     * is written without the caller prefix.
     */
    public static void e(final String text, final Throwable thr) {
        if (sDebuggable) {
            Throwable throwable = new Throwable();
            getMethodNames(throwable.getStackTrace());
            if (sDefaultTag) {
                Log.e(sDefaultTagStr, createLog(text));
            } else {
                Log.e(sClassName, createLog(text), thr);
            }

        }

        if (sWriteFile) {
            Throwable throwable = new Throwable();
            getMethodNames(throwable.getStackTrace());
            writeToFile(Log.ERROR, sClassName, text, thr);
        }

    }

    public static void wtf(final String text, final Throwable thr) {
        if (sDebuggable) {
            Throwable throwable = new Throwable();
            getMethodNames(throwable.getStackTrace());
            if (sDefaultTag) {
                Log.wtf(sDefaultTagStr, createLog(text));
            } else {
                Log.wtf(sClassName, createLog(text), thr);
            }
        }

        if (sWriteFile) {
            Throwable throwable = new Throwable();
            getMethodNames(throwable.getStackTrace());
            writeToFile(Log.ERROR, sClassName, createLog(text), thr);
        }
    }

    /**
     * Logcat output needs a non-null thr. The file branch always writes "E/LOG：error is ".
     */
    public static void e(final Throwable thr) {
        if (sDebuggable && thr != null) {
            Log.e("LOG", "error is ", thr);
        }
        if (sWriteFile) {
            writeToFile(Log.ERROR, "LOG", "error is ", thr);
        }
    }

    /**
     * Private constructor keeps the class static-only.
     */
    private Logger() {

    }

    public static void setDebuggable(boolean debug) {
        sDebuggable = debug;
    }

    /**
     * 设置一个默认TAG,如果需要默认Tag,在用法上只需要使用前调用<br>
     * Logger.useDefaultTag();<br>
     * Logger.d("kkk");<br>
     * 即可.<br>
     *
     * @param tag 将被用作默认的TAG
     */
    public static void setDefaultTag(String tag) {
        sDefaultTagStr = tag;
    }

    /**
     * 使用默认TAG
     */
    public static void useDefaultTag() {
        sDefaultTag = true;
    }

    private static String createLog(String log) {

        StringBuffer buffer = new StringBuffer();
        buffer.append("[");
        buffer.append(sMethodName);
        buffer.append(":");
        buffer.append(sLineNumber);
        buffer.append("]");
        buffer.append(log);

        return buffer.toString();
    }

    /**
     * Maps android.util.Log priorities to one letter; any other value falls back to "A".
     */
    private static String levelStr(int levelInt) {
        String levelStr = "A";
        switch (levelInt) {
            case Log.ASSERT:
                levelStr = "A";
                break;
            case Log.DEBUG:
                levelStr = "D";
                break;
            case Log.ERROR:
                levelStr = "E";
                break;
            case Log.INFO:
                levelStr = "I";
                break;
            case Log.VERBOSE:
                levelStr = "V";
                break;
            case Log.WARN:
                levelStr = "W";
                break;

        }
        return levelStr;
    }
}
