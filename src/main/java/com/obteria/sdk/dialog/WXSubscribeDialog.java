/*
 * Shows KefuDialog's content as soon as the object is built, since the constructor calls
 * showDialog right after super.
 */
package com.obteria.sdk.dialog;

import android.content.Context;

/**
 * 悬浮菜单“微信”：关注微信公众号。内容就是客服公众号弹框KefuDialog（请关注【公众号名称】，可复制名称），
 * 菜单已确认手机装有微信。和BaseDialog一样，构造即显示。
 */
public class WXSubscribeDialog extends KefuDialog {

    public WXSubscribeDialog(Context context) {
        super(context);
        showDialog();
    }
}
