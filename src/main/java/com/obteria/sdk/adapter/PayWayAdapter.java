/*
 * Feeds pay-way items into a grid, reading two flags from each item: status 0 disables a cell, and
 * isSelect 1 selects it only while it is enabled. isEnabled and getView apply the same status
 * test, so a greyed cell also ignores clicks. PayWayAdapterPro reuses the list, count and enabled
 * logic and replaces only the row view.
 */
package com.obteria.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obteria.sdk.bean.PayListBean;
import com.obteria.sdk.tools.Helper;

import java.util.List;

/**
 * 横屏支付中心的支付方式格子：显示支付方式名称，选中的格子高亮，status为0的格子置灰不可点。
 */
public class PayWayAdapter extends BaseAdapter {

    /**
     * Protected so that PayWayAdapterPro can read the context and items in its own getView.
     */
    protected Context mContext;
    protected List<PayListBean.PayItem> mList;

    public PayWayAdapter(Context context, List<PayListBean.PayItem> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // A status of 0 makes the AdapterView skip clicks on this cell. Any other status,
        // negatives included, counts as enabled.
        return mList.get(position).getStatus() != 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView name;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    Helper.getLayoutId(mContext, "wan3456_item_payway"), parent, false);
            name = (TextView) convertView.findViewById(Helper.getResId(mContext, "wan3456_item_payway_name"));
            convertView.setTag(name);
        } else {
            name = (TextView) convertView.getTag();
        }
        PayListBean.PayItem item = mList.get(position);
        name.setText(item.getPayName());
        boolean enabled = item.getStatus() != 0;
        // A selected flag on a disabled item is ignored: an item with status 0 and isSelect 1 is
        // drawn as a plain grey cell with pale text.
        boolean selected = enabled && item.getIsSelect() == 1;
        convertView.setEnabled(enabled);
        name.setEnabled(enabled);
        // Selected: blue cell with white text; unselected: grey cell; disabled: grey cell, pale text.
        convertView.setBackgroundColor(ContextCompat.getColor(mContext,
                Helper.getResCol(selected ? "wan3456_scr_payway_sel" : "wan3456_scr_payway_bg")));
        name.setTextColor(ContextCompat.getColor(mContext, Helper.getResCol(!enabled ? "wan3456_scr_text_disabled"
                : selected ? "wan3456_scr_text_light" : "wan3456_scr_text")));
        return convertView;
    }
}
