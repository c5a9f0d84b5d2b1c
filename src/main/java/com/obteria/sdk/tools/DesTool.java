/*
 * Builds a request signature by passing the body, or "" when it is null, followed by the stored
 * client key to Tool.Md5. The context is unused.
 */
package com.obteria.sdk.tools;

import android.content.Context;

/**
 * 请求签名：md5(请求体 + appKey)，小写十六进制，拼在 "?sign=" 之后
 */
public class DesTool {

    private DesTool() {
    }

    public static String getSign(Context context, String body) {
        String appKey = SharedPreferencesManage.getInstance().getClientKey();
        return Tool.Md5((body == null ? "" : body) + appKey);
    }
}
