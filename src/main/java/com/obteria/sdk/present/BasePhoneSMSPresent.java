/*
 * Base presenter that adds an empty hook for receiving fetched phone SMS data.
 */
package com.obteria.sdk.present;

import com.obteria.sdk.bean.PhoneSMSBean;

public abstract class BasePhoneSMSPresent extends BasePresent {

	public void getPhoneSMSSuccess(PhoneSMSBean.PhoneSMSData mData) {

	}

}
