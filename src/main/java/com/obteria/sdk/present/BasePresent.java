/*
 * Shared presenter state (dialog, context and credentials), with a required closeDialog and empty
 * registration hooks that subclasses override as needed.
 */
package com.obteria.sdk.present;

import android.content.Context;

import com.obteria.sdk.dialog.LoginDialog;

public abstract class BasePresent {
	public LoginDialog mLoginDialog;
	public Context mContext;
	public String mUserName;
	public String mPassword;

	public abstract void closeDialog();

	public void saveRegistPic() {

	}

	public void channelRegist() {

	}

	public void updataRegistNum() {

	}
}
