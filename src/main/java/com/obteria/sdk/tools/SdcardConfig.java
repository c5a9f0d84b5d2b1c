/*
 * Lazily created singleton that works out the crash-log folder. It prefers the app-specific
 * external files directory and falls back to internal files when the external one is unavailable.
 */
package com.obteria.sdk.tools;

import android.app.Application;

import java.io.File;

/**
 * 存储目录配置
 */
public class SdcardConfig {

    private static final String CRASH_DIR = "wan3456_crash";

    private static SdcardConfig instance;

    private SdcardConfig() {
    }

    /**
     * synchronized stops two threads from each creating an instance.
     */
    public static synchronized SdcardConfig getInstance() {
        if (instance == null) {
            instance = new SdcardConfig();
        }
        return instance;
    }

    /**
     * 崩溃日志目录：应用外部 files 目录（不可用时用内部 files 目录）下的子目录，已创建，以分隔符结尾
     */
    public String getCrashFolder() {
        Application app = Utils.getApp();
        File base = app.getExternalFilesDir(null);
        if (base == null) {
            base = app.getFilesDir();
        }
        File folder = new File(base, CRASH_DIR);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The trailing separator lets callers append a file name directly.
        return folder.getAbsolutePath() + File.separator;
    }
}
