/*
 * Handles a web download by toasting that it started, then passing only the URL to Tool.download;
 * user agent, disposition, MIME type and length go unused.
 */
package com.obteria.sdk.view;

import android.webkit.DownloadListener;

import com.obteria.sdk.YSApplication;
import com.obteria.sdk.tools.ToastTool;
import com.obteria.sdk.tools.Tool;

public class WebDownLoadListener implements DownloadListener {

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		ToastTool.showToast(YSApplication.mContext, "开始下载游戏，可到手机的“下载管理”中查看任务.", 3000);
		Tool.download(YSApplication.mContext, url);
	}

}
