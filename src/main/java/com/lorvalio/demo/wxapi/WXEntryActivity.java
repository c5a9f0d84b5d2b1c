package com.lorvalio.demo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.InitBean;
import com.obteria.sdk.channel.WechatUtil;
import com.obteria.sdk.tools.LogUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调入口（微信SDK要求的 包名.wxapi.WXEntryActivity）：
 * 授权登录成功（state "login"）时把code交给WechatUtil.wechatLogin登录，然后关闭。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InitBean.InitData initData = Wan3456.getInstance().getInitData();
        // Without the init data's WeChat parameters no request of ours can be answered here.
        if (initData == null || initData.getWxappParam() == null) {
            finish();
            return;
        }
        api = WXAPIFactory.createWXAPI(this, initData.getWxappParam().getAppId(), false);
        // An intent that does not come from WeChat calls no handler method, so close at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (api == null || !api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.d("WXEntryActivity onResp errCode:" + resp.errCode);
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            if ("login".equals(authResp.state)) {
                WechatUtil.getInstance().wechatLogin(authResp.code);
            } else {
                // "bind" (WechatUtil.wechatBind) has no step in WechatUtil that takes the code.
                LogUtils.d("WXEntryActivity state:" + authResp.state);
            }
        }
        finish();
    }
}
