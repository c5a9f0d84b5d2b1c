package com.obteria.sdk.bean;

import org.json.JSONObject;

/**
 * 请求参数，toString() 即请求体；put 沿用 JSONObject 的重载（均抛出 JSONException）
 */
public class MyJSONObject extends JSONObject {

    public MyJSONObject() {
        super();
    }
}
