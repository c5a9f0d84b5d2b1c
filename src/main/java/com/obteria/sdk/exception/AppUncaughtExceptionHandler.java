/*
 * Installs itself as the process-wide default uncaught-exception handler and keeps the handler
 * that was there before, so a crash still reaches that handler after this class has logged it. On
 * a crash it reports offline time for the current user. It then builds a text report from package
 * info, device fields and the stack trace, writes the report to a timestamped file in the crash
 * folder, and passes that file path to ExceptionPresent. init must run before any report is built,
 * because the report and the upload both use the application context it stores. sendLog is a
 * separate entry point that uploads the cached log file only for messages that contain "FATAL
 * EXCEPTION".
 */
package com.obteria.sdk.exception;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.present.ExceptionPresent;
import com.obteria.sdk.present.OnLinePresent;
import com.obteria.sdk.tools.LogCacheUtils;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.SdcardConfig;
import com.obteria.sdk.tools.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 全局异常捕获
 */
public class AppUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    public static final int DEBUG = 10000;
    public static final int INFO = 10001;
    public static final int WARN = 10002;
    public static final int ERROR = 10003;

    // mDefaultHandler：AppUncaughtExceptionHandler封装的系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    // ExceptionHandler为单例模式来实现
    private static AppUncaughtExceptionHandler sAppUncaughtExceptionHandler;
    // Context 声明
    private Context applicationContext;
    // 用于格式化日期,作为日志文件名的一部分
    private DateFormat mFormatter;
    //程序是否发生异常标录
    private boolean crashing;

    /**
     * The formatter has one-second resolution. Two reports saved in the same second get the same
     * file name, and the later write replaces the earlier file.
     */
    public AppUncaughtExceptionHandler() {
        this.crashing = false;
        mFormatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    }

    /**
     * Every call takes the class lock, so this method creates at most one instance. The public
     * constructor can still make others.
     */
    public static AppUncaughtExceptionHandler getInstance() {

        synchronized (AppUncaughtExceptionHandler.class) {
            if (sAppUncaughtExceptionHandler == null) {
                synchronized (AppUncaughtExceptionHandler.class) {
                    if (sAppUncaughtExceptionHandler == null) {
                        sAppUncaughtExceptionHandler = new AppUncaughtExceptionHandler();
                    }
                }
            }
            return sAppUncaughtExceptionHandler;
        }
    }

    public void init(Context context) {
        // Keeps the application context rather than the context passed in, so a passed Activity is
        // not held by this long-lived handler.
        applicationContext = context.getApplicationContext();
        crashing = false;
        // 再次 init 时默认处理已是自己，不能再交给自己
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);

    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        ex.printStackTrace();
        OnLinePresent.getInstance().sendOutLineTime(Utils.getApp(), Wan3456.getInstance().getUserData());
        // The boolean result is ignored, and a failed save never throws here, so chaining to the
        // previous handler below still happens.
        handlelException(ex);
        // 保存后交给系统默认的处理（结束进程），否则出错的线程停下而应用卡死
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Returns false for a null throwable and true once the save call returns.
     * saveExceptionToSdcard(String) catches its own failures, so false here mainly means building
     * the report threw, for example when init never set the context.
     */
    private boolean handlelException(Throwable ex) {
        if (ex == null) {
            return false;
        }

        try {
            // 保存错误报告文件
            saveExceptionToSdcard(ex);
            return true;
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * Returns an empty string when package info can't be read, and the saved file then holds only
     * the tip line. Otherwise it writes lines for the SDK, app versionName_versionCode, OS
     * release_API level, maker and model, then the message and one line per frame. For example,
     * release 13 at API 33 gives "OS Version:13_33".
     */
    public String getCrashReport(Throwable ex) {
        StringBuffer exceptionStr = new StringBuffer();
        PackageInfo pi = null;
        try {
            pi = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        if (pi == null) {
            return "";
        }

        if (ex != null) {
            exceptionStr.append("SDK Version:7.0.0\n");
            exceptionStr.append("App Version:" + pi.versionName + '_' + pi.versionCode + "\n");
            exceptionStr.append("OS Version:" + Build.VERSION.RELEASE + '_' + Build.VERSION.SDK_INT + "\n");
            exceptionStr.append("Vendor: " + Build.MANUFACTURER + "\n");
            exceptionStr.append("Model: " + Build.MODEL + "\n");

            /**
             * 获取错误信息
             */
            String msg = ex.getLocalizedMessage();
            // Falls back from the localized message to the plain message to toString, so the
            // Exception line always has text; toString also includes the class name.
            if (TextUtils.isEmpty(msg)) msg = ex.getMessage();
            if (TextUtils.isEmpty(msg)) msg = ex.toString();
            exceptionStr.append("Exception: " + msg + '\n');

            // 获取堆栈信息
            StackTraceElement[] elements = ex.getStackTrace();
            // Only this throwable's own frames are written; causes are not followed.
            if (elements != null) {
                for (int i = 0; i < elements.length; i++) {
                    exceptionStr.append(elements[i].toString() + '\n');
                }
            }
        } else {
            exceptionStr.append("no exception. Throwable is null\n");
        }

        return exceptionStr.toString();
    }//getCrashReport


    /**
     * Expects a non-null throwable. Nothing is uploaded unless the message contains "FATAL
     * EXCEPTION", LogCacheUtils.fullPath is set, and that file exists. No report is written here;
     * only the cached log path goes to ExceptionPresent.
     */
    public void sendLog(Throwable ex) {
        String msg = ex.getLocalizedMessage();
        if (TextUtils.isEmpty(msg)) {
            msg = ex.getMessage();
        }
        if (TextUtils.isEmpty(msg)) msg = ex.toString();
        //非致命异常不上报记录
        if (!msg.contains("FATAL EXCEPTION")) {
            return;
        }
        //如果路径为空,则不发送
        if (TextUtils.isEmpty(LogCacheUtils.fullPath)) {
            return;
        }
        //如果缓存日志文件不存在,则不发送
        if (new File(LogCacheUtils.fullPath).exists()) {
            ExceptionPresent exceptionPresent = new ExceptionPresent(applicationContext);
            exceptionPresent.putException(LogCacheUtils.fullPath);
        }
    }

    /**
     * 保存错误信息到文件中
     *
     * @param errorReason 错误信息
     */
    public void saveExceptionToSdcard(String errorReason) {
        // Every failure in folder creation, writing or upload is caught and logged, so callers
        // never see an exception from this method.
        try {
            LogUtils.d("errorReason:" + errorReason);
            //错误报告文件名
            String fileName = "Crash-" + mFormatter.format(new Date()) + ".log";
            // The folder and file name are joined by plain concatenation, so the crash folder path
            // must end with a separator.
            String crashFolder = SdcardConfig.getInstance().getCrashFolder();
            File CrashFile = new File(crashFolder);
            if (!CrashFile.exists()){
                // The result of mkdirs is not checked. If the folder still doesn't exist, the
                // FileOutputStream constructor throws and the catch below logs it.
                CrashFile.mkdirs();
            }

            //写文件
            try (FileOutputStream fos = new FileOutputStream(
                    crashFolder + fileName)) {
                // The text is encoded as GBK, so the file reads back correctly only with that
                // charset. The stream closes before the path is uploaded.
                fos.write(errorReason.getBytes("GBK"));
            }
            //发送日志到服务器
            ExceptionPresent exceptionPresent = new ExceptionPresent(applicationContext);
            // Reached only when the write succeeded, so the upload always points at a file that
            // was just written.
            exceptionPresent.putException(crashFolder + fileName);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("AppUncaughtExceptionHandler an error occured while writing file..." + e.getMessage());
        }
    }

    /**
     * 保存错误信息到文件中
     */
    public void saveExceptionToSdcard(Throwable ex, String tip) {
        // The tip becomes the first line. The one-argument overload passes an empty tip, so the
        // file then starts with a blank line.
        saveExceptionToSdcard(tip + "\n" + getCrashReport(ex));
    }

    /**
     * 保存错误信息到文件中
     */
    public void saveExceptionToSdcard(Throwable ex) {
        saveExceptionToSdcard(ex, "");
    }


}//类结构
