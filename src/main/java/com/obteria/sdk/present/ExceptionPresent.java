/*
 * Uploads a crash log file together with device and app metadata. putException collects the fields
 * in a TreeMap, copies them into a JSON object in key order, and signs that JSON text with
 * DesTool. It then passes the same fields, the file under the key "log", and the signature as a
 * query parameter to HttpUtils.uploadFile. The listener methods are empty, and this object is not
 * handed to the upload.
 */
package com.obteria.sdk.present;

import android.content.Context;
import android.os.Build;

import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.tools.ApkInfo;
import com.obteria.sdk.tools.DesTool;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.HttpUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;

public class ExceptionPresent implements HttpUtils.HttpSingleListener {
	private Context mContext;

	public ExceptionPresent(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * 上传异常log
	 * 
	 * @param filePath
	 *            异常日志文件路径
	 */
	public void putException(String filePath) {
		MyJSONObject json = new MyJSONObject();
		// TreeMap iterates keys in alphabetical order, so the fields enter json in a fixed order,
		// from channel_ad_id to sdk_version, before it is signed.
		Map<String, String> mapFields = new TreeMap<String, String>();
		mapFields.put("channel_ad_id", String.valueOf(Helper.getChannelId(mContext)));
		mapFields.put("game_version", ApkInfo.getGameVersion(mContext));
		mapFields.put("model", Build.MODEL);
		mapFields.put("net_type", Helper.getNetWorkType(mContext));
		mapFields.put("os_version", Build.VERSION.RELEASE);
		mapFields.put("sdk_version", "7.0.0");
		for (Map.Entry<String, String> entry : mapFields.entrySet()) {
			try {
				json.put(entry.getKey(), entry.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The signature covers the JSON text of the same fields that are sent as form fields.
		String sign = DesTool.getSign(mContext, json.toString());

		File file = new File(filePath);
		Map<String, File> mapFiles = new HashMap<String, File>();
		mapFiles.put("log", file);

		HttpUtils.getInstance().uploadFile("http://apix.sdk-host.example/v3/log/upload" + "?"
				+ "sign=" + sign, mapFields, mapFiles);
	}

	@Override
	public void onSuccess(String back) {
	}

	@Override
	public void onFailed(int errcode) {

	}

}
