/*
 * Single no-argument callback for a completed password change, carrying nothing else.
 */
package com.obteria.sdk.inter;

/**
 * 修改密码成功
 */
public interface ChangePswView {
    void changePswSuccess();
}
