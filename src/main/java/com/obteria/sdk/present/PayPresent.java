/*
 * Runs the recharge flow from the identity check to launching a payment. Each step sends a request
 * through PresentManager, and an inner callback receives the reply and starts the next step. The
 * order is identity check, then cumulative amount limit, then the pay-center list, then the coupon
 * list, which opens PayActivity. After that, payOrder requests an order, and doPay hands it to the
 * chosen channel and starts order polling. The context, payment info, loading dialog and order
 * info are instance fields shared by all steps, and each entry method overwrites them. Several
 * paths cast the context to Activity.
 */
package com.obteria.sdk.present;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.ulopay.android.h5_library.manager.WebViewManager;
import com.obteria.sdk.Wan3456;
import com.obteria.sdk.activity.PayActivity;
import com.obteria.sdk.alipay.AlixPay;
import com.obteria.sdk.alipay.AlixPayApp;
import com.obteria.sdk.bean.CouponListBean;
import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.bean.OrderInfo;
import com.obteria.sdk.bean.PayCertificationBean;
import com.obteria.sdk.bean.PayFcmMoneyBean;
import com.obteria.sdk.bean.PayListBean;
import com.obteria.sdk.bean.PayOrderBean;
import com.obteria.sdk.bean.PaymentInfo;
import com.obteria.sdk.dialog.PayCerticationDialog;
import com.obteria.sdk.dialog.PayExitDialog;
import com.obteria.sdk.dialog.PayFcmMoneyDialog;
import com.obteria.sdk.dialog.PayWebViewDialog;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.OrderManage;
import com.obteria.sdk.tools.ToastTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值支付Present
 */
public class PayPresent {

    /**
     * doPay compares these values with the payment info's pay type to pick a channel. A pay type
     * that matches none of them launches nothing, but the order is still polled.
     */
    public static final String TYPE_WFTPAY = "wftpay";
    public static final String TYPE_ALIPAY = "alipay";//支付宝支付
    public static final String TYPE_WECHAT = "wechat";//微信支付
    public static final String TYPE_YEEPAY = "yeepay";//银行卡支付
    public static final String TYPE_ZWXPAY = "zwxpay";
    public static final String TYPE_UNIONPAY = "unionpay";//银联支付
    public static final String TYPE_ALIPAY_APP = "ali_app";//支付宝APP支付
    public static final String TYPE_XYPAY_ALI = "xypay_ali";
    /**
     * Context from the last entry-method call. Callbacks use it for toasts, dialogs and starting
     * PayActivity, and cast it to Activity to finish it.
     */
    private Context mContext;
    private Bundle bundle;
    /*支付信息*/
    private PaymentInfo mPaymentInfo;
    /*加载框*/
    private Dialog dialog;
    private Intent intent;
    /*订单信息*/
    private OrderInfo orderInfo;

    public PayPresent() {
    }

    /**
     * 充值身份认证
     */
    public void payCertification(Context mContext, PaymentInfo mPaymentInfo) {
        // Stores the context and payment info first, so CertificationCallback, and any payFcmMoney
        // or payList call it makes, work on the same values.
        this.mContext = mContext;
        this.mPaymentInfo = mPaymentInfo;
        // A new loading dialog replaces any earlier one. payFcmMoney and payList reuse this one
        // instead of creating another.
        this.dialog = Helper.loadingDialog(mContext, "正在进入支付中心");
        try {
            MyJSONObject jo = new MyJSONObject();
            jo.put("token", Wan3456.getInstance().getUserData().getToken());
            PresentManager.getInstance().payCertification(jo, new CertificationCallback());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 累计充值金额限制接口
     */
    public void payFcmMoney(Context mContext, PaymentInfo mPaymentInfo) {
        this.mContext = mContext;
        this.mPaymentInfo = mPaymentInfo;
        // When reached through CertificationCallback, the dialog already exists, so one loading
        // dialog spans the whole chain. It is created here only when this method is called first.
        if (dialog == null) {
            dialog = Helper.loadingDialog(mContext, "正在进入支付中心");
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        try {
            MyJSONObject jo = new MyJSONObject();
            jo.put("token", Wan3456.getInstance().getUserData().getToken());
            // The amount is sent as a string here, while payOrder passes it unconverted.
            jo.put("money", String.valueOf(mPaymentInfo.getAmount()));
            PresentManager.getInstance().payFcmMoney(jo, new PayFcmMoneyCallback());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取充值中心信息
     */
    public void payList(Context mContext, final PaymentInfo mPaymentInfo) {
        this.mContext = mContext;
        this.mPaymentInfo = mPaymentInfo;
        if (dialog == null) {
            dialog = Helper.loadingDialog(mContext, "正在进入支付中心");
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        try {
            MyJSONObject jo = new MyJSONObject();
            jo.put("token", Wan3456.getInstance().getUserData().getToken());
            jo.put("sdk_version", "7.0.0");
            // PayListCallback cancels the shared dialog and, on success, goes on to the coupon
            // request.
            PresentManager.getInstance().payList(jo, new PayListCallback());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求订单信息
     */
    public void payOrder(Context mContext, PaymentInfo mPaymentInfo) {
        this.mContext = mContext;
        this.mPaymentInfo = mPaymentInfo;
        // Unlike payList, this always creates a new dialog with its own message. PayOrderCallback
        // cancels it.
        dialog = Helper.loadingDialog(mContext, "正在通过安全支付");
        try {
            MyJSONObject jo = new MyJSONObject();
            // The token comes from the payment info here, while the other requests read it from
            // the logged-in user data.
            jo.put("token", mPaymentInfo.getToken());
            jo.put("money", mPaymentInfo.getAmount());
            jo.put("role_name", mPaymentInfo.getGameRole());
            jo.put("server_id", String.valueOf(mPaymentInfo.getServerId()));
            jo.put("extra_info", mPaymentInfo.getExtraInfo());
            // pay_type and coupon_id must already be set on the payment info. doPay later reads
            // the same pay type to choose the channel.
            jo.put("pay_type", mPaymentInfo.getPay_type());
            jo.put("coupon_id", mPaymentInfo.getCoupon_id());
            PresentManager.getInstance().payOrder(jo, new PayOrderCallback());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取优惠券列表
     */
    public void getCouponList(PayListBean payListBean) {
        try {
            MyJSONObject jo = new MyJSONObject();
            jo.put("token", Wan3456.getInstance().getUserData().getToken());
            // use_status is fixed to "0". The pay-center bean is passed to the callback so that
            // PayActivity receives both that data and the coupons.
            jo.put("use_status", "0");
            PresentManager.getInstance().couponList(jo, new CouponListCallback(payListBean));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 确认支付
     */
    public void doPay(PayOrderBean.PayOrderData data) throws JSONException {
        // Relies on payOrder having stored mPaymentInfo, and needs a non-null pay type because
        // equals is called on it.
        String pay_type = mPaymentInfo.getPay_type();
        orderInfo = new OrderInfo();
        orderInfo.setOrderId(data.getOrderId());
        // The original amount comes from getAmount and the order amount from getCouponMoney, both
        // as strings. The polling request later sends this order amount.
        orderInfo.setOriginalAmount(String.valueOf(mPaymentInfo.getAmount()));
        orderInfo.setOrderAmount(String.valueOf(mPaymentInfo.getCouponMoney()));
        orderInfo.setPayType(pay_type);
        if (pay_type.equals(TYPE_ALIPAY)) {
            //支付宝支付
            String alipay_content = data.getAlipayContent();
            String alipay_sign = data.getAlipaySign();
            AlixPay alixPay = new AlixPay((Activity) mContext, alipay_content, alipay_sign);
            orderInfo.setPayWayName("支付宝");
            alixPay.pay(orderInfo);
        } else if (pay_type.equals(TYPE_XYPAY_ALI)) {
            RequestMsg msg = new RequestMsg();
            msg.setTokenId(data.getWftTokenId());
            // This branch sets only the token and trade type. The wftpay branch below also sets
            // the money and the order number.
            msg.setTradeType(MainApplication.PAY_NEW_ZFB_WAP);
            PayPlugin.unifiedH5Pay((Activity) mContext, msg);
        } else if (pay_type.equals(TYPE_WFTPAY)) {
            RequestMsg msg = new RequestMsg();
            // Parses the order-amount string back into a double, so "6" or "6.0" gives 6.0. A
            // non-numeric string would throw NumberFormatException out of doPay.
            msg.setMoney(Double.valueOf(orderInfo.getOrderAmount()));
            msg.setTokenId(data.getWftTokenId());
            msg.setOutTradeNo(data.getOrderId());
            msg.setTradeType(MainApplication.PAY_WX_WAP);
            PayPlugin.unifiedH5Pay((Activity) mContext, msg);
        } else if (pay_type.equals(TYPE_WECHAT)) {
            //微信支付
            orderInfo.setPayWayName("微信官方");
            PayWebViewDialog dialog = new PayWebViewDialog(mContext, orderInfo);
            dialog.showDialog(pay_type);
            dialog.postUrlWechat(data.getWechatpayUrl());
        } else if (pay_type.equals(TYPE_ZWXPAY)) {
            // The added suffix starts with "&", so the prepay URL is expected to carry a query
            // string already.
            String zwxPrepayUrl = data.getZwxPrepayUrl() + "&type=android";
            WebViewManager manager = new WebViewManager(mContext, true);
            manager.showWeiXinView(zwxPrepayUrl);
        } else if (pay_type.equals(TYPE_UNIONPAY)) {
            //银联支付
            orderInfo.setPayWayName("银联支付");
            PayWebViewDialog dialog = new PayWebViewDialog(mContext, orderInfo);
            dialog.showDialog(pay_type);
            PayOrderBean.UnionPayParams unionpay_params = data.getUnionpayParams();
            // Round-trips the params bean through Gson into an org.json JSONObject so
            // Helper.unionPayParams can build the form body. A JSONException here propagates to
            // PayOrderCallback.
            Gson gson = new Gson();
            String json = gson.toJson(unionpay_params);
            JSONObject jsonObject = new JSONObject(json);
            String formData = Helper.unionPayParams(mContext, jsonObject);
            dialog.postUrlUnionPay(data.getUnionpayUrl(), formData);
        } else if (pay_type.equals(TYPE_YEEPAY)) {
            //银行卡支付
            orderInfo.setPayWayName("银行卡支付");
            PayWebViewDialog dialog = new PayWebViewDialog(mContext, orderInfo);
            dialog.showDialog(pay_type);
            dialog.postUrl(data.getYeepayUrl());
        } else if (pay_type.equals(TYPE_ALIPAY_APP)) {
            orderInfo.setPayWayName("支付宝app支付");
            new AlixPayApp((Activity) mContext, data.getAppOrderInfo()).pay(orderInfo);
        }
        // Runs after every branch, including an unmatched pay type, so the order is polled
        // whichever channel was launched.
        OrderManage.getInstance().pollingOrder(orderInfo);

    }

    /**
     * Null until doPay has run on this instance.
     */
    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    /**
     * 获取充值中心信息回调
     */
    class PayListCallback implements HttpUtils.HttpSingleListener {

        /**
         * Cancels the dialog before anything else, so it closes on every outcome: an empty body, a
         * token error (errno 2), any other server message, or the coupon request on errno 1.
         */
        @Override
        public void onSuccess(final String result) {
            LogUtils.d("获取支付列表back：" + result);
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
            if (TextUtils.isEmpty(result)) {
                ToastTool.showToast(mContext, "进入充值中心失败，检测网络是否已连接！", 2000);
                return;
            }
            PayListBean payListBean = GsonUtil.GsonToBean(result, PayListBean.class);
            if (payListBean.getErrno() == 1) {
                getCouponList(payListBean);
            } else if (payListBean.getErrno() == 2) {
                Helper.showTokenErro((Activity) mContext);
            } else {
                ToastTool.showToast(mContext, payListBean.getMsg(), 2000);
            }

        }

        /**
         * A failure only closes the dialog. No toast is shown and no activity is opened.
         */
        @Override
        public void onFailed(int errCode) {
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
        }
    }

    /**
     * 获取优惠券列表回调
     */
    class CouponListCallback implements HttpUtils.HttpSingleListener {
        /**
         * Pay-center list kept from PayListCallback, so it can go into PayActivity's extras
         * alongside the coupons.
         */
        private PayListBean mPayListBean;

        public CouponListCallback(PayListBean payListBean) {
            this.mPayListBean = payListBean;
        }

        @Override
        public void onSuccess(final String result) {
            LogUtils.d("优惠券：" + result);
            Bundle bundle = new Bundle();
            CouponListBean couponListBean = GsonUtil.GsonToBean(result, CouponListBean.class);
            // Coupons are added only on errno 1. Otherwise PayActivity still opens, just without
            // the couponItemData extra.
            if (couponListBean != null && couponListBean.getErrno() == 1) {
                bundle.putSerializable("couponItemData", couponListBean.getData());
            }
            startPayActivity(bundle);
        }

        @Override
        public void onFailed(int errCode) {
            LogUtils.d("******获取优惠券失败******");
            // A failed coupon request does not stop the flow. PayActivity opens with only the
            // payment info and the pay-center data.
            startPayActivity(new Bundle());
        }

        /**
         * Adds payment_info and data to whatever bundle it is given, then starts PayActivity from
         * the stored context.
         */
        private void startPayActivity(Bundle bundle) {
            Intent intent = new Intent();
            bundle.putSerializable("payment_info", mPaymentInfo);
            bundle.putSerializable("data", mPayListBean.getData());
            intent.putExtras(bundle);
            intent.setClass(mContext, PayActivity.class);
            mContext.startActivity(intent);
        }
    }

    /**
     * 请求支付订单回调
     */
    class PayOrderCallback implements HttpUtils.HttpSingleListener {

        /**
         * An empty body or an errno other than 1 shows a toast and finishes the activity, since
         * there is no order to pay. onFailed finishes it without a toast.
         */
        @Override
        public void onSuccess(final String result) {
            LogUtils.i(35, "请求支付订单back>>>>" + result);
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
            if (TextUtils.isEmpty(result)) {
                ToastTool.showToast(mContext, "网络异常,请稍后再试！", 2000);
                ((Activity) mContext).finish();
                return;
            }
            PayOrderBean payOrderBean = GsonUtil.GsonToBean(result, PayOrderBean.class);
            try {
                // Also parses the raw body with org.json. If that throws, the catch below only
                // prints the trace, and the activity stays open with no message.
                JSONObject jsonObject = new JSONObject(result);
                if (payOrderBean.getErrno() == 1) {
                    PayOrderBean.PayOrderData data = payOrderBean.getData();
                    // Pay status 1 means the order is already paid. The exit dialog is shown from
                    // a local OrderInfo, so the orderInfo field and polling are left untouched.
                    if (data.getPayStatus() == 1) {
                        //已支付过 显示支付退出弹框
                        OrderInfo orderInfo = new OrderInfo();
                        orderInfo.setOrderId(data.getOrderId());
                        orderInfo.setOriginalAmount(String.valueOf(mPaymentInfo.getAmount()));
                        orderInfo.setOrderAmount(String.valueOf(mPaymentInfo.getCouponMoney()));
                        PayExitDialog payExitDialog = new PayExitDialog(mContext);
                        payExitDialog.showDialog(orderInfo, true);
                    } else {
                        // A JSONException thrown by doPay, for example from the union-pay branch,
                        // lands in the catch below.
                        doPay(data);
                    }
                } else {
                    ToastTool.showToast(mContext, payOrderBean.getMsg(), 2000);
                    ((Activity) mContext).finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int errCode) {
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
            ((Activity) mContext).finish();
        }
    }

    /**
     * 累计充值金额限制接口
     */
    class PayFcmMoneyCallback implements HttpUtils.HttpSingleListener {

        @Override
        public void onSuccess(String result) {
            // The chain stops at the limit dialog only for errno 1 with money_ask other than 1. An
            // errno other than 1, money_ask equal to 1, and a failed request all go on to payList,
            // which keeps the loading dialog showing.
            LogUtils.d("金额限制接口：" + result);
            if (TextUtils.isEmpty(result)) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                ToastTool.showToast(mContext, "网络异常,请稍后再试！", 2000);
                return;
            }
            PayFcmMoneyBean payFcmMoneyBean = GsonUtil.GsonToBean(result, PayFcmMoneyBean.class);
            // data is read before the errno check but only used when errno is 1.
            PayFcmMoneyBean.PayFcmMoneyData data = payFcmMoneyBean.getData();
            if (payFcmMoneyBean.getErrno() == 1) {
                if (data.getMoneyAsk() != 1) {
                    // payFcmMoney creates the dialog before sending its request if it is null, so
                    // dialog is non-null when this callback runs.
                    dialog.cancel();
                    PayFcmMoneyDialog moneyDialog = new PayFcmMoneyDialog(mContext, mPaymentInfo, data);
                    moneyDialog.showDialog();
                } else {
                    payList(mContext, mPaymentInfo);
                }
            } else {
                payList(mContext, mPaymentInfo);
            }
        }

        @Override
        public void onFailed(int errCode) {
            payList(mContext, mPaymentInfo);
        }
    }

    /**
     * 请求充值身份认证接口
     */
    class CertificationCallback implements HttpUtils.HttpSingleListener {

        @Override
        public void onSuccess(String result) {
            // Errno 1 with identify_ask other than 1 stops at the identity dialog, and
            // identify_ask 1 moves on to the amount-limit check. An errno other than 1 skips that
            // check and goes straight to payList, while a failed request still goes through
            // payFcmMoney.
            LogUtils.d("请求充值身份认证接口：" + result);
            if (TextUtils.isEmpty(result)) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                ToastTool.showToast(mContext, "网络异常,请稍后再试！", 2000);
                return;
            }
            PayCertificationBean certificationBean = GsonUtil.GsonToBean(result, PayCertificationBean.class);
            PayCertificationBean.PayCertificationData data = certificationBean.getData();
            if (certificationBean.getErrno() == 1) {
                int identify_ask = data.getIdentifyAsk();
                if (identify_ask != 1) {
                    // Closes the loading dialog before the identity dialog takes over with the
                    // same payment info.
                    dialog.dismiss();
                    PayCerticationDialog certicationDialog = new PayCerticationDialog(mContext, mPaymentInfo, data);
                    certicationDialog.showDialog();
                } else {
                    payFcmMoney(mContext, mPaymentInfo);
                }
            } else {
                payList(mContext, mPaymentInfo);
            }
        }

        @Override
        public void onFailed(int errCode) {
            payFcmMoney(mContext, mPaymentInfo);
        }
    }

}
