/*
 * Listener that ignores both success and failure replies, so a request using it has no visible
 * result.
 */
package com.obteria.sdk.impl;

import com.obteria.sdk.tools.HttpUtils;

public class PhoneChangePswCodeImpl implements HttpUtils.HttpSingleListener{


	@Override
	public void onSuccess(String back) {
	}

	@Override
	public void onFailed(int rspCode) {
		
	}
	

}
