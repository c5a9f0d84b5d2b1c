/*
 * Re-submits a login when the dialog's button is pressed, using the account name and password
 * stored on the device, and hands the server reply to the outer SDK object's login callback.
 */
package com.obteria.sdk;

import android.content.Context;
import android.content.DialogInterface;

import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.tools.AESHelper;
import com.obteria.sdk.tools.ApkInfo;
import com.obteria.sdk.tools.DesTool;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;

/**
 * Dismisses the dialog, then posts device identifiers with the stored account and its saved
 * password to the login endpoint. The reply is handled by Wan3456.LoginCallback; exceptions are
 * only printed.
 */
class LoginClickListener implements DialogInterface.OnClickListener {
	private final Context context;
	final Wan3456 wan3456;

	LoginClickListener(Wan3456 wan3456, Context context) {
		this.wan3456 = wan3456;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// The dialog is dismissed before any network work, so it closes even if building or
		// sending the request throws.
		dialog.dismiss();
		try {
			MyJSONObject json = new MyJSONObject();
			json.put("channel_ad_id", Helper.getChannelId(context));
			json.put("random_id", ApkInfo.getRandomId(context));
			json.put("imei", ApkInfo.getImei(context));
			json.put("mac", ApkInfo.getMac(context));
			String username = SharedPreferencesManage.getInstance().getUserName();
			json.put("username", username);
			// The saved password is looked up under the stored username and AES-encrypted with the
			// context before going into the body.
			json.put("password", AESHelper.encrypt(SharedPreferencesManage.getInstance().getPassword(username), context));
			json.put("sdk_version", "2.0");
			// The signature covers this exact JSON text, and the body below is a second toString
			// of the same object, so nothing may be put into json between the two calls.
			String sign = DesTool.getSign(context, json.toString());
			HttpUtils.getInstance().doPost("https://apix.sdk-platform.example/v3/user/login" + "?sign=" + sign, json.toString().getBytes(),
					wan3456.new LoginCallback());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
