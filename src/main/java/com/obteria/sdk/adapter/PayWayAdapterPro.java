/*
 * Renders the same pay-way items as PayWayAdapter in a list-row layout. It inherits the count,
 * item and isEnabled rules and overrides only getView. Each row keeps its name and mark views in a
 * Holder stored as the view tag.
 */
package com.obteria.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obteria.sdk.bean.PayListBean;
import com.obteria.sdk.tools.Helper;

import java.util.List;

/**
 * 竖屏支付中心的支付方式列表：每行左边是支付方式名称，右边是选中标记；status为0的行置灰不可点。
 */
public class PayWayAdapterPro extends PayWayAdapter {

    public PayWayAdapterPro(Context context, List<PayListBean.PayItem> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    Helper.getLayoutId(mContext, "wan3456_item_payway_pro"), parent, false);
            holder = new Holder();
            holder.name = (TextView) convertView.findViewById(Helper.getResId(mContext, "wan3456_item_payway_pro_name"));
            holder.mark = (TextView) convertView.findViewById(Helper.getResId(mContext, "wan3456_item_payway_pro_mark"));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        PayListBean.PayItem item = mList.get(position);
        holder.name.setText(item.getPayName());
        boolean enabled = item.getStatus() != 0;
        // Same rule as the grid: a disabled item is never shown as selected, so status 0 with
        // isSelect 1 gets ○.
        boolean selected = enabled && item.getIsSelect() == 1;
        convertView.setEnabled(enabled);
        holder.name.setEnabled(enabled);
        // ● marks the chosen way, ○ the others; a disabled row has pale text.
        holder.mark.setText(selected ? "●" : "○");
        // The mark takes the selection colour when chosen and the pale colour otherwise. Only the
        // name's colour depends on the enabled state.
        holder.mark.setTextColor(ContextCompat.getColor(mContext,
                Helper.getResCol(selected ? "wan3456_scr_payway_sel" : "wan3456_scr_text_disabled")));
        holder.name.setTextColor(ContextCompat.getColor(mContext,
                Helper.getResCol(enabled ? "wan3456_scr_text" : "wan3456_scr_text_disabled")));
        return convertView;
    }

    /**
     * Tag object for recycled rows, which spares findViewById on each bind.
     */
    static class Holder {
        TextView name;
        TextView mark;
    }
}
