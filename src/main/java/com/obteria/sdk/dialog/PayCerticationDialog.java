/*
 * Shows the real-name form before a payment. The three-argument constructor stores the payment and
 * the certification data. initUI sizes the window and wires the submit and skip controls. onClick
 * either sends the name and ID number to CertificationPresent or acts on the identify-ask flag.
 * Payment continues through PayPresent.payFcmMoney after certificationSuccess, or on skip when the
 * flag allows it.
 */
package com.obteria.sdk.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.PayCertificationBean;
import com.obteria.sdk.bean.PaymentInfo;
import com.obteria.sdk.inter.CertificationListener;
import com.obteria.sdk.present.CertificationPresent;
import com.obteria.sdk.present.PayPresent;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.ScreenUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.ToastTool;
import com.obteria.sdk.tools.Utils;
import com.obteria.sdk.view.LoginTitleView;

//充值前的实名认证弹框
public class PayCerticationDialog extends BaseDialog implements View.OnClickListener, CertificationListener {
    /**
     * This field is declared here, and it and the two fields below are set only by the
     * three-argument constructor; showDialog, onClick and certificationSuccess all read them.
     */
    private Context mContext;
    private PaymentInfo mPaymentInfo;
    private PayCertificationBean.PayCertificationData mPayCertificationData;

    public PayCerticationDialog(Context context) {
        super(context);
    }

    public PayCerticationDialog(Context context, PaymentInfo paymentInfo, PayCertificationBean.PayCertificationData payCertificationData) {
        super(context);
        mContext = context;
        mPaymentInfo = paymentInfo;
        mPayCertificationData = payCertificationData;
    }

    public void showDialog() {
        initUI(mContext);
    }

    @Override
    public void initUI(Context context) {
        super.initUI(context);
        // Width is 90% of the screen height for orientation 4 and 90% of the screen width
        // otherwise, and the height wraps content; on a 1080-pixel-wide screen the second case
        // gives 972.
        if (SharedPreferencesManage.getInstance().getScreenOrientation() == 4) {
            getWindow().setLayout((int) (ScreenUtils.getScreenHeight() * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setLayout((int) (ScreenUtils.getScreenWidth() * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Back presses and outside taps cannot close the form, so the user must submit or use the
        // skip control.
        setCancelable(false);
        setContentView(Helper.getLayoutId(Utils.getApp(), "wan3456_view_certification"));
        LoginTitleView titleView = (LoginTitleView) findViewById(Helper.getResId( "wan3456_certificat_title"));
        titleView.setTitle("实名认证");
        titleView.setKefuVisibility(View.GONE);
        realNameET = (EditText) findViewById(Helper.getResId(Utils.getApp(), "wan3456_login_name"));
        realCardEt = (EditText) findViewById(Helper.getResId(Utils.getApp(), "wan3456_login_num"));
        Button sumbit = (Button) findViewById(Helper.getResId(Utils.getApp(), "wan3456_certificat_sumbit"));
        ImageView ignore = (ImageView) findViewById(Helper.getResId(Utils.getApp(), "wan3456_certificat_ignore"));
        sumbit.setOnClickListener(this);
        // Unlike the login form, the skip control stays visible here, and what it does depends on
        // the identify-ask flag.
        ignore.setOnClickListener(this);
    }

    private void setCancleText(Button cancel){
        int cerFlag = mPayCertificationData.getIdentifyAsk();
        switch (cerFlag){
            case 1:
                break;
            case 2:
                cancel.setText("忽略");
                break;
            case 3:
                cancel.setText("返回");
                break;
        }
    }

    private EditText realNameET;
    private EditText realCardEt;

    @Override
    public void onClick(View v) {
        if (v.getId() == Helper.getResId(Utils.getApp(), "wan3456_certificat_sumbit")) {
            String name = realNameET.getText().toString();
            String num = realCardEt.getText().toString();
            // The name is checked before the number, each with its own toast, and a blank field
            // returns without calling the presenter.
            if (TextUtils.isEmpty(name)) {
                ToastTool.showToast(Utils.getApp(), "姓名不能为空", 2000);
                return;
            } else if (TextUtils.isEmpty(num)) {
                ToastTool.showToast(Utils.getApp(), "身份证号码不能为空", 2000);
                return;
            } else {
                // PAY_TYPE, with this dialog as the listener, sends a successful result to
                // certificationSuccess.
                new CertificationPresent(mContext).setCertificationInfo(Wan3456.getInstance().getUserData(), name, num, CertificationPresent.PAY_TYPE, this);
            }
        } else if (v.getId() == Helper.getResId(Utils.getApp(), "wan3456_certificat_ignore")) {
            // Any skip closes the dialog first; the flag then decides what follows.
            dismiss();
            int cerFlag = mPayCertificationData.getIdentifyAsk();
            // Flag 2 allows skipping, so the stored payment goes ahead. Flag 3 makes certification
            // mandatory, so only a notice is shown. Any other value just closes the form.
            switch (cerFlag) {
                case 2:
                    new PayPresent().payFcmMoney(mContext, mPaymentInfo);
                    break;
                case 3:
                    ToastTool.showToast(Utils.getApp(), "根据国家规定，必须实名认证才能充值", 2000);
                    break;
            }
        }
    }

    @Override
    public void certificationSuccess() {
        // Closes the form, then continues the stored payment.
        cancel();
        new PayPresent().payFcmMoney(mContext, mPaymentInfo);
    }
}
