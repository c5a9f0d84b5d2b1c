/*
 * Supplies rows for the floating menu list: each row shows an item's name, an icon picked by the
 * item's numeric id, and a red dot for the gift and message entries when a stored flag is 1. The
 * list and context are given once in the constructor. Rows are reused through a holder stored as
 * the view tag, and layouts, ids and drawables are looked up by name through Helper with that
 * context.
 */
package com.obteria.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obteria.sdk.bean.FloatBean;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.SharedPreferencesManage;

import java.util.List;

/**
 * 悬浮框listview Adapter
 */
public class FloatDialogAdapter extends BaseAdapter {

    /**
     * List order is the on-screen order.
     */
    private List<FloatBean> floatList;
    private Context context;

    public FloatDialogAdapter(Context context, List<FloatBean> floatBeanList) {
        this.floatList = floatBeanList;
        this.context = context;
    }


    public int getCount() {
        return floatList.size();
    }

    public Object getItem(int position) {
        return floatList.get(position);
    }

    /**
     * Returns the position; the FloatBean id used to pick the icon is a separate value.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyView myview;
        if (convertView == null) {
            // Inflated with a null parent, so the root layout params of the item layout are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(Helper.getLayoutId(context, "wan3456_floatdialog_item"), null);
            myview = new MyView();
            myview.name = (TextView) convertView.findViewById(Helper.getResId(context, "wan3456_floatdialog_item_text"));
            myview.img = (ImageView) convertView.findViewById(Helper.getResId(context, "wan3456_floatdialog_item_image"));
            convertView.setTag(myview);
        } else {
            myview = (MyView) convertView.getTag();
        }
        myview.name.setText(floatList.get(position).getItemName());
        // Ids 1 to 8 each map to an icon; any other id sets no icon, so a reused row keeps the
        // previous one.
        switch (floatList.get(position).getItemId()) {
            case 1://切换账号
                myview.img.setImageResource(Helper.getResDraw(context, "wan3456_floatdialog_account"));
                break;
            case 2://我的礼包
                myview.img.setImageResource(Helper.getResDraw(context, "wan3456_floatdialog_gift"));
                break;
            case 3://我的信息
                myview.img.setImageResource(Helper.getResDraw(context, "wan3456_floatdialog_message"));
                break;
            case 4://游戏
                myview.img.setImageResource(Helper.getResDraw(context, "wan3456_floatdialog_game"));
                break;
            case 5://微信
                myview.img.setImageResource(Helper.getResDraw(context, "wan3456_floatdialog_wechat"));
                break;
            case 6://客服
                myview.img.setImageResource(Helper.getResDraw(context, "wan3456_floatdialog_kefu"));
                break;
            case 7://自助
                myview.img.setImageResource(Helper.getResDraw(context, "wan3456_floatdialog_zizhu"));
                break;
            case 8://红包
                myview.img.setImageResource(Helper.getResDraw(context, "wan3456_floatdialog_redbao"));
                break;
        }
        // 红点：礼包、消息有新内容时显示（FloatPresent检查后置1，打开该栏目时清0）
        int itemId = floatList.get(position).getItemId();
        boolean isRed = (itemId == 2 && SharedPreferencesManage.getInstance().getLastGifs() == 1)
                || (itemId == 3 && SharedPreferencesManage.getInstance().getLastMessage() == 1);
        // Visibility is set both ways on every call, so a reused row does not carry over another
        // item's red dot; the dot view is looked up each time rather than kept in MyView.
        convertView.findViewById(Helper.getResId(context, "wan3456_floatdialog_item_red"))
                .setVisibility(isRed ? View.VISIBLE : View.GONE);
        return convertView;
    }


}
