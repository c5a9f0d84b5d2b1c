/*
 * Small tip window with a single close button. The constructor builds nothing; showDialog runs
 * initUI to set a 200 dp wide, content-high window with the tip layout.
 */
package com.obteria.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.ScreenUtils;
import com.obteria.sdk.tools.Utils;

public class TipDialog extends BaseDialog {

    public TipDialog(Context context) {
        super(context);
    }

    public void showDialog(){
        initUI(mContext);
    }

    @Override
    public void initUI(Context context) {
        super.initUI(context);
        // The dp conversion uses the application context from Utils.getApp() rather than the
        // dialog's own context.
        getWindow().setLayout(ScreenUtils.dp2px(Utils.getApp(), 200),RelativeLayout.LayoutParams.WRAP_CONTENT);
        setContentView(Helper.getLayoutId("wan3456_tip_view"));
        Button button=(Button)findViewById(Helper.getResId("wan3456_tip_close"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
    }
}
