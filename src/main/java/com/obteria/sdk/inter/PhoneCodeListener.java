/*
 * Extends UpdateCodeView with one extra no-argument callback, getPhoneCodeSuccess.
 */
package com.obteria.sdk.inter;

public interface PhoneCodeListener extends UpdateCodeView {
	void getPhoneCodeSuccess();
}
