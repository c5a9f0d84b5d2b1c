/*
 * Shows the one-click login screen for the phone number given by GlobalAuthInfo.getSecurityPhone.
 * initView picks the operator label and agreement link from NetworkInfo and builds a clickable
 * agreement line. onClick allows login only while the agreement checkbox is ticked, then runs
 * AuthHelper.oneClickLogin. On success it hands the result, the operator name and, for CTCC only,
 * an auth code to UserPresent.jiyanLogin. The change link switches the dialog to phone login, and
 * the select image toggles the checkbox.
 */
package com.obteria.sdk.login;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obteria.sdk.YSApplication;
import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.present.UserPresent;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.ToastTool;
import com.obteria.sdk.tools.Utils;
import com.obteria.sdk.view.LoginTitleView;
import com.ixrenix.jiyansdk.AuthHelper;
import com.ixrenix.jiyansdk.GlobalAuthInfo;
import com.ixrenix.jiyansdk.utils.CompletionCallback;
import com.ixrenix.jiyansdk.utils.JiYanException;
import com.ixrenix.jiyansdk.utils.NetworkInfo;
import com.ixrenix.jiyansdk.utils.OperatorType;

public class JiYanLoginView implements View.OnClickListener {
  private LoginDialog mLoginDialog;
  /**
   * Agreement checkbox state. It starts ticked, so login is allowed until the user unticks it.
   */
  private boolean isSelect = true;
  private ImageView selectImage;
  private String CTCC = "《中国电信认证服务协议》";
  private String CMCC = "《中国移动认证服务协议》";
  private String CUCC = "《中国联通认证服务协议》";
  private String CTCC_LINK = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
  private String CMCC_LINK = "https://wap.cmpassport.com/resources/html/contract.html";
  private String CUCC_LINK = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";
  /**
   * Defaults to the CTCC pair, which stays in place when the operator matches none of the three
   * branches in initView.
   */
  private String agreement = CTCC;
  private String agreementLink = CTCC_LINK;

  public JiYanLoginView(LoginDialog loginDialog) {
    this.mLoginDialog = loginDialog;
  }

  public View initView() {
    View loginView = LayoutInflater.from(mLoginDialog.mContext)
        .inflate(Helper.getLayoutId("wan3456_view_login_jiyan"), null, false);
    LoginTitleView title_view = loginView.findViewById(Helper.getResId("wan3456_loginjiyan_title"));
    title_view.setTitle("账号登录");

    TextView phoneTV = loginView.findViewById(Helper.getResId("wan3456_view_login_jiyan_phone"));
    phoneTV.setText(GlobalAuthInfo.getSecurityPhone());
    TextView operatorTV =
        loginView.findViewById(Helper.getResId("wan3456_view_login_jiyan_operator"));
    TextView submitTV =
        loginView.findViewById(Helper.getResId("wan3456_view_login_jiyan_submit"));
    TextView changeTV =
        loginView.findViewById(Helper.getResId("wan3456_view_login_jiyan_change"));
    selectImage =
        loginView.findViewById(Helper.getResId("wan3456_view_login_jiyan_select"));
    TextView agreementTV =
        loginView.findViewById(Helper.getResId("wan3456_view_login_jiyan_agreement"));

    submitTV.setOnClickListener(this);
    changeTV.setOnClickListener(this);
    selectImage.setOnClickListener(this);
    // Uses the application-wide context rather than the dialog's context to query the network
    // operator.
    OperatorType operatorType = NetworkInfo.getOperatorType(YSApplication.mContext);
    if (operatorType == OperatorType.CTCC) {
      operatorTV.setText("中国电信提供认证服务");
      agreement = CTCC;
      agreementLink = CTCC_LINK;
    } else if (operatorType == OperatorType.CMCC) {
      operatorTV.setText("中国移动提供认证服务");
      agreement = CMCC;
      agreementLink = CMCC_LINK;
    } else if (operatorType == OperatorType.CUCC) {
      operatorTV.setText("中国联通提供认证服务");
      agreement = CUCC;
      agreementLink = CUCC_LINK;
    }
    // The span offsets below are fixed to this exact text: 7–13 covers the first bracketed title,
    // 14–20 the second and 21–31 the third. Each link span starts one character later, after the
    // opening bracket. Changing the wording means recomputing all six ranges.
    String protocol = "我已阅读并同意《用户协议》;《隐私政策》与《天翼账号认证服务》";
    SpannableString string = new SpannableString(protocol);
    string.setSpan(new UnLineURLSpan("http://apix.sdkvendor.example//protocol.html"), 8, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    string.setSpan(new UnLineURLSpan("https://apix.sdkvendor.example/privacy_policy.html"), 15, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    // Only this link target depends on the operator detected above.
    string.setSpan(new UnLineURLSpan(agreementLink), 22, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    // 设置前景色为蓝色
    string.setSpan(new ForegroundColorSpan(Utils.getApp()
        .getResources()
        .getColor(Helper.getResCol("wan3456_0099ff"))), 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    string.setSpan(new ForegroundColorSpan(Utils.getApp()
        .getResources()
        .getColor(Helper.getResCol("wan3456_0099ff"))), 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    string.setSpan(new ForegroundColorSpan(Utils.getApp()
        .getResources()
        .getColor(Helper.getResCol("wan3456_0099ff"))), 21, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    agreementTV.setText(string);
    // Without LinkMovementMethod, taps on the URLSpans would not open their links.
    agreementTV.setMovementMethod(LinkMovementMethod.getInstance()); // 设置可点击文本
    return loginView;
  }

  @Override public void onClick(View v) {
    if (v.getId() == Helper.getResId("wan3456_view_login_jiyan_submit")) {
      // An unticked agreement stops here with a toast, before any SDK call is made.
      if (!isSelect) {
        ToastTool.showToast("请勾选注册协议");
        return;
      }
      AuthHelper.oneClickLogin(new CompletionCallback() {
        @Override
        public <T> void handler(T result, JiYanException e) {
          // On failure the SDK's message is shown and no login request follows.
          if (e != null) {
            ToastTool.showToast(e.getMsg());
          } else {
            // The operator is detected again here rather than reused from initView.
            OperatorType operatorType = NetworkInfo.getOperatorType(YSApplication.mContext);
            String operator = OperatorType.getString(operatorType);
            // Stays empty unless the operator is CTCC, in which case GlobalAuthInfo's auth code is
            // sent.
            String authCode = "";
            if (operatorType == OperatorType.CTCC) {
              authCode = GlobalAuthInfo.getAuthCode();
            }
            LogUtils.d("一键登录成功,operator:" + operator);
            UserPresent present =
                new UserPresent(YSApplication.mContext, mLoginDialog);
            // The callback's generic result is cast to String; a result of any other type would
            // throw ClassCastException.
            present.jiyanLogin(((String) result), operator, authCode);
          }
        }
      });
    } else if (v.getId() == Helper.getResId("wan3456_view_login_jiyan_change")) {
      mLoginDialog.initPhoneLoginView();
    } else if (v.getId() == Helper.getResId("wan3456_view_login_jiyan_select")) {
      // Flips the state, then shows the checked image only when the new state is ticked and the
      // unchecked image otherwise.
      isSelect = !isSelect;
      String image = "wan3456_re_check";
      if (isSelect) {
        image = "wan3456_re_checked";
      }
      selectImage.setImageResource(Helper.getResDraw(image));
    }
  }

  /**
   * A URLSpan that keeps its click target but changes how the link is drawn.
   */
  class UnLineURLSpan extends URLSpan {
    public UnLineURLSpan(String url) {
      super(url);
    }

    @Override public void updateDrawState(TextPaint ds) {
      // super is not called, so neither the default link colour nor the underline is applied; the
      // colour comes only from the ForegroundColorSpans set in initView.
      ds.setUnderlineText(false); // 不显示下划线
    }
  }
}
