/*
 * Opens the system installer for an APK when DownloadManager reports a finished download that the
 * SDK itself recorded.
 */
package com.obteria.sdk;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;

public class YSReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A broadcast without an ID gives -1. A match means the stored value under this ID's
            // string key equals the ID itself, marking a download the SDK queued.
            long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            long cacheId = SharedPreferencesManage.getInstance().getLong(String.valueOf(downloadApkId));
            if (cacheId == downloadApkId) {
                //下载完成的是本SDK记录的任务，则打开安装
                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Intent install = new Intent(Intent.ACTION_VIEW);
                DownloadManager.Query query = new DownloadManager.Query().setFilterById(cacheId);
                Uri uri;
                try (Cursor c = manager.query(query)) {
                    c.moveToFirst();
                    // The local_uri column holds the saved file location for the row that matches
                    // the ID.
                    uri = Uri.parse(c.getString(c.getColumnIndex("local_uri")));
                }
                install.setDataAndType(uri, "application/vnd.android.package-archive");
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(install);
                // The key is removed after launching, so a repeated broadcast for the same ID does
                // not open the installer again.
                SharedPreferencesManage.getInstance().remove(String.valueOf(cacheId));
            }
        } catch (Exception e) {
            // Any failure, such as no installer activity, is only logged.
            LogUtils.w(34, "YSReceiver:open apk error");
        }
    }
}
