package com.obteria.sdk.inter;

/**
 * 上传区服角色信息回调：action 19 = 成功，20 = 失败
 */
public interface ChooseSerCallBackListener {
    void callback(int action);
}
