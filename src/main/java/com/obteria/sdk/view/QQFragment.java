/*
 * Lets the user bind a QQ number to the current account or replace the number already bound.
 * onCreateView wires the back and submit buttons and fills the labels from the stored user data.
 * Submitting checks the number with LoginCheckVild.isQQ before SendQQPresent sends it. Back
 * returns the host InfoActivity to its account page.
 */
package com.obteria.sdk.view;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.activity.InfoActivity;
import com.obteria.sdk.present.SendQQPresent;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.LoginCheckVild;
import com.obteria.sdk.tools.StaticString;
import com.obteria.sdk.tools.ToastTool;

public class QQFragment extends Fragment implements View.OnClickListener {

    private TextView hasbang;
    private TextView bindText;
    private Button submit;
    private EditText edit_qq;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Helper.getLayoutId(getActivity(), "wan3456_fragment_bindqq"), null, false);
        bindText = (TextView) view.findViewById(Helper.getResId(getActivity(), "wan3456_bindqq_text"));
        hasbang = (TextView) view.findViewById(Helper.getResId(getActivity(), "wan3456_hasbang_qq_view"));
        Button back = (Button) view.findViewById(Helper.getResId(getActivity(), "wan3456_bindpqq_back"));
        submit = (Button) view.findViewById(Helper.getResId(getActivity(), "wan3456_bindqq_submit"));
        edit_qq = (EditText) view.findViewById(Helper.getResId(getActivity(), "wan3456_bindqq_edit"));
        back.setOnClickListener(this);
        submit.setOnClickListener(this);
        checkIsBind();
        return view;
    }

    /**
     * An invalid number only shows StaticString.BIND_QQ_ERROR for 2000 ms, and nothing is sent.
     */
    protected void onSubmitClick() {
        String qq = edit_qq.getText().toString();
        if (LoginCheckVild.isQQ(qq)) {
            SendQQPresent sendQQPresent = new SendQQPresent();
            sendQQPresent.bindQQ(getActivity(), qq);
        } else {
            ToastTool.showToast(getActivity(), StaticString.BIND_QQ_ERROR, 2000);
        }
    }

    /**
     * Casts the host to InfoActivity, so this fragment works only inside that activity.
     */
    protected void onBackClick() {
        ((InfoActivity) getActivity()).setCurFragment(InfoActivity.PAGE_ACCOUNT);
    }

    private void checkIsBind() {
        // An empty stored QQ counts as unbound. getQq must not return null, since equals is called
        // on it.
        if (Wan3456.getInstance().getUserData().getQq().equals("")) {
            hasbang.setVisibility(View.GONE);
            submit.setText("立即绑定");
        } else {
            bindText.setText("绑定QQ：");
            // The bound number is shown in a second colour after a grey label, rendered through
            // Html.fromHtml.
            String bangText = "<font color=#333333> 您已绑定QQ号:</font>"
                    + "<font color=#0099ff>" + Wan3456.getInstance().getUserData().getQq() + "</font>";
            hasbang.setText(Html.fromHtml(bangText));
            hasbang.setVisibility(View.VISIBLE);
            submit.setText("更换绑定");
        }
    }

    @Override
    public void onClick(View view) {
        // Ids are resolved by name on each click and compared with the clicked view's id. Clicks
        // on any other view do nothing.
        if (view.getId() == (Helper.getResId(getActivity(), "wan3456_bindpqq_back"))) {
            onBackClick();
        } else if (view.getId() == Helper.getResId(getActivity(), "wan3456_bindqq_submit")) {
            onSubmitClick();
        }
    }
}
