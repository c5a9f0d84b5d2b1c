/*
 * Builds the real-name form shown at login under the play-time rules. initUI inflates the
 * certification layout, hides the skip control and colors parts of the notice text. A submit click
 * sends the name and ID number to CertificationPresent, with this dialog as the listener. When the
 * presenter calls certificationSuccess, the dialog reports online time and closes itself.
 */
package com.obteria.sdk.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.inter.CertificationListener;
import com.obteria.sdk.present.CertificationPresent;
import com.obteria.sdk.present.OnLinePresent;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.StaticString;
import com.obteria.sdk.tools.ToastTool;
import com.obteria.sdk.tools.Utils;
import com.obteria.sdk.view.LoginTitleView;

//登录时的全局防沉迷弹框
public class OnLineCerticationDialog extends BaseDialog implements View.OnClickListener, CertificationListener {
    public OnLineCerticationDialog(final Context context) {
        super(context);
        // Back presses and outside taps cannot close the dialog, so the user has to complete
        // certification.
        setCancelable(false);
    }

    public void showDialog() {
        initUI(mContext);
    }

    private EditText nameEt;
    private EditText numEt;
    @Override
    public void initUI(Context context) {
        // Inflates with the application context from Utils.getApp() and a null parent, so the root
        // view's layout parameters from the XML are not applied.
        LayoutInflater inflater = LayoutInflater.from(Utils.getApp());
        View view = inflater.inflate(Helper.getLayoutId("wan3456_view_certification"), null, false);
        LoginTitleView titleView = view.findViewById(Helper.getResId("wan3456_certificat_title"));
        titleView.setTitle("实名认证");
        titleView.setKefuVisibility(View.GONE);
        nameEt = view.findViewById(Helper.getResId("wan3456_login_name"));
        numEt = view.findViewById(Helper.getResId("wan3456_login_num"));
        Button sumbit = view.findViewById(Helper.getResId("wan3456_certificat_sumbit"));
        ImageView ignore = view.findViewById(Helper.getResId("wan3456_certificat_ignore"));
        sumbit.setOnClickListener(this);
        ignore.setOnClickListener(this);
        // Hides the skip icon and its container, so certification at login cannot be skipped.
        ignore.setVisibility(View.GONE);
        ((View) ignore.getParent()).setVisibility(View.GONE); // with the word laid over it
        TextView tip = view.findViewById(Helper.getResId("wan3456_certificat_agreement"));
        String mesg = "根据国家规定，游戏中所有用户需完成实名。未实名用户将进行1小时限玩时段，请尽快完成。";
        SpannableString mesgSpan = new SpannableString(mesg);
        ForegroundColorSpan fSpan_black = new ForegroundColorSpan(Color.BLACK);
        // Offsets 10–14 cover 所有用户 and 28–35 cover 1小时限玩时段, both drawn black; if the message text
        // changes, these offsets must be recounted.
        mesgSpan.setSpan(fSpan_black, 10, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second range needs a new span object, because setting the same span again would move
        // it instead of adding a second range.
        fSpan_black = new ForegroundColorSpan(Color.BLACK);
        mesgSpan.setSpan(fSpan_black, 28, 35, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tip.setText(mesgSpan);
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Helper.getResId("wan3456_certificat_sumbit")) {
            //提交实名认证数据
            String name = nameEt.getText().toString();
            String num = numEt.getText().toString();
            //验证实名信息
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(num)) {
                ToastTool.showToast(mContext, StaticString.CERTIFICATION_INFO_ERROR,2000);
            }else {
                // Passes LOGIN_TYPE and this dialog as the listener, so certificationSuccess below
                // is the success callback.
                new CertificationPresent(mContext).setCertificationInfo(Wan3456.getInstance().getUserData(), name, num, CertificationPresent.LOGIN_TYPE,this);
            }
        }
    }

    @Override
    public void certificationSuccess() {
        // The isShowing guard stops a late callback from reporting online time after the dialog
        // has closed. On success, online time is sent with the current user's token and the
        // "login" tag before the dialog closes.
        if (isShowing()){
            OnLinePresent.getInstance().sendOnLineTime(Wan3456.getInstance().context, Wan3456.getInstance().getUserData().getToken(),"","login");
            cancel();
        }
    }
}
