/*
 * Registers a new account with a chosen name and password. fastRegister stores the credentials in
 * the inherited fields and shows a loading dialog. It then sends device identifiers from
 * SharedPreferencesManage along with the username and the AES-encrypted password, and routes the
 * reply through a LoginCallback built on this presenter. saveRegistPic overrides a base hook: it
 * screenshots the login dialog into a PNG and tells the user the account was saved to the gallery.
 */
package com.obteria.sdk.present;

import android.content.Context;
import android.graphics.Bitmap;

import com.obteria.sdk.YSApplication;
import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.impl.LoginCallback;
import com.obteria.sdk.tools.AESHelper;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.ScreenUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.ToastTool;
import com.obteria.sdk.tools.Tool;

public class FastRegistPresent extends RegistPresent {

	public FastRegistPresent(LoginDialog mLoginDialog) {
		super(mLoginDialog);
	}

	public void fastRegister(Context context, String name, String password) {
		try {
			// The inherited fields are filled before the request, so they hold this registration's
			// values when LoginCallback receives the reply.
			mContext = context;
			mUserName = name;
			mPassword = password;
			dialog = Helper.loadingDialog(mContext, "正在注册...");
			MyJSONObject json = new MyJSONObject();
			json.put("channel_ad_id", SharedPreferencesManage.getInstance()
					.getClientId());
			json.put("random_id", SharedPreferencesManage.getInstance()
					.getRandomId());
			json.put("imei", SharedPreferencesManage.getInstance().getIMEI());
			json.put("mac", SharedPreferencesManage.getInstance().getMAC());
			json.put("username", mUserName);
			json.put("password",
					AESHelper.encrypt(mPassword, mContext));
			json.put("sdk_version", "7.0.0");
			json.put("oaid", SharedPreferencesManage.getInstance().getOaid());
			json.put("device_id", SharedPreferencesManage.getInstance()
					.getDeviceId());
			json.put("tt_channel", YSApplication.channel);
			PresentManager.getInstance().fastRegister(json,
					new LoginCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void saveRegistPic() {
		super.saveRegistPic();
		Bitmap bitmap = ScreenUtils.screenShot(mLoginDialog);
		// The file is named by the current time in milliseconds plus .png.
		Tool.savePic(mContext, bitmap, System.currentTimeMillis() + ".png");
		ToastTool.showToast(mContext, "注册账号已保存在相册", 2000);
	}
}
