/*
 * Stand-in for the QQ connect SDK's IUiListener (com.tencent.tauth), not the real library: the
 * result callback of Tencent.login.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
