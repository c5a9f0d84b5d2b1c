/*
 * Sends d, i and w messages to logcat and also appends each one as a timestamped line to a per-day
 * text file in a subfolder of the app's internal files directory. All three public methods pass
 * through the synchronized write, so lines from threads in one process are written one at a time.
 * write does nothing until Utils.init has stored an Application, and it records the file it used
 * last in fullPath.
 */
package com.obteria.sdk.tools;

import android.app.Application;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志：输出到 logcat，同时追加到应用 files 目录下的当天日志文件（路径见 fullPath）
 */
public class LogCacheUtils {

    /** 当前日志文件的完整路径；还没写过日志时为 null */
    public static String fullPath;

    /**
     * Subfolder under getFilesDir(); it is created on the first write.
     */
    private static final String LOG_DIR = "wan3456_log";

    private LogCacheUtils() {
    }

    /**
     * String.valueOf gives logcat the text "null" for a null msg; the file line gets the same text
     * through string concatenation.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        write("D", tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        write("I", tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
        write("W", tag, msg);
    }

    /**
     * Opens the file in append mode and closes it on every call. An IOException only produces a
     * logcat warning under the caller's tag, so callers never see a failure. The file name and the
     * line time both come from one Date, so a line logged at midnight lands in the file for the
     * same day it shows.
     */
    private static synchronized void write(String level, String tag, String msg) {
        Application app = Utils.getApp();
        if (app == null) {
            return;
        }
        Date now = new Date();
        File dir = new File(app.getFilesDir(), LOG_DIR);
        // If mkdirs fails, the line is dropped here; only logcat has it.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File file = new File(dir, "log-" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".txt");
        // fullPath is updated even when the append below fails.
        fullPath = file.getAbsolutePath();
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
                + " " + level + "/" + tag + ": " + msg + "\n";
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file, true);
            fos.write(line.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w(tag, "log cache write error:" + e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
