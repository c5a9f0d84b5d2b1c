/*
 * Backs the saved-account dropdown with a list of account names, reusing recycled rows by keeping
 * each row's name TextView in the view tag. The list is held by reference, so later changes to it
 * appear after notifyDataSetChanged.
 */
package com.obteria.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obteria.sdk.tools.Helper;

import java.util.List;

/**
 * 登录页已保存帐号的下拉列表：每行显示一个帐号名，getItem返回该帐号名。
 */
public class AccountListAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;

    public AccountListAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the dropdown shows no rows.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView name;
        if (convertView == null) {
            // AccountPopupWindow measures rows built with a null convertView, so each row must
            // carry its own height.
            convertView = LayoutInflater.from(mContext).inflate(
                    Helper.getLayoutId(mContext, "wan3456_item_account"), parent, false);
            name = (TextView) convertView.findViewById(Helper.getResId(mContext, "wan3456_item_account_name"));
            // The tag holds the TextView itself, so a recycled row skips findViewById.
            convertView.setTag(name);
        } else {
            name = (TextView) convertView.getTag();
        }
        name.setText(mList.get(position));
        return convertView;
    }
}
