/*
 * Builds a floating menu dialog: a grid of entries picked from the current user and init data, the
 * account name, a switch-account link and a close button. getInstance keeps one dialog and
 * replaces it when the context changes. showFloat clears and rebuilds the entries each time it
 * opens a closed dialog. Grid taps close the dialog and dispatch by item id to an InfoActivity
 * page, a web dialog or the subscribe dialog. The close button hides the dialog, sets the shake
 * flag and asks Wan3456 to close the float view.
 */
package com.obteria.sdk.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.YSApplication;
import com.obteria.sdk.activity.InfoActivity;
import com.obteria.sdk.adapter.FloatDialogAdapter;
import com.obteria.sdk.bean.FloatBean;
import com.obteria.sdk.tools.ApkInfo;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.ScreenUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.StaticString;
import com.obteria.sdk.tools.ToastTool;
import com.obteria.sdk.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * float小浮标
 *
 */
public class FloatDialog extends BaseDialog implements android.view.View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Single shared dialog, replaced whenever getInstance sees a different context.
     */
    private static FloatDialog floatDialog;
    private ImageView redbaoLoadImage;
    private FloatDialogAdapter adapter;
    /**
     * Entries behind the grid; the adapter receives this same list, and initFloatList only appends
     * to it.
     */
    private List<FloatBean> floatList = new ArrayList<FloatBean>();

    public FloatDialog(Context context) {
        super(context);
        // When the stored orientation setting equals 4 the dialog takes half the screen width,
        // otherwise seven eighths. On a 1080-pixel-wide screen that is 540 or 945 pixels, and the
        // height wraps the content.
        if (SharedPreferencesManage.getInstance().getScreenOrientation() == 4) {
            getWindow().setLayout(ScreenUtils.getScreenWidth() / 2,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setLayout(ScreenUtils.getScreenWidth() * 7 / 8,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        initView();
    }

    /**
     * The context test compares references, so only the very same context object reuses the
     * dialog. The test is repeated inside the lock so that two threads that both saw a mismatch
     * build only one dialog.
     */
    public static FloatDialog getInstance(Context context) {
        // 换了界面（原来的已结束或重建）就按新的界面重建，不再用绑在旧界面上的窗口
        if (floatDialog == null || floatDialog.mContext != context) {
            synchronized (FloatDialog.class) {
                if (floatDialog == null || floatDialog.mContext != context) {
                    floatDialog = new FloatDialog(context);
                }
            }
        }
        return floatDialog;
    }

    /**
     * Fills the list before inflating so the adapter starts with the entries. The user name and
     * hide flag are read from Wan3456 at call time, so each rebuild shows whoever is logged in
     * then; a new adapter is made on every call.
     */
    public void initView() {
        initFloatList();
        View rootview = LayoutInflater.from(mContext).inflate(
                Helper.getLayoutId("wan3456_floatdialog"), null);

        TextView account = (TextView) rootview
                .findViewById(Helper.getResId("floatdialog_account"));
        account.setText(Wan3456.getInstance().getUserData().getUserName());

        TextView change = (TextView) rootview
                .findViewById(Helper.getResId("floatdialog_change_account"));
        change.setOnClickListener(this);

        Button close = (Button) rootview.findViewById(Helper.getResId("floatdialog_close"));
        close.setOnClickListener(this);
        if (Wan3456.getInstance().getIsHide()) {
            final ImageView imageView = (ImageView) rootview.findViewById(Helper.getResId("floatdialog_icon"));
            imageView.setImageResource(Helper.getResDraw(mContext,"wan3456_info_icon1"));
        }

        MyGridView mygridview = (MyGridView) rootview.findViewById(Helper
                .getResId("wan3456_floatdialog_mygridview"));
        adapter = new FloatDialogAdapter(mContext, floatList);
        mygridview.setAdapter(adapter);
        mygridview.setNumColumns(4);
        mygridview.setOnItemClickListener(this);

        setContentView(rootview);
    }

    /**
     * Entries 1 to 4 and 7 are always added. Entry 5 is added only when the guide status is
     * nonzero, 6 only when the hide flag is off, and 8 only when the red packet plan equals 1,
     * giving five to eight entries. Optional entries shift positions, so taps are dispatched by
     * item id, not by position.
     */
    private void initFloatList() {
        FloatBean floatBean1 = new FloatBean();
        floatBean1.setItemId(1);
        floatBean1.setItemName("账户");

        FloatBean floatBean2 = new FloatBean();
        floatBean2.setItemId(2);
        floatBean2.setItemName("礼包");

        FloatBean floatBean3 = new FloatBean();
        floatBean3.setItemId(3);
        floatBean3.setItemName("消息");

        FloatBean floatBean4 = new FloatBean();
        floatBean4.setItemId(4);
        floatBean4.setItemName("新游");

        FloatBean floatBean5 = new FloatBean();
        floatBean5.setItemId(5);
        floatBean5.setItemName("微信");

        FloatBean floatBean6 = new FloatBean();
        floatBean6.setItemId(6);
        floatBean6.setItemName("客服");

        FloatBean floatBean7 = new FloatBean();
        floatBean7.setItemId(7);
        floatBean7.setItemName("自助服务");

        FloatBean floatBean8 = new FloatBean();
        floatBean8.setItemId(8);
        floatBean8.setItemName("红包");

        floatList.add(floatBean1);
        floatList.add(floatBean2);
        floatList.add(floatBean3);
        floatList.add(floatBean4);

        if (Wan3456.getInstance().getUserData().getWechatGuideStatus() != 0) {
            floatList.add(floatBean5);
        }
        if(!Wan3456.getInstance().getIsHide()) {
            floatList.add(floatBean6);
        }
        floatList.add(floatBean7);
        if (Wan3456.getInstance().getInitData().getRedPacketPlan() == 1) {
            floatList.add(floatBean8);
        }

    }


    public void showFloat() {
        // A call while the dialog is showing does nothing. The clear is needed because
        // initFloatList appends, so each opening would otherwise repeat the entries.
        if (!isShowing()) {
            // 每次打开按当前登录的用户重建：换号后不再显示上一个用户的名字和菜单
            floatList.clear();
            initView();
            show();
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the data check, so a tap closes it even when init data is
        // missing and only the toast follows.
        cancel();
        if (Wan3456.getInstance().getInitData() == null) {
            ToastTool.showToast(mContext, "数据异常，请重新登录", 2000);
            return;
        }

        if (v.getId() == Helper.getResId("floatdialog_change_account")) {
            // Logout receives the application-wide context rather than this dialog's context.
            Wan3456.getInstance().logout(YSApplication.mContext);

        } else if (v.getId() == Helper.getResId("floatdialog_close")) {
            doCloseFloat();
        }
    }

    /**
     * 账户
     */
    private void openAccount() {
        InfoActivity.show(mContext, InfoActivity.PAGE_ACCOUNT);
    }

    /**
     * 客服
     */
    private void openServiceCenter() {
        InfoActivity.show(mContext, InfoActivity.PAGE_SERVICE);
    }


    private void openArea() {
        InfoActivity.show(mContext, InfoActivity.PAGE_NEWS);
        // After the page opens, the stored last-news value is set to 0; the gift and message
        // entries do the same with their own values.
        SharedPreferencesManage.getInstance().setLastNews(0);

    }

    /**
     * 礼包
     */
    private void openGiftCenter() {
        InfoActivity.show(mContext, InfoActivity.PAGE_GIFT);
        SharedPreferencesManage.getInstance().setLastGifs(0);

    }

    /**
     * 新游
     */
    private void openNewGame() {
        InfoActivity.show(mContext, InfoActivity.PAGE_NEW_GAME);
    }

    protected void openMessageCenter() {
        InfoActivity.show(mContext, InfoActivity.PAGE_MESSAGE);
        SharedPreferencesManage.getInstance().setLastMessage(0);

    }

    private void openRedbao() {
        // On a device detected as a simulator only a toast is shown and the page stays closed.
        if (ApkInfo.isSimulator(YSApplication.mContext)) {
            ToastTool.showToast("模拟器环境，不能打开红包功能，请使用手机");
            return;
        }
        InfoActivity.show(mContext, InfoActivity.PAGE_RED_PACKET);
    }

    /**
     * 关闭float
     */
    protected void doCloseFloat() {
        // hide() keeps this dialog and its window for the next showFloat instead of dismissing it,
        // and the float view is closed last.
        Wan3456.getInstance().setShake(true);
        View view = LayoutInflater.from(mContext).inflate(Helper.getLayoutId(mContext,"wan3456_toast_view"), null);
        Toast toast = new Toast(mContext);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER,0,0);
        TextView text = (TextView) view.findViewById(Helper.getResId(mContext, "wan3456_toast_mes"));
        text.setText("摇一摇手机，开启悬浮窗！");
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
        hide();
        Wan3456.getInstance().closeFloatView();
    }

    /**
     * 微信
     */
    private void openWechatSubscribe() {
        if (!Helper.isweixinavilible(mContext)) {
            ToastTool.showToast(getContext(), "手机未安装微信，请先下载安装", 2000);
            return;
        }
        // The subscribe dialog is only constructed here after the install check passes; this code
        // calls no show on it.
        new WXSubscribeDialog(mContext);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Runs the same close-then-check sequence as onClick before any entry is opened.
        cancel();
        if (Wan3456.getInstance().getInitData() == null) {
            ToastTool.showToast(mContext, "数据异常，请重新登录", 2000);
            return;
        }
        switch (floatList.get(position).getItemId()) {
            case 1:
                openAccount();
                break;
            case 2:
                openGiftCenter();
                break;
            case 3:
                openMessageCenter();
                break;
            case 4:
                openNewGame();
                break;
            case 5:
                openWechatSubscribe();
                break;
            case 6:
                openServiceCenter();
                break;
            case 7:
                // Entry 7 opens a resource-styled web dialog that loads the self-service URL built
                // from the fixed address and the current user's token.
                WebDialog zizhuDialog = new WebDialog(mContext, Helper.getResStyle("wan3456_Detail_dialog"));
                zizhuDialog.setTitleBackgroud(Helper.getResCol("wan3456_orange"));
                zizhuDialog.setTitleText("自助服务");
                zizhuDialog.loadUrl(Helper.getselfServiceWebUrl(StaticString.ZIZHU_URL, Wan3456.getInstance().getUserData().getToken()));
                break;
            case 8:
                openRedbao();
                break;
            default:
                break;
        }

    }
}
