/*
 * Common Gson fields of every reply, which the reply models extend. An absent errno reads as 0,
 * which is neither 1 nor 2.
 */
package com.obteria.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 接口返回基类：errno 1 = 成功，2 = token错误；msg 为提示信息
 */
public class BaseBean {
    @SerializedName("errno")
    private int errno;
    @SerializedName("msg")
    private String msg;

    public BaseBean() {
    }

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
