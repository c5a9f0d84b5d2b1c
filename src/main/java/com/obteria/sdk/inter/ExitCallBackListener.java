package com.obteria.sdk.inter;

/**
 * 退出回调：action 10 = 退出游戏，11 = 继续游戏
 */
public interface ExitCallBackListener {
    void callback(int action, String msg);
}
